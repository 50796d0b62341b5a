/*
 * Static helpers that keep a configurable folder tree on external storage and read and write files
 * there. The folder names live in shared static fields; getRootDir builds the root from mrootName,
 * and the data, download and log getters add their own name beneath it, so a setter only affects
 * directories looked up after it runs. The stream and byte helpers open, copy, read and write
 * data. Failures are logged through LogInfo and reported as null or false instead of being thrown.
 */
package mitetra.so.net.base.io;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mitetra.so.net.base.log.LogInfo;

/**
 * 
 *文件操作类 
 */
public class SoFileUtility {
	/**	功能ID值 */
	public final static int class_id = 6;
	/**	日志标签 */
	public final static String tag = "SoFileUtility";
	/**
	 * These names are global to the process, and every directory getter reads them on each call.
	 * Folders already created under an old name are left as they are.
	 */
	private static String mrootName = "xjk";
	private static String mdataName = "data";
	private static String mlogName = "log";
	private static String mdownName = "down";

	public SoFileUtility() {
	}

	/**
	 *根目录存储文件夹的名称
	 */
	public static String getRootName() {
		return mrootName;
	}
	
	/**
	 * A null or empty name is ignored and the previous value stays, so the root name can never
	 * become empty.
	 */
	public static void setRootName(String rootName){
		if(rootName!=null&&!rootName.equals("")){
			mrootName = rootName;
		}
	}
	
	/**
	 * 下载存储文件夹的名称
	 * 
	 */
	public static String getDownName(){
		return mdownName;
	}
	
	public static void setDownName(String downName){
		if(downName!=null&&!downName.equals("")){
			mdownName = downName;
		}
	}
	
	/**
	 * 数据存储文件夹的名称
	 * 
	 */
	public static String getDataName(){
		return mdataName;
	}
	
	public static void setDataName(String dataName){
		if(dataName!=null&&!dataName.equals("")){
			mdataName = dataName;
		}
	}
	
	/**
	 * log存储文件夹的名称
	 * 
	 */
	public static String getLogName(){
		return mlogName;
	}
	
	public static void setLogName(String logName){
		if(logName!=null&&!logName.equals("")){
			mlogName = logName;
		}
	}
	/**
	 * 判断sd卡是否存在
	 */
	public static boolean isSdExists(){
		boolean exists=false;
		try {
			// Only checks that the storage directory and its path are non-null, not whether the
			// storage is mounted or writable; getRootDir checks writability itself.
			if(null!=android.os.Environment.getExternalStorageDirectory()
					&&null!=android.os.Environment.getExternalStorageDirectory().getPath())
				exists=true;
		} catch (Exception e) {
			exists=false;
			LogInfo.out(tag, "判断sd卡是否存在时发生异常 ",e);
		}
		return exists;
	}
	
	/**
	 *获取sd卡上用于存储的根目录,若不存在则尝试去创建;如果存在返回目录对象
	 *如果不存在或不可写返回null
	 */
	public static java.io.File getRootDir(){
		java.io.File file = null;
		if(isSdExists()){
			try {
				String rootPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
				rootPath = rootPath + File.separator + mrootName;
				file = new File(rootPath);
				// The result of mkdirs is ignored; the exists and canWrite check below decides
				// whether the directory is usable.
				if(!file.exists()){
					file.mkdirs();
				}
				if(file.exists()&&file.canWrite()){
					return file;
				}else{
					file = null;
				}
			} catch (Exception e) {
				file = null;
				LogInfo.out(tag, "判断sd卡是否存在时发生异常 ",e);				
			}
		}
		return file;
	}
	
