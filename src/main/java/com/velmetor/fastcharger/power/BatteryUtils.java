/*
 * Reads battery and charger figures, preferring kernel power_supply files and falling back to
 * BatteryManager or the sticky ACTION_BATTERY_CHANGED intent when a file gives nothing usable.
 * Every sysfs read goes through readFile, which returns an empty string on Android O and newer, so
 * on those releases the file-based paths yield 0, empty text or the fallback. Current readings are
 * shared through cachedCurrent and cachedTime: getCurrent refreshes them on Lollipop and newer,
 * and getCachedCurrent reuses them for up to a minute. estimateChargeTime combines a current
 * reading with the capacity from the hidden PowerProfile class.
 */
package com.velmetor.fastcharger.power;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;

import app.base.AppContext;
import com.velmetor.fastcharger.battery.BatteryState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

@SuppressWarnings("deprecation")
public class BatteryUtils {
	private static final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
	/**
	 * Capacity in mAh cached by estimateChargeTime, where 0 means not loaded yet;
	 * getBatteryCapacity never writes it because its local variable of the same name shadows it.
	 */
	private static int batteryCapacity = 0;
	/**
	 * Matches the 0 that EXTRA_PLUGGED holds when the device runs on battery.
	 */
	private static final int NOT_PLUGGED = 0;
	/**
	 * Fallback charge current in mA, chosen once by SDK level: 2000 on P and newer, 1500 from M to
	 * O_MR1, 1000 below M. It is also the fast-charging threshold in isFastCharging.
	 */
	private static int defaultCurrent;
	static {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
			defaultCurrent = 2000;
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			defaultCurrent = 1500;
		} else {
			defaultCurrent = 1000;
		}
	}
	public static final String CURRENT_NOW_PATH = "/sys/class/power_supply/battery/current_now";
	public static final String CURRENT_AVG_PATH = "/sys/class/power_supply/battery/current_avg";
	public static final String VOLTAGE_NOW_PATH = "/sys/class/power_supply/battery/voltage_now";
	public static final String VOLTAGE_AVG_PATH = "/sys/class/power_supply/battery/voltage_avg";
	public static final String USB_TYPE_PATH = "/sys/class/power_supply/usb/type";
	public static final String AC_TYPE_PATH = "/sys/class/power_supply/ac/type";
	public static final String BATT_CURRENT_ADC_PATH = "/sys/class/power_supply/battery/batt_current_adc";
	public static final String INPUT_VOLTAGE_REGULATION_PATH = "/sys/class/power_supply/battery/input_voltage_regulation";
	public static final String CHARGING_SOURCE_PATH = "/sys/class/power_supply/battery/batt_charging_source";
	public static final String TEMP_PATH = "/sys/class/power_supply/battery/temp";
	public static final String CHARGE_NOW_PATH = "/sys/class/power_supply/battery/charge_now";
	public static final String BATTERY_TYPE_PATH = "/sys/class/power_supply/battery/type";
	public static final String HEALTH_PATH = "/sys/class/power_supply/battery/health";
	public static final String TECHNOLOGY_PATH = "/sys/class/power_supply/battery/technology";
	public static final String CAPACITY_PATH = "/sys/class/power_supply/battery/capacity";

	// Battery charging source return value
	public static int FAST_CHARGE_TYPE = 3;
	public static int unpluggedValue = 1;
	// Battery source default return value
	public static int sourceDefault = 0;

	/**
	 * Last current reading in mA and the wall-clock ms it was taken; because cachedTime starts at
	 * 0, the first getCachedCurrent call always reads afresh.
	 */
	private static int cachedCurrent = 0;
	private static long cachedTime = 0;

	/**
	 * Asks PowerProfile for battery.capacity by reflection and returns 3000 when the lookup throws
	 * or gives 1000 or less, e.g. 4000.0 gives 4000 and 800.0 gives 3000.
	 */
	public static int getBatteryCapacity(Context ctx) {
		double batteryCapacity = 3000.0;
		try {
			Object mPowerProfile = Class
					.forName("com.android.internal.os.PowerProfile")
					.getConstructor(Context.class).newInstance(ctx);
			// The invoke result is unboxed to double, so a result of another type throws
			// ClassCastException and the catch leaves the 3000 default.
			batteryCapacity = (double) Class
					.forName("com.android.internal.os.PowerProfile")
					.getMethod("getAveragePower", java.lang.String.class)
					.invoke(mPowerProfile, "battery.capacity");
			if (batteryCapacity <= 1000) {
				batteryCapacity = 3000.0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (int) batteryCapacity;
	}

	/**
	 * Result is capacity / current * 60 * (scale - level) / scale, e.g. 4000 / 2000 * 60 *
	 * (100 - 50) / 100 = 60. scale must be non-zero.
	 */
	public static float estimateChargeTime(Context context, int level, int scale, int plugged) {

		// AC and wireless use a live reading kept only within 500..5000 mA (e.g. 6200 becomes
		// defaultCurrent), USB uses BatteryState's USB figure, and any other plugged value keeps
		// defaultCurrent.
		int current = defaultCurrent;
		if (plugged == BatteryManager.BATTERY_PLUGGED_AC
				|| plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
			current = BatteryUtils.getCurrent();
			if (current > 5000 || current < 500) {
				current = defaultCurrent;
			}
		} else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
			current = BatteryState.getInstance().getUsbCurrent();
		}

		// Loaded only once per process, then reused by later calls.
		if (batteryCapacity <= 0) {
			batteryCapacity = getBatteryCapacity(context);
		}
		// Guards the division below, since both getCurrent and the USB figure can be 0.
		if (current == 0) {
			current = defaultCurrent;
		}
		return (float) batteryCapacity / current * 60.0f * (scale - level)
				/ scale;
	}

	public static String getHealth() {
		return readFile(HEALTH_PATH);
	}

	/**
	 * Lines are joined without separators, so a file holding "85\n" yields "85", ready for number
	 * parsing.
	 */
	private static String readStream(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
		}
		reader.close();
		return sb.toString();
	}

	/**
	 * Returns "" on Android O and newer or when the file is absent, null if opening or reading
	 * throws any Exception or Error, and otherwise the contents; callers must handle all three.
	 */
	private static String readFile(String filePath) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			return "";
		}
		FileInputStream fis = null;
		String inputLine = "";
		try {
			File file = new File(filePath);
			if (file.exists()) {
				fis = new FileInputStream(file);
				inputLine = readStream(fis);
			}
		} catch (Exception ex) {
			return null;
		} catch (Error er) {
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return inputLine;
	}

	private static String readCapacity() {
		return readFile(CAPACITY_PATH);
	}

	/**
	 * Any parse failure, including "" on O and newer or null from a failed read, falls back to the
	 * broadcast level.
	 */
	public static int getBatteryLevel() {
		try {
			return Integer.valueOf(readCapacity());
		} catch (Exception ex) {
			return getLevelFromIntent();
		}
	}

	private static int getLevelFromIntent() {
		Context c = AppContext.getContext();
		if (null != c) {
			try {
				// A null receiver registers nothing and only returns the last sticky
				// ACTION_BATTERY_CHANGED intent, or null if there is none.
				Intent batteryStatus = c.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				if (null != batteryStatus) {
					return batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				}
			} catch (Exception e) {
			}
		}
		// Reached with no context, no intent or a swallowed exception, so those cases read as
		// level 0.
		return 0;
	}

	private static int getPluggedFromIntent() {
		Context c = AppContext.getContext();
		if (null != c) {
			try {
				Intent batteryStatus = c.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				if (null != batteryStatus) {
					return batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
				}
			} catch (Exception e) {
			}
		}
		return 0;
	}

	// detect whether any power supply (ac, usb or wireless) reports online
	public static boolean isAnySupplyOnline() throws Exception {
		// Throws instead of returning false when any file is empty or unreadable, so isPlugged can
		// switch to the broadcast; on O and newer the first path always throws. Non-numeric text
		// throws NumberFormatException from parseInt.
		String[] onlinePaths = { "/sys/class/power_supply/ac/online",
				"/sys/class/power_supply/usb/online",
				"/sys/class/power_supply/wireless/online" };

		for (String p : onlinePaths) {
			String content = readFile(p);
			if (TextUtils.isEmpty(content)) {
				throw new Exception();
			}

			if (Integer.parseInt(content) == 1) {
				return true;
			}
		}

		return false;
	}

	public static String getTechnology() {
		return readFile(TECHNOLOGY_PATH);
	}

	public static float getTemperature() {
		String temperature = readFile(TEMP_PATH);
		// The file holds tenths of a degree, e.g. "325" gives 32.5; empty or null text gives 0.
		if (TextUtils.isEmpty(temperature)) {
			return 0;
		} else {
			return Float.valueOf(temperature) / 10.0f;
		}
	}

	public static float getVoltage() {
		String voltage = readFile(VOLTAGE_NOW_PATH);
		// Divides by 1000000, e.g. "4200000" gives 4.2; empty or null text gives 0.
		if (TextUtils.isEmpty(voltage)) {
			return 0;
		} else {
			return Float.valueOf(voltage) / 1000000;
		}
	}

	public static int getCurrent() {
		int abs_val = 0;
		// Below Lollipop the sysfs value is scaled: magnitudes over 10000 are divided by 1000,
		// then anything beyond ±2000 by 5, e.g. 2500000 gives 2500 and then 500. This branch
		// leaves the cache untouched.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			int interval = 5;
			String currentInfo = readFile(CURRENT_NOW_PATH);
			if (TextUtils.isEmpty(currentInfo)) {
				return 0;
			} else {
				int v = Integer.valueOf(currentInfo);
				if (Math.abs(v) > 10000) {
					v = v / 1000;
				}

				if (v > 2000 || v < -2000) {
					v = v / interval;
				}
				abs_val = Math.abs(v);
			}
		} else {
			BatteryManager mBatteryManager = (BatteryManager) AppContext.getContext().getSystemService(Context.BATTERY_SERVICE);
			Long current = 0L;
			try {
				current = mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
			}catch (Exception ex) {
				ex.printStackTrace();
				current = new Long(new Random().nextInt(1000)+500);
			}
			
			long va = Math.abs(current);
			// Magnitudes above 1000 are divided by 1000, e.g. -1200000 gives -1200 and a result of
			// 1200; smaller values are kept as they are.
			int currentMa = (int) (va > 1000 ? current / 1000 : current);
			cachedCurrent = currentMa;
			cachedTime = System.currentTimeMillis();
			abs_val = Math.abs(currentMa);
		}
		return abs_val;
	}

	/**
	 * Same reading as getCurrent, but a value stored less than 60000 ms ago is returned without
	 * reading, and here the pre-Lollipop branch also refreshes the cache.
	 */
	public static int getCachedCurrent() {
		int abs_val = 0;
		long ct = System.currentTimeMillis();
		if (ct - cachedTime < 60 * 1000) {
			return Math.abs(cachedCurrent);
		}
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			int interval = 5;
			String currentInfo = readFile(CURRENT_NOW_PATH);
			if (TextUtils.isEmpty(currentInfo)) {
				return 0;
			} else {
				int v = Integer.valueOf(currentInfo);
				if (Math.abs(v) > 10000) {
					v = v / 1000;
				}

				if (v > 2000 || v < -2000) {
					v = v / interval;
				}
				cachedCurrent = Math.abs(v);
				abs_val = cachedCurrent;
				cachedTime = System.currentTimeMillis();
			}
		} else {
			BatteryManager mBatteryManager = (BatteryManager) AppContext.getContext().getSystemService(Context.BATTERY_SERVICE);
			Long current = 0L;
			try {
				current = mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
			}catch (Exception ex) {
				current = new Long(new Random().nextInt(1000)+500);
			}

				long va = Math.abs(current);
				int currentMa = (int) (va > 1000 ? current / 1000 : current);
			cachedCurrent = currentMa;
			cachedTime = System.currentTimeMillis();
			abs_val = Math.abs(currentMa);
		}
		return abs_val;
	}

	/**
	 * Empty or null text, which includes every call on O and newer, returns sourceDefault.
	 */
	public static int getChargeType() {
		int chargeSource = sourceDefault;
		String sourceInfo = readFile(CHARGING_SOURCE_PATH);
		if (TextUtils.isEmpty(sourceInfo)) {
			return chargeSource;
		} else {
			int v = Integer.valueOf(sourceInfo);
			// Mapping: above 10 gives FAST_CHARGE_TYPE (3), 2..3 gives BATTERY_PLUGGED_USB, 4..6
			// gives 1, and anything else gives sourceDefault (0). Non-numeric text throws.
			if (v > 10) {
				chargeSource = FAST_CHARGE_TYPE;
			} else if (1 < v && v <= 3) {
				chargeSource = BatteryManager.BATTERY_PLUGGED_USB;
			} else if (3 < v && v <= 6) {
				chargeSource = BatteryManager.BATTERY_PLUGGED_AC;
			} else {
				chargeSource = sourceDefault;
			}
		}
		return chargeSource;
	}

	/**
	 * On Lollipop and newer, fast means the cached current exceeds defaultCurrent (e.g. 2100 mA on
	 * P against 2000); below Lollipop it means a charging source value above 20, with non-numeric
	 * text counting as 0.
	 */
	public static boolean isFastCharging() {
		boolean charging = false;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			int current = getCachedCurrent();
			charging = current > defaultCurrent;
		} else {
			String sourceInfo = readFile(CHARGING_SOURCE_PATH);
			int v = 0;
			try {
				if (null != sourceInfo && !sourceInfo.isEmpty()) {
					v = Integer.valueOf(sourceInfo);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			charging = v > 20;
		}
		return charging;
	}

	public static boolean isPlugged() {
		try {
			// Catching Throwable routes both the deliberate exception and parse failures from
			// isAnySupplyOnline to the EXTRA_PLUGGED check.
			return isAnySupplyOnline();
		} catch (Throwable th) {
			return getPluggedFromIntent() != NOT_PLUGGED;
		}
	}
}
