/*
 * Mutable 2D point. set copies another point's coordinates and throws NullPointerException when
 * given null.
 */
package com.quanonix.ticket.model;

public class Point {

	public double x;
	public double y;

	public Point() {
	}

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void set(Point p) {
		this.x = p.x;
		this.y = p.y;
	}
}
