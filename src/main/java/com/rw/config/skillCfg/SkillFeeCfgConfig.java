/*
 * Provides one shared ConfigMap of SkillFeeCfg entries, made on the first getInstance call and
 * backed by SkillFeeCfg.LoadCfg's helper; loadIndex and unloadIndex do nothing.
 */
package com.rw.config.skillCfg;

import com.rw.config.ConfigMap;

public class SkillFeeCfgConfig extends ConfigMap<String,SkillFeeCfg>{
	private static SkillFeeCfgConfig instance;

	public static SkillFeeCfgConfig getInstance() {
		if(instance == null)
		{
			instance = new SkillFeeCfgConfig();
		}
		return instance;
	}
	protected SkillFeeCfgConfig()
	{
		helper = SkillFeeCfg.LoadCfg();
	}

	@Override
	public void loadIndex() {

		
	}

	@Override
	public void unloadIndex() {

		
	}
	
}
