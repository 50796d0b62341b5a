package mitetra.so.net.base.common;

/*** 对象结构体 */
public class ObjInfo {
	/**
	 * 数据区
	 */
	public byte[] data;
	/**
	 * 游标
	 */
	public int pt;
}
