/*
 * Plain mutable holder of one ranking's fields, with no behaviour of its own.
 */
package com.tormelin.beandata.rank;

import java.util.List;

/**
 * One ranking of the book store: a page of its books and what asks for the next page.
 */
public class RankData {
    public int id;
    public String name;
    public int pageIndex;
    public String moreId;
    public int moreType;
    public int channel;
    /**
     * The page's books as plain strings; null until set.
     */
    public List<String> books;
}
