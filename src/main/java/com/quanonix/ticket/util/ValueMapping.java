/*
 * Runtime field annotation holding one raw string and the map string paired with it;
 * Text.valueMaps collects several for one field.
 */
package com.quanonix.ticket.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于保存ticket的原始与展示数据对应关系
 * 
 * 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ValueMapping {
	String raw();

	String map();
}
