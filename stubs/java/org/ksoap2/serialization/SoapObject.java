// Stands in for the ksoap2-android library (org.ksoap2.serialization.SoapObject): a request body or a parsed reply element.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	final String namespace;
	final String name;
	final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/**
	 * Only the name and value are set here, while ksoap2 also sets the property's type from the
	 * value's class, or to OBJECT_CLASS when the value is null.
	 */
	public SoapObject addProperty(String name, Object value) {
		PropertyInfo info = new PropertyInfo();
		info.name = name;
		info.value = value;
		return addProperty(info);
	}

	public SoapObject addProperty(PropertyInfo info) {
		properties.add(info);
		return this;
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	public Object getProperty(String name) {
		for (PropertyInfo info : properties) {
			if (name.equals(info.name)) {
				return info.value;
			}
		}
		throw new RuntimeException("illegal property: " + name);
	}

	public boolean hasProperty(String name) {
		for (PropertyInfo info : properties) {
			if (name.equals(info.name)) {
				return true;
			}
		}
		return false;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append("{");
		for (PropertyInfo info : properties) {
			sb.append(info.name).append("=").append(info.value).append("; ");
		}
		return sb.append("}").toString();
	}
}
