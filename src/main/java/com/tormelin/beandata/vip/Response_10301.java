/*
 * Holds only the list of privilege texts; null until set.
 */
package com.tormelin.beandata.vip;

import java.util.List;

/**
 * The 10301 answer for action 12: the privileges VIP membership gives.
 */
public class Response_10301 {
    public List<String> privileges;
}
