/*
 * Holds one row of the skill-effect CSV table as an immutable record, and lazily creates the
 * helper that loads the whole table. The protected constructor maps fixed column positions 2
 * through 60 of a CSVRecord onto typed final fields, using ConvertionUtil's parseString, parseint
 * and parsefloat. The nested ConfigHelper gives ConvertionUtil.LoadConfig the resource path
 * com/rw/config/battle/skillEffect.csv, an anonymous builder and StringKeyParser, and returns the
 * String-keyed HashMap it produces. LoadCfg hands out one shared ConfigHelper, created on its
 * first call, and skillEffectConfig stores that helper as its own.
 */
package com.rw.config.battle;

import com.rw.config.ConfigMemHelper;
import com.rw.config.ConvertionUtil;

import java.util.HashMap;

import org.apache.commons.csv.CSVRecord;

/**
 * Each instance is one table row. Every field is final and has no setter. The only constructor is
 * protected, so instances come from ConfigHelper or from code in this package or in subclasses.
 */
public class skillEffect {
	/**
	 * 动作名称
	 */
	private final String ModelActionName;

	public String getModelActionName(){
		return this.ModelActionName;
	}
	/**
	 * 技能id，受击者没有id
	 */
	private final int Id;

	/**
	 * Parsed from column 3 as an int, whereas the loaded map is keyed by String.
	 */
	public int getId(){
		return this.Id;
	}
	/**
	 * 技能名称，受击者没有技能名称
	 */
	private final String SkillName;

	public String getSkillName(){
		return this.SkillName;
	}
	/**
	 * 播放类型
	 */
	private final int ReleaseType;

	public int getReleaseType(){
		return this.ReleaseType;
	}
	/**
	 * 施法前特效名称
	 */
	private final String EffectBeginName;

	public String getEffectBeginName(){
		return this.EffectBeginName;
	}
	/**
	 * 施法前特效挂载点
	 */
	private final String EffectBeginBindPoint;

	public String getEffectBeginBindPoint(){
		return this.EffectBeginBindPoint;
	}
	/**
	 * 施法前特效延迟
	 */
	private final float EffectBeginDelay;

	public float getEffectBeginDelay(){
		return this.EffectBeginDelay;
	}
	/**
	 * 施法前特效持续时间
	 */
	private final float EffectBeginDuration;

	public float getEffectBeginDuration(){
		return this.EffectBeginDuration;
	}
	/**
	 * 动作名称
	 */
	private final String LoopModelAction;

	public String getLoopModelAction(){
		return this.LoopModelAction;
	}
	/**
	 * 辅助特效名称
	 */
	private final String EffectLoopName;

	public String getEffectLoopName(){
		return this.EffectLoopName;
	}
	/**
	 * 辅助特效挂载点
	 */
	private final String EffectLoopBindPoint;

	public String getEffectLoopBindPoint(){
		return this.EffectLoopBindPoint;
	}
	/**
	 * 辅助特效显示时间
	 */
	private final float EffectLoopTime;

	public float getEffectLoopTime(){
		return this.EffectLoopTime;
	}
	/**
	 * 动作名称
	 */
	private final String LoopReleaseModelAction;

	public String getLoopReleaseModelAction(){
		return this.LoopReleaseModelAction;
	}
	/**
	 * 辅助特效释放特效名称
	 */
	private final String EffectLoopReleaseName;

	public String getEffectLoopReleaseName(){
		return this.EffectLoopReleaseName;
	}
	/**
	 * 辅助特效释放特效挂载点
	 */
	private final String EffectLoopReleaseBindPoint;

	public String getEffectLoopReleaseBindPoint(){
		return this.EffectLoopReleaseBindPoint;
	}
	/**
	 * 飞行物特效名称
	 */
	private final String EffectFlyName;

	public String getEffectFlyName(){
		return this.EffectFlyName;
	}
	/**
	 * 飞行物特效起点或者召唤怪物名称
	 */
	private final String EffectFlyStartPoint;

