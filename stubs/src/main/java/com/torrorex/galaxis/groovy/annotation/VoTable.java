/*
 * Stand-in for the galaxis framework, which the host application supplies and which can't be had here.
 * Only the members that the design code calls.
 */
package com.torrorex.galaxis.groovy.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 模型字段所属的数据库表
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface VoTable {
    String value();
}
