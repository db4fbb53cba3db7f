/*
 * Builds the health summary for one device and date by querying the device, step, sleep,
 * heart-rate, blood-pressure and sport-goal stores. Results are cached in static fields of
 * DataRecords, which the later methods read again, so the order of calls matters. GetHealth_Data
 * loads today's records, copies the hourly step detail, refreshes yesterday's sleep record, then
 * turns everything into display strings with fixed placeholders when data is absent. The smaller
 * methods read or change the step target and build the text command that is sent over Bluetooth.
 */
package com.melroRen.tjdmain.contr;

import android.text.TextUtils;

import com.evdeno.comm.utils.StatsDataUtils;
import com.evdeno.comm.utils.TimeUtils;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.icentre.DataRecords;
import com.evdeno.tjdmain.icentre.DataRecords.AlarmSettings;
import com.evdeno.tjdmain.icentre.DataRecords.DeviceInfo;
import com.evdeno.tjdmain.icentre.DataRecords.SleepRecord;
import com.evdeno.tjdmain.icentre.DataRecords.StepRecord;
import com.evdeno.tjdmain.icentre.UserInfo;
import com.evdeno.tjdmain.storage.BloodPressureDao;
import com.evdeno.tjdmain.storage.DevListInfo;
import com.evdeno.tjdmain.storage.HeartRateDao;
import com.evdeno.tjdmain.storage.PedoDayStore;
import com.evdeno.tjdmain.storage.SleepDao;
import com.evdeno.tjdmain.storage.UsrListInfo;
import com.evdeno.tjdmain.storage.UsrSportPara;
import com.melroRen.tjdmain.BaseContents;
import com.melroRen.tjdmain.L4M;
import com.melroRen.tjdmain.ctrls.DisEnergy;
import com.melroRen.tjdmain.util.DateUtils;

import java.text.DecimalFormat;

public class Health_TodayPedo {
	private static final String TAG = "Health_TodayPedo";
	/**
	 * Eagerly created singleton; every method is static, so the instance holds no state of its
	 * own.
	 */
	private static Health_TodayPedo intance = new Health_TodayPedo();

	private Health_TodayPedo() {
	}

	public static Health_TodayPedo getIntance() {
		return intance;
	}

	/**
	 * Shared store objects used by all the static methods below.
	 */
	public static DevListInfo mDevListInfoDO = new DevListInfo(); // 设备管理
	public static PedoDayStore mAE_PedoDDO = new PedoDayStore();
	public static SleepDao mAE_SlpDDO = new SleepDao();
	public static HeartRateDao mAE_HrtDDO = new HeartRateDao();
	public static BloodPressureDao mAE_BldPrsDDO = new BloodPressureDao();
	
	public static UsrSportPara mUsrSportParaDO = new UsrSportPara();
	public static UsrListInfo mUsrListInfoDO = new UsrListInfo();

	public static class TodayStepPageData {
		public String step;
		public String distance;
		public String distanceUnit;
		public String energy;
		public String sleep;
		public String day;
		public String heart;
		public String bloodPrs;
		/**
		 * Stays null when devCode is null or no hourly activity is returned.
		 */
		public StepDiz[] stepDIZ;
	}

	public static class StepDiz {
		public String mTime;
		public String mStep;
		public String mCalorie;
		public String mDistance;
	}

