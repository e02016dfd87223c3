// Stands in for the ksoap2-android library (org.ksoap2.serialization.PropertyInfo).
package org.ksoap2.serialization;

public class PropertyInfo {
	public static final Class STRING_CLASS = "".getClass();

	public String name;
	public String namespace;
	public Object type;
	public Object value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setType(Object type) {
		this.type = type;
	}
}
