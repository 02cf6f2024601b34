/*
 * Holds one row of the summon CSV table as immutable fields: model, level, stat coefficients,
 * action ids and names, movement and AI settings. It also lazily creates the helper that loads the
 * table from com/rw/config/battle/summon.csv. The protected constructor maps columns 2 through 31
 * onto typed fields with ConvertionUtil. The nested ConfigHelper hands LoadConfig an anonymous
 * builder and StringKeyParser to get a String-keyed HashMap, and LoadCfg returns one shared
 * instance of that helper.
 */
package com.rw.config.battle;

import com.rw.config.ConfigMemHelper;
import com.rw.config.ConvertionUtil;

import java.util.HashMap;

import org.apache.commons.csv.CSVRecord;

/**
 * Every field is final and set only in the constructor, so a row does not change after it is
 * loaded.
 */
public class summon {
	/**
	 * 召唤物ID
	 */
	private final String Id;

	/**
	 * String Id from column 2, parsed the same way as stage's Id.
	 */
	public String getId(){
		return this.Id;
	}
	/**
	 * 召唤物类型（1静态2动态missing）
	 */
	private final int Type;

	/**
	 * Raw int from column 3; it is not checked against the listed type values.
	 */
	public int getType(){
		return this.Type;
	}
	/**
	 * 模型ID
	 */
	private final int ModelId;

	public int getModelId(){
		return this.ModelId;
	}
	/**
	 * 召唤物等级
	 */
	private final int level;

	public int getLevel(){
		return this.level;
	}
	/**
	 * 英雄漫游时攻击系数（法师法术强度）
	 */
	private final float HeroAttackRate;

	/**
	 * The four Hero rate floats (columns 6 to 9) and the four Monster floats (columns 10 to 13)
	 * are stored as read; nothing in this class combines them with base stats.
	 */
	public float getHeroAttackRate(){
		return this.HeroAttackRate;
	}
	/**
	 * 英雄漫游时物理防御系数
	 */
	private final float HeroPhysicalDefenseRate;

	public float getHeroPhysicalDefenseRate(){
		return this.HeroPhysicalDefenseRate;
	}
	/**
	 * 英雄漫游时魔法防御系数
	 */
	private final float HeroMagicDefenseRate;

	public float getHeroMagicDefenseRate(){
		return this.HeroMagicDefenseRate;
	}
	/**
	 * 英雄漫游时生命值系数
	 */
	private final float HeroLifeRate;

	public float getHeroLifeRate(){
		return this.HeroLifeRate;
	}
	/**
	 * 挑战召唤物攻击系数
	 */
	private final float MonsterAttack;

	public float getMonsterAttack(){
		return this.MonsterAttack;
	}
	/**
	 * 挑战召唤物物理防御系数
	 */
	private final float MonsterPhysicalDefense;

	public float getMonsterPhysicalDefense(){
		return this.MonsterPhysicalDefense;
	}
	/**
	 * 挑战召唤物魔法防御系数
	 */
	private final float MonsterMagicDefense;

	public float getMonsterMagicDefense(){
		return this.MonsterMagicDefense;
	}
	/**
	 * 挑战召唤物生命值系数
	 */
	private final float MonsterLife;

	public float getMonsterLife(){
		return this.MonsterLife;
	}
	/**
	 * 隐藏动作
	 */
	private final int Hide;

	/**
	 * Hide, Enter and Die are int values from columns 14 to 16, while the attack and skill actions
	 * from Normal onward are Strings.
	 */
	public int getHide(){
		return this.Hide;
	}
	/**
	 * 入场动作
	 */
	private final int Enter;

	public int getEnter(){
		return this.Enter;
	}
	/**
	 * 死亡动作
	 */
	private final int Die;

	public int getDie(){
		return this.Die;
	}
	/**
	 * 普通攻击动作
	 */
	private final String Normal;

	public String getNormal(){
		return this.Normal;
	}
	/**
	 * 技能1动作
	 */
	private final String Skill01;

	public String getSkill01(){
		return this.Skill01;
	}
	/**
	 * 技能2动作
	 */
	private final String Skill02;

	public String getSkill02(){
		return this.Skill02;
	}
	/**
	 * 技能3动作
	 */
	private final String Skill03;

	public String getSkill03(){
		return this.Skill03;
	}
	/**
	 * 技能4动作
	 */
	private final String Skill04;

	public String getSkill04(){
		return this.Skill04;
	}
	/**
	 * 技能5动作
	 */
	private final String Skill05;

	public String getSkill05(){
		return this.Skill05;
	}
	/**
	 * 模型缩放
	 */
	private final float Scale;

	/**
	 * Float from column 23, so fractional scales such as 1.2 are kept.
	 */
	public float getScale(){
		return this.Scale;
	}
	/**
	 * 攻击类型|1近程|2远程
	 */
	private final int AttackType;

	public int getAttackType(){
		return this.AttackType;
	}
	/**
	 * 视野范围（cm）
	 */
	private final int ViewRange;

	/**
	 * ViewRange, Speed and AttackRange are ints from columns 25 to 27, unlike ReactionTime, which
	 * is a float.
	 */
	public int getViewRange(){
		return this.ViewRange;
	}
	/**
	 * 移动速度（cm）
	 */
	private final int Speed;

	public int getSpeed(){
		return this.Speed;
	}
	/**
	 * 攻击范围（cm）
	 */
	private final int AttackRange;

