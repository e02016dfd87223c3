/*
 * Creates a Fragment by class name through its public no-argument constructor and attaches args
 * when they are given. Any failure returns null and is logged at debug level, including an unknown
 * name, a missing constructor, or a class that is not a Fragment and so fails the cast inside the
 * try.
 */
package com.quanonix.ticket.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentFactory {

	private static final Logger LOGGER = LoggerFactory.getLogger("FragmentFactory");

	public static Fragment createFragment(String className, Bundle args) {
		Class<Fragment> clazz = null;
		try {
			clazz = (Class<Fragment>) Class.forName(className);
		} catch (ClassNotFoundException e) {
			LOGGER.debug("cann't find class:{}", className);
			return null;
		}

		Fragment fragment = null;
		try {
			fragment = clazz.getConstructor().newInstance();
			if (args != null) {
				fragment.setArguments(args);
			}
		} catch (Exception e) {
			LOGGER.debug("cann't create the class:{}", className);
			fragment = null;
		}

		return fragment;
	}
}
