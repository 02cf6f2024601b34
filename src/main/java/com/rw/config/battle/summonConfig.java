/*
 * Exposes summon configuration as one lazily created ConfigMap, backed by the helper from
 * summon.LoadCfg; its index hooks do nothing.
 */
package com.rw.config.battle;

import com.rw.config.ConfigMap;

public class summonConfig extends ConfigMap<String,summon>{
	private static summonConfig instance;

	public static summonConfig getInstance() {
		if(instance == null)
		{
			instance = new summonConfig();
		}
		return instance;
	}
	protected summonConfig()
	{
		helper = summon.LoadCfg();
	}

	@Override
	public void loadIndex() {
	
		
	}

	@Override
	public void unloadIndex() {

		
	}
}
