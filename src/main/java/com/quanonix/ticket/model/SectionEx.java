/*
 * HallSection subtype that adds no fields, only its own serialization id.
 */
package com.quanonix.ticket.model;

public class SectionEx extends HallSection {

	private static final long serialVersionUID = 1L;
}
