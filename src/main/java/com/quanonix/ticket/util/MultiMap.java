/*
 * Two-way, many-to-many index of non-empty strings. _map1 maps each key to its values and _map2
 * maps each value to its keys. add and remove update both sides together. Lookups return the
 * stored sets themselves, or null for unknown, null or empty input.
 */
package com.quanonix.ticket.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**  
 * 
 * 
 * @类名 MultiMap
 */
public class MultiMap {

	private Map<String, HashSet<String>> _map1;
	private Map<String, HashSet<String>> _map2;

	public MultiMap() {
		if (_map1 == null)
			_map1 = new HashMap<String, HashSet<String>>();
		if (_map2 == null)
			_map2 = new HashMap<String, HashSet<String>>();
	}

	public void add(String key, String value) {
		// A null or empty key or value is rejected with NullPointerException, not
		// IllegalArgumentException.
		if (key == null || "".equals(key) || value == null || "".equals(value))
			throw new NullPointerException("Both key and value cann't be empty!");
		if (_map1.containsKey(key)) {
			HashSet<String> set = _map1.get(key);
			if (set == null)
				set = new HashSet<String>();
			// The sets absorb duplicates. Example: add("a","1") then add("b","1") makes
			// getKey("1") return {a, b} and getValue("a") return {1}.
			set.add(value);
		} else {

			HashSet<String> set = new HashSet<String>();
			set.add(value);
			_map1.put(key, set);
		}
		if (_map2.containsKey(value)) {
			HashSet<String> set = _map2.get(value);
			if (set == null) {
				set = new HashSet<String>();
			}
			set.add(key);
		} else {
			HashSet<String> set = new HashSet<String>();
			set.add(key);
			_map2.put(value, set);
		}
	}

	public HashSet<String> getKey(String value) {
		if (value != null && !"".equals(value)) {
			return _map2.get(value);
		}
		return null;
	}

	public HashSet<String> getValue(String key) {
		if (key != null && !"".equals(key)) {
			return _map1.get(key);
		}
		return null;
	}

	public void remove(String key, String value) {
		if (key == null || "".equals(key) || value == null || "".equals(value))
			throw new NullPointerException("Both key and value cann't be empty!");
		// Removing the last pairing leaves an empty set in place, so later lookups return an empty
		// set rather than null.
		if (_map1.containsKey(key)) {
			HashSet<String> set = _map1.get(key);
			if (set != null && set.contains(value))
				set.remove(value);
		}
		if (_map2.containsKey(value)) {
			HashSet<String> set = _map2.get(value);
			if (set != null && set.contains(key))
				set.remove(key);
		}
	}

}