	/**
	 * mNDate must be in "yyyy-M-d" form, the pattern passed to addDays below. Step fields are
	 * filled only when the date is today or earlier; for a later date they stay null.
	 */
	public static TodayStepPageData GetHealth_Data(String devCode,
			String mNDate) {
		TodayStepPageData todayStepData = new TodayStepPageData();
		String mToday = TimeUtils.toPaddedDate(mNDate);
		// Sleep is looked up by the previous day's date, paired with a 22:00 to 08:00 window
		// below.
		String mYesterday = TimeUtils.toPaddedDate(TimeUtils.addDays(mNDate,"yyyy-M-d", -1));
		
		StepDiz[] stepDiz = null;
		// Publishes the padded date for other code that reads BaseContents.
		BaseContents.dataStr_Today = mToday;

		// With a null devCode, the DataRecords fields keep whatever an earlier call stored, and
		// the today branch below reads that stepRecord.
		if (devCode != null) {
			DataRecords.alarmSettings = mDevListInfoDO.findByDevCode(devCode);// 设备数据
			DataRecords.stepRecord = mAE_PedoDDO.queryLatestStepByDate(devCode, mToday);// 获取当天步数
			DataRecords.sleepRecord = mAE_SlpDDO.queryByDevAndDate(devCode, mToday);// 睡眠
			DataRecords.heartRateRecord = mAE_HrtDDO.queryLatestByDate(devCode, mToday);// 心跳
			DataRecords.bloodPressureRecord = mAE_BldPrsDDO.queryLatestByDate(devCode, mToday);// 血压
			DataRecords.deviceInfo = mUsrSportParaDO.getSportPara(devCode);// 目标

			StepRecord[] vSportHour = StatsDataUtils.getHourlyActivity(devCode,	mToday);
			if (vSportHour != null && vSportHour.length > 0) {
				stepDiz = new StepDiz[vSportHour.length];
				for (int i = 0; i < vSportHour.length; i++) {
					StepDiz mStepDiz = new StepDiz();
					String mTime = vSportHour[i].mTime;
					String mStep = vSportHour[i].mStep;
					String mDistance = vSportHour[i].mDistance;
					String mCalorie = vSportHour[i].mCalorie;
					mStepDiz.mTime = mTime;
					mStepDiz.mStep = mStep;
					mStepDiz.mDistance = mDistance;
					mStepDiz.mCalorie = mCalorie;
					stepDiz[i] = mStepDiz;
				}
			}
			todayStepData.stepDIZ = stepDiz;
		}
		// Drops the sleep record loaded above, so only freshly computed or stored sleep for
		// yesterday is shown.
		DataRecords.sleepRecord = null;
		
		// A newly computed record is saved first, so the query on the next lines reads it back.
		SleepRecord newSleepData = StatsDataUtils.getSleepRecord(devCode, mYesterday, "22:00:00", "08:00:00");
		if(newSleepData != null) {
			DataRecords.sleepRecord = newSleepData;
			mAE_SlpDDO.saveRecord(DataRecords.sleepRecord);
		}
		SleepRecord lastSleepData = mAE_SlpDDO.queryByDevAndDate(devCode, mYesterday);

		// Sleep records longer than ten hours are ignored
		if(lastSleepData != null) {
			// 3600*10 is 36000 seconds; for example "37000" is discarded. This filter applies only
			// to the stored fallback, not to DataRecords.sleepRecord.
			if (!TextUtils.isEmpty(lastSleepData.mAllTimLen) && Integer.valueOf(lastSleepData.mAllTimLen) > 3600*10) {
				lastSleepData = null;
			}
		}

		String mCfgDist = UserInfo.getUnit();
		
		// Zero means mNDate is today, so the latest stored step record is used directly.
		if(DateUtils.formatDate(mNDate).compareTo(DateUtils.formatDate(DateUtils.getToday())) == 0) {
			/** 获取数据*/
			if(DataRecords.stepRecord != null) {
				// With an empty step value, deviceInfo.deviceName is shown instead; TargetSett1
				// writes the step target into that field.
				if (!TextUtils.isEmpty(DataRecords.stepRecord.mStep)) {
					/** 步数*/
					todayStepData.step = DataRecords.stepRecord.mStep;
	
					/** 距离*/
					DisEnergy.Calculate_Distance_energy(DataRecords.stepRecord.mStep);
					// Calculate_Distance_energy must run first; these getters read the result it
					// computed.
					String distance = DisEnergy.Calc_Distance_change();
					todayStepData.distance = distance;
					todayStepData.distanceUnit = DisEnergy.get_Distance_change_unitStr();
	
					/** 卡路里*/
					todayStepData.energy = DisEnergy.get_Calc_energy_kcal();
				} else if (!TextUtils.isEmpty(DataRecords.deviceInfo.deviceName)) {
					/** 步数*/
					todayStepData.step = DataRecords.deviceInfo.deviceName;
				}
			} else {
				// "IN LB" selects distance unit code "3", any other setting selects "1"; the other
				// fields get zero-padded placeholders.
				if(mCfgDist.equals("IN LB")) {
					todayStepData.step = "00000";
					todayStepData.distance = "0.00";
					todayStepData.distanceUnit = "3";
					todayStepData.energy = "0000";
				} else {
					todayStepData.step = "00000";
					todayStepData.distance = "0.00";
					todayStepData.distanceUnit = "1";
					todayStepData.energy = "0000";
				}
			}
		}
		
		// For a past date, the day total is rebuilt from the hourly entries.
		if(DateUtils.formatDate(mNDate).compareTo(DateUtils.formatDate(DateUtils.getToday())) < 0) {
			int stepCount = 0 ;
			if (stepDiz != null && stepDiz.length > 0) {
				for (int i = 0; i < stepDiz.length; i++) {
					String mTime = L4M.getCrtValStr(stepDiz[i].mTime, "0");
					String mStep = L4M.getCrtValStr(stepDiz[i].mStep, "0");
					// Entries whose hour is "00" or "0", or whose step is "0", are skipped; e.g.
					// (00,50), (08,120), (09,30) sum to 150.
					if (!mTime.equals("00") && !mTime.equals("0")&& !mStep.equals("0")) {
						stepCount = stepCount + Integer.parseInt(mStep);
					}
				}
				todayStepData.step = String.valueOf(stepCount);
				// Distance and energy are derived from the summed count in the same call-then-read
				// order as the today branch.
				DisEnergy.Calculate_Distance_energy(String.valueOf(stepCount));
				todayStepData.distance = DisEnergy.Calc_Distance_change();
				todayStepData.energy = DisEnergy.get_Calc_energy_kcal();
				todayStepData.distanceUnit = DisEnergy.get_Distance_change_unitStr();
			} else {
				if(mCfgDist.equals("IN LB")) {
					todayStepData.step = "00000";
					todayStepData.distance = "0.00";
					todayStepData.distanceUnit = "3";
					todayStepData.energy = "0000";
				} else {
					todayStepData.step = "00000";
					todayStepData.distance = "0.00";
					todayStepData.distanceUnit = "1";
					todayStepData.energy = "0000";
				}			
			}
		}
		
		DecimalFormat df = new DecimalFormat("0.00");
		if (DataRecords.sleepRecord != null) {
			if (!TextUtils.isEmpty(DataRecords.sleepRecord.mAllTimLen)) {
				double mSleepTime = 0;
				// Seconds to hours with two decimals, e.g. 27000 / 3600 gives "7.50". day is "0"
				// when a sleep value exists and "1" when none was found.
				mSleepTime = (float) Integer.valueOf(DataRecords.sleepRecord.mAllTimLen)
						/ 3600.0;
				todayStepData.sleep = df.format(mSleepTime);
				todayStepData.day =  "0";
			}
		} else {
			if(lastSleepData != null) {
				if (!TextUtils.isEmpty(lastSleepData.mAllTimLen)) {
					double mSleepTime = 0;
					mSleepTime = (float) Integer.valueOf(lastSleepData.mAllTimLen)
							/ 3600.0;
					todayStepData.sleep = df.format(mSleepTime);
					todayStepData.day =  "0";
				}
			} else {
				todayStepData.sleep = "0.00";
				todayStepData.day = "1";
			}
		}

		// With no record, heart is "0"; with a record whose rate is empty, heart stays null.
		if (DataRecords.heartRateRecord != null) {
			if (!TextUtils.isEmpty(DataRecords.heartRateRecord.mHrtRate)) {
				String mHeartValue = DataRecords.heartRateRecord.mHrtRate;
				todayStepData.heart = mHeartValue;
			}
		} else {
			String mHeartValue="0";
			todayStepData.heart = mHeartValue;
		}

		if (DataRecords.bloodPressureRecord != null) {
			if (!TextUtils.isEmpty(DataRecords.bloodPressureRecord.mHPress)) {
				String mBldPrsValue = DataRecords.bloodPressureRecord.mHPress + "/"
						+ DataRecords.bloodPressureRecord.mLPress;
				todayStepData.bloodPrs = mBldPrsValue;
			}
		} else {
			// Placeholder in the same high/low layout as a real reading.
			String mBldPrsValue = "000/00";
			todayStepData.bloodPrs = mBldPrsValue;
		}

		return todayStepData;
	}

