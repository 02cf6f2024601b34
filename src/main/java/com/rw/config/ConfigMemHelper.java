package com.rw.config;

import java.util.HashMap;

/**
 * Holds one table in memory. Each table overrides initDict, which runs once, on the first lookup.
 */
public abstract class ConfigMemHelper<K, V> {
	private HashMap<K, V> dict;

	protected abstract HashMap<K, V> initDict();

	/**
	 * Returns the row of this key, or null for an unknown key.
	 */
	public V get(K key) {
		if (dict == null) {
			dict = initDict();
		}
		return dict.get(key);
	}
}
