/*
 * Gives each subclass one EntityManager. It is made on the first getEntityManager call from the
 * app runtime that ModelCenter holds, then reused.
 */
package com.belbebex.storage;

import com.belbebex.QfavAppInterface;
import com.belbebex.communication.BaseContext;
import com.belbebex.communication.ModelCenter;
import com.tencent.mobileqq.persistence.EntityManager;

/**
 * Database access of a context, through an EntityManager on the current account's database,
 * created on first use.
 */
public abstract class BaseDbProxy {
	protected final BaseContext context;
	private EntityManager entityManager;

	public BaseDbProxy(BaseContext context) {
		this.context = context;
	}

	/**
	 * Synchronized, so threads that call at the same time still share one manager. The runtime
	 * must be a QfavAppInterface, or the cast throws.
	 */
	protected synchronized EntityManager getEntityManager() {
		if (entityManager == null)
			entityManager = ((QfavAppInterface) ModelCenter.getInstance().getAppRuntime()).createEntityManager();
		return entityManager;
	}
}
