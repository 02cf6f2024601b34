/*
 * Adapts the battle constructor to the ConvertionUtil.Constructor callback, so each CSV record
 * loaded for the battle layout table becomes a battle.
 */
package com.rw.config.battle;

import com.rw.config.ConvertionUtil;

import org.apache.commons.csv.CSVRecord;

class battleBuilder implements ConvertionUtil.Constructor<String, battle>{
	final battle.ConfigHelper helper;
	
	battleBuilder(battle.ConfigHelper helper){
		this.helper = helper;
	}
	
	@Override
	public battle build(String key, CSVRecord rec) {
		return new battle(rec);
	}
}
