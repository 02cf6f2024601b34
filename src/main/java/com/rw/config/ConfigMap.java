package com.rw.config;

/**
 * Base of the ...Config singletons: each constructor sets helper from its table's LoadCfg().
 */
public abstract class ConfigMap<K, V> {
	protected ConfigMemHelper<K, V> helper;

	public abstract void loadIndex();

	public abstract void unloadIndex();

	/**
	 * Returns the row of this key, or null for an unknown key.
	 */
	public V get(K key) {
		return helper.get(key);
	}
}
