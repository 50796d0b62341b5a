package mitetra.rtiai.util.common;

import mitetra.so.net.base.common.DayInfo;

public class StringHelper {

	/** Two digits for a time or date part: 7 gives "07". */
	public static String getTime(int time) {
		return DayInfo.getTime(time);
	}

	/** An amount kept in hundredths as money text: 1250 gives "12.50". */
	public static String ConvertToMoney(int money) {
		String sign = money < 0 ? "-" : "";
		int abs = Math.abs(money);
		return sign + (abs / 100) + "." + DayInfo.getTime(abs % 100);
	}
}
