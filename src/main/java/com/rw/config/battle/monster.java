/*
 * Holds one row of the monster table from a classpath CSV as an immutable object, and loads the
 * whole table into a string-keyed map on demand. The constructor reads a CSVRecord at fixed column
 * positions through ConvertionUtil's typed parsers. ConfigHelper hands that constructor to
 * ConvertionUtil.LoadConfig. LoadCfg shares one helper, which monsterConfig wraps. The CSV layout
 * and the constructor's indexes must change together.
 */
package com.rw.config.battle;

import com.rw.config.ConfigMemHelper;
import com.rw.config.ConvertionUtil;

import java.util.HashMap;

import org.apache.commons.csv.CSVRecord;

public class monster {
	/**
	 * Id comes from column 2; this class never reads columns 0 and 1.
	 */
	private final String Id;
	private final String name;
	private final int type;
	/**
	 * volumeRadius, scale, reactionTime, doHurt and hardStraight are the only float columns and go
	 * through parsefloat; the rest use parseint or parseString.
	 */
	private final float volumeRadius;
	private final String description;
	private final int ModelId;
	private final int Enter;
	private final int Die;
	private final String Normal;
	/**
	 * Skill01 to Skill05, like Normal and drop, stay as raw strings from their columns; nothing
	 * here splits or resolves them.
	 */
	private final String Skill01;
	private final String Skill02;
	private final String Skill03;
	private final String Skill04;
	private final String Skill05;
	private final String Chartlet;
	private final String headID;
	private final float scale;
	private final int level;
	private final int attackType;
	private final int ViewRange;
	private final int speed;
	private final int AttackRange;
	private final float reactionTime;
	private final float doHurt;
	private final float hardStraight;
	private final int Attack;
	private final int PhysicDefence;
	private final int MagicDefence;
	private final int Life;
	private final int HpCount;
	private final int AIGroupId;
	private final String drop;
	private final int quality;
	private final int starLevel;
	private final String imageName;
	public String getId(){return Id;}
	public String getName(){return name;}
	public int getType(){return type;}
	public float getVolumeRadius(){return volumeRadius;}
	public String getDescription(){return description;}
	public int getModelId(){return ModelId;}
	public int getEnter(){return Enter;}
	public int getDie(){return Die;}
	public String getNormal(){return Normal;}
	public String getSkill01(){return Skill01;}
	public String getSkill02(){return Skill02;}
	public String getSkill03(){return Skill03;}
	public String getSkill04(){return Skill04;}
	public String getSkill05(){return Skill05;}
	public String getChartlet(){return Chartlet;}
	public String getHeadID(){return headID;}
	public float getScale(){return scale;}
	public int getLevel(){return level;}
	public int getAttackType(){return attackType;}
	public int getViewRange(){return ViewRange;}
	public int getSpeed(){return speed;}
	public int getAttackRange(){return AttackRange;}
	public float getReactionTime(){return reactionTime;}
	public float getDoHurt(){return doHurt;}
	public float getHardStraight(){return hardStraight;}
	public int getAttack(){return Attack;}
	public int getPhysicDefence(){return PhysicDefence;}
	public int getMagicDefence(){return MagicDefence;}
	public int getLife(){return Life;}
	public int getHpCount(){return HpCount;}
	public int getAIGroupId(){return AIGroupId;}
	public String getDrop(){return drop;}
	public int getQuality(){return quality;}
	public int getStarLevel(){return starLevel;}
	public String getImageName(){return imageName;}

