/*
 * Packs ints and shorts into big-endian bytes and reads them back, and streams values through an
 * ObjInfo buffer whose cursor pt marks the next byte. The app methods write at pt and advance it,
 * and the get methods read at pt and advance it, so values must be read in the order they were
 * written. Writes that would run past the buffer are skipped without error. Strings carry a 4-byte
 * (appString/getString) or 2-byte (appStringEx/getStringEx) length prefix before their bytes.
 */
package mitetra.so.net.base.common;

import java.io.UnsupportedEncodingException;

public class ConvertHelper {
	public static final int class_id = 13;
	public static final String tag = "ConvertHelper";
	public static final int INTLEN = 4;
	public static final int SHORTLEN = 2;

	/**
	 * int->byte[]
	 * 
	 * @param value
	 * @return
	 */
	public static byte[] convertFromInt(int value) {
		// The most significant byte comes first, so 258 becomes {0, 0, 1, 2}.
		byte[] bytes = new byte[INTLEN];
		bytes[0] = (byte) ((value >> 24) & 0xFF);
		bytes[1] = (byte) ((value >> 16) & 0xFF);
		bytes[2] = (byte) ((value >> 8) & 0xFF);
		bytes[3] = (byte) (value & 0xFF);
		return bytes;
	}

	
	/**
	 * short->byte[]
	 * 
	 * @param value
	 * @return
	 */

	public static byte[] convertFromShort(int value) {
		byte[] bytes = new byte[SHORTLEN];
		// Only the low 16 bits are kept, so 70000 (0x11170) is written as 0x1170 and reads back as
		// 4464.
		bytes[0] = (byte) ((value >> 8) & 0xFF);
		bytes[1] = (byte) (value & 0xFF);

		return bytes;
	}
	
	/**
	 * bytes转int
	 * 
	 * @param bt
	 * @return
	 */
	public static int intFromBytes(byte[] bt) {
		// -1 is returned when bt is null or is not exactly four bytes long.
		int value = -1;

		if (bt != null && bt.length == INTLEN) {
			// Masking with 0xFF stops sign extension, so byte 0xFF contributes 255 rather than -1
			// and {0,0,0,(byte)0xFF} gives 255.
			value = ((bt[0] & 0xFF) << 24) | ((bt[1] & 0xFF) << 16)
					| ((bt[2] & 0xFF) << 8) | (bt[3] & 0xFF);

		}
		return value;
	}
	
	/**
	 * bytes转short
	 * 
	 * @param bt
	 * @return
	 */
	public static int shortFromBytes(byte[] bt) {
		int value = -1;

		// The result ranges over 0..65535 because both bytes are masked, and -1 marks a null or
		// wrongly sized array.
		if (bt != null && bt.length == SHORTLEN) {
			int high = (bt[0] & 0xFF) << 8;
			int low = bt[1] & 0xFF;
			value = high | low;
		}
		return value;
	}

	/**
	 * 追加整型
	 * @param value
	 * @param info
	 */
	public static void appInt(int value, ObjInfo info) {
		if (info != null && info.data != null && info.pt >= 0
				&& info.pt + INTLEN <= info.data.length) {
			byte[] idata = ConvertHelper.convertFromInt(value);
			System.arraycopy(idata, 0, info.data, info.pt, idata.length);
			info.pt += idata.length;
		}
	}
	
	/**
	 * 追加短整型
	 * @param value
	 * @param info
	 */
	public static void appShort(int value, ObjInfo info) {
		if (info != null && info.data != null && info.pt >= 0
				&& info.pt + SHORTLEN <= info.data.length) {
			byte[] idata = ConvertHelper.convertFromShort(value);
			System.arraycopy(idata, 0, info.data, info.pt, idata.length);
			info.pt += idata.length;
		}
	}

	/**
	 * 追加字节
	 * @param value
	 * @param info
	 */
	public static void appBytes(byte[] value, ObjInfo info) {
		if (info != null && value != null && info.data != null && info.pt >= 0
				&& info.pt + value.length <= info.data.length) {
			System.arraycopy(value, 0, info.data, info.pt, value.length);
			info.pt += value.length;
		}
	}

	/**
	 * 追加字符串
	 * @param value
	 * @param info
	 */
	public static void appString(String value, ObjInfo info) {
		if (value != null) {
			try {
				// For example, "ab" appends 00 00 00 02 61 62 and moves pt by 6, while a null
				// value writes only a zero length.
				byte[] data = value.getBytes("utf-8");
				if (data != null) {
					appInt(data.length, info);
					appBytes(data, info);
				}
			} catch (UnsupportedEncodingException e) {
				appInt(0, info);
			}
		}else
			appInt(0, info);
	}
	
	/**
	 * 追加字符串
	 * @param value
	 * @param info
	 */
	public static void appStringEx(String value, ObjInfo info) {
		if (value != null) {
			try {
				byte[] data = value.getBytes("utf-8");
				if (data != null) {
					appShort(data.length, info);
					appBytes(data, info);
				}
			} catch (UnsupportedEncodingException e) {
				appShort(0, info);
			}
		}else
			appShort(0, info);
	}

	/**
	 * 提取字节
	 * @param info
	 * @param len
	 * @return
	 */
	public static byte[] getBytes(ObjInfo info, int len) {
		byte[] bs = null;

		// A len of zero or less yields null without moving pt, and getString and getStringEx treat
		// that as an empty string.
		if (info != null && info.data != null && len > 0 && info.pt + len <= info.data.length) {
			bs = new byte[len];
			System.arraycopy(info.data, info.pt, bs, 0, len);
			info.pt += len;
		}
		return bs;
	}

	/**
	 * 提取整型
	 * @param info
	 * @return
	 */

	public static int getInt(ObjInfo info) {
		byte[] bt = getBytes(info, INTLEN);
		return intFromBytes(bt);
	}
	
	/**
	 * 提取短整型
	 * @param info
	 * @return
	 */

	public static int getShort(ObjInfo info) {
		byte[] bt = getBytes(info, SHORTLEN);
		return shortFromBytes(bt);
	}
	/**
	 * 提取字符串
	 * @param info
	 * @return
	 */
	public static String getString(ObjInfo info) {
		int len = intFromBytes(getBytes(info, INTLEN));
		// A length of 0, or -1 when the prefix could not be read, gives an empty string.
		if (len > 0) {
			byte[] data = getBytes(info, len);
			if (data != null) {
				return new String(data);
			}
		}
		return "";
	}
	
	/**
	 * 提取字符串
	 * @param info
	 * @return
	 */
	public static String getStringEx(ObjInfo info) {
		int len = shortFromBytes(getBytes(info, SHORTLEN));
		if (len > 0) {
			byte[] data = getBytes(info, len);
			if (data != null) {
				return new String(data);
			}
		}
		return "";
	}
}
