/*
 * An immutable timing record: all three fields are final and set once by the constructor.
 */
package com.tormelin.beandata;

/**
 * A timing to report: where it was taken, its type and the time it took in milliseconds.
 */
public class ReportCDData {
    public final long cdPosition;
    public final int type;
    public final long elapse;

    public ReportCDData(long cdPosition, int type, long elapse) {
        this.cdPosition = cdPosition;
        this.type = type;
        this.elapse = elapse;
    }
}
