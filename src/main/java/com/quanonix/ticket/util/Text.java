/*
 * Runtime field annotation pairing a field with a name string and an optional ValueMapping array,
 * readable through reflection.
 */
package com.quanonix.ticket.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于保存ticket的原始信息
 * 
 * 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Text {
	String name();

	/**
	 * The default is empty, so only name must be given.
	 */
	ValueMapping[] valueMaps() default {};
}
