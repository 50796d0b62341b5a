/*
 * Holds the metadata of a file transfer (id, lengths, start offset, name, download url, type,
 * status and MD5) and converts it to and from a flat JSON object or that JSON's UTF-8 bytes. The
 * string setters replace null with an empty string, so the string getters never return null.
 * fromJson needs every key except Md5 and returns null on any parse failure or missing key, and a
 * missing Md5 leaves it empty.
 */
package mitetra.so.net.base.io;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import mitetra.so.net.base.log.ErrorInfo;
import mitetra.so.net.base.log.LogInfo;

public class SoFileHead {
	public static final int class_id = 4;
	public static final String tag = "SoFileHead";	

	/**
	 * 文件ID
	 */
	private int mID;

	/**
	 * 文件长度
	 */
	private int mLen;

	/**
	 * 文件开始发送位置
	 */
	private int mstart;

	/**
	 * 发送过的流的长度
	 */
	private int msendLen;
	
	/**
	 * 文件名
	 */
	private String mname = "";
	
	/**
	 * 文件的下载URL
	 */
	private String murl = "";
	
	/**
	 * 文件的类型
	 */
	private int mtype;
	
	/**
	 * 文件的状态
	 */
	private int mstatus;
	
	private String mmd5 = "";
	
	/**
	 * These key names define the JSON that toJson produces and fromJson requires, so renaming one
	 * stops older JSON from parsing.
	 */
	private static final String key_id = "ID";
	private static final String key_len = "Len";
	private static final String key_start = "Start";
	private static final String key_sendLen = "SendLen";
	private static final String key_name = "Name";
	private static final String key_Url = "Url";
	private static final String key_Type = "Type";
	private static final String key_Status = "Status";
	private static final String key_Md5 = "Md5";
	
	public int getID(){
		return mID;
	}
	
	public int getLen(){
		return mLen;
	}
		
	public int getStart(){
		return mstart;
	}

	public int getSendLen(){
		return msendLen;
	}
	
	public String getName(){
		return mname;
	}
	
	public String getURL(){
		return murl;
	}
	
	public int getType(){
		return mtype;
	}
	
	public int getStatus(){
		return mstatus;
	}
	
	public String getMD5(){
		return this.mmd5;
	}

	public void setMD5(String md5){
		this.mmd5 = md5;
		if (mmd5 == null) mmd5 = "";
	}
	
	public void setID(int id){
		mID = id;
	}
	
	public void setLen(int len){
		mLen = len;
	}
	 
	public void setStart(int start){
		 mstart = start;
	}
	
	public void setSendLen(int sendLen){
		msendLen = sendLen;
	}
	
	public void setName(String name){
		mname = name;
		if (mname == null) mname = "";
	}
	
	public void setURL(String url){
		murl = url;
		if (murl == null) murl = "";
	}
	
	public void setType(int type){
		mtype = type;
	}
	
	public void setStatus(int status){
		mstatus = status;
	}
	
	public static String toJson(SoFileHead head){
	
		// Stays null for a null head or a failed put.
		String js = null;
		
		if (head != null){
			try {
				JSONObject main = new JSONObject();
				
				main.put(key_id, head.getID());
				main.put(key_name, head.getName());
				main.put(key_Url, head.getURL());
				main.put(key_len, head.getLen());
				main.put(key_start, head.getStart());
				main.put(key_sendLen, head.getSendLen());
				main.put(key_Type, head.getType());
				main.put(key_Status, head.getStatus());
				main.put(key_Md5, head.getMD5());
				
				js = main.toString();
			} catch (JSONException e) {
				ErrorInfo.out(class_id, 1);
				LogInfo.out(tag, "ToJSON时发生异常 ", e);
			}
		}
		return js;
	}
	
	public static SoFileHead fromJson(String js){
		
		SoFileHead head = null;
		
		// Strings of five characters or fewer, such as "{}", return null without being parsed.
		if (js != null && js.length()> 5){
			// Declared outside the try so that the Md5 lookup below can reuse the parsed object.
			JSONObject main;
			
			try {
				main = new JSONObject(js);
				
				head = new SoFileHead();
				
				// getInt and getString throw when a key is absent, so a head missing any of these
				// eight keys is discarded.
				head.setLen(main.getInt(key_len));
				head.setStatus(main.getInt(key_Status));
				head.setType(main.getInt(key_Type));
				head.setSendLen(main.getInt(key_sendLen));
				head.setStart(main.getInt(key_start));
				head.setID(main.getInt(key_id));
				head.setName(main.getString(key_name));
				head.setURL(main.getString(key_Url));

			} catch (JSONException e) {
				ErrorInfo.out(class_id, 2);
				LogInfo.out(tag, "JSON转换时发生异常 ", e);
				return null;
			}
			
			//兼容老版本
			try{
				// An absent Md5 is ignored, and the head is still returned with an empty MD5.
				head.setMD5(main.getString(key_Md5));
			}catch (JSONException e) {}
			
		}
		return head;
	}

	public static byte[] toJsonBytes(SoFileHead head){
		byte[] data = null;

		String info = toJson(head);
		if (info!=null)
			try {
				data = info.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				LogInfo.out(tag, "toJsonBytes时发生异常 ", e);
			}

		return data;
	}
	
	public static SoFileHead fromJsonBytes(byte[] data){

		// The bytes are read as UTF-8, matching toJsonBytes.
		if (data == null) return null;
		
		try {
			String info = new String(data,"utf-8");
			return fromJson(info);
			
		} catch (UnsupportedEncodingException e) {
			LogInfo.out(tag, "fromJsonBytes时发生异常 ", e);
		}
		
		return null;

	}
}
