/*
 * Replacement for xUtils' DbException: the checked error of every DbUtils call.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(String message, Throwable cause) {
        super(message, cause);
    }

    public DbException(String message) {
        super(message);
    }
}
