package com.quanonix.ticket.helper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectToMapHelper {
	private Logger LOGGER = LoggerFactory.getLogger("ObjectToMap");

	private ObjectToMapHelper() {

	}

	public static ObjectToMapHelper getInstance() {
		return ObjectToMapHelperHolder.Instance;
	}

	private static class ObjectToMapHelperHolder {
		private static ObjectToMapHelper Instance = new ObjectToMapHelper();
	}

	/**
	 * generate Map<String, Object> recursively
	 * 
	 * @param o
	 * @return
	 */
	public Map<String, Object> Parse(Object o) {

		// getFields lists public fields only, including inherited ones, so private state is left
		// out.
		Field[] _fields = o.getClass().getFields();// property list

		Map<String, Object> map = new HashMap<String, Object>();

		try {
			for (Field _field : _fields) {
				String key = _field.getName();// property name
				Object value = _field.get(o);// property value
				// Null fields are skipped rather than stored as null keys.
				if (value != null) {
					if (String.class.isInstance(value) // string object
							|| Integer.class.isInstance(value) // number
							|| Double.class.isInstance(value)
							|| Long.class.isInstance(value)
							|| Boolean.class.isInstance(value)) {
						if (value != null) {
							map.put(key, value);
						}
					} else {// object
						// Any value other than String, Integer, Double, Long or Boolean is walked
						// as a nested object, so a collection becomes a map of its public
						// fields. A reference cycle would recurse without end.
						Map<String, Object> map_2 = Parse(value);
						map.put(key, map_2);
					}
				}
			}
			return map;
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
		}
		return map;

	}

	/**
	 * generate Map<String, String> 注意：这个方法仅用于生成一个对象的属性Map，对其属性值为复杂对象的忽略
	 * 
	 * @param o
	 * @return
	 */
	public Map<String, String> ParseToMapString(Object o) {
		// getDeclaredFields covers private fields of this class only; inherited ones are left out.
		// The LinkedHashMap keeps them in the order reflection returns them.
		Field[] _fields = o.getClass().getDeclaredFields();

		Map<String, String> map = new LinkedHashMap<String, String>();

		try {
			for (Field _field : _fields) {

				String key = _field.getName();// property name
				_field.setAccessible(true);
				Object obj = _field.get(o);// property value

				if (obj != null) {
					String value = obj.toString();
					map.put(key, value);
				}
			}
			return map;
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
		}
		return map;

	}

}
