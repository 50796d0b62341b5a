/*
 * Reads and writes single values in SharedConfig, each under its own fixed key, for example user
 * details, vehicle details, login state, a token and a balance. Every getter seeds its result with
 * a default before the try block, so an unset key or a throw yields that default: 0, false, an
 * empty string, or a fixed label for sex. Every setter prints and drops any exception, so a failed
 * write leaves the old value with no signal to the caller. A getter and its setter share one key
 * string; a mismatch between them would make reads return only the default.
 */
package galdelia.so.account.android.config;

import android.content.Context;

import mitetra.rtiai.util.common.SharedConfig;

public class ShareInfoManager {

	/**
	 * Returns 0 both when nothing is stored and when reading throws, so callers cannot tell an
	 * explicit 0 from a missing value.
	 */
	public static int getSkType(Context context) {
		int skType = 0;

		try {
			skType = SharedConfig.getInstance(context).getIntValue(
					"UsingSkType", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return skType;
	}

	/**
	 * Writes under the same UsingSkType key that getSkType reads; a failure is only printed.
	 */
	public static void setSkType(Context context, int skType) {
		try {
			SharedConfig.getInstance(context).setIntValue("UsingSkType",
					skType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stored under UpdateInfo, without the User_ prefix that most keys in this class use.
	 */
	public static void setUpdateInfo(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("UpdateInfo", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The empty default is assigned before the try block, so a throw during the read still returns
	 * an empty string, never null.
	 */
	public static String getUpdateInfo(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("UpdateInfo", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	/**
	 * Key remark is all lower case; keys are case-sensitive, so Remark would be a separate entry.
	 */
	public static void setRemark(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("remark", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static String getRemark(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("remark", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	/**
	 * Province, city, area and JieDao each have their own key, so clearing one leaves the others
	 * unchanged.
	 */
	public static void setUserProv(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_UserProv", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns an empty string when no province is stored or the read fails.
	 */
	public static String getUserProv(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_UserProv", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	public static void setUserCity(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_UserCity", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static String getUserCity(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_UserCity", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	public static void setUserArea(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_UserArea", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static String getUserArea(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_UserArea", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	public static void setUserJieDao(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_UserJieDao", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static String getUserJieDao(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_UserJieDao", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	/**
	 * Phone, Sfz and Name follow the same pattern, each with its own User_-prefixed key.
	 */
	public static void setUserPhone(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_UserPhone", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static String getUserPhone(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_UserPhone", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	public static void setUserSfz(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_UserSfz", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static String getUserSfz(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_UserSfz", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	public static void setUserName(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_UserName", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static String getUserName(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_UserName", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * Stored under User_token with a lower-case t, unlike most User_ keys; getToken must use
	 * exactly the same spelling.
	 */
	public static void setToken(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_token", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An empty result means either no token was stored or the read failed, and callers see no
	 * difference.
	 */
	public static String getToken(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_token", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Defaults to false on a missing key or a failure, so an unset flag reads as not uploaded.
	 */
	public static boolean getIsUpinfo(Context context) {
		boolean flag = false;
		try {
			flag = SharedConfig.getInstance(context).getBooleanValue("IsUpinfo", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	public static void setIsUpinfo(Context context,boolean flag) {
		try {
			 SharedConfig.getInstance(context).setBooleanValue("IsUpinfo", flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Defaults to false, so on first use, or if reading fails, the user is reported as not logged
	 * in.
	 */
	public static boolean getIsLogin(Context context) {
		boolean flag = false;
		try {
			flag = SharedConfig.getInstance(context).getBooleanValue("IsLogin", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * A failed write is printed and dropped, so the flag may stay at its earlier value with no
	 * sign to the caller.
	 */
	public static void setIsLogin(Context context,boolean flag) {
		try {
			 SharedConfig.getInstance(context).setBooleanValue("IsLogin", flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The local label serves as both the read default and the fallback, so an unset key returns
	 * that label instead of an empty string.
	 */
	public static String getUserSex(Context context) {
		String info = "未设置";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_sex", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	public static void setUserSex(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_sex", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getUserPic(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_pic", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	public static void setUserPic(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_pic", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * LxUserName and LxUserPhone use their own keys, kept separate from User_UserName and
	 * User_UserPhone.
	 */
	public static void setLxUserName(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_LxUserName", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static String getLxUserName(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_LxUserName", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	public static void setLxUserPhone(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_LxUserPhone", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static String getLxUserPhone(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_LxUserPhone", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	
	/**
	 * Each vehicle field has a User_Car prefixed key and defaults to an empty string.
	 */
	public static void setCarName(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_CarName", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static String getCarName(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_CarName", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	public static void setCarNo(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_CarNo", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static String getCarNo(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_CarNo", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	public static void setCarType(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_CarType", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static String getCarType(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_CarType", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	public static void setCarInfo(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_CarInfo", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getCarInfo(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_CarInfo", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	
	
	
	public static void setCarColor(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_CarColor", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getCarColor(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_CarColor", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	
	
	
	
	/**
	 * Images are numbered 1 to 6, each a separate key and method pair; a seventh image would need
	 * a new pair.
	 */
	public static void setCarImg1(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_CarImg1", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns an empty string when image 1 is unset, which is indistinguishable from an explicitly
	 * stored empty string.
	 */
	public static String getCarImg1(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_CarImg1", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	
	public static void setCarImg2(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_CarImg2", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getCarImg2(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_CarImg2", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	
	public static void setCarImg3(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_CarImg3", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getCarImg3(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_CarImg3", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	
	public static void setCarImg4(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_CarImg4", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getCarImg4(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_CarImg4", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	
	public static void setCarImg5(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_CarImg5", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getCarImg5(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_CarImg5", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	
	public static void setCarImg6(Context context, String info) {
		try {
			SharedConfig.getInstance(context).setStringValue("User_CarImg6", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getCarImg6(Context context) {
		String info = "";
		try {
			info = SharedConfig.getInstance(context).getStringValue("User_CarImg6", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	
	
	/**
	 * Reads UsingUserStatus as an int, 0 when unset or on failure, so 0 cannot be told apart from
	 * a missing status.
	 */
	public static int getUserStatus(Context context) {
		int status = 0;

		try {
			status = SharedConfig.getInstance(context).getIntValue(
					"UsingUserStatus", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	public static void setUserStatus(Context context, int userStatus) {
		try {
			SharedConfig.getInstance(context).setIntValue("UsingUserStatus",
					userStatus);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stored as an int under UsingUser_money, so only whole values fit; 0 comes back both for an
	 * unset key and for a failed read.
	 */
	public static int getUserMoney(Context context) {
		int money = 0;

		try {
			money = SharedConfig.getInstance(context).getIntValue(
					"UsingUser_money", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return money;
	}

	/**
	 * Overwrites the stored balance outright; any arithmetic on it has to be done before this
	 * call.
	 */
	public static void setUserMoney(Context context, int userMoney) {
		try {
			SharedConfig.getInstance(context).setIntValue("UsingUser_money",
					userMoney);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
