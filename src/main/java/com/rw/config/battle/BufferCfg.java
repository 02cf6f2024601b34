/*
 * Holds one row of the buff table as immutable fields, and loads the whole table from the
 * BufferCfg.csv resource on the classpath. The protected constructor reads column positions 2 to
 * 15, and BufferCfgBuilder invokes it once per record during ConvertionUtil.LoadConfig. The nested
 * ConfigHelper collects those rows into a String-keyed map. LoadCfg shares one helper with
 * BufferCfgConfig.
 */
package com.rw.config.battle;

import com.rw.config.ConfigMemHelper;
import com.rw.config.ConvertionUtil;

import java.util.HashMap;

import org.apache.commons.csv.CSVRecord;

public class BufferCfg {
	private final String Id;
	private final int BuffEffectId;
	private final float LoopDuration;
	private final float Tick;
	private final int ActiveBuff;
	private final int IsCancel;
	private final float BuffValue;
	private final int TriggerBuffId;
	private final int AttackType;
	private final int TargetType;
	private final float EffectRange;
	private final int Property;
	private final float BuffRate;
	private final String AbilityChange;
	public String getId(){
		return Id;
	}
	public int getBuffEffectId(){
		return BuffEffectId;
	}
	public float getLoopDuration(){
		return LoopDuration;
	}
	public float getTick(){
		return Tick;
	}
	public int getActiveBuff(){
		return ActiveBuff;
	}
	public int getIsCancel(){
		return IsCancel;
	}
	public float getBuffValue(){
		return BuffValue;
	}
	public int getTriggerBuffId(){
		return TriggerBuffId;
	}
	public int getAttackType(){
		return AttackType;
	}
	public int getTargetType(){
		return TargetType;
	}
	public float getEffectRange(){
		return EffectRange;
	}
	public int getProperty(){
		return Property;
	}
	public float getBuffRate(){
		return BuffRate;
	}
	public String getAbilityChange(){
		return AbilityChange;
	}
	
	/**
	 * Indices are fixed, so the CSV header must keep this order, and columns 0 and 1 are skipped.
	 * Id is stored as a String taken from column 2; the map key is produced separately by
	 * StringKeyParser. The record width is read once and handed to every parse call.
	 */
	protected BufferCfg(CSVRecord csvRecord){	
		int columnSize = csvRecord.size();
		Id = ConvertionUtil.parseString(csvRecord, 2, columnSize);
		BuffEffectId = ConvertionUtil.parseint(csvRecord, 3, columnSize);
		LoopDuration = ConvertionUtil.parsefloat(csvRecord, 4, columnSize);
		Tick = ConvertionUtil.parsefloat(csvRecord, 5, columnSize);
		ActiveBuff = ConvertionUtil.parseint(csvRecord, 6, columnSize);
		IsCancel = ConvertionUtil.parseint(csvRecord, 7, columnSize);
		BuffValue = ConvertionUtil.parsefloat(csvRecord, 8, columnSize);
		TriggerBuffId = ConvertionUtil.parseint(csvRecord, 9, columnSize);
		AttackType = ConvertionUtil.parseint(csvRecord, 10, columnSize);
		TargetType = ConvertionUtil.parseint(csvRecord, 11, columnSize);
		EffectRange = ConvertionUtil.parsefloat(csvRecord, 12, columnSize);
		Property = ConvertionUtil.parseint(csvRecord, 13, columnSize);
		BuffRate = ConvertionUtil.parsefloat(csvRecord, 14, columnSize);
		AbilityChange = ConvertionUtil.parseString(csvRecord, 15, columnSize);

	}
	
	
	static class ConfigHelper extends ConfigMemHelper<String, BufferCfg> {
		@Override
		protected HashMap<String, BufferCfg> initDict() {
			// Loads BufferCfg.csv through this class's loader, building each row with
			// BufferCfgBuilder and keying it with StringKeyParser.
			HashMap<String, BufferCfg> dict = ConvertionUtil.LoadConfig(
					BufferCfg.class.getClassLoader(),
					"com/rw/config/battle/BufferCfg.csv",
					new BufferCfgBuilder(this), ConvertionUtil.StringKeyParser);
			
			return dict;
		}
	}
	
	private static ConfigHelper helper;
	
	/**
	 * The first call creates the helper; later calls return the same one, so BufferCfgConfig and
	 * direct callers share one map.
	 */
	public static ConfigMemHelper<String, BufferCfg> LoadCfg() {
		if (helper == null) {
			helper = new ConfigHelper();
		}
		return helper;
	}
}
