/*
 * Adapts the BufferEffect constructor to the ConvertionUtil.Constructor callback, so each CSV
 * record loaded for the buff effect table becomes a BufferEffect.
 */
package com.rw.config.battle;

import com.rw.config.ConvertionUtil;

import org.apache.commons.csv.CSVRecord;

class BufferEffectBuilder implements ConvertionUtil.Constructor<String, BufferEffect>{
	final BufferEffect.ConfigHelper helper;
	
	BufferEffectBuilder(BufferEffect.ConfigHelper helper){
		this.helper = helper;
	}
	
	@Override
	public BufferEffect build(String key, CSVRecord rec) {
		return new BufferEffect(rec);
	}
}
