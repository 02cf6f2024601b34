/*
 * Holds one row of the stage CSV table (camera placement, battle flags and background music) and
 * lazily creates the helper that loads the table from com/rw/config/battle/stage.csv. The
 * protected constructor maps columns 2 through 13 onto final fields. The nested ConfigHelper
 * builds a String-keyed HashMap through ConvertionUtil.LoadConfig, and LoadCfg returns one shared
 * instance of it, which stageConfig uses.
 */
package com.rw.config.battle;

import com.rw.config.ConfigMemHelper;
import com.rw.config.ConvertionUtil;

import java.util.HashMap;

import org.apache.commons.csv.CSVRecord;

public class stage {
	/**
	 * 关卡id0000
	 */
	private final String Id;

	/**
	 * Unlike skillEffect's int Id, this Id is a String read from column 2.
	 */
	public String getId(){
		return this.Id;
	}
	/**
	 * 视野大小
	 */
	private final int fov;

	public int getFov(){
		return this.fov;
	}
	/**
	 * 摄像机位置x坐标
	 */
	private final float camPosX;

	public float getCamPosX(){
		return this.camPosX;
	}
	/**
	 * 摄像机位置y坐标
	 */
	private final float camPosY;

	public float getCamPosY(){
		return this.camPosY;
	}
	/**
	 * 摄像机位置z坐标
	 */
	private final float camPosZ;

	public float getCamPosZ(){
		return this.camPosZ;
	}
	/**
	 * 摄像机朝向x轴旋转（pitch）
	 */
	private final float camRotateX;

	public float getCamRotateX(){
		return this.camRotateX;
	}
	/**
	 * 摄像机朝向y轴旋转（yaw）
	 */
	private final float camRotateY;

	public float getCamRotateY(){
		return this.camRotateY;
	}
	/**
	 * 摄像机朝向z轴旋转（roll）
	 */
	private final float camRotateZ;

	public float getCamRotateZ(){
		return this.camRotateZ;
	}
	/**
	 * 是否是Boss战
	 */
	private final int BossBattle;

	/**
	 * Raw int flag from column 10, not converted to a boolean.
	 */
	public int getBossBattle(){
		return this.BossBattle;
	}
	/**
	 * 战场Y轴偏移
	 */
	private final float BattleOffset;

	public float getBattleOffset(){
		return this.BattleOffset;
	}
	/**
	 * 战斗边界
	 */
	private final float fightBoundary;

	public float getFightBoundary(){
		return this.fightBoundary;
	}
	/**
	 * 背景音乐
	 */
	private final String BGM;

	public String getBGM(){
		return this.BGM;
	}
	/**
	 * One field per column from 2 (Id) to 13 (BGM), so a full row spans 14 columns; columns 0 and
	 * 1 are not read.
	 */
	protected stage(CSVRecord csvRecord) {
				int columnSize = csvRecord.size();
		 		this.Id = ConvertionUtil.parseString(csvRecord,2,columnSize);
		 		this.fov = ConvertionUtil.parseint(csvRecord,3,columnSize);
		 		// Positions come from columns 4 to 6 and rotations from columns 7 to 9, each in x,
		 		// y, z order.
		 		this.camPosX = ConvertionUtil.parsefloat(csvRecord,4,columnSize);
		 		this.camPosY = ConvertionUtil.parsefloat(csvRecord,5,columnSize);
		 		this.camPosZ = ConvertionUtil.parsefloat(csvRecord,6,columnSize);
		 		this.camRotateX = ConvertionUtil.parsefloat(csvRecord,7,columnSize);
		 		this.camRotateY = ConvertionUtil.parsefloat(csvRecord,8,columnSize);
		 		this.camRotateZ = ConvertionUtil.parsefloat(csvRecord,9,columnSize);
		 		this.BossBattle = ConvertionUtil.parseint(csvRecord,10,columnSize);
		 		this.BattleOffset = ConvertionUtil.parsefloat(csvRecord,11,columnSize);
		 		this.fightBoundary = ConvertionUtil.parsefloat(csvRecord,12,columnSize);
		 		this.BGM = ConvertionUtil.parseString(csvRecord,13,columnSize);
	}

	private static class ConfigHelper extends ConfigMemHelper<String, stage>{
		@Override
		protected HashMap<String, stage> initDict() {
			// Reads stage.csv as a class-loader resource; build ignores the key and makes each row
			// from the record alone.
			final HashMap<String,stage> dict = ConvertionUtil.LoadConfig(stage.class.getClassLoader(),"com/rw/config/battle/stage.csv",new ConvertionUtil.Constructor<String,stage>(){
							@Override
							public stage build(String key, CSVRecord rec) {
								return new stage(rec);
							}
						},ConvertionUtil.StringKeyParser);
			return dict;
		}
	}

	private static ConfigHelper helper;

	/**
	 * Creates the ConfigHelper on the first call and returns that same one afterwards.
	 */
	public static ConfigMemHelper<String, stage> LoadCfg(){
		if(helper==null){
			helper = new ConfigHelper();
		}
		return helper;
	}


}
