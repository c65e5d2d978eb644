package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for xUtils 2's query description (com.lidroid.xutils, not served here): the entity
 * class, a WHERE built from AND-ed conditions and an ORDER BY, run by DbUtils.findAll/findFirst.
 */
public class Selector {

    private final Class<?> entityType;
    private WhereBuilder where;
    private final StringBuilder orderBy = new StringBuilder();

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
        return and(WhereBuilder.b(column, op, value));
    }

    public Selector and(WhereBuilder condition) {
        where = where == null ? condition : where.and(condition);
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append(WhereBuilder.quote(column)).append(desc ? " DESC" : " ASC");
        return this;
    }

    /** For DbUtils. */
    public Class<?> getEntityType() {
        return entityType;
    }

    /** For DbUtils: the WHERE conditions, or null. */
    public WhereBuilder getWhere() {
        return where;
    }

    /** For DbUtils: the ORDER BY list without the keywords, or "". */
    public String getOrderBy() {
        return orderBy.toString();
    }
}
