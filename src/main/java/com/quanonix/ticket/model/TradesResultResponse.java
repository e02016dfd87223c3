/*
 * Response with public fields holding a status, a result object and a HasReturns flag that
 * defaults to false.
 */
package com.quanonix.ticket.model;

public class TradesResultResponse {
    public String Status;
    public boolean HasReturns = false;
    public OrderResultData Result;
}