	/**
	 * 获取sd卡上用于存储数据的根目录
	 * 如果不存在或不可写返回null
	 */
	public static java.io.File getDataRootDir(){
		// Depends on getRootDir, so an unusable root gives null here too. With the default names
		// the result is <external storage>/xjk/data.
		File parent = getRootDir();
		File file = null;
		if(parent!=null){
			try {
				file = new File(parent.getAbsolutePath() + File.separator + mdataName);
				if(!file.exists()){
					file.mkdirs();
				}
				if(file.exists()&&file.canWrite()){
					return file;
				}else{
					file = null;
				}
			} catch (Exception e) {
				file = null;
				LogInfo.out(tag, "获取data目录时发生异常 ",e);				
			}
		}
		return file;
	}
	
	
	/**
	 * 获取sd卡上用于存储下载的根目录
	 * 如果不存在或不可写返回null
	 */
	public static java.io.File getDownRootDir(){
		File parent = getRootDir();
		File file = null;
		if(parent!=null){
			try {
				file = new File(parent.getAbsolutePath() + File.separator + mdownName);
				if(!file.exists()){
					file.mkdirs();
				}
				if(file.exists()&&file.canWrite()){
					return file;
				}else{
					file = null;
				}
			} catch (Exception e) {
				file = null;
				LogInfo.out(tag, "获取down目录时发生异常 ",e);				
			}
		}
		return file;
	}
	
	/**
	 *获取sd卡上用于存储日志的根目录,当此目录不存在时去创建;如果存在返回目录对象
	 *如果不存在或不可写返回null
	 */
	public static java.io.File getLogRootDir(){
		File parent = getRootDir();
		File file = null;
		if(parent!=null){
			try {
				file = new File(parent.getAbsolutePath() + File.separator + mlogName);
				if(!file.exists()){
					file.mkdirs();
				}
				if(file.exists()&&file.canWrite()){
					return file;
				}else{
					file = null;
				}
			} catch (Exception e) {
				file = null;
				LogInfo.out(tag, "获取日志目录时发生异常 ",e);				
			}
		}
		return file;
	}
	
	/**
	 * 在produceDir目录下获取名为filename的文件夹，不存在则创建
	 */
	public static File getDirByName(File parentDir,String filename){
		File file = null;
		if((parentDir!=null)&&(filename!=null)&&!filename.equals("")){
			try {
				// The parent and name are joined with a literal slash; the name may contain
				// further slashes, and mkdirs then creates every missing level.
				file = new File(parentDir.getAbsolutePath() + "/" + filename);
				if(!file.exists()){
					file.mkdirs();
				}
				if(file.exists()&&file.canWrite()){
					return file;
				}else{
					file=null;
				}
			} catch (Exception e) {
				file = null;
				LogInfo.out(tag,"获取文件夹时发生异常 ",e);
			}
		}
		return file;
	}
	
	/**
	 * 获取sd卡剩余存储空间大小,以MB为单位
	 */
	@SuppressLint("NewApi") @TargetApi(18)
	public static long getFreeSize(){
		long size=0;
		try {
			java.io.File sdDir = android.os.Environment.getExternalStorageDirectory();
			 if(null!=sdDir&&null!=sdDir.getPath()){
				 android.os.StatFs stat = new android.os.StatFs(sdDir.getPath());
				 long blockSize = stat.getBlockSizeLong();
				 long freeBlocks = stat.getFreeBlocksLong();
				 // Free space is free blocks times block size, truncated to whole megabytes. For
				 // example, 262144 free blocks of 4096 bytes is 1073741824 bytes, which gives
				 // 1024. Less than 1 MB free returns 0, the same value returned on an exception.
				 size= freeBlocks*blockSize/1024/1024;
			 }
		} catch (Exception e) {
			size=0;
			LogInfo.out(tag, "获取磁盘存储空间时发生异常 ",e);
		}
		return size;
	}
	
	/**
	 * 判断文件是否存在并可读
	 */
	public static boolean isExists(String filename){
		boolean exists=false;
		
		if(filename!=null&&!filename.equals("")){
			try {
				java.io.File file = new java.io.File(filename);
				if(file.exists()&&file.canRead()){
					exists=true;					
				}else{
					exists=false;
				}
			} catch (Exception e) {
				exists=false;
				LogInfo.out(tag, "判断文件是否存在时发生异常 ",e);
			}
		}
		return exists;
	}
	