	/**
	 * Each field is tied to a fixed column index. If a new column is inserted at index 4, type
	 * reads it and volumeRadius reads the old type column, and every later field shifts in the
	 * same way.
	 */
	protected monster(CSVRecord csvRecord) {
		// The column count is computed once and passed with the index to every parse call.
		int columnSize = csvRecord.size();
		Id = ConvertionUtil.parseString(csvRecord, 2, columnSize);
		name = ConvertionUtil.parseString(csvRecord, 3, columnSize);
		type = ConvertionUtil.parseint(csvRecord, 4, columnSize);
		volumeRadius = ConvertionUtil.parsefloat(csvRecord, 5, columnSize);
		description = ConvertionUtil.parseString(csvRecord, 6, columnSize);
		ModelId = ConvertionUtil.parseint(csvRecord, 7, columnSize);
		Enter = ConvertionUtil.parseint(csvRecord, 8, columnSize);
		Die = ConvertionUtil.parseint(csvRecord, 9, columnSize);
		Normal = ConvertionUtil.parseString(csvRecord, 10, columnSize);
		Skill01 = ConvertionUtil.parseString(csvRecord, 11, columnSize);
		Skill02 = ConvertionUtil.parseString(csvRecord, 12, columnSize);
		Skill03 = ConvertionUtil.parseString(csvRecord, 13, columnSize);
		Skill04 = ConvertionUtil.parseString(csvRecord, 14, columnSize);
		Skill05 = ConvertionUtil.parseString(csvRecord, 15, columnSize);
		Chartlet = ConvertionUtil.parseString(csvRecord, 16, columnSize);
		headID = ConvertionUtil.parseString(csvRecord, 17, columnSize);
		scale = ConvertionUtil.parsefloat(csvRecord, 18, columnSize);
		level = ConvertionUtil.parseint(csvRecord, 19, columnSize);
		attackType = ConvertionUtil.parseint(csvRecord, 20, columnSize);
		ViewRange = ConvertionUtil.parseint(csvRecord, 21, columnSize);
		speed = ConvertionUtil.parseint(csvRecord, 22, columnSize);
		AttackRange = ConvertionUtil.parseint(csvRecord, 23, columnSize);
		reactionTime = ConvertionUtil.parsefloat(csvRecord, 24, columnSize);
		doHurt = ConvertionUtil.parsefloat(csvRecord, 25, columnSize);
		hardStraight = ConvertionUtil.parsefloat(csvRecord, 26, columnSize);
		Attack = ConvertionUtil.parseint(csvRecord, 27, columnSize);
		PhysicDefence = ConvertionUtil.parseint(csvRecord, 28, columnSize);
		MagicDefence = ConvertionUtil.parseint(csvRecord, 29, columnSize);
		Life = ConvertionUtil.parseint(csvRecord, 30, columnSize);
		HpCount = ConvertionUtil.parseint(csvRecord, 31, columnSize);
		AIGroupId = ConvertionUtil.parseint(csvRecord, 32, columnSize);
		drop = ConvertionUtil.parseString(csvRecord, 33, columnSize);
		quality = ConvertionUtil.parseint(csvRecord, 34, columnSize);
		starLevel = ConvertionUtil.parseint(csvRecord, 35, columnSize);
		// Column 36 is the last one read, so 35 fields come from indexes 2 to 36.
		imageName = ConvertionUtil.parseString(csvRecord, 36, columnSize);
	}

	/**
	 * Supplies the map-building step for ConfigMemHelper; that base class decides when initDict
	 * runs.
	 */
	private static class ConfigHelper extends ConfigMemHelper<String, monster> {
		@Override
		protected HashMap<String, monster> initDict() {
			// The resource is resolved through this class's own class loader, so the CSV must sit
			// on the same classpath at this path.
			HashMap<String, monster> dict = ConvertionUtil.LoadConfig(
					monster.class.getClassLoader(), "com/rw/config/battle/monster.csv",
					new ConvertionUtil.Constructor<String, monster>() {
						@Override
						public monster build(String key, CSVRecord rec) {
							// The key that StringKeyParser produces is ignored; the row is built
							// from the record alone.
							return new monster(rec);
						}
					}, ConvertionUtil.StringKeyParser);
			return dict;
		}
	}

	/**
	 * Stays null until the first LoadCfg call, then is shared by every later call.
	 */
	private static ConfigHelper helper;

	/**
	 * Creates the helper on the first call and returns that same instance afterwards; the map
	 * itself comes from initDict.
	 */
	public static ConfigMemHelper<String, monster> LoadCfg() {
		return (helper == null) ? helper = new ConfigHelper() : helper;
	}
}
