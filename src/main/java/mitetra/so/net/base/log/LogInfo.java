/*
 * Sends a tag and message to the Android log, then to an optional ILogListener for file saving and
 * server upload, each step switched by its own static flag. The two-argument out passes a null
 * exception. The exception only matters in the debug step, where its stack trace is printed before
 * the message.
 */
package mitetra.so.net.base.log;

import android.util.Log;

/// <summary>
/// so 基本LOG信息
///        /// </summary>
public class LogInfo {

    /**
     * 是否上传错误到服务器
     */
    public static boolean IsUpToServer = true;

    /**
     * 是否保存至文件
     */
    public static boolean IsSaveToFile = true;

    public static boolean IsDebug = true; //测试模式

    private static ILogListener mlogListener = null;

    /// 添加LOG监视对象
    public static void addLogListener(ILogListener listener) {
        // A single listener is kept; adding another replaces it.
        mlogListener = listener;
    }

    /// 移除LOG监视对象
    public static void removeLogListener() {
        mlogListener = null;
    }

    public static void out(String tag, String info) {
        out(tag, info, null);
    }

    public static void out(String tag, String info, Exception e) {

        // Local logging runs first, so the message reaches the log even if a listener call throws.
        debug(tag, info, e);
        
        saveToFile(tag, info);

        upToServer(tag, info);


    }

    private static void upToServer(String tag, String info) {
        if (IsUpToServer) {
            if (mlogListener != null) {
                mlogListener.upToServer(tag, info);
            }
        }

    }

    private static void saveToFile(String tag, String info) {

        if (IsSaveToFile) {
            if (mlogListener != null) {
                mlogListener.saveToFile(tag, info);
            }
        }
    }

    private static void debug(String tag, String info, Exception e) {
        if (IsDebug) {
    		if(e!=null)
    		{
    			e.printStackTrace();
    		}
        	
            Log.i(tag, info);
        }
    }
}
