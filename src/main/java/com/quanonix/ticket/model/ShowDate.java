/*
 * Dimensional subtype that adds no fields; its single value is the inherited name.
 */
package com.quanonix.ticket.model;

public class ShowDate extends Dimensional {

	private static final long serialVersionUID = 1L;
}
