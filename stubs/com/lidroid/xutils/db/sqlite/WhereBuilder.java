/*
 * Builds WHERE terms as a quoted column, an operator and ?, with the values kept as bound string
 * arguments, whereas xUtils writes values into the SQL text and also accepts IN and BETWEEN, which
 * this stub rejects.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for xUtils 2's WHERE clause builder (com.lidroid.xutils, not served here): conditions
 * "column op ?" joined with AND, the values kept apart as bound arguments.
 */
public class WhereBuilder {

    private static final List<String> OPERATORS =
            Arrays.asList("=", "==", "!=", "<>", "<", "<=", ">", ">=", "like", "not like");

    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String column, String op, Object value) {
        WhereBuilder w = new WhereBuilder();
        String o = op.trim().toLowerCase(Locale.US);
        if (!OPERATORS.contains(o)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        w.sql.append(quote(column)).append(' ');
        if (value == null && (o.equals("=") || o.equals("=="))) {
            w.sql.append("IS NULL");
        } else if (value == null && (o.equals("!=") || o.equals("<>"))) {
            w.sql.append("IS NOT NULL");
        } else {
            w.sql.append(o.toUpperCase(Locale.US)).append(" ?");
            w.args.add(toArg(value));
        }
        return w;
    }

    WhereBuilder and(WhereBuilder other) {
        sql.append(" AND ").append(other.sql);
        args.addAll(other.args);
        return this;
    }

    /** The clause without "WHERE", for DbUtils. */
    public String getSql() {
        return sql.toString();
    }

    /** The values of the clause's placeholders, for DbUtils. */
    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    static String quote(String column) {
        return "\"" + column.replace("\"", "\"\"") + "\"";
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        return String.valueOf(value);
    }
}