	/**
	 * Whether the file lies inside the root folder (getRootDir), its path resolved first.
	 */
	public static boolean isInRootDir(String filename){
		boolean inside=false;
		File root = getRootDir();
		if(root!=null&&filename!=null&&!filename.equals("")){
			try {
				// Both paths are canonicalised, so "..", "." and symbolic links are resolved
				// before comparing. The separator is appended so that a sibling such as
				// /sdcard/xjk2 does not match /sdcard/xjk. The root itself also returns false.
				// /sdcard/xjk/../x resolves to /sdcard/x and is outside.
				inside = new File(filename).getCanonicalPath().startsWith(root.getCanonicalPath()+File.separator);
			} catch (Exception e) {
				LogInfo.out(tag, "判断文件是否在根目录内时发生异常 ",e);
			}
		}
		return inside;
	}
	
	/**
	 * 根据文件名删除文件
	 */
	public static boolean deleteFile(String filename){
		boolean delete=false;
		if(filename!=null&&!filename.equals("")){
			try {
				java.io.File file = new java.io.File(filename);
				if(file.exists()){
					// A missing file returns false, not true.
					delete = file.delete();
				}
			} catch (Exception e) {
				LogInfo.out(tag,"删除文件时发生异常 " ,e);
			}
		}
		return delete;
	}
	
	/**
	 * 创建一个文件
	 */
	public static boolean create(String filename){
		boolean create = false;
		if(filename!=null&&!filename.equals("")){
			try {
				java.io.File file = new java.io.File(filename);
				// An existing path counts as success even if it is a directory. Parent directories
				// are not created, so a missing parent makes createNewFile throw, and this returns
				// false.
				if(file.exists()){
					create = true;
				}else{
					create = file.createNewFile();	
				}
			} catch (Exception e) {
				LogInfo.out(tag, "创建文件时发生异常 ",e);
			}
		}
		return create;
	}
	
	/**
	 * 打开文件输入流
	 */
	public static InputStream getInStream(String filename){
		InputStream in=null;
		if(filename!=null&&!filename.equals("")){
			try {
				java.io.File file = new java.io.File(filename);
				// Returns null for directories and for missing or unreadable files. The caller
				// owns the returned stream and must close it.
				if(file.isFile()&&file.exists()&&file.canRead()){
					in = new java.io.FileInputStream(file);
				}
			} catch (Exception e) {
				LogInfo.out(tag,"打开文件输入流时发生异常 ",e);
			}
		}
	    return in;
	}
	
	/**
	 * 打开文件输出流
	 */
	public static OutputStream getOutStream(String filename,boolean isappend){
		OutputStream out=null;
		
		if(filename!=null&&!filename.equals("")){
			try {
				java.io.File file = new java.io.File(filename);
				// Never creates the file; it must already exist as a writable file. isappend
				// chooses between appending and truncating.
				if(file.isFile()&&file.exists()&&file.canWrite()){
					out = new FileOutputStream(file,isappend);
				}
			} catch (Exception e) {
				 LogInfo.out(tag,"打开文件输出流时发生异常 ",e);
			}
		}
	    return out;
	}
	
	/**
	 * 拷贝读入到写出,读写未关闭
	 */
	public static boolean write(InputStream in,OutputStream out){
		boolean write=false;
		if(in!=null&&out!=null){
			try {
				// Copies in 1024-byte chunks until end of stream. An IOException part way through
				// leaves the bytes already written in out and returns false.
				byte[] buf = new byte[1024];
				int len;
				while((len = in.read(buf)) != -1){
					out.write(buf, 0, len);
				}
				write=true;
			} catch (IOException e) {
				LogInfo.out(tag, "文件拷贝时发生异常 ",e);
			}
		}
		return write;
	}
	
	/**
	 * 从流中读取指定长度的数据,读取未关闭
	 */
	public static byte[] read(InputStream in,int len){
		byte[] info=null;
		if(in!=null){
			try {
				// Reads at most len bytes, fewer if the stream ends first. For example, with
				// len=100 a first read of 60 leaves len at 40, and the next read asks for exactly
				// 40. The loop stops when a read fills the request or returns -1.
				if(len>0){//指定长度
					    ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
					    byte[] readbuffer;
						while(len>0) {
							readbuffer = new byte[len];
							int count = in.read(readbuffer);
							if(count==-1){
								break;
							}
							bos.write(readbuffer,0,count); 
							if(count==len){
								break;
							}
							len=len-count;
						}
						// A stream already at its end yields an empty array, not null; null means
						// the stream was null or an IOException occurred.
						info= bos.toByteArray();
				}else{//根据基础ｉｏ读取方式读取
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
				    byte[] readbuffer = new byte[10240]; 
				    int count=in.read(readbuffer);
					while(count!=-1) {
						bos.write(readbuffer,0,count); 
						readbuffer = new byte[10240]; 
						count=in.read(readbuffer);
					}
					info= bos.toByteArray();
				}
			} catch (IOException e) {
				LogInfo.out(tag, "读取文件时发生异常 ",e);
			}
		}
		return info;
	}
	
