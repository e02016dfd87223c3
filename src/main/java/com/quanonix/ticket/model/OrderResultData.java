/*
 * Wrapper whose single public field holds an OrderResult under the name data.
 */
package com.quanonix.ticket.model;

/**
 * 订单返回实体
 */
public class OrderResultData {
    public OrderResult data;
}
