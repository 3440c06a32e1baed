// Stand-in for xUtils 2 WhereBuilder (not served by Maven Central): builds a parameterised SQL WHERE clause.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    /** Starts a clause with one condition, e.g. {@code b("notesId", "=", id)}. */
    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().append(null, column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return append("AND", column, op, value);
    }

    private WhereBuilder append(String joiner, String column, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(' ').append(joiner).append(' ');
        }
        sql.append('"').append(column.replace("\"", "\"\"")).append('"');
        String o = op.trim();
        if (value == null) {
            // SQL never matches "= NULL"; compare with IS / IS NOT instead.
            sql.append("=".equals(o) || "==".equals(o) || "is".equalsIgnoreCase(o) ? " IS NULL" : " IS NOT NULL");
        } else {
            // Unlike xUtils, which writes values into the SQL text and expands IN and BETWEEN over
            // a list, this stub binds every value, a list too, to a single '?' kept for args().
            sql.append(' ').append(o).append(" ?");
            args.add(toSqlValue(value));
        }
        return this;
    }

    /** Clause text with '?' placeholders (no leading WHERE). */
    public String sql() {
        return sql.toString();
    }

    public Object[] args() {
        return args.toArray();
    }

    public String[] stringArgs() {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = String.valueOf(args.get(i));
        }
        return out;
    }

    /** Converts a Java value to the form stored in the column (see DbUtils). */
    public static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        return value;
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
