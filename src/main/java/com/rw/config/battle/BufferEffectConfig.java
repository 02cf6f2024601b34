/*
 * Exposes the buff effect table as a lazily created singleton ConfigMap, backed by the same helper
 * instance that BufferEffect.LoadCfg returns.
 */
package com.rw.config.battle;

import com.rw.config.ConfigMap;

public class BufferEffectConfig extends ConfigMap<String, BufferEffect> {

	public static BufferEffectConfig getInstance(){
		if (instance == null){
			instance = new BufferEffectConfig();
		}
		
		return instance;
	}
	
	private static BufferEffectConfig instance;
		
	protected BufferEffectConfig() {
		this.helper = BufferEffect.LoadCfg();
	}
	
	@Override
	public void loadIndex() {
	}
	
	@Override
	public void unloadIndex() {
	}
}
