/*
 * Parses the server's JSON reply envelope into a status, a code and a message. On success it also
 * keeps either an object payload, with an optional token, or an array payload.
 */
package galdelia.so.account.android.config.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口处理结果类
 *
 */
public class ResultModel {
    /**
     * Taken from the "status" key; only the value 1 makes parseInfo read the "data" payload.
     */
    public int    Result ;
    public String Code;
    public String Info;
    public String Token;//返回提交后的token
    public JSONObject data;
    public JSONArray datas;

    /**
     * 从一个JSON对象中解析信息
     */
    public static ResultModel parseInfo(JSONObject jsonObj) {
        try {
            ResultModel info = new ResultModel();
            info.Code = jsonObj.getString("code");
            info.Result = jsonObj.getInt("status");
            info.Info = jsonObj.getString("reason");
            if (info.Result == 1) {
                try {
                    // Reads "data" as an object first and takes "token" from it when present; a
                    // missing token leaves Token null without failing the parse.
                    JSONObject dataObj  = jsonObj.getJSONObject("data");
                    info.data =dataObj;
                    try {
                        info.Token = dataObj.getString("token");
                    } catch (JSONException e) {

                    }
                } catch (JSONException e) {
                    // Reached only when "data" is not an object; it is then tried as an array, so
                    // at most one of data and datas is set.
                    try {
                        info.datas =jsonObj.getJSONArray("data");
                    } catch (JSONException e2) {
                    }

                }
            }
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing or unconvertible code, status or reason yields null instead of a partly
            // filled result, so callers must check for null.
            return null;
        }
    }
}
