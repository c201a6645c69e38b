/*
 * Holds the task list; each Task keeps the server's capitalised field names as they are.
 */
package com.tormelin.beandata.vip;

import java.util.List;

/**
 * The 33002 answer: the VIP tasks; Status 1 is a completed task.
 */
public class Response_33002 {
    public List<Task> tasks;

    public static class Task {
        public String CfgId;
        public String Name;
        public int Status;
    }
}
