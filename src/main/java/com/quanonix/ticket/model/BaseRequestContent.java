/*
 * Carries a request method name that is fixed in the constructor and has no setter afterwards.
 */
package com.quanonix.ticket.model;

public class BaseRequestContent {

    private String requestMethodName;

    public BaseRequestContent(String requestMethodName) {
        this.requestMethodName = requestMethodName;
    }
    public String getRequestMethodName() {
        return requestMethodName;
    }


}
