/*
 * Replacement for xUtils' Selector: a SELECT on one entity's table with an optional condition and
 * limit; the condition value is bound as a parameter.
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;
    private int limit = -1;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String whereSql() {
        return where == null ? null : where.sql();
    }

    public String[] whereArgs() {
        return where == null ? null : where.args();
    }

    public String limitSql() {
        return limit < 0 ? null : String.valueOf(limit);
    }
}
