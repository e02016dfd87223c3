/*
 * Turns an object's declared fields into an ordered map of display name to text value. When names
 * are passed in order, orderPos gives each field a position by its field name or its Text name,
 * and the fields are sorted by that position before they are read. Each field is then read by
 * reflection and skipped if it is marked Ignore. With an order given, it is also skipped if it
 * carries Text but neither name is listed. A non-blank Text name renames it, and the first
 * matching ValueMapping replaces its value.
 */
package com.quanonix.ticket.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取对象中的属性，构造内容。
 */
public final class BeanUtil {
	private static final Logger LOGGER = LoggerFactory.getLogger("BeanUtil");

	private BeanUtil() {
		throw new UnsupportedOperationException(
				"Utility class should not be instantiate");
	}

	/**
	 * Looks up the field name first and then falls back to the Text name, so either form listed in
	 * order places the field. A null result means the field is not listed.
	 */
	private static Integer orderPos(Map<String, Integer> map, Field field) {
		Integer pos = map.get(field.getName());
		if (pos == null) {
			Text text = field.getAnnotation(Text.class);
			if (text != null) {
				pos = map.get(text.name());
			}
		}
		return pos;
	}

	/**
	 * 根据明文构造对象内容。<br/>
	 * 
	 * @param target
	 *            {@link Object}必须，目标对象。
	 * @param order
	 *            要显示内容的field的名字或者Text的name()。
	 * @return {@code Map<String,String>}，key是Field的名字或Text的name()，value是value的字符串表示。
	 * @see Text
	 * @see Ignore
	 * @see ValueMapping
	 */
	public static Map<String, String> parseBeanContent(Object target,
			String... order) {
		final Class<?> targetType = target.getClass();
		final Field[] declaredFields = targetType.getDeclaredFields();

		Map<String, Integer> orderMap = null;
		if (order != null && order.length != 0) {
			orderMap = new HashMap<String, Integer>(order.length);
			for (int i = 0; i < order.length; i++) {
				orderMap.put(order[i], i);
			}

			final Map<String, Integer> map = orderMap;
			// Unlisted fields get weight order.length, so they sort after every listed one.
			// Arrays.sort on objects is stable, so those fields keep their getDeclaredFields
			// order. Example: order {"b","a"} with fields a, b, c gives weights 1, 0, 2 and the
			// order b, a, c.
			Arrays.sort(declaredFields, new Comparator<Field>() {
				@Override
				public int compare(Field field1, Field field2) {
					Integer field1Pos = orderPos(map, field1);
					Integer field2Pos = orderPos(map, field2);

					int field1Weight = field1Pos == null ? order.length
							: field1Pos;
					int field2Weight = field2Pos == null ? order.length
							: field2Pos;

					if (field1Weight < field2Weight) {
						return -1;
					}
					if (field1Weight > field2Weight) {
						return 1;
					}

					return 0;
				}
			});
		}

		Map<String, String> result = new LinkedHashMap<String, String>(
				declaredFields.length);
		for (Field field : declaredFields) {
			// Lets private fields be read. Static fields are included too, because get ignores the
			// target for them.
			field.setAccessible(true);

			String name = field.getName();
			String value;
			try {
				Object fieldValue = field.get(target);
				if (fieldValue == null) {
					// A null value becomes the empty string, so a ValueMapping whose raw is ""
					// also matches null fields.
					value = "";
				} else {
					value = fieldValue.toString();
				}
			} catch (IllegalAccessException e) {
				LOGGER.warn("Cannot access {} replacing text", name);
				value = "###无法访问数据项###";
			}

			// Leaving this block by its label skips the put, so ignored fields and unlisted Text
			// fields never reach the result. A field without Text is not filtered by order and is
			// still output.
			deallPart: {
				annotations: for (Annotation anno : field.getDeclaredAnnotations()) {
					if (anno instanceof Ignore) {
						break deallPart;
					}

					if (anno instanceof Text) {
						final Text textAnno = (Text) anno;
						final String annoName = textAnno.name();

						// 指定了次序时，不在次序中的数据项不显示
						if (orderMap != null && !orderMap.containsKey(name)
								&& !orderMap.containsKey(annoName)) {
							break deallPart;
						}

						// 名字不能为空
						if (annoName != null
								&& !"".equals(annoName.trim())) {
							name = annoName;
						}

						final ValueMapping[] annoValueMaps = textAnno
								.valueMaps();
						if (annoValueMaps == null || annoValueMaps.length == 0) {
							continue;
						}

						for (ValueMapping valueMap : annoValueMaps) {
							String raw = valueMap.raw();
							String map = valueMap.map();

							if (raw == null || map == null) {
								continue;
							}

							// 匹配到映射值后不再处理其余注解
							if (raw.equals(value)) {
								value = map;
								// Example: a value "1" with a mapping of raw "1" to map "Yes"
								// stores "Yes". Breaking the outer loop also skips any annotations
								// on the field not yet visited.
								break annotations;
							}
						}

					}
				}

				// The LinkedHashMap keeps the sorted field order. If two fields end up with the
				// same name, the later value overwrites the earlier one but keeps the first
				// position.
				result.put(name, value);
			}
		}

		return result;
	}
}
