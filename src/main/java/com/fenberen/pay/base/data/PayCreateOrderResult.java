/*
 * Filled from the response, after which PayManager sets callerHashCode and clientResult; on a
 * failed request it is an empty instance with clientResult false.
 */
package com.fenberen.pay.base.data;

/**
 * The pay service's answer to a create-order request (Parameter: the order id; ExecType: how the
 * app pays it, PayConstants.PAY_CREATE_ORDER_RESULT_EXEC_TYPE_*), with the caller's tag and whether
 * the request succeeded, as OrderObservable publishes it.
 */
public class PayCreateOrderResult {
    public int callerHashCode;
    public boolean clientResult;
    public String Parameter;
    public int ExecType;
}
