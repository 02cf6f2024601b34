/*
 * Exposes the buff table as a lazily created singleton ConfigMap, backed by the same helper
 * instance that BufferCfg.LoadCfg returns.
 */
package com.rw.config.battle;

import com.rw.config.ConfigMap;

public class BufferCfgConfig extends ConfigMap<String, BufferCfg> {

	public static BufferCfgConfig getInstance(){
		if (instance == null){
			instance = new BufferCfgConfig();
		}
		
		return instance;
	}
	
	private static BufferCfgConfig instance;
		
	protected BufferCfgConfig() {
		this.helper = BufferCfg.LoadCfg();
	}
	
	@Override
	public void loadIndex() {
	}
	
	@Override
	public void unloadIndex() {
	}
}
