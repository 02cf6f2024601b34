/*
 * Exposes the battle layout table as a lazily created singleton ConfigMap, backed by the same
 * helper that battle.LoadCfg returns.
 */
package com.rw.config.battle;

import com.rw.config.ConfigMap;

public class battleConfig extends ConfigMap<String, battle> {

	public static battleConfig getInstance(){
		if (instance == null){
			instance = new battleConfig();
		}
		
		return instance;
	}
	
	private static battleConfig instance;
		
	protected battleConfig() {
		this.helper = battle.LoadCfg();
	}
	
	@Override
	public void loadIndex() {
	}
	
	@Override
	public void unloadIndex() {
	}
}