	public String getEffectFlyStartPoint(){
		return this.EffectFlyStartPoint;
	}
	/**
	 * 飞行物特效速度
	 */
	private final int EffectFlySpeed;

	public int getEffectFlySpeed(){
		return this.EffectFlySpeed;
	}
	/**
	 * 飞行物特效延迟
	 */
	private final float EffectFlyDelay;

	public float getEffectFlyDelay(){
		return this.EffectFlyDelay;
	}
	/**
	 * 飞行物特效连击
	 */
	private final String EffectFlyCombo;

	public String getEffectFlyCombo(){
		return this.EffectFlyCombo;
	}
	/**
	 * 终点编码,默认0，1和2都用1，3和4是QTE处理的，不需要ai
	 */
	private final int EffectFlyEndPoint;

	/**
	 * Raw int code from column 22; this class neither maps codes 1 and 2 together nor checks the
	 * range.
	 */
	public int getEffectFlyEndPoint(){
		return this.EffectFlyEndPoint;
	}
	/**
	 * 施法结束特效名称
	 */
	private final String EffectEndName;

	public String getEffectEndName(){
		return this.EffectEndName;
	}
	/**
	 * 施法结束特效挂载点
	 */
	private final String EffectEndPoint;

	public String getEffectEndPoint(){
		return this.EffectEndPoint;
	}
	/**
	 * 施法结束特效延迟
	 */
	private final float EffectEndDelay;

	public float getEffectEndDelay(){
		return this.EffectEndDelay;
	}
	/**
	 * 施法结束特效持续时间
	 */
	private final float EffectEndDuration;

	public float getEffectEndDuration(){
		return this.EffectEndDuration;
	}
	/**
	 * 命中特效名称
	 */
	private final String HitEffectName;

	public String getHitEffectName(){
		return this.HitEffectName;
	}
	/**
	 * 命中挂点
	 */
	private final String HitEffectPoint;

	public String getHitEffectPoint(){
		return this.HitEffectPoint;
	}
	/**
	 * 命中特效持续时间
	 */
	private final float HiteffectDuration;

	public float getHiteffectDuration(){
		return this.HiteffectDuration;
	}
	/**
	 * 播放类型1角色特效，2是召唤类
	 */
	private final int Type;

	/**
	 * Raw int from column 30, returned without any validation against the listed kinds.
	 */
	public int getType(){
		return this.Type;
	}
	/**
	 * 飞行物特效飞行类型(1表示锁定目标飞行，2表示地面飞行，3表示地面锁定点)
	 */
	private final int EffectFlyType;

	public int getEffectFlyType(){
		return this.EffectFlyType;
	}
	/**
	 * 飞行众特效角度偏移值
	 */
	private final int EffectFlyAngle;

	public int getEffectFlyAngle(){
		return this.EffectFlyAngle;
	}
	/**
	 * 特效命中对象类型(1表示单体，2表示889范围内的AOE)
	 */
	private final int EffectTargetType;

	public int getEffectTargetType(){
		return this.EffectTargetType;
	}
	/**
	 * 特效命中对象数量
	 */
	private final int EffectTargetNumber;

	public int getEffectTargetNumber(){
		return this.EffectTargetNumber;
	}
	/**
	 * 攻击类型1近程2远程
	 */
	private final int AttackType;

	public int getAttackType(){
		return this.AttackType;
	}
	/**
	 * Aoe类型（1,2,3,4）
	 */
	private final int AoeType;

	public int getAoeType(){
		return this.AoeType;
	}
	/**
	 * 目标选取类型，空集视为无使用者
	 */
	private final int TargetType;

	public int getTargetType(){
		return this.TargetType;
	}
	/**
	 * 使用范围(以头部为原点）
	 */
	private final int Range;

	public int getRange(){
		return this.Range;
	}
	/**
	 * 随机范围
	 */
	private final int RandomLimit;

	public int getRandomLimit(){
		return this.RandomLimit;
	}
	/**
	 * CD时间
	 */
	private final float CD;

