// Stand-in for xUtils 2 Selector (not served by Maven Central): entity class plus WHERE clause for DbUtils.findFirst.
package com.lidroid.xutils.db.sqlite;

/**
 * Unlike the xUtils 2 Selector, it lacks or, orderBy, limit and offset.
 */
public class Selector {

    private final Class<?> entityType;
    private WhereBuilder where;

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

    public Selector and(String column, String op, Object value) {
        if (where == null) {
            return where(column, op, value);
        }
        where.and(column, op, value);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public WhereBuilder getWhereBuilder() {
        return where;
    }
}
