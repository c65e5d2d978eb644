package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's database exception (com.lidroid.xutils, not served here): what DbUtils
 * throws when SQLite or the bean mapping fails.
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(String.valueOf(cause.getMessage()), cause);
    }
}
