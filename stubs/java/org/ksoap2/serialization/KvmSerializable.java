// Stands in for the ksoap2-android library (org.ksoap2.serialization.KvmSerializable).
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {
	Object getProperty(int index);

	int getPropertyCount();

	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

	void setProperty(int index, Object value);
}