	public int getAttackRange(){
		return this.AttackRange;
	}
	/**
	 * 攻击间隔（s）
	 */
	private final float ReactionTime;

	public float getReactionTime(){
		return this.ReactionTime;
	}
	/**
	 * 攻击系数（*技能伤害就是最终伤害）
	 */
	private final float DoHurt;

	/**
	 * Float from column 29, stored as read; no damage is computed in this class.
	 */
	public float getDoHurt(){
		return this.DoHurt;
	}
	/**
	 * 硬直率（受击会使召唤物硬直的概率，0-10000，越高越容易硬直）
	 */
	private final float HardStraight;

	/**
	 * Stored as a float from column 30. No clamping to the documented 0 to 10000 range happens
	 * here.
	 */
	public float getHardStraight(){
		return this.HardStraight;
	}
	/**
	 * 召唤物AiId
	 */
	private final int AIGroupId;

	public int getAIGroupId(){
		return this.AIGroupId;
	}
	/**
	 * One field per column from 2 (Id) to 31 (AIGroupId), so a full row spans 32 columns. Columns
	 * 0 and 1 are not read, and later columns are not used.
	 */
	protected summon(CSVRecord csvRecord) {
				int columnSize = csvRecord.size();
		 		this.Id = ConvertionUtil.parseString(csvRecord,2,columnSize);
		 		this.Type = ConvertionUtil.parseint(csvRecord,3,columnSize);
		 		this.ModelId = ConvertionUtil.parseint(csvRecord,4,columnSize);
		 		this.level = ConvertionUtil.parseint(csvRecord,5,columnSize);
		 		this.HeroAttackRate = ConvertionUtil.parsefloat(csvRecord,6,columnSize);
		 		this.HeroPhysicalDefenseRate = ConvertionUtil.parsefloat(csvRecord,7,columnSize);
		 		this.HeroMagicDefenseRate = ConvertionUtil.parsefloat(csvRecord,8,columnSize);
		 		this.HeroLifeRate = ConvertionUtil.parsefloat(csvRecord,9,columnSize);
		 		this.MonsterAttack = ConvertionUtil.parsefloat(csvRecord,10,columnSize);
		 		this.MonsterPhysicalDefense = ConvertionUtil.parsefloat(csvRecord,11,columnSize);
		 		this.MonsterMagicDefense = ConvertionUtil.parsefloat(csvRecord,12,columnSize);
		 		this.MonsterLife = ConvertionUtil.parsefloat(csvRecord,13,columnSize);
		 		this.Hide = ConvertionUtil.parseint(csvRecord,14,columnSize);
		 		this.Enter = ConvertionUtil.parseint(csvRecord,15,columnSize);
		 		this.Die = ConvertionUtil.parseint(csvRecord,16,columnSize);
		 		// Columns 17 to 22 hold the normal attack and the five skill actions as Strings.
		 		this.Normal = ConvertionUtil.parseString(csvRecord,17,columnSize);
		 		this.Skill01 = ConvertionUtil.parseString(csvRecord,18,columnSize);
		 		this.Skill02 = ConvertionUtil.parseString(csvRecord,19,columnSize);
		 		this.Skill03 = ConvertionUtil.parseString(csvRecord,20,columnSize);
		 		this.Skill04 = ConvertionUtil.parseString(csvRecord,21,columnSize);
		 		this.Skill05 = ConvertionUtil.parseString(csvRecord,22,columnSize);
		 		this.Scale = ConvertionUtil.parsefloat(csvRecord,23,columnSize);
		 		this.AttackType = ConvertionUtil.parseint(csvRecord,24,columnSize);
		 		this.ViewRange = ConvertionUtil.parseint(csvRecord,25,columnSize);
		 		this.Speed = ConvertionUtil.parseint(csvRecord,26,columnSize);
		 		this.AttackRange = ConvertionUtil.parseint(csvRecord,27,columnSize);
		 		this.ReactionTime = ConvertionUtil.parsefloat(csvRecord,28,columnSize);
		 		this.DoHurt = ConvertionUtil.parsefloat(csvRecord,29,columnSize);
		 		this.HardStraight = ConvertionUtil.parsefloat(csvRecord,30,columnSize);
		 		this.AIGroupId = ConvertionUtil.parseint(csvRecord,31,columnSize);
	}

	/**
	 * Its initDict gives the ConfigMemHelper base the summon map; the base decides when that
	 * method runs.
	 */
	private static class ConfigHelper extends ConfigMemHelper<String, summon>{
		@Override
		protected HashMap<String, summon> initDict() {
			// Reads summon.csv through the class loader; build ignores its key argument and builds
			// each row from the record.
			final HashMap<String,summon> dict = ConvertionUtil.LoadConfig(summon.class.getClassLoader(),"com/rw/config/battle/summon.csv",new ConvertionUtil.Constructor<String,summon>(){
							@Override
							public summon build(String key, CSVRecord rec) {
								return new summon(rec);
							}
						},ConvertionUtil.StringKeyParser);
			return dict;
		}
	}

	/**
	 * Null until the first LoadCfg call, then shared by all callers.
	 */
	private static ConfigHelper helper;

	/**
	 * Returns a single lazily created helper, so every caller gets the same instance.
	 */
	public static ConfigMemHelper<String, summon> LoadCfg(){
		if(helper==null){
			helper = new ConfigHelper();	
		}
		return helper;
	}


}
