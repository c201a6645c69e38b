/*
 * Single boolean flag, false until set.
 */
package com.tormelin.beandata.response;

/**
 * The server's web settings: whether web pages open in the web process's browser.
 */
public class Response_12041 {
    public boolean useSubprocessInWeb;
}
