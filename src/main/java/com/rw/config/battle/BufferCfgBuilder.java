/*
 * Adapts the BufferCfg constructor to the ConvertionUtil.Constructor callback, so each CSV record
 * loaded for the buff table becomes a BufferCfg.
 */
package com.rw.config.battle;

import com.rw.config.ConvertionUtil;

import org.apache.commons.csv.CSVRecord;

class BufferCfgBuilder implements ConvertionUtil.Constructor<String, BufferCfg>{
	final BufferCfg.ConfigHelper helper;
	
	BufferCfgBuilder(BufferCfg.ConfigHelper helper){
		this.helper = helper;
	}
	
	@Override
	public BufferCfg build(String key, CSVRecord rec) {
		return new BufferCfg(rec);
	}
}
