/*
 * Holds one row of the monster AI table, where every column is an integer, as an immutable object.
 * It also loads the whole table from a classpath CSV into a string-keyed map. The constructor
 * reads columns 2 to 17 in fixed order through ConvertionUtil.parseint. ConfigHelper passes that
 * constructor to LoadConfig, LoadCfg shares one helper, and monsterAIConfig exposes it.
 */
package com.rw.config.battle;

import com.rw.config.ConfigMemHelper;
import com.rw.config.ConvertionUtil;

import java.util.HashMap;

import org.apache.commons.csv.CSVRecord;

public class monsterAI {
	private final int id;
	private final int groupId;
	private final int checkConditionType;
	private final int compareType;
	private final int conditionValue;
	private final int percentage;
	private final int priority;
	private final int cd;
	private final int actionTypeA;
	private final int actionAId;
	private final int weighteA;
	/**
	 * actionTypeB, actionBId and weighteB mirror the A trio three columns later, at columns 13 to
	 * 15 against 10 to 12.
	 */
	private final int actionTypeB;
	private final int actionBId;
	private final int weighteB;
	private final int groupdIdToChange;
	private final int changePercentage;
	public int getId(){return id;}
	public int getGroupId(){return groupId;}
	public int getCheckConditionType(){return checkConditionType;}
	public int getCompareType(){return compareType;}
	public int getConditionValue(){return conditionValue;}
	public int getPercentage(){return percentage;}
	public int getPriority(){return priority;}
	public int getCd(){return cd;}
	public int getActionTypeA(){return actionTypeA;}
	public int getActionAId(){return actionAId;}
	public int getWeighteA(){return weighteA;}
	public int getActionTypeB(){return actionTypeB;}
	public int getActionBId(){return actionBId;}
	public int getWeighteB(){return weighteB;}
	public int getGroupdIdToChange(){return groupdIdToChange;}
	public int getChangePercentage(){return changePercentage;}

	/**
	 * Every field is read by position, so an inserted CSV column shifts all later fields unless
	 * these indexes are updated too.
	 */
	protected monsterAI(CSVRecord csvRecord) {
		int columnSize = csvRecord.size();
		// Like monster, this class starts at column 2 and skips columns 0 and 1.
		id = ConvertionUtil.parseint(csvRecord, 2, columnSize);
		groupId = ConvertionUtil.parseint(csvRecord, 3, columnSize);
		checkConditionType = ConvertionUtil.parseint(csvRecord, 4, columnSize);
		compareType = ConvertionUtil.parseint(csvRecord, 5, columnSize);
		conditionValue = ConvertionUtil.parseint(csvRecord, 6, columnSize);
		percentage = ConvertionUtil.parseint(csvRecord, 7, columnSize);
		priority = ConvertionUtil.parseint(csvRecord, 8, columnSize);
		cd = ConvertionUtil.parseint(csvRecord, 9, columnSize);
		actionTypeA = ConvertionUtil.parseint(csvRecord, 10, columnSize);
		actionAId = ConvertionUtil.parseint(csvRecord, 11, columnSize);
		weighteA = ConvertionUtil.parseint(csvRecord, 12, columnSize);
		actionTypeB = ConvertionUtil.parseint(csvRecord, 13, columnSize);
		actionBId = ConvertionUtil.parseint(csvRecord, 14, columnSize);
		weighteB = ConvertionUtil.parseint(csvRecord, 15, columnSize);
		groupdIdToChange = ConvertionUtil.parseint(csvRecord, 16, columnSize);
		changePercentage = ConvertionUtil.parseint(csvRecord, 17, columnSize);
	}

	private static class ConfigHelper extends ConfigMemHelper<String, monsterAI> {
		@Override
		protected HashMap<String, monsterAI> initDict() {
			HashMap<String, monsterAI> dict = ConvertionUtil.LoadConfig(
					monsterAI.class.getClassLoader(), "com/rw/config/battle/monsterAI.csv",
					new ConvertionUtil.Constructor<String, monsterAI>() {
						@Override
						public monsterAI build(String key, CSVRecord rec) {
							// The String key from StringKeyParser is ignored; only the record
							// feeds the row.
							return new monsterAI(rec);
						}
					}, ConvertionUtil.StringKeyParser);
			return dict;
		}
	}

	private static ConfigHelper helper;

	/**
	 * Creates one helper on the first call and returns it on every later call.
	 */
	public static ConfigMemHelper<String, monsterAI> LoadCfg() {
		return (helper == null) ? helper = new ConfigHelper() : helper;
	}
}
