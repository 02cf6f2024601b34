/*
 * Exposes the battle tuning table as a lazily created singleton ConfigMap, backed by the same
 * helper instance that BattleCfg.LoadCfg returns.
 */
package com.rw.config.battle;

import com.rw.config.ConfigMap;

public class BattleCfgConfig extends ConfigMap<String, BattleCfg> {

	public static BattleCfgConfig getInstance(){
		if (instance == null){
			instance = new BattleCfgConfig();
		}
		
		return instance;
	}
	
	private static BattleCfgConfig instance;
		
	protected BattleCfgConfig() {
		this.helper = BattleCfg.LoadCfg();
	}
	
	@Override
	public void loadIndex() {
	}
	
	@Override
	public void unloadIndex() {
	}
}
