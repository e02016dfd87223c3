// Stands in for the ksoap2-android library (org.ksoap2.serialization.SoapPrimitive): a text element of a reply.
package org.ksoap2.serialization;

public class SoapPrimitive {
	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
