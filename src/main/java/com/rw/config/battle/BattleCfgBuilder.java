/*
 * Adapts the BattleCfg constructor to the ConvertionUtil.Constructor callback, so LoadConfig can
 * turn each CSV record into a BattleCfg.
 */
package com.rw.config.battle;

import com.rw.config.ConvertionUtil;

import org.apache.commons.csv.CSVRecord;

class BattleCfgBuilder implements ConvertionUtil.Constructor<String, BattleCfg>{
	final BattleCfg.ConfigHelper helper;
	
	BattleCfgBuilder(BattleCfg.ConfigHelper helper){
		this.helper = helper;
	}
	
	@Override
	public BattleCfg build(String key, CSVRecord rec) {
		return new BattleCfg(rec);
	}
}
