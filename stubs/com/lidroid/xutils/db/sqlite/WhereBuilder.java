/*
 * Replacement for xUtils' WhereBuilder: one "column op ?" condition, its value bound as a parameter.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.Arrays;
import java.util.List;

public class WhereBuilder {
    private static final List<String> OPS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE");
    final String column;
    final String op;
    final Object value;

    private WhereBuilder(String column, String op, Object value) {
        if (column == null || !column.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IllegalArgumentException("bad column: " + column);
        }
        if (op == null || !OPS.contains(op.trim().toUpperCase())) {
            throw new IllegalArgumentException("bad operator: " + op);
        }
        this.column = column;
        this.op = op.trim().toUpperCase();
        this.value = value;
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    /** The SQL text; a null value compares with IS / IS NOT instead of binding. */
    public String sql() {
        if (value == null) {
            return "\"" + column + "\"" + ("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        }
        return "\"" + column + "\" " + op + " ?";
    }

    public String[] args() {
        return value == null ? new String[0] : new String[]{String.valueOf(value)};
    }
}
