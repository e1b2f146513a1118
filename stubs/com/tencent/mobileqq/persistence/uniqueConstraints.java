// Stand-in for the host's persistence layer: a table-wide UNIQUE constraint on an entity class.
package com.tencent.mobileqq.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Columns that together must be unique; each item may name several columns separated by commas. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface uniqueConstraints {
    String[] columnNames();

    ConflictClause clause();
}
