/*
 * Exposes the magic table as a lazily created singleton ConfigMap, backed by the same helper that
 * magicCfg.LoadCfg returns.
 */
package com.rw.config.battle;

import com.rw.config.ConfigMap;

public class magicCfgConfig extends ConfigMap<String, magicCfg> {

	public static magicCfgConfig getInstance(){
		if (instance == null){
			instance = new magicCfgConfig();
		}
		
		return instance;
	}
	
	private static magicCfgConfig instance;
		
	protected magicCfgConfig() {
		this.helper = magicCfg.LoadCfg();
	}
	
	@Override
	public void loadIndex() {
	}
	
	@Override
	public void unloadIndex() {
	}
}
