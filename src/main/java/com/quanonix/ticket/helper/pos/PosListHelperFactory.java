/*
 * A lazily created singleton that turns a helper class name into a PosListHelperAbstract instance
 * by reflection. It also exposes the names of the two known helper classes.
 */
package com.quanonix.ticket.helper.pos;

import com.quanonix.ticket.util.AndroidUtil;
import com.quanonix.ticket.util.ReflectUtil;

public class PosListHelperFactory {

	/**
	 * These are instance fields, not static ones, so callers must go through getInstance() to read
	 * them.
	 */
	public final String POSLIST_CLASS_NAME = PosListHelper.class.getName();

	public final String MIX_POSLIST_CLASS_NAME = MixPosListHelper.class
			.getName();

	private PosListHelperFactory() {
	}

	/**
	 * The holder class is initialized by the JVM only on the first getInstance() call, and class
	 * initialization creates exactly one instance even when several threads race to it.
	 */
	private static class PosListHelperFactoryHolder {
		private static PosListHelperFactory Instance = new PosListHelperFactory();
	}

	public static PosListHelperFactory getInstance() {
		return PosListHelperFactoryHolder.Instance;
	}

	/**
	 * Returns null for an empty name without attempting reflection. If the named class is not a
	 * PosListHelperAbstract, the cast throws ClassCastException.
	 */
	public PosListHelperAbstract getPosListHelper(String className) {
		if (!AndroidUtil.isEmpty(className)) {
			return (PosListHelperAbstract) ReflectUtil.getInstance()
					.NewInstance(className);
		} else {
			return null;
		}
	}
}
