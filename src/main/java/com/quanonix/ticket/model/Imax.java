/*
 * Dimensional subtype that adds no fields; it only gives the name a distinct type.
 */
package com.quanonix.ticket.model;

public class Imax extends Dimensional {

	private static final long serialVersionUID = 1L;
}
