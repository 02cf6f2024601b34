/*
 * Provides one shared ConfigMap of SkillCfg entries, made on the first getInstance call and backed
 * by SkillCfg.LoadCfg's helper.
 */
package com.rw.config.skillCfg;

import com.rw.config.ConfigMap;

public class SkillCfgConfig extends ConfigMap<String,SkillCfg>{
	private static SkillCfgConfig instance;

	public static SkillCfgConfig getInstance() {
		if(instance == null)
		{
			instance = new SkillCfgConfig();
		}
		return instance;
	}
	protected SkillCfgConfig()
	{
		helper = SkillCfg.LoadCfg();
	}

	@Override
	public void loadIndex() {

		
	}

	@Override
	public void unloadIndex() {

		
	}
	
}
