package com.rw.config.skillCfg;

import com.rw.config.ConfigMemHelper;
import com.rw.config.ConvertionUtil;

import java.util.HashMap;

import org.apache.commons.csv.CSVRecord;

/**
 * One immutable row of SkillCfg.csv. Every field is final, is set once from a single CSV record in
 * the constructor, and is then only read through the getters.
 */
public class SkillCfg{
	
	private final String skillId; //技能id
	private final String nextSillId; //下级技能id
	private final String name; //名字
	private final String desc; //描述
	private final String attrDesc; //属性描述
	private final String floatTip; //浮点说明
	private final int property; //技能属性
	private final String skillEffectId; //技能图标
	private final String skillEffectId2; //技能图标2
	private final int level; //技能等级
	private final String controlId; //控制id
	private final float skillRate; //技能倍率
	private final int extraDamage; //额外伤害
	private final String buffId; //buffID
	private final int hitRate; //回合数
	private final int lifeReceive; //造成伤害回血
	private final int energy; //充能
	private final int energyReceive; //受到打击获得能量
	private final int energyTrans; //状态回复能量
	private final int life; //生命
	private final int physiqueDef; //体质防御
	private final int spiritDef; //魔法防御
	private final int attack; //普通攻击伤害
	private final int attackVampire; //吸血转化率
	private final int critical; //暴击
	private final int criticalHurt; //暴击伤害
	private final int toughness; //韧性
	private final float hit; //命中
	private final float dodge; //闪避
	private final int attackSpeed; //攻速
	private final int moveSpeed; //移速
	private final int roleQuality; //英雄品质
	private final int roleLevel; //英雄等级
	private final String atlas; //图集id
	private final String icon; //图标id

//@@GENE://BEGIN:CSV2FIELD

	/**
	 * 获得 技能id 字段
	 * @return 技能id
	 */
	public String getSkillId(){
		return skillId;
	}
	
	/**
	 * 获得 下级技能id 字段
	 * @return 下级技能id
	 */
	public String getNextSillId(){
		return nextSillId;
	}
	
	/**
	 * 获得 名字 字段
	 * @return 名字
	 */
	public String getName(){
		return name;
	}
	
	/**
	 * 获得 描述 字段
	 * @return 描述
	 */
	public String getDesc(){
		return desc;
	}
	
	/**
	 * 获得 属性描述 字段
	 * @return 属性描述
	 */
	public String getAttrDesc(){
		return attrDesc;
	}
	
	/**
	 * 获得 浮点说明 字段
	 * @return 浮点说明
	 */
	public String getFloatTip(){
		return floatTip;
	}
	
	/**
	 * 获得 技能属性 字段
	 * @return 技能属性
	 */
	public int getProperty(){
		return property;
	}
	
	/**
	 * 获得 技能图标 字段
	 * @return 技能图标
	 */
	public String getSkillEffectId(){
		return skillEffectId;
	}
	
	/**
	 * 获得 技能图标2 字段
	 * @return 技能图标2
	 */
	public String getSkillEffectId2(){
		return skillEffectId2;
	}
	
	/**
	 * 获得 技能等级 字段
	 * @return 技能等级
	 */
	public int getLevel(){
		return level;
	}
	
	/**
	 * 获得 控制id 字段
	 * @return 控制id
	 */
	public String getControlId(){
		return controlId;
	}
	
	/**
	 * 获得 技能倍率 字段
	 * @return 技能倍率
	 */
	public float getSkillRate(){
		return skillRate;
	}
	
	/**
	 * 获得 额外伤害 字段
	 * @return 额外伤害
	 */
	public int getExtraDamage(){
		return extraDamage;
	}
	
	/**
	 * 获得 buffID 字段
	 * @return buffID
	 */
	public String getBuffId(){
		return buffId;
	}
	
	/**
	 * 获得 回合数 字段
	 * @return 回合数
	 */
	public int getHitRate(){
		return hitRate;
	}
	
