/*
 * Adapts the magicCfg constructor to the ConvertionUtil.Constructor callback, so each CSV record
 * loaded for the magic table becomes a magicCfg.
 */
package com.rw.config.battle;

import com.rw.config.ConvertionUtil;

import org.apache.commons.csv.CSVRecord;

class magicCfgBuilder implements ConvertionUtil.Constructor<String, magicCfg>{
	final magicCfg.ConfigHelper helper;
	
	magicCfgBuilder(magicCfg.ConfigHelper helper){
		this.helper = helper;
	}
	
	@Override
	public magicCfg build(String key, CSVRecord rec) {
		return new magicCfg(rec);
	}
}
