/*
 * A plain data holder whose public fields are filled from outside.
 */
package com.tormelin.beandata;

/**
 * The 1202 answer: the link to open at launch, its type and after how many seconds.
 */
public class Response_1202 {
    public String defaultNdaction;
    public int Type;
    public long OpenSeconds;
}
