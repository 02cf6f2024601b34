/*
 * Exposes the monster AI table as a lazily created singleton ConfigMap backed by the helper from
 * monsterAI.LoadCfg; its index hooks do nothing.
 */
package com.rw.config.battle;

import com.rw.config.ConfigMap;

public class monsterAIConfig extends ConfigMap<String, monsterAI> {
	private static monsterAIConfig instance;

	public static monsterAIConfig getInstance() {
		return (instance == null) ? instance = new monsterAIConfig() : instance;
	}
	
	protected monsterAIConfig(){
		helper=monsterAI.LoadCfg();
	}
	
	@Override public void loadIndex(){}
	@Override public void unloadIndex(){}
}
