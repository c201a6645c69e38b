/*
 * Plain holder whose only field is the list of rankings; it stays null until set.
 */
package com.tormelin.beandata.rank;

import java.util.List;

/**
 * The book store's rankings.
 */
public class RankModuleWrapper {
    public List<RankData> module;
}
