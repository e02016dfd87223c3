package com.quanonix.ticket.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 忽略解析数据项的标签。<br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value =ElementType.FIELD)
public @interface Ignore {
}