	/** 设备名称 */
	public static String DevName(String devCode) {
		DataRecords.alarmSettings = mDevListInfoDO.findByDevCode(devCode);
		// Returns the ringtone field of the stored device record and leaves that record cached in
		// DataRecords.alarmSettings.
		return DataRecords.alarmSettings.ringtone;
	}

	/** 获取设备信息*/
	public static AlarmSettings mAE_DevInfo(String devCode) {
		return mDevListInfoDO.findByDevCode(devCode);
	}
	
	/** 运动目标：用于设置目标*/
	public static DeviceInfo mUsrSportPara(String devCode) {
		return mUsrSportParaDO.getSportPara(devCode);
	}

	public static class Health_PageGet {
		public String DevType;// 设备型号
	}

	/**
	 * DevType is taken from the startTime field of the device record.
	 */
	public static Health_PageGet GetData(String address) {
		Health_PageGet PageData = new Health_PageGet();
		if (address != null) {
			DataRecords.alarmSettings = mDevListInfoDO.findByDevCode(address);
		}
		// With a null address, this reads whatever device DataRecords.alarmSettings last held.
		if (DataRecords.alarmSettings.startTime != null) {
			String devType = DataRecords.alarmSettings.startTime;
			PageData.DevType = devType;
		}
		return PageData;
	}

