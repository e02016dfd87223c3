/*
 * A name, an int icon and a target Class, set only through the three-argument constructor because
 * there are no setters. The no-argument constructor leaves name and targetClass null and icon 0.
 */
package com.quanonix.ticket.model;

public class Function {

	private String name;
	private int icon;
	private Class<?> targetClass;

	public Function() {
	}

	public Function(String name, int icon, Class<?> targetClass) {
		this.name = name;
		this.icon = icon;
		this.targetClass = targetClass;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}

	public Class<?> getTargetClass() {
		return targetClass;
	}
}
