/*
 * Public-field holder for a trade request; every value is a string, and timeout starts as "90".
 */
package com.quanonix.ticket.model;

public class CreateTradesRequest
{
	public String body;
	
	public String channel;
	
	public String orderId;
	
	public String platform;
	
	public String title;
	
	public String total;
	
	public String user;
	
	public String timeout = "90";
}
