package com.quanonix.ticket.util;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ObjectToMapFactory {
	/**
	 * 该类单例类，建议使用getInstance()获取示例
	 * 
	 */
	private ObjectToMapFactory() {
	}

	private static class ObjectToMapFactoryHolder {
		private static ObjectToMapFactory Instance = new ObjectToMapFactory();
	}

	public static ObjectToMapFactory getInstance() {
		return ObjectToMapFactoryHolder.Instance;
	}

	/**
	 * Only String, Integer, Double, Long and Boolean values and primitive fields are stored as they are,
	 * and null fields are skipped.
	 * Any other value is turned into a nested map recursively. Any exception stops the walk and
	 * returns whatever fields were collected so far.
	 */
	public Map<String,Object> Parse(Object o)
	{
		Field[] fields = o.getClass().getDeclaredFields();
		Map<String,Object> map = new HashMap<String,Object>();
		try {
			for (Field _field: fields) {
				String key = _field.getName();
				_field.setAccessible(true);
				Object value = _field.get(o);
				if (value == null)
					continue;
				if(String.class.isInstance(value)||Integer.class.isInstance(value)||Double.class.isInstance(value)
						||_field.getType().isPrimitive()||Long.class.isInstance(value)||Boolean.class.isInstance(value))
				{
					if (value != null)
						map.put(key,value);
				} else {
					//非常规类型，递归查找
					map.put(key, Parse(value));
				}
				
			}
		}catch (Exception e) {}
		return map;
	}
}
