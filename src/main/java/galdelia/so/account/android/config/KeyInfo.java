/*
 * Plain holder of a key, a value and a remark string, all initialised non-null.
 */
package galdelia.so.account.android.config;

public class KeyInfo {
	/**
	 * 关键字
	 */
	public String key = "";

	/**
	 * 值
	 */
	public String value = "";

	/**
	 * 备注
	 */
	public String remark = "";
}