	/**
	 * 获得 造成伤害回血 字段
	 * @return 造成伤害回血
	 */
	public int getLifeReceive(){
		return lifeReceive;
	}
	
	/**
	 * 获得 充能 字段
	 * @return 充能
	 */
	public int getEnergy(){
		return energy;
	}
	
	/**
	 * 获得 受到打击获得能量 字段
	 * @return 受到打击获得能量
	 */
	public int getEnergyReceive(){
		return energyReceive;
	}
	
	/**
	 * 获得 状态回复能量 字段
	 * @return 状态回复能量
	 */
	public int getEnergyTrans(){
		return energyTrans;
	}
	
	/**
	 * 获得 生命 字段
	 * @return 生命
	 */
	public int getLife(){
		return life;
	}
	
	/**
	 * 获得 体质防御 字段
	 * @return 体质防御
	 */
	public int getPhysiqueDef(){
		return physiqueDef;
	}
	
	/**
	 * 获得 魔法防御 字段
	 * @return 魔法防御
	 */
	public int getSpiritDef(){
		return spiritDef;
	}
	
	/**
	 * 获得 普通攻击伤害 字段
	 * @return 普通攻击伤害
	 */
	public int getAttack(){
		return attack;
	}
	
	/**
	 * 获得 吸血转化率 字段
	 * @return 吸血转化率
	 */
	public int getAttackVampire(){
		return attackVampire;
	}
	
	/**
	 * 获得 暴击 字段
	 * @return 暴击
	 */
	public int getCritical(){
		return critical;
	}
	
	/**
	 * 获得 暴击伤害 字段
	 * @return 暴击伤害
	 */
	public int getCriticalHurt(){
		return criticalHurt;
	}
	
	/**
	 * 获得 韧性 字段
	 * @return 韧性
	 */
	public int getToughness(){
		return toughness;
	}
	
	/**
	 * 获得 命中 字段
	 * @return 命中
	 */
	public float getHit(){
		return hit;
	}
	
	/**
	 * 获得 闪避 字段
	 * @return 闪避
	 */
	public float getDodge(){
		return dodge;
	}
	
	/**
	 * 获得 攻速 字段
	 * @return 攻速
	 */
	public int getAttackSpeed(){
		return attackSpeed;
	}
	
	/**
	 * 获得 移速 字段
	 * @return 移速
	 */
	public int getMoveSpeed(){
		return moveSpeed;
	}
	
	/**
	 * 获得 英雄品质 字段
	 * @return 英雄品质
	 */
	public int getRoleQuality(){
		return roleQuality;
	}
	
	/**
	 * 获得 英雄等级 字段
	 * @return 英雄等级
	 */
	public int getRoleLevel(){
		return roleLevel;
	}
	
	/**
	 * 获得 图集id 字段
	 * @return 图集id
	 */
	public String getAtlas(){
		return atlas;
	}
	
	/**
	 * 获得 图标id 字段
	 * @return 图标id
	 */
	public String getIcon(){
		return icon;
	}
	
