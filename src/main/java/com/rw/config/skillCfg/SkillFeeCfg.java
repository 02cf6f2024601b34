/*
 * Holds one row of a skill fee table read from SkillFeeCfg.csv on the class path, and loads the
 * whole table into a String-keyed map. The private ConfigHelper's initDict passes the file to
 * ConvertionUtil.LoadConfig, which calls the anonymous Constructor to build one SkillFeeCfg per
 * CSV record. LoadCfg creates that helper once and returns the same object on every later call.
 */
package com.rw.config.skillCfg;

import com.rw.config.ConfigMemHelper;
import com.rw.config.ConvertionUtil;

import java.util.HashMap;

import org.apache.commons.csv.CSVRecord;

public class SkillFeeCfg{
	
	private final String id; //技能id
	private final int isPlayer; //是否是主角
	private final int order; //技能序号
	private final int level; //技能等级
	private final int coin; //金币量
	private final int potential; //潜能量

//@@GENE://BEGIN:CSV2FIELD

	/**
	 * 获得 技能id 字段
	 * @return 技能id
	 */
	public String getId(){
		return id;
	}
	
	/**
	 * 获得 是否是主角 字段
	 * @return 是否是主角
	 */
	public int getIsPlayer(){
		return isPlayer;
	}
	
	/**
	 * 获得 技能序号 字段
	 * @return 技能序号
	 */
	public int getOrder(){
		return order;
	}
	
	/**
	 * 获得 技能等级 字段
	 * @return 技能等级
	 */
	public int getLevel(){
		return level;
	}
	
	/**
	 * 获得 金币量 字段
	 * @return 金币量
	 */
	public int getCoin(){
		return coin;
	}
	
	/**
	 * 获得 潜能量 字段
	 * @return 潜能量
	 */
	public int getPotential(){
		return potential;
	}
	
	/**
	 * Columns 2 to 7 are read in that order; the record size is taken once and passed to each
	 * parse call along with the column index.
	 */
	protected SkillFeeCfg(CSVRecord csvRecord){
		int columnSize = csvRecord.size();
		this.id = ConvertionUtil.parseString(csvRecord,2,columnSize);
		this.isPlayer = ConvertionUtil.parseint(csvRecord,3,columnSize);
		this.order = ConvertionUtil.parseint(csvRecord,4,columnSize);
		this.level = ConvertionUtil.parseint(csvRecord,5,columnSize);
		this.coin = ConvertionUtil.parseint(csvRecord,6,columnSize);
		this.potential = ConvertionUtil.parseint(csvRecord,7,columnSize);
		
	}

//@@GENE:END:CSV2FIELD
	



	
	private static ConfigHelper helper;
	private static class ConfigHelper extends ConfigMemHelper<String, SkillFeeCfg>{
	
		
		protected HashMap<String, SkillFeeCfg> initDict() {
			HashMap<String, SkillFeeCfg> dict
						 = ConvertionUtil.LoadConfig(SkillFeeCfg.class.getClassLoader(),"com/rw/config/skillCfg/SkillFeeCfg.csv"
							,new ConvertionUtil.Constructor<String, SkillFeeCfg>() {
	
								
								// The key argument is ignored; each entry is built from the record
								// alone.
								public SkillFeeCfg build(String key, CSVRecord rec) {
									return new SkillFeeCfg(rec);
								}
							}, 
							ConvertionUtil.StringKeyParser
						);
			return dict;
		}

		
	}
	
	public static ConfigMemHelper<String, SkillFeeCfg> LoadCfg()
	{
		// The helper is built only on the first call, so SkillFeeCfgConfig and any other callers
		// share the same helper object.
		if(helper==null)
		{
			helper = new ConfigHelper();
		}
		return helper;
	}
	
}
