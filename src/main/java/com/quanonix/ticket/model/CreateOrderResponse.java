/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package com.quanonix.ticket.model;

public class CreateOrderResponse {
}
