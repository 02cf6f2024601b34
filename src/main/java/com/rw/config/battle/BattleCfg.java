/*
 * Holds one row of the battle tuning table as immutable fields, and loads the whole table from the
 * BattleCfg.csv resource on the classpath. The protected constructor reads fixed column positions
 * 2 to 15 of a CSVRecord. BattleCfgBuilder calls that constructor for each row that
 * ConvertionUtil.LoadConfig hands over, and the nested ConfigHelper gathers the results into a map
 * keyed by String. LoadCfg hands out one shared helper, which BattleCfgConfig keeps as its own.
 */
package com.rw.config.battle;

import com.rw.config.ConfigMemHelper;
import com.rw.config.ConvertionUtil;

import java.util.HashMap;

import org.apache.commons.csv.CSVRecord;

public class BattleCfg {
	private final float WaitAfterBorn;
	private final float RunSpeed;
	private final float DistanceForReady;
	private final int DistanceToEnemy;
	private final int DistanceInFront;
	private final int DistanceInBack;
	private final String HurtColor;
	private final String CriticalColor;
	private final String SpColor;
	private final String HpColor;
	private final float BattleCameraXOffset;
	private final float SlowDownTime;
	private final float SlowDownRate;
	private final String CameraZoomingParam;
	public float getWaitAfterBorn(){
		return WaitAfterBorn;
	}
	public float getRunSpeed(){
		return RunSpeed;
	}
	public float getDistanceForReady(){
		return DistanceForReady;
	}
	public int getDistanceToEnemy(){
		return DistanceToEnemy;
	}
	public int getDistanceInFront(){
		return DistanceInFront;
	}
	public int getDistanceInBack(){
		return DistanceInBack;
	}
	public String getHurtColor(){
		return HurtColor;
	}
	public String getCriticalColor(){
		return CriticalColor;
	}
	public String getSpColor(){
		return SpColor;
	}
	public String getHpColor(){
		return HpColor;
	}
	public float getBattleCameraXOffset(){
		return BattleCameraXOffset;
	}
	public float getSlowDownTime(){
		return SlowDownTime;
	}
	public float getSlowDownRate(){
		return SlowDownRate;
	}
	public String getCameraZoomingParam(){
		return CameraZoomingParam;
	}
	
	/**
	 * The CSV column order must match these indices. Columns 0 and 1 are not read here, so
	 * inserting a column means shifting every later index by one. The record width is read once
	 * and passed with each index to every parse call; the four colour fields and
	 * CameraZoomingParam stay as raw strings.
	 */
	protected BattleCfg(CSVRecord csvRecord){	
		int columnSize = csvRecord.size();
		WaitAfterBorn = ConvertionUtil.parsefloat(csvRecord, 2, columnSize);
		RunSpeed = ConvertionUtil.parsefloat(csvRecord, 3, columnSize);
		DistanceForReady = ConvertionUtil.parsefloat(csvRecord, 4, columnSize);
		DistanceToEnemy = ConvertionUtil.parseint(csvRecord, 5, columnSize);
		DistanceInFront = ConvertionUtil.parseint(csvRecord, 6, columnSize);
		DistanceInBack = ConvertionUtil.parseint(csvRecord, 7, columnSize);
		HurtColor = ConvertionUtil.parseString(csvRecord, 8, columnSize);
		CriticalColor = ConvertionUtil.parseString(csvRecord, 9, columnSize);
		SpColor = ConvertionUtil.parseString(csvRecord, 10, columnSize);
		HpColor = ConvertionUtil.parseString(csvRecord, 11, columnSize);
		BattleCameraXOffset = ConvertionUtil.parsefloat(csvRecord, 12, columnSize);
		SlowDownTime = ConvertionUtil.parsefloat(csvRecord, 13, columnSize);
		SlowDownRate = ConvertionUtil.parsefloat(csvRecord, 14, columnSize);
		CameraZoomingParam = ConvertionUtil.parseString(csvRecord, 15, columnSize);

	}
	
	
	static class ConfigHelper extends ConfigMemHelper<String, BattleCfg> {
		@Override
		protected HashMap<String, BattleCfg> initDict() {
			// Rows come from the classpath resource through this class's loader. Each row becomes
			// a BattleCfg through the builder, and its key comes from StringKeyParser rather than
			// from any field set by the constructor.
			HashMap<String, BattleCfg> dict = ConvertionUtil.LoadConfig(
					BattleCfg.class.getClassLoader(),
					"com/rw/config/battle/BattleCfg.csv",
					new BattleCfgBuilder(this), ConvertionUtil.StringKeyParser);
			
			return dict;
		}
	}
	
	private static ConfigHelper helper;
	
	/**
	 * Creates the helper on the first call and returns that same instance on every later call, so
	 * all callers work with one map.
	 */
	public static ConfigMemHelper<String, BattleCfg> LoadCfg() {
		if (helper == null) {
			helper = new ConfigHelper();
		}
		return helper;
	}
}
