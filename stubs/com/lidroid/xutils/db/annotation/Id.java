/*
 * Replacement for xUtils' @Id: marks the key field of an entity stored through DbUtils. An int or
 * long key is an auto-increment key; any other type is a plain primary key.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
}
