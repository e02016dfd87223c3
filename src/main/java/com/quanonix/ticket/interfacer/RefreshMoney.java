/*
 * Declares two callbacks, each taking an int ticket count to add or subtract.
 */
package com.quanonix.ticket.interfacer;

public interface RefreshMoney {
	public void plusTicket(int num);
	public void minusTicket(int num);
}
