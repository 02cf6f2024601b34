/*
 * Holds one row of the battle layout table, and loads the whole table from the battle.csv resource
 * on the classpath. A row has an Id, a CopyId, an Index, a time value and six enemy slots. Each
 * slot is an enemy string plus integer x and z positions. The protected constructor reads column
 * positions 2 to 23. battleBuilder calls it for each record, and the nested ConfigHelper collects
 * the rows into a String-keyed map shared through LoadCfg with battleConfig.
 */
package com.rw.config.battle;

import com.rw.config.ConfigMemHelper;
import com.rw.config.ConvertionUtil;

import java.util.HashMap;

import org.apache.commons.csv.CSVRecord;

public class battle {
	private final String Id;
	private final String CopyId;
	private final int Index;
	private final int time;
	private final String Enemy_1;
	private final int Enemy_1_x;
	private final int Enemy_1_z;
	private final String Enemy_2;
	private final int Enemy_2_x;
	private final int Enemy_2_z;
	private final String Enemy_3;
	private final int Enemy_3_x;
	private final int Enemy_3_z;
	private final String Enemy_4;
	private final int Enemy_4_x;
	private final int Enemy_4_z;
	private final String Enemy_5;
	private final int Enemy_5_x;
	private final int Enemy_5_z;
	private final String Enemy_6;
	private final int Enemy_6_x;
	private final int Enemy_6_z;
	public String getId(){
		return Id;
	}
	public String getCopyId(){
		return CopyId;
	}
	public int getIndex(){
		return Index;
	}
	public int getTime(){
		return time;
	}
	public String getEnemy_1(){
		return Enemy_1;
	}
	public int getEnemy_1_x(){
		return Enemy_1_x;
	}
	public int getEnemy_1_z(){
		return Enemy_1_z;
	}
	public String getEnemy_2(){
		return Enemy_2;
	}
	public int getEnemy_2_x(){
		return Enemy_2_x;
	}
	public int getEnemy_2_z(){
		return Enemy_2_z;
	}
	public String getEnemy_3(){
		return Enemy_3;
	}
	public int getEnemy_3_x(){
		return Enemy_3_x;
	}
	public int getEnemy_3_z(){
		return Enemy_3_z;
	}
	public String getEnemy_4(){
		return Enemy_4;
	}
	public int getEnemy_4_x(){
		return Enemy_4_x;
	}
	public int getEnemy_4_z(){
		return Enemy_4_z;
	}
	public String getEnemy_5(){
		return Enemy_5;
	}
	public int getEnemy_5_x(){
		return Enemy_5_x;
	}
	public int getEnemy_5_z(){
		return Enemy_5_z;
	}
	public String getEnemy_6(){
		return Enemy_6;
	}
	public int getEnemy_6_x(){
		return Enemy_6_x;
	}
	public int getEnemy_6_z(){
		return Enemy_6_z;
	}
	
	/**
	 * Columns 0 and 1 are skipped. Each enemy slot n (1 to 6) takes three consecutive columns:
	 * name at 6+3(n-1), x at 7+3(n-1), z at 8+3(n-1). For slot 4 that gives 15, 16 and 17, which
	 * matches the lines below. Adding a seventh slot would follow the same pattern at columns 24
	 * to 26.
	 */
	protected battle(CSVRecord csvRecord){	
		int columnSize = csvRecord.size();
		// Id is read as a String from column 2; the key the row is stored under comes from
		// StringKeyParser, not from this field.
		Id = ConvertionUtil.parseString(csvRecord, 2, columnSize);
		CopyId = ConvertionUtil.parseString(csvRecord, 3, columnSize);
		Index = ConvertionUtil.parseint(csvRecord, 4, columnSize);
		time = ConvertionUtil.parseint(csvRecord, 5, columnSize);
		Enemy_1 = ConvertionUtil.parseString(csvRecord, 6, columnSize);
		Enemy_1_x = ConvertionUtil.parseint(csvRecord, 7, columnSize);
		Enemy_1_z = ConvertionUtil.parseint(csvRecord, 8, columnSize);
		Enemy_2 = ConvertionUtil.parseString(csvRecord, 9, columnSize);
		Enemy_2_x = ConvertionUtil.parseint(csvRecord, 10, columnSize);
		Enemy_2_z = ConvertionUtil.parseint(csvRecord, 11, columnSize);
		Enemy_3 = ConvertionUtil.parseString(csvRecord, 12, columnSize);
		Enemy_3_x = ConvertionUtil.parseint(csvRecord, 13, columnSize);
		Enemy_3_z = ConvertionUtil.parseint(csvRecord, 14, columnSize);
		Enemy_4 = ConvertionUtil.parseString(csvRecord, 15, columnSize);
		Enemy_4_x = ConvertionUtil.parseint(csvRecord, 16, columnSize);
		Enemy_4_z = ConvertionUtil.parseint(csvRecord, 17, columnSize);
		Enemy_5 = ConvertionUtil.parseString(csvRecord, 18, columnSize);
		Enemy_5_x = ConvertionUtil.parseint(csvRecord, 19, columnSize);
		Enemy_5_z = ConvertionUtil.parseint(csvRecord, 20, columnSize);
		Enemy_6 = ConvertionUtil.parseString(csvRecord, 21, columnSize);
		Enemy_6_x = ConvertionUtil.parseint(csvRecord, 22, columnSize);
		Enemy_6_z = ConvertionUtil.parseint(csvRecord, 23, columnSize);

	}
	
	
	static class ConfigHelper extends ConfigMemHelper<String, battle> {
		@Override
		protected HashMap<String, battle> initDict() {
			// Loads battle.csv through this class's loader, building each row with battleBuilder
			// and keying it with StringKeyParser.
			HashMap<String, battle> dict = ConvertionUtil.LoadConfig(
					battle.class.getClassLoader(),
					"com/rw/config/battle/battle.csv",
					new battleBuilder(this), ConvertionUtil.StringKeyParser);
			
			return dict;
		}
	}
	
	private static ConfigHelper helper;
	
	/**
	 * Creates the helper on the first call and returns that same instance afterwards, so every
	 * caller shares one map.
	 */
	public static ConfigMemHelper<String, battle> LoadCfg() {
		if (helper == null) {
			helper = new ConfigHelper();
		}
		return helper;
	}
}