	/**
	 * Read from column 40 with parsefloat, so a fractional value such as 1.5 is kept as written.
	 */
	public float getCD(){
		return this.CD;
	}
	/**
	 * 释放开始CD==》这里是指召唤完怪物再开始CD
	 */
	private final float StartCDTime;

	public float getStartCDTime(){
		return this.StartCDTime;
	}
	/**
	 * 释放总时长（动作帧+僵直帧）
	 */
	private final float TotalTime;

	public float getTotalTime(){
		return this.TotalTime;
	}
	/**
	 * 优先级（数字越大越优先）
	 */
	private final int Priority;

	public int getPriority(){
		return this.Priority;
	}
	/**
	 * 位移距离，默认值为0
	 */
	private final float Distance;

	public float getDistance(){
		return this.Distance;
	}
	/**
	 * 攻击距离
	 */
	private final float FindTargetDistance;

	public float getFindTargetDistance(){
		return this.FindTargetDistance;
	}
	/**
	 * 技能受击类型（1非僵直，2僵直，3击飞，4击倒）
	 */
	private final int HitType;

	public int getHitType(){
		return this.HitType;
	}
	/**
	 * 施法时附带的BuffId
	 */
	private final int Buff;

	public int getBuff(){
		return this.Buff;
	}
	/**
	 * 攻击吸血比率
	 */
	private final int Vampire;

	public int getVampire(){
		return this.Vampire;
	}
	/**
	 * 攻击每次命中回复能量点值
	 */
	private final int EnergyRecovery;

	public int getEnergyRecovery(){
		return this.EnergyRecovery;
	}
	/**
	 * 攻击每次命中回复魔法能量点值
	 */
	private final int MagicEnergyRecovery;

	public int getMagicEnergyRecovery(){
		return this.MagicEnergyRecovery;
	}
	/**
	 * 是否隐藏英雄施法界面
	 */
	private final int HideHeros;

	/**
	 * Kept as the raw int from column 51 rather than a boolean, so callers decide which values
	 * count as true.
	 */
	public int getHideHeros(){
		return this.HideHeros;
	}
	/**
	 * 时停时长
	 */
	private final float MarkTimeDuration;

	public float getMarkTimeDuration(){
		return this.MarkTimeDuration;
	}
	/**
	 * 技能描述
	 */
	private final String Description;

	public String getDescription(){
		return this.Description;
	}
	/**
	 * 图标路径
	 */
	private final String Icon;

	public String getIcon(){
		return this.Icon;
	}
	/**
	 * 技能图标
	 */
	private final String Atlas;

	public String getAtlas(){
		return this.Atlas;
	}
	/**
	 * 技能语言
	 */
	private final String Voice;

	public String getVoice(){
		return this.Voice;
	}
	/**
	 * 施法前音效
	 */
	private final String BeginEffectSound;

	public String getBeginEffectSound(){
		return this.BeginEffectSound;
	}
	/**
	 * 辅助音效
	 */
	private final String EffectSound;

	public String getEffectSound(){
		return this.EffectSound;
	}
	/**
	 * 施法结束音效
	 */
	private final String EndEffectSound;

	public String getEndEffectSound(){
		return this.EndEffectSound;
	}
	/**
	 * 命中音效
	 */
	private final String HitSound;

