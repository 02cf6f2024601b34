/*
 * Holds one row of the buff effect table and loads the whole table from the BufferEffect.csv
 * resource on the classpath. Each row carries three effect stages, pre, loop and end. Every stage
 * has an effect id and a bind point, and the pre and end stages also have a duration. The
 * protected constructor reads column positions 2 to 18, BufferEffectBuilder calls it per record,
 * and the nested ConfigHelper gathers rows into a String-keyed map. LoadCfg shares that helper
 * with BufferEffectConfig.
 */
package com.rw.config.battle;

import com.rw.config.ConfigMemHelper;
import com.rw.config.ConvertionUtil;

import java.util.HashMap;

import org.apache.commons.csv.CSVRecord;

public class BufferEffect {
	private final int Id;
	private final String Name;
	private final int Type;
	private final int Group;
	private final String PreEffectId;
	private final String PreBindPoint;
	private final float PreDuration;
	private final String LoopEffectId;
	private final String LoopBindPoint;
	private final String EndEffectId;
	private final String EndBindPoint;
	private final float EndDuration;
	private final String RelatedId;
	private final int NextBuffId;
	private final float BaseHitRate;
	private final float LvParam;
	private final float ResistParam;
	public int getId(){
		return Id;
	}
	public String getName(){
		return Name;
	}
	public int getType(){
		return Type;
	}
	public int getGroup(){
		return Group;
	}
	public String getPreEffectId(){
		return PreEffectId;
	}
	public String getPreBindPoint(){
		return PreBindPoint;
	}
	public float getPreDuration(){
		return PreDuration;
	}
	public String getLoopEffectId(){
		return LoopEffectId;
	}
	public String getLoopBindPoint(){
		return LoopBindPoint;
	}
	public String getEndEffectId(){
		return EndEffectId;
	}
	public String getEndBindPoint(){
		return EndBindPoint;
	}
	public float getEndDuration(){
		return EndDuration;
	}
	public String getRelatedId(){
		return RelatedId;
	}
	public int getNextBuffId(){
		return NextBuffId;
	}
	public float getBaseHitRate(){
		return BaseHitRate;
	}
	public float getLvParam(){
		return LvParam;
	}
	public float getResistParam(){
		return ResistParam;
	}
	
	/**
	 * Each field maps to one fixed column, from 2 through 18, and columns 0 and 1 are not read. Id
	 * is parsed as an int here, while the map key is a String from StringKeyParser. Adding a
	 * column before ResistParam means renumbering every later index.
	 */
	protected BufferEffect(CSVRecord csvRecord){	
		int columnSize = csvRecord.size();
		Id = ConvertionUtil.parseint(csvRecord, 2, columnSize);
		Name = ConvertionUtil.parseString(csvRecord, 3, columnSize);
		Type = ConvertionUtil.parseint(csvRecord, 4, columnSize);
		Group = ConvertionUtil.parseint(csvRecord, 5, columnSize);
		PreEffectId = ConvertionUtil.parseString(csvRecord, 6, columnSize);
		PreBindPoint = ConvertionUtil.parseString(csvRecord, 7, columnSize);
		PreDuration = ConvertionUtil.parsefloat(csvRecord, 8, columnSize);
		LoopEffectId = ConvertionUtil.parseString(csvRecord, 9, columnSize);
		LoopBindPoint = ConvertionUtil.parseString(csvRecord, 10, columnSize);
		EndEffectId = ConvertionUtil.parseString(csvRecord, 11, columnSize);
		EndBindPoint = ConvertionUtil.parseString(csvRecord, 12, columnSize);
		EndDuration = ConvertionUtil.parsefloat(csvRecord, 13, columnSize);
		RelatedId = ConvertionUtil.parseString(csvRecord, 14, columnSize);
		NextBuffId = ConvertionUtil.parseint(csvRecord, 15, columnSize);
		BaseHitRate = ConvertionUtil.parsefloat(csvRecord, 16, columnSize);
		LvParam = ConvertionUtil.parsefloat(csvRecord, 17, columnSize);
		ResistParam = ConvertionUtil.parsefloat(csvRecord, 18, columnSize);

	}
	
	
	static class ConfigHelper extends ConfigMemHelper<String, BufferEffect> {
		@Override
		protected HashMap<String, BufferEffect> initDict() {
			// Loads BufferEffect.csv through this class's loader, building each row with
			// BufferEffectBuilder and keying it with StringKeyParser.
			HashMap<String, BufferEffect> dict = ConvertionUtil.LoadConfig(
					BufferEffect.class.getClassLoader(),
					"com/rw/config/battle/BufferEffect.csv",
					new BufferEffectBuilder(this), ConvertionUtil.StringKeyParser);
			
			return dict;
		}
	}
	
	private static ConfigHelper helper;
	
	/**
	 * Creates the helper once on the first call and returns that instance on every later call.
	 */
	public static ConfigMemHelper<String, BufferEffect> LoadCfg() {
		if (helper == null) {
			helper = new ConfigHelper();
		}
		return helper;
	}
}
