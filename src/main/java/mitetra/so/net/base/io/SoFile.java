package mitetra.so.net.base.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mitetra.so.net.base.log.ErrorInfo;
import mitetra.so.net.base.log.LogInfo;

/**
 * 定义一个文件对象
 * 文件的输入输出，基于InputStream和OutStream,只能单线程读写
 * 单线程可读，可写，写的时候追加在文件尾
 * 读的时候可以跳到指定位置
 * 用法参照本类的所有方法
 */

public class SoFile {
	
	public static final int class_id = 3;	
	public static final String tag = "SoFile";
	
	/**
	 * 文件的起始位置
	 */
	private int mstart;
	/**
	 * 文件长度
	 */
	private int mlen;
	private String mname;
	
	/**
	 * 文件对象
	 */
	private File mfile;
	private OutputStream moutStream;
	private InputStream minStream;

	/**
	 * 文件名，文件开始位置
	 * @param fileName 文件名
	 * @param start 文件开始位置
	 */
	public SoFile(String fileName,int start){
		mname = fileName;
		mstart = start;
	}
	
	/**
	 * 文件名，自动在文件尾进行追加
	 * @param fileName
	 */
	public SoFile(String fileName){
		mname = fileName;
	}
	
	/**
	 * 初始化一个文件
	 */
	public SoFile(){
		
	}
	
	/**
	 * 获取文件长度
	 * @return int
	 */
	public int getLen(){
		
		if (mfile == null)
			mfile = new File(mname);

		// Cast to int, so lengths above Integer.MAX_VALUE wrap.
		mlen = (int) mfile.length();
		
		return mlen;
	}
	
	/**
	 * 获取文件开始位置
	 * @return int
	 */
	public int getStart(){
		
		return mstart;
	}
	
	/**
	 * 获取文件名
	 * @return String
	 */
	public String getName(){
		
		return mname;
	}

	/**
	 * 设置文件开始位置
	 * @param start
	 */
	public void setStart(int start){
		
		mstart = start;
	}
	
	/**
	 * 设置文件名
	 * @param name
	 */
	public void setName(String name){
		
		mname = name;
	}
	
	/**
	 * 获取文件输出流
	 * @return 输出流
	 */
	public OutputStream getOutputStream(){
		// May still return null when the file is missing or not writable.
		if (moutStream==null) open(0);
		
		return moutStream;
	}
	
	/**
	 * 获取文件输入流
	 * @return 输入流
	 */
	public InputStream getInputStream(){
		// May still return null when the file is missing or not readable.
		if (minStream==null) open(1);
		
		return minStream;
	}
	
	/**
	 * 跳到文件指定位置
	 * @param position 位置
	 * @return true --成功 false--失败
	 */
	public boolean seek(int position){
		boolean ret = false;
		if (minStream == null) open(1);
		
		try {
			// mlen is set only when mfile is first created. skip moves from the stream's current
			// position, so the stream is first put back at the file's start.
			if ( minStream != null && mlen >= position ){
				((FileInputStream) minStream).getChannel().position(0);
				long remaining = position ;
				
				while(remaining > 0){
					long skipped  = minStream.skip(remaining);
					if (skipped == -1) return ret;
					remaining -= skipped;
				}
				return true;
			}
		}catch (IOException e) {
			ErrorInfo.out(class_id, 1);
			LogInfo.out(tag, "文件跳到指定位置发生异常 ",e);
		}
		
		return ret;
	}
	
	/**
	 * 向文件写入字节
	 * @param data 字节
	 * @return true--操作成功 false--操作失败
	 */
	public boolean write(byte[] data){
		boolean ret = false;
		
		// The stream is opened in append mode, so data always goes to the end of the file.
		if (moutStream == null) open(0);
		
		if (moutStream != null){
			ret = SoFileUtility.write(moutStream, data, false);
		}
		
		return ret;
	}
	

	/**
	 * 创建文件
	 * @return true--成功 false--失败
	 */
	public boolean create(){
		return SoFileUtility.create(mname);
	}
	
	/**
	 * 关闭输入流，释放相应资源
	 */
	public void closeInStream(){
		if (minStream != null)
			try {
				minStream.close();
			} catch (IOException e) {
				LogInfo.out(tag, "关闭输入流发生异常 ", e);
			}finally{
				minStream = null;
			}
	}
	
	/**
	 * 关闭输出流，释放相应资源
	 */
	public void closeOutStream(){
		if (moutStream != null)
			try {
				moutStream.flush();
				moutStream.close();
			} catch (IOException e) {
				LogInfo.out(tag, "关闭输出流发生异常 ", e);
			}finally{
				moutStream = null;
			}
	}
	
	
	/**
	 * 根据操作类型0-写，1-读 打开文件
	 * @param type
	 * @return
	 */
	private boolean open(int type){
		boolean ret = false;
		
		// Never creates the file; call create() first or both streams stay null.
		if (SoFileUtility.isExists(mname)){
			if (mfile == null){
				mfile = new File(mname);
				mlen = (int) mfile.length();
			}
			
			if (mfile.isFile() && mfile.exists()){
				try {
					if (type == 0){
						if (mfile.canWrite()) moutStream = new FileOutputStream(mfile,true);
					}else{
						if (type == 1){
							if (mfile.canRead()) minStream = new FileInputStream(mfile);
						}
					}

				} catch (FileNotFoundException e) {
					ErrorInfo.out(class_id, 2);
					LogInfo.out(tag, "打开文件时发生异常，没有找到指定文件 ", e);
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * 关闭文件的所有流，释放资源
	 */
	public void close(){
		closeInStream();
		closeOutStream();
	}
	
	/**
	 * 删除文件
	 * @return true--成功 false-失败
	 */
	public boolean delete(){
		// Streams are closed first so the file is no longer held open when it is deleted.
		close();
		return SoFileUtility.deleteFile(mname);
	}
	
	public boolean isExists(){
		return SoFileUtility.isExists(mname);
	}
}