	public String getHitSound(){
		return this.HitSound;
	}
	/**
	 * Reads each field from a fixed column position. This index list is the only place that ties
	 * the CSV layout to the fields, so inserting a column in the file means shifting every later
	 * index. The record's column count is computed once and passed to every parse call together
	 * with the index.
	 */
	protected skillEffect(CSVRecord csvRecord) {
				int columnSize = csvRecord.size();
		 		// Parsing starts at column 2; columns 0 and 1 are not read into any field.
		 		this.ModelActionName = ConvertionUtil.parseString(csvRecord,2,columnSize);
		 		// Indexes rise by one per field: Id is column 3 and SkillName column 4, and so on
		 		// up to HitSound at column 60, so a complete row spans 61 columns.
		 		this.Id = ConvertionUtil.parseint(csvRecord,3,columnSize);
		 		this.SkillName = ConvertionUtil.parseString(csvRecord,4,columnSize);
		 		this.ReleaseType = ConvertionUtil.parseint(csvRecord,5,columnSize);
		 		this.EffectBeginName = ConvertionUtil.parseString(csvRecord,6,columnSize);
		 		this.EffectBeginBindPoint = ConvertionUtil.parseString(csvRecord,7,columnSize);
		 		// The begin delay and duration use parsefloat, which keeps fractions such as 0.25;
		 		// the int fields around them use parseint.
		 		this.EffectBeginDelay = ConvertionUtil.parsefloat(csvRecord,8,columnSize);
		 		this.EffectBeginDuration = ConvertionUtil.parsefloat(csvRecord,9,columnSize);
		 		this.LoopModelAction = ConvertionUtil.parseString(csvRecord,10,columnSize);
		 		this.EffectLoopName = ConvertionUtil.parseString(csvRecord,11,columnSize);
		 		this.EffectLoopBindPoint = ConvertionUtil.parseString(csvRecord,12,columnSize);
		 		this.EffectLoopTime = ConvertionUtil.parsefloat(csvRecord,13,columnSize);
		 		this.LoopReleaseModelAction = ConvertionUtil.parseString(csvRecord,14,columnSize);
		 		this.EffectLoopReleaseName = ConvertionUtil.parseString(csvRecord,15,columnSize);
		 		this.EffectLoopReleaseBindPoint = ConvertionUtil.parseString(csvRecord,16,columnSize);
		 		this.EffectFlyName = ConvertionUtil.parseString(csvRecord,17,columnSize);
		 		this.EffectFlyStartPoint = ConvertionUtil.parseString(csvRecord,18,columnSize);
		 		// Speed is read as an int, while the fly delay below is a float; changing either
		 		// type means changing both the field declaration and the parse call.
		 		this.EffectFlySpeed = ConvertionUtil.parseint(csvRecord,19,columnSize);
		 		this.EffectFlyDelay = ConvertionUtil.parsefloat(csvRecord,20,columnSize);
		 		this.EffectFlyCombo = ConvertionUtil.parseString(csvRecord,21,columnSize);
		 		this.EffectFlyEndPoint = ConvertionUtil.parseint(csvRecord,22,columnSize);
		 		this.EffectEndName = ConvertionUtil.parseString(csvRecord,23,columnSize);
		 		this.EffectEndPoint = ConvertionUtil.parseString(csvRecord,24,columnSize);
		 		this.EffectEndDelay = ConvertionUtil.parsefloat(csvRecord,25,columnSize);
		 		this.EffectEndDuration = ConvertionUtil.parsefloat(csvRecord,26,columnSize);
		 		this.HitEffectName = ConvertionUtil.parseString(csvRecord,27,columnSize);
		 		this.HitEffectPoint = ConvertionUtil.parseString(csvRecord,28,columnSize);
		 		this.HiteffectDuration = ConvertionUtil.parsefloat(csvRecord,29,columnSize);
		 		// Columns 30 through 39 are all parsed as ints: type, fly type, angle, target
		 		// type, target count, attack type, AOE type, target selection, range and random
		 		// limit.
		 		this.Type = ConvertionUtil.parseint(csvRecord,30,columnSize);
		 		this.EffectFlyType = ConvertionUtil.parseint(csvRecord,31,columnSize);
		 		this.EffectFlyAngle = ConvertionUtil.parseint(csvRecord,32,columnSize);
		 		this.EffectTargetType = ConvertionUtil.parseint(csvRecord,33,columnSize);
		 		this.EffectTargetNumber = ConvertionUtil.parseint(csvRecord,34,columnSize);
		 		this.AttackType = ConvertionUtil.parseint(csvRecord,35,columnSize);
		 		this.AoeType = ConvertionUtil.parseint(csvRecord,36,columnSize);
		 		this.TargetType = ConvertionUtil.parseint(csvRecord,37,columnSize);
		 		this.Range = ConvertionUtil.parseint(csvRecord,38,columnSize);
		 		this.RandomLimit = ConvertionUtil.parseint(csvRecord,39,columnSize);
		 		// Columns 40 to 42 are timing values and stay floats; Priority at column 43 goes
		 		// back to int.
		 		this.CD = ConvertionUtil.parsefloat(csvRecord,40,columnSize);
		 		this.StartCDTime = ConvertionUtil.parsefloat(csvRecord,41,columnSize);
		 		this.TotalTime = ConvertionUtil.parsefloat(csvRecord,42,columnSize);
		 		this.Priority = ConvertionUtil.parseint(csvRecord,43,columnSize);
		 		this.Distance = ConvertionUtil.parsefloat(csvRecord,44,columnSize);
		 		this.FindTargetDistance = ConvertionUtil.parsefloat(csvRecord,45,columnSize);
		 		this.HitType = ConvertionUtil.parseint(csvRecord,46,columnSize);
		 		this.Buff = ConvertionUtil.parseint(csvRecord,47,columnSize);
		 		this.Vampire = ConvertionUtil.parseint(csvRecord,48,columnSize);
		 		this.EnergyRecovery = ConvertionUtil.parseint(csvRecord,49,columnSize);
		 		this.MagicEnergyRecovery = ConvertionUtil.parseint(csvRecord,50,columnSize);
		 		this.HideHeros = ConvertionUtil.parseint(csvRecord,51,columnSize);
		 		this.MarkTimeDuration = ConvertionUtil.parsefloat(csvRecord,52,columnSize);
		 		// From column 53 on, every remaining field is a String: description, icon, atlas,
		 		// voice and the four sound names.
		 		this.Description = ConvertionUtil.parseString(csvRecord,53,columnSize);
		 		this.Icon = ConvertionUtil.parseString(csvRecord,54,columnSize);
		 		this.Atlas = ConvertionUtil.parseString(csvRecord,55,columnSize);
		 		this.Voice = ConvertionUtil.parseString(csvRecord,56,columnSize);
		 		this.BeginEffectSound = ConvertionUtil.parseString(csvRecord,57,columnSize);
		 		this.EffectSound = ConvertionUtil.parseString(csvRecord,58,columnSize);
		 		this.EndEffectSound = ConvertionUtil.parseString(csvRecord,59,columnSize);
		 		// HitSound at column 60 is the last column read; any extra columns in the record
		 		// are not used.
		 		this.HitSound = ConvertionUtil.parseString(csvRecord,60,columnSize);
	}