	/**
	 * Column indexes are tied to the CSV layout. Data starts at column 2, and columns 0 and 1 are
	 * never read. Inserting or reordering a CSV column shifts every field after it, so the file
	 * and these indexes must change together.
	 */
	protected SkillCfg(CSVRecord csvRecord){
		// The width is taken once and passed to every parse call, because rows in one CSV file
		// need not all have the same number of columns.
		int columnSize = csvRecord.size();
		// Column 2 fills skillId, but the map key comes from the key parser in initDict, not from
		// this field.
		this.skillId = ConvertionUtil.parseString(csvRecord,2,columnSize);
		this.nextSillId = ConvertionUtil.parseString(csvRecord,3,columnSize);
		this.name = ConvertionUtil.parseString(csvRecord,4,columnSize);
		this.desc = ConvertionUtil.parseString(csvRecord,5,columnSize);
		this.attrDesc = ConvertionUtil.parseString(csvRecord,6,columnSize);
		this.floatTip = ConvertionUtil.parseString(csvRecord,7,columnSize);
		this.property = ConvertionUtil.parseint(csvRecord,8,columnSize);
		this.skillEffectId = ConvertionUtil.parseString(csvRecord,9,columnSize);
		this.skillEffectId2 = ConvertionUtil.parseString(csvRecord,10,columnSize);
		this.level = ConvertionUtil.parseint(csvRecord,11,columnSize);
		this.controlId = ConvertionUtil.parseString(csvRecord,12,columnSize);
		// Only columns 13, 29 and 30 are read as float; every other numeric column is read as int.
		this.skillRate = ConvertionUtil.parsefloat(csvRecord,13,columnSize);
		this.extraDamage = ConvertionUtil.parseint(csvRecord,14,columnSize);
		this.buffId = ConvertionUtil.parseString(csvRecord,15,columnSize);
		this.hitRate = ConvertionUtil.parseint(csvRecord,16,columnSize);
		this.lifeReceive = ConvertionUtil.parseint(csvRecord,17,columnSize);
		this.energy = ConvertionUtil.parseint(csvRecord,18,columnSize);
		this.energyReceive = ConvertionUtil.parseint(csvRecord,19,columnSize);
		this.energyTrans = ConvertionUtil.parseint(csvRecord,20,columnSize);
		this.life = ConvertionUtil.parseint(csvRecord,21,columnSize);
		this.physiqueDef = ConvertionUtil.parseint(csvRecord,22,columnSize);
		this.spiritDef = ConvertionUtil.parseint(csvRecord,23,columnSize);
		this.attack = ConvertionUtil.parseint(csvRecord,24,columnSize);
		this.attackVampire = ConvertionUtil.parseint(csvRecord,25,columnSize);
		this.critical = ConvertionUtil.parseint(csvRecord,26,columnSize);
		this.criticalHurt = ConvertionUtil.parseint(csvRecord,27,columnSize);
		this.toughness = ConvertionUtil.parseint(csvRecord,28,columnSize);
		this.hit = ConvertionUtil.parsefloat(csvRecord,29,columnSize);
		this.dodge = ConvertionUtil.parsefloat(csvRecord,30,columnSize);
		this.attackSpeed = ConvertionUtil.parseint(csvRecord,31,columnSize);
		this.moveSpeed = ConvertionUtil.parseint(csvRecord,32,columnSize);
		this.roleQuality = ConvertionUtil.parseint(csvRecord,33,columnSize);
		this.roleLevel = ConvertionUtil.parseint(csvRecord,34,columnSize);
		this.atlas = ConvertionUtil.parseString(csvRecord,35,columnSize);
		this.icon = ConvertionUtil.parseString(csvRecord,36,columnSize);
		
	}

//@@GENE:END:CSV2FIELD
	



	
	private static ConfigHelper helper;
	/**
	 * Holds the whole SkillCfg table in memory, keyed by String.
	 */
	private static class ConfigHelper extends ConfigMemHelper<String, SkillCfg>{
	
		
		protected HashMap<String, SkillCfg> initDict() {
			// The CSV is found through this class's loader by its full package path, so moving the
			// file or the class means updating this string.
			HashMap<String, SkillCfg> dict
						 = ConvertionUtil.LoadConfig(SkillCfg.class.getClassLoader(),"com/rw/config/skillCfg/SkillCfg.csv"
							,new ConvertionUtil.Constructor<String, SkillCfg>() {
	
								
								// The key argument is ignored; every field, the skill id included,
								// comes from the record itself.
								public SkillCfg build(String key, CSVRecord rec) {
									return new SkillCfg(rec);
								}
							}, 
							ConvertionUtil.StringKeyParser
						);
			return dict;
		}

		
	}
	
	public static ConfigMemHelper<String, SkillCfg> LoadCfg()
	{
		// Built on the first call and reused afterwards, so every caller shares one helper and one
		// loaded table.
		if(helper==null)
		{
			helper = new ConfigHelper();
		}
		return helper;
	}
	
}
