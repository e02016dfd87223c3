/*
 * Carries one request string in a public field, with no accessors.
 */
package com.quanonix.ticket.model;

public class MixAliPayMessage
{
	public String RequestString;
}