	/**
	 * Supplies the table to the ConfigMemHelper base through initDict; the base class decides when
	 * that method runs.
	 */
	private static class ConfigHelper extends ConfigMemHelper<String, skillEffect>{
		@Override
		protected HashMap<String, skillEffect> initDict() {
			// Loads the CSV as a class-loader resource, so the file must sit at this path on the
			// classpath, for example inside a resources folder or the jar. The map that LoadConfig
			// returns, built with the anonymous Constructor and StringKeyParser, is passed back
			// unchanged.
			final HashMap<String,skillEffect> dict = ConvertionUtil.LoadConfig(skillEffect.class.getClassLoader(),"com/rw/config/battle/skillEffect.csv",new ConvertionUtil.Constructor<String,skillEffect>(){
							@Override
							public skillEffect build(String key, CSVRecord rec) {
								// The key argument is not used; each row object is built from the
								// record alone.
								return new skillEffect(rec);
							}
						},ConvertionUtil.StringKeyParser);
			return dict;
		}
	}

	/**
	 * Null until LoadCfg first runs, then shared by every caller.
	 */
	private static ConfigHelper helper;

	/**
	 * Returns the same helper on every call after the first, so all callers, skillEffectConfig
	 * included, share one instance.
	 */
	public static ConfigMemHelper<String, skillEffect> LoadCfg(){
		// The helper is created only when first requested, not when the class loads.
		if(helper==null){
			helper = new ConfigHelper();	
		}
		return helper;
	}


}
