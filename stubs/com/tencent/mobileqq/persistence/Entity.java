// Stand-in for the host's persistence layer: a row of the table named after the entity's class.
package com.tencent.mobileqq.persistence;

/**
 * The public non-static fields of a subclass are its columns (see TableBuilder.c); the row id and
 * the status live here. The subclass needs a no-argument constructor, of any visibility.
 */
public abstract class Entity {
    /** Not written yet: EntityManager.b inserts it. */
    static final int NEW = 1000;
    /** Has a row: written by EntityManager.b or read by a query. */
    static final int MANAGED = 1001;

    private long _id = -1;
    private int _status = NEW;

    public long getId() {
        return _id;
    }

    public void setId(long id) {
        _id = id;
    }

    public int getStatus() {
        return _status;
    }

    public void setStatus(int status) {
        _status = status;
    }

    public String getTableName() {
        return getClass().getSimpleName();
    }

    /** Runs before the fields are written, so a subclass can bring its raw columns up to date. */
    protected void prewrite() {
    }
}
