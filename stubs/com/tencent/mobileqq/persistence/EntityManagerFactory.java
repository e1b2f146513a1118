// Stand-in for the host's persistence layer: makes entity managers on the database of one name.
package com.tencent.mobileqq.persistence;

import com.tencent.mobileqq.app.SQLiteOpenHelper;

public abstract class EntityManagerFactory {
    /** The name the database is built for (the account). */
    protected String name;

    public EntityManagerFactory(String name) {
        this.name = name;
    }

    /** The helper of the database for name, made on the first call. */
    public abstract SQLiteOpenHelper build(String name);

    public synchronized EntityManager createEntityManager() {
        return new EntityManager(build(name));
    }
}
