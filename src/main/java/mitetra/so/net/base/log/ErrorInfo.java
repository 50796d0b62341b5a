/*
 * Routes numeric error codes from the socket and message classes to an optional IErrorListener and
 * to the Android log. A caller passes a class ID and a code to out, which packs them into one int.
 * That int then goes, in order, to the server upload step, the file save step and the debug log
 * step. The listener and both flags are static, so every caller shares them.
 */
package mitetra.so.net.base.log;

import android.util.Log;

/// <summary>
/// so 基本错误信息
/// </summary>
public class ErrorInfo {
    //模块唯一id
    public static final int MODEL_ID = 0;
    /**
     * Class IDs fill the high byte of the code packed in out, so only values up to 255 stay
     * distinct; SoMsg and SoMsgHelper declare 7 and 8 as their own class_id, matching the entries
     * here.
     */
    public static final int CLASS_ID_SOBLTCLIENT = 0;
    public static final int CLASS_ID_SOBLTSERVER = 1;
    public static final int CLASS_ID_SOBLTSOCKET = 2;
    public static final int CLASS_ID_SOFILE = 3;
    public static final int CLASS_ID_SOFILEHEAD = 4;
    public static final int CLASS_ID_SOFILSOCKET = 5;
    public static final int CLASS_ID_SOFILUTILITY = 6;
    public static final int CLASS_ID_SOMSG = 7;
    public static final int CLASS_ID_SOMSGHELPER = 8;
    public static final int CLASS_ID_SOMSGSOCKET = 9;
    public static final int CLASS_ID_SOTCPCLIENT = 10;
    public static final int CLASS_ID_SOTCPSERVER = 11;
    public static final int CLASS_ID_SOTCPSOCKET = 12;
    public static final int CLASS_ID_CONVERTHELPER = 13;
    public static final int CLASS_ID_SOTHREAD = 14;
    public static final int CLASS_ID_DAYINFO = 15;
    public static final int CLASS_ID_SOBLTHELPER = 16;    
    
    
    /**
     * 是否上传错误到服务器，这个参数只控制到服务器,控制保存到文件的则需要参数
     */
    public static boolean IsUpToServer = true;

    public static boolean IsDebug = true;

    /**
     * Only one listener is held; addErrorListener replaces any earlier one.
     */
    private static IErrorListener merrorListener = null;

    /**
     * 添加错误监听对象
     * @param errorListener 写入错误的监听对象
     */
    public static void addErrorListener(IErrorListener errorListener) {
        //错误监听对象
        merrorListener = errorListener;
    }

    /**
     * 移除对错误监视对象
     */
    public static void removeErrorListener() {
        merrorListener = null;
    }

    /**
     * 错误输出
     * @param classID 类id，用于表示是哪个类的输出
     * @param errorCode 错误代码
     */
    public static void out(int classID, int errorCode) {

        // Keeps the low byte of each argument: classID 7 with errorCode 3 gives 7*256+3 = 1795,
        // while errorCode 300 keeps only 300 & 0xFF = 44.
        int errorinfo = ((classID & 0xFF) << 8 | errorCode & 0xFF);

        upToServer(errorinfo);

        saveToFile(errorinfo);
        
        debug(errorinfo);

    }

    /**
     * 错误上传至服务器 控制是否上传还是在这里，事件监听对象不判断
     * @param errorCode
     */
    private static  void upToServer(int errorCode) {
        //先判断是否上传错误
        if (IsUpToServer) {
            if (merrorListener != null) {
                merrorListener.upToServer(errorCode);
            }
        }

    }

    /**
     * 错误保存至文件
     * @param errorCode 错误代码
     */
    private static void saveToFile(int errorCode) {

        // Unlike upToServer, no flag gates file saving here; a registered listener is enough.
        if (merrorListener != null) {
            merrorListener.saveToFile(errorCode);
        }
    }
    
    
    /**
     * 调试模式下输出错误代码到日志
     * @param errorCode
     */
    private static  void debug(int errorCode) {
        //先判断是否调试模式
        if (IsDebug) {
        	Log.i("ErrorInfo","ErrorCode:"+errorCode);
        }

    }    
}