	/**
	 * 写入字节到输出,写出是否关闭可选
	 */
	public static boolean write(OutputStream out,byte[] bt,boolean isclosed){
		boolean write=false;
		
		if(out!=null&&bt!=null){
			try {
				// The stream is closed only when isclosed is true and the write and flush
				// succeeded. An exception leaves it open for the caller.
				out.write(bt, 0, bt.length);
				out.flush();
				if(isclosed){
					out.close();
				}
				write=true;
				
			} catch (IOException e) {
				LogInfo.out(tag,"保存文件时发生异常 ",e);
			}
		}
		return write;
	}
	
	/**
	 * 写入字节到文件,可选择追加
	 */
	public static boolean write(String fileName,byte[] bt,Boolean isAppend){
		boolean write = false;
		
		if(fileName!=null&&bt!=null&&!fileName.equals("")){
			try {
				OutputStream bos = null;
				File file = new File(fileName);
				// Without append, an existing file is deleted and recreated to truncate it.
				// Unboxing a null isAppend throws a NullPointerException, which the catch below
				// turns into false.
				if(file.exists()){
					if(!isAppend){
						file.delete();
						if(file.createNewFile()){
							bos = new BufferedOutputStream(new FileOutputStream(file));
						}
					}else{
						bos = new BufferedOutputStream(new FileOutputStream(file, true));
					}
				}else{
					if(file.createNewFile()){
						bos = new BufferedOutputStream(new FileOutputStream(file));
					}
				}
				if(bos!=null){
					// The buffered stream is flushed and closed by this call; a failed write leaves
					// it open, so it is closed here.
					write = write(bos, bt,true);
					if(!write) bos.close();
				}
			} catch (Exception e) {
				LogInfo.out(tag,"保存文件时发生异常 " ,e);
			}
		}
		return write;
	}
	
	/**
	 * 从文件指定位置开始读取指定数据长度的数据
	 */
	public static byte[] read(String filename,int at,int len){
		byte[] info=null;
		InputStream in = SoFileUtility.getInStream(filename);
		try {
			if(in!=null){
				// Skips the first at bytes before reading; an at of zero or less reads from the
				// start. A len of zero or less then reads the rest of the file.
				long amt=at;
				while(amt>0){
					amt-=in.skip(amt); 
				}
				info= read(in,len);
			}
		} catch (IOException e) {
			LogInfo.out(tag, "从文件指定位置开始读取指定数据长度的数据时发生异常 ",e);
		}finally{
			try {
				// The stream is opened by this method, so it is always closed here, whether the
				// read succeeded or not.
				if(in!=null) in.close();
			} catch (IOException e) {
				LogInfo.out(tag, "关闭文件输入流时发生异常 ",e);
			}
		}
		return info;
	}
	
	
	/**
	 * 把数据流写入到文件中(不含数据流的关闭)
	 */
	public static boolean saveToFile(String fileName,InputStream inStream){
		boolean save=false;
		if(inStream!=null&&fileName!=null&&!fileName.equals("")){
			try {
				File file = new File(fileName);
				// Any existing file is replaced. The input stream stays open for the caller; only
				// the file output stream created here is closed.
				if(file.exists()){
					file.delete();
				}
				if(file.createNewFile()){
					OutputStream out = new  FileOutputStream(file);
					save = write(inStream,out);
					// write catches its own IOException, so this close runs after a failed copy
					// too. An exception thrown before it is reached leaves the stream open.
					out.close();
				}
			} catch (Exception e) {
				LogInfo.out(tag,"把数据流写入到文件时发生异常 " ,e);
			}
		}
		return save;
	}
}
