/*
 * Singleton ConfigMap over the monster table; its constructor takes the shared helper from
 * monster.LoadCfg, and its index hooks do nothing.
 */
package com.rw.config.battle;

import com.rw.config.ConfigMap;

public class monsterConfig extends ConfigMap<String, monster> {
	private static monsterConfig instance;

	public static monsterConfig getInstance() {
		return (instance == null) ? instance = new monsterConfig() : instance;
	}
	
	protected monsterConfig(){
		helper=monster.LoadCfg();
	}
	
	@Override public void loadIndex(){}
	@Override public void unloadIndex(){}
}
