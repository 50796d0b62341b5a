/*
 * Holds a user profile and builds one from the server's JSON through parseInfo, which reads
 * twenty-five fixed keys spelled exactly like the fields. Any missing or unconvertible key makes
 * the whole parse return null rather than a partial object. The car_ and img_ fields are not read
 * by parseInfo and stay null unless another caller assigns them.
 */
package galdelia.so.account.android.config.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModel {

    public int UserID;
    public int UserGender;

    public String UserNo;
    public String UserPic;
    public String UserName;
    public String UserRemark;
    public String UserEmail;
    public String UserPhone;
    public String UserQQ;
    public String UserWeiXin;
    public String UserProv;
    public String UserCity;
    public String UserArea;
    public String UserAddr;
    public String UserLat;
    public String UserLng;
    public int UserType;
    public int UserClass;
    public int UserFlag;
    public int UCount;
    public int UserDay;
    public int UserMoney;
    public int UserJiFen;
    public int UserUMoney;
    public int UserStatus;
    /** 认证信息 **/
    public String car_no;
    public String car_title;
    public String car_type;
    public String car_color;
    public String car_info;
    public String img_jiashizheng_z;
    public String img_xingshizheng_f;
    public String img_sfz_z;
    public String img_sfz_f;
    public String img_cheliangzhaopian_f;
    public String img_shouchesfz_z;
    /**
     * Each key is read with getInt or getString, which throw when the key is absent or cannot be
     * converted. One such key, even a minor one like UserQQ, discards everything read so far and
     * returns null.
     */
    public static UserModel parseInfo(JSONObject jsonObj){
        try {
            UserModel userInfo = new UserModel();

            // Keys are case-sensitive and must match exactly, including the short UCount spelling.
            userInfo.UserID = jsonObj.getInt("UserID");
            userInfo.UserGender = jsonObj.getInt("UserGender");
            userInfo.UserNo = jsonObj.getString("UserNo");
            userInfo.UserPic = jsonObj.getString("UserPic");
            userInfo.UserName = jsonObj.getString("UserName");
            userInfo.UserRemark = jsonObj.getString("UserRemark");
            userInfo.UserEmail = jsonObj.getString("UserEmail");
            userInfo.UserPhone = jsonObj.getString("UserPhone");
            userInfo.UserQQ = jsonObj.getString("UserQQ");
            userInfo.UserWeiXin = jsonObj.getString("UserWeiXin");
            userInfo.UserProv = jsonObj.getString("UserProv");
            userInfo.UserCity = jsonObj.getString("UserCity");
            userInfo.UserArea = jsonObj.getString("UserArea");
            userInfo.UserAddr = jsonObj.getString("UserAddr");
            userInfo.UserLat = jsonObj.getString("UserLat");
            userInfo.UserLng = jsonObj.getString("UserLng");
            userInfo.UserType = jsonObj.getInt("UserType");
            userInfo.UserClass = jsonObj.getInt("UserClass");
            userInfo.UserFlag = jsonObj.getInt("UserFlag");
            userInfo.UCount = jsonObj.getInt("UCount");
            userInfo.UserDay = jsonObj.getInt("UserDay");
            userInfo.UserMoney = jsonObj.getInt("UserMoney");
            userInfo.UserJiFen = jsonObj.getInt("UserJiFen");
            userInfo.UserUMoney = jsonObj.getInt("UserUMoney");
            userInfo.UserStatus = jsonObj.getInt("UserStatus");
            return userInfo;
        } catch (JSONException e) {
            // The failure is only printed; the caller sees just the null return.
            e.printStackTrace();
            return null;
        }
    }
}
