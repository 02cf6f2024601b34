/*
 * Holds one row of the magic table and loads the whole table from the magicCfg.csv resource on the
 * classpath. The protected constructor reads column positions 2 to 7, magicCfgBuilder calls it per
 * record, and the nested ConfigHelper gathers the rows into a String-keyed map shared through
 * LoadCfg.
 */
package com.rw.config.battle;

import com.rw.config.ConfigMemHelper;
import com.rw.config.ConvertionUtil;

import java.util.HashMap;

import org.apache.commons.csv.CSVRecord;

public class magicCfg {
	private final int id;
	private final int magicType;
	private final String relatedEffectId;
	private final String summonId;
	private final String effectName;
	private final float duration;
	public int getId(){
		return id;
	}
	public int getMagicType(){
		return magicType;
	}
	public String getRelatedEffectId(){
		return relatedEffectId;
	}
	public String getSummonId(){
		return summonId;
	}
	public String getEffectName(){
		return effectName;
	}
	public float getDuration(){
		return duration;
	}
	
	/**
	 * Columns 0 and 1 are not read. id is an int from column 2, and the map key comes separately
	 * from StringKeyParser.
	 */
	protected magicCfg(CSVRecord csvRecord){	
		int columnSize = csvRecord.size();
		id = ConvertionUtil.parseint(csvRecord, 2, columnSize);
		magicType = ConvertionUtil.parseint(csvRecord, 3, columnSize);
		relatedEffectId = ConvertionUtil.parseString(csvRecord, 4, columnSize);
		summonId = ConvertionUtil.parseString(csvRecord, 5, columnSize);
		effectName = ConvertionUtil.parseString(csvRecord, 6, columnSize);
		duration = ConvertionUtil.parsefloat(csvRecord, 7, columnSize);

	}
	
	
	static class ConfigHelper extends ConfigMemHelper<String, magicCfg> {
		@Override
		protected HashMap<String, magicCfg> initDict() {
			// Loads magicCfg.csv through this class's loader, building rows with magicCfgBuilder
			// and keying them with StringKeyParser.
			HashMap<String, magicCfg> dict = ConvertionUtil.LoadConfig(
					magicCfg.class.getClassLoader(),
					"com/rw/config/battle/magicCfg.csv",
					new magicCfgBuilder(this), ConvertionUtil.StringKeyParser);
			
			return dict;
		}
	}
	
	private static ConfigHelper helper;
	
	/**
	 * Creates the helper on the first call and returns that same one on later calls.
	 */
	public static ConfigMemHelper<String, magicCfg> LoadCfg() {
		if (helper == null) {
			helper = new ConfigHelper();
		}
		return helper;
	}
}