	/** 获取运动目标 */
	public static String DevInfoDoTarget(String devCode) {
		DataRecords.deviceInfo = mUsrSportParaDO.getSportPara(devCode);
		return DataRecords.deviceInfo.deviceName;
	}

	/**
	 * Loads the records that TargetSett1 edits; nothing is loaded when address is null.
	 */
	public static void TargetSett0(String address) {
		if (address != null) {
			DataRecords.alarmSettings = mDevListInfoDO.findByDevCode(address);
			DataRecords.deviceInfo = mUsrSportParaDO.getSportPara(address);
		}
	}

	/**
	 * Relies on TargetSett0 having loaded DataRecords.alarmSettings and DataRecords.deviceInfo first.
	 */
	public static void TargetSett1(String TargetStn) {
		if (DataRecords.alarmSettings != null) // 更新设备步数目标值
		{
			// The device label is copied into deviceAddress, and the new target is stored as
			// deviceName before the record is saved.
			DataRecords.deviceInfo.deviceAddress = DataRecords.alarmSettings.label;
			DataRecords.deviceInfo.deviceName = TargetStn + "";
			mUsrSportParaDO.saveSportPara(DataRecords.deviceInfo);
		}
	}

	/** 发送信息*/
	public static int TargetMsgs(String address) {
		// 0 is returned without sending when no message could be built; otherwise the result of
		// sendCommand with 3000 as its last argument.
		int result = 0;
		String[] ManSendMsgs = new String[1];
		ManSendMsgs[0] = getDeviceInfoStr(address);
		if (!ManSendMsgs[0].equals("")) {
			result = BTManager.getInstance().sendCommand(0, "", ManSendMsgs,
					3000);
		}
		return result;
	}

	/**
	 * mTarget is the value placed in the message, not a device address; the device is the
	 * currently connected MAC.
	 */
	public static String getDeviceInfoStr(String mTarget) {
		String MsgStr = "";
		String address = BTManager.getConnectedMac();
		if (address != null) {
			DataRecords.alarmSettings = mDevListInfoDO.findByDevCode(address);
			// With no connected device, the user profile from an earlier call is reused.
			DataRecords.userProfile = mUsrListInfoDO.getUserInfo("defualt");// 用户资料
		}
		if (DataRecords.userProfile!=null) {
			// For target 8000, weight 60 and height 170, this gives "$LHBT TJD_APP TJD_Dev 0 23
			// X0,PS,SET,8000|60|170#".
			MsgStr = "$LHBT TJD_APP TJD_Dev 0 23 X0,PS,SET," + mTarget + "|"
					+ DataRecords.userProfile.weight + "|" + DataRecords.userProfile.height + "#";
		}
		return MsgStr;
	}
}
