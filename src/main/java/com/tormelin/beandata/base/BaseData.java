/*
 * A generic answer wrapper whose fields are filled from outside; get reads only the first object.
 */
package com.tormelin.beandata.base;

import java.util.List;

/**
 * The server's answer to an action: its status (10000 is success), a text for the user and the
 * answer's objects.
 */
public class BaseData<T> {
    public int StatusCode;
    public String Description;
    public List<T> ResponseObject;

    /**
     * The first object of the answer, or null when there is none.
     */
    public T get() {
        // A null list and an empty list both give null, so a null from get doesn't tell which one
        // it was.
        return ResponseObject == null || ResponseObject.isEmpty() ? null : ResponseObject.get(0);
    }
}
