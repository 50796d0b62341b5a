/*
 * Builds signed JSON request bodies for a set of HTTP endpoints, posts them and returns each reply
 * parsed into a ResultModel. Most endpoint methods put their own fields into a KeyInfo list, then
 * getRequestUrlInfo appends the session fields (phone, token, sign, client, version, user type,
 * time), getInfo serializes the list as a flat JSON object of string values, and Updata posts it
 * as application/json through WebClient. getYanZhengMa and Login skip the session fields and sign
 * their own fields with getSign(time, args) instead. Login stores the URL-encoded phone through
 * ShareInfoManager, and later session requests read that phone and the stored token back. Most
 * endpoint methods catch any exception, print it and return null.
 */
package galdelia.so.account.android.config;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import mitetra.so.net.base.common.DayInfo;
import mitetra.rtiai.util.common.StringHelper;
import mitetra.rtiai.util.common.Utility;
import mitetra.rtiai.util.net.WebClient;

import galdelia.so.account.android.config.model.BankModel;
import galdelia.so.account.android.config.model.KaiPiaoModel;
import galdelia.so.account.android.config.model.OrderModel;
import galdelia.so.account.android.config.model.ResultModel;
import galdelia.so.account.android.config.model.UserModel;
import galdelia.so.account.android.note.AdviceModel;

/**
 * Stateless static helpers: every value besides the arguments is read from ConfigInfo constants or
 * from ShareInfoManager storage through the passed Context.
 */
public class DataHelper {
    /**
     * Signs a request from the time and the given arguments.
     */
    public static String getSign(int time,ArrayList<KeyInfo>args)
    {
       	// The app_id source joins time, client, version and private key with underscores; with
       	// time 1000 it reads "1000_" + http_from + "_" + http_version + "_" + private_key before
       	// hashing.
       	StringBuilder arr= new StringBuilder();
       	arr.append(time);
       	arr.append("_");
         arr.append(ConfigInfo.http_from);
         arr.append("_");
         arr.append(ConfigInfo.http_version);
         arr.append("_");
         arr.append(ConfigInfo.private_key);
       	String appid=Utility.md5(arr.toString());
       	String mparas = "";
       	mparas+="app_id="+appid;
       	mparas+=",time="+time;
       	// Each pair is appended as key=value straight after the text before it, with no comma, so
       	// args phone=A and note=B give "app_id=...,time=1000phone=Anote=B,private_key=...". The
       	// hash therefore depends on list order, and callers must compute it before appending
       	// fields that are not meant to be signed.
       	for(int i=0;i<args.size();i++)
       	{
       		KeyInfo key=args.get(i);
       		mparas+=key.key+"="+key.value;
       	}
       	mparas+=",private_key="+ConfigInfo.private_key;
    	// The signature is the MD5 of the whole parameter string, so the server must rebuild
    	// exactly the same string, separators and order included.
    	return Utility.md5(mparas);
    }
    
    
    /**
     * Signs a request from the time and the stored token.
     */
    public static String getSign(Context context,int time)
    {
    	// Same app_id source as the list overload, built in one expression.
    	String appIdSource=""+time+"_"+ConfigInfo.http_from+"_"+ConfigInfo.http_version+"_"+ConfigInfo.private_key;
       	String appid=Utility.md5(appIdSource);
       	String mparas = "";
       	mparas+="app_id="+appid;
       	mparas+=",time="+time;
       	// If getToken returns null, string concatenation writes the text "null" into the signed
       	// string.
       	mparas+=",token="+ShareInfoManager.getToken(context);
       	mparas+=",private_key="+ConfigInfo.private_key;
    	return Utility.md5(mparas);
    }
    
    /**
     * Serializes the list, in order, as a JSON object whose keys and values are all quoted
     * strings, so numbers such as pindex go out as "2". An empty list gives "{}", a duplicated key
     * is written twice, and a null value becomes the string "null".
     */
    public static String getInfo(ArrayList<KeyInfo> args)
    {
    	StringBuffer sb=new StringBuffer();
    	sb.append("{");
    	for(int i=0;i<args.size();i++)
    	{
    		KeyInfo key=args.get(i);
    		// Only the first pair omits the leading comma, which keeps the object text valid
    		// without a trailing comma.
    		if(i==0)
    		{
    		sb.append(JSONObject.quote(key.key)+":"+JSONObject.quote(String.valueOf(key.value)));
    		}else
    		{
    		sb.append(","+JSONObject.quote(key.key)+":"+JSONObject.quote(String.valueOf(key.value)));
    		}
    	}
    	sb.append("}");
    	return sb.toString();
    }
    
    
    /**
     * Returns null for a null or empty UserNo before any network call. The signature covers only
     * the phone; the other fields are appended after signing.
     */
    public static ResultModel getYanZhengMa(Context context, String UserNo,int type)
    {
    	ResultModel result=null;
    	if(UserNo==null||UserNo.equals(""))return result;
    	String info="";
    	if(UserNo!=null&&!UserNo.equals(""))
    	{
    	DayInfo day=DayInfo.getInfo();
    
    	// The phone is URL-encoded before it is both signed and sent, so the signed value and the
    	// body value match.
    	String encodedPhone= URLEncoder.encode(UserNo);
			String strUrl = ConfigInfo.http_base_person_url+ConfigInfo.http_getyazhengma_url;

			ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
			KeyInfo key=new KeyInfo();
			key.key="phone";
			key.value=encodedPhone;
			args.add(key);
			// At this point args holds only the phone, so sign = getSign(time, [phone]).
			String   sign=getSign(day.getIntTime(), args);
			
			KeyInfo key2=new KeyInfo();
			key2.key="sign";
			key2.value=sign;
			args.add(key2);
			
			KeyInfo key3=new KeyInfo();
			key3.key="clienttype";
			key3.value=ConfigInfo.http_from;
			args.add(key3);
			
			KeyInfo key4=new KeyInfo();
			key4.key="ver";
			key4.value=ConfigInfo.http_version;
			args.add(key4);
			
			KeyInfo key5=new KeyInfo();
			key5.key="usertype";
			key5.value=ConfigInfo.http_type;
			args.add(key5);
			
			KeyInfo key6=new KeyInfo();
			key6.key="time";
			// The time field is read from the same DayInfo instance that supplied the signed time.
			key6.value=day.getIntTime()+"";
			args.add(key6);
			
			info = getInfo(args);
			result=Updata(strUrl,info);
    	}
    	return result;
    }

    /**
     * Returns null without any request if either argument is null or empty. No exception is caught
     * here, so a failure inside getSign or Updata reaches the caller.
     */
    public static ResultModel Login(Context context, String UserNo,String UserPwd)
    {
    	String info="";
    	ResultModel result=null;;
    	if(UserNo==null||UserPwd==null||UserNo.equals("")||UserPwd.equals(""))return result;
    	DayInfo day=DayInfo.getInfo();
    	
    	String encodedPhone= URLEncoder.encode(UserNo);
    	
			String strUrl = ConfigInfo.http_base_person_url+ConfigInfo.http_login_url;

			ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
			KeyInfo key=new KeyInfo();
			key.key="phone";
			key.value=encodedPhone;
			args.add(key);
			
			KeyInfo key6=new KeyInfo();
			key6.key="login_type";
			key6.value=ConfigInfo.http_type;
			args.add(key6);
			
			KeyInfo key11=new KeyInfo();
			key11.key="note";
			key11.value=UserPwd;
			args.add(key11);
			
			// The signature covers phone, login_type and note in that order; sign and the fields
			// after it are not signed.
			String   sign=getSign(day.getIntTime(), args);
			
			KeyInfo key2=new KeyInfo();
			key2.key="sign";
			key2.value=sign;
			args.add(key2);
			
			KeyInfo key3=new KeyInfo();
			key3.key="clienttype";
			key3.value=ConfigInfo.http_from;
			args.add(key3);
			
			KeyInfo key4=new KeyInfo();
			key4.key="ver";
			key4.value=ConfigInfo.http_version;
			args.add(key4);
			
			KeyInfo key5=new KeyInfo();
			key5.key="usertype";
			key5.value=ConfigInfo.http_type;
			args.add(key5);
			
			KeyInfo key7=new KeyInfo();
			key7.key="time";
			key7.value=day.getIntTime()+"";
			args.add(key7);
			
			info = getInfo(args);
			// The encoded phone is stored before the request is sent, whatever the reply.
			// getRequestUrlInfo later reads it back as the phone field of every session request.
			ShareInfoManager.setUserPhone(context, encodedPhone);
			result=Updata(strUrl,info);
    	return result;
    }

    /**
     * Adds the common session and signing fields to args and returns the JSON body.
     */
    public static String getRequestUrlInfo(Context context, ArrayList<KeyInfo>args)
    {
		// The caller's list is modified: the seven common fields are appended after the endpoint
		// fields, so a list reused for a second call would carry them twice.
		DayInfo day=DayInfo.getInfo();
    	// The session sign uses the token-only form of getSign, unlike the verification-code and
    	// login requests.
    	String   sign=getSign(context,day.getIntTime());
    	// Both values come from ShareInfoManager; the phone is the URL-encoded form stored by
    	// Login.
    	String token=ShareInfoManager.getToken(context);
    	String phone=ShareInfoManager.getUserPhone(context);
		
    	KeyInfo key0=new KeyInfo();
    	key0.key="phone";
    	key0.value=phone;
    	args.add(key0);
		
		KeyInfo key0_0=new KeyInfo();
		key0_0.key="token";
		key0_0.value=token;
		args.add(key0_0);
		
    	KeyInfo key2=new KeyInfo();
		key2.key="sign";
		key2.value=sign;
		args.add(key2);
		
		KeyInfo key3=new KeyInfo();
		key3.key="clienttype";
		key3.value=ConfigInfo.http_from;
		args.add(key3);
		
		KeyInfo key4=new KeyInfo();
		key4.key="ver";
		key4.value=ConfigInfo.http_version;
		args.add(key4);
		
		KeyInfo key5=new KeyInfo();
		key5.key="usertype";
		key5.value=ConfigInfo.http_type;
		args.add(key5);
		
		KeyInfo key7=new KeyInfo();
		key7.key="time";
		key7.value=day.getIntTime()+"";
		args.add(key7);
		
       // The endpoint fields come first in the JSON object, followed by the common fields in a
       // fixed order.
       return getInfo(args);
    }
    
    /**
     * Sends only the common session fields, with no endpoint-specific data.
     */
    public static ResultModel getUserInfo(Context context)
    {
    	ResultModel result=null;
    	String info="";
    	try
    	{
    		

    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
			String strUrl = ConfigInfo.http_base_person_url+ConfigInfo.http_getUserInfo_url;
			info=getRequestUrlInfo(context, args);
			result=Updata(strUrl,info);
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
		return result;
    }

    /**
     * The city name is sent as given, with no encoding, unlike the phone in Login.
     */
    public static ResultModel getPrice(Context context, String cityName)
    {
    	ResultModel result=null;
    	String info="";
    	try
    	{
    		
			ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
			KeyInfo key15=new KeyInfo();
			key15.key="city_name";
			key15.value=cityName;
			args.add(key15);
			String strUrl = ConfigInfo.http_base_action_url+ConfigInfo.http_getPrice_url;
			
			info=getRequestUrlInfo(context, args);
			result=Updata(strUrl,info);
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
		return result;
    }

    /**
     * Flattens the order and its nested models into one field list and picks the upload URL by
     * order.type. A null nested model such as lxUser or startAddr raises an exception that the
     * catch below turns into a null result.
     */
    public static ResultModel upOrder(Context context, OrderModel order)
    {
    	String info="";
    	ResultModel result = null;
    	try{
    		
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
			//发货人姓名	发货人电话	发货地址	发货人备注	收货人姓名	收货人电话	收货地址 发货时间	收货人备注	结算方式	总里程	支付费用
			//Order_People;Order_Phone
			KeyInfo key=new KeyInfo();
			key.key="order_people";
			key.value=order.lxUser.UserName;
			args.add(key);
			
			KeyInfo key2=new KeyInfo();
			key2.key="order_phone";
			key2.value=order.lxUser.UserPhone;
			args.add(key2);
			//Start_People;Start_Phone;
			
			KeyInfo key3=new KeyInfo();
			key3.key="start_people";
			key3.value=order.faHuoUser.UserName;
			args.add(key3);
			
			KeyInfo key4=new KeyInfo();
			key4.key="start_phone";
			key4.value=order.faHuoUser.UserPhone;
			args.add(key4);
			//StartAddr;start_remark
			KeyInfo key5=new KeyInfo();
			key5.key="start_address";
			key5.value=order.startAddr.addr;
			args.add(key5);
			
			KeyInfo key6=new KeyInfo();
			key6.key="start_remark";
			key6.value=order.startAddr.remark;
			args.add(key6);
      
			//start_lat;start_lng
			KeyInfo key7=new KeyInfo();
			key7.key="start_lat";
			key7.value=order.startAddr.lat;
			args.add(key7);
			
			KeyInfo key8=new KeyInfo();
			key8.key="start_lng";
			key8.value=order.startAddr.lng;
			args.add(key8);
			
			//End_People;End_Phone
			KeyInfo key9=new KeyInfo();
			key9.key="end_people";
			key9.value=order.shouHuoUser.UserName;
			args.add(key9);
			
			KeyInfo key10=new KeyInfo();
			key10.key="end_phone";
			key10.value=order.shouHuoUser.UserPhone;
			args.add(key10);
			
			//endAddr;end_remark
			KeyInfo key11=new KeyInfo();
			key11.key="end_address";
			key11.value=order.endAddr.addr;
			args.add(key11);
			
			KeyInfo key12=new KeyInfo();
			key12.key="end_remark";
			key12.value=order.endAddr.remark;
			args.add(key12);
			
			//end_lat;end_lng
			KeyInfo key13=new KeyInfo();
			key13.key="end_lat";
			key13.value=order.endAddr.lat;
			args.add(key13);
			
			KeyInfo key14=new KeyInfo();
			key14.key="end_lng";
			key14.value=order.endAddr.lng;
			args.add(key14);
			
			// The combined form joins latitude and longitude with a colon, e.g. lat "30.5" and lng
			// "114.3" give "30.5:114.3", and is sent alongside the separate fields.
			KeyInfo key15=new KeyInfo();
			key15.key="start_lal";
			key15.value=order.startAddr.lat+":"+order.startAddr.lng;
			args.add(key15);
			
			KeyInfo key16=new KeyInfo();
			key16.key="end_lal";
			key16.value=order.endAddr.lat+":"+order.endAddr.lng;
			args.add(key16);
			
			
			//order_type
			KeyInfo key17=new KeyInfo();
			key17.key="order_type";
			key17.value=order.type+"";
			args.add(key17);
			
			KeyInfo key18=new KeyInfo();
			key18.key="car_type";
			key18.value=order.carType+"";
			args.add(key18);
			
			KeyInfo key19=new KeyInfo();
			key19.key="haulage_time";
			key19.value=order.yunSongTime.dateTimeInfo;
			args.add(key19);
			
			KeyInfo key20=new KeyInfo();
			key20.key="rest_thing";
			key20.value=order.info;
			args.add(key20);
			
			KeyInfo key21=new KeyInfo();
			key21.key="order_remark";
			key21.value=order.remark;
			args.add(key21);

			KeyInfo key22=new KeyInfo();
			key22.key="order_money";
			// Both money fields are formatted by StringHelper.ConvertToMoney, while distance is
			// sent as plain text.
			key22.value=StringHelper.ConvertToMoney(order.fee.money);
			args.add(key22);
			
			KeyInfo key23=new KeyInfo();
			key23.key="order_pay";
			key23.value=order.fee.payType+"";
			args.add(key23);
			
			KeyInfo key24=new KeyInfo();
			key24.key="order_coupon";
			key24.value=order.fee.youHuiID;
			args.add(key24);
			
			KeyInfo key25=new KeyInfo();
			key25.key="reality_money";
			key25.value=StringHelper.ConvertToMoney(order.fee.payMoney);
			args.add(key25);
			
			KeyInfo key26=new KeyInfo();
			key26.key="order_time";
			key26.value=order.orderTime.dateTimeInfo;
			args.add(key26);
			
			KeyInfo key27=new KeyInfo();
			key27.key="order_ourney";
			key27.value=order.fee.distance+"";
			args.add(key27);

			KeyInfo key28=new KeyInfo();
			key28.key="is_cold";
			key28.value=order.huanjingtype+"";
			args.add(key28);
			
			//cargo:货品名称,货品重量,货品净值,件数
			KeyInfo key29=new KeyInfo();
			key29.key="cargo";
			// The four goods values are joined with commas and no escaping, so a comma inside
			// title cannot be told apart from the separators.
			key29.value=(order.title+","+order.weight+","+order.net+","+order.num+"");
			args.add(key29);
			
			//ismysiji
			KeyInfo key30=new KeyInfo();
			key30.key="ismysiji";
			key30.value=order.isMySiJi+"";
			args.add(key30);
			
			KeyInfo key31=new KeyInfo();
			key31.key="label";
			key31.value=order.labelText+"";
			args.add(key31);
			
			String strUrl="";
			// type 2 posts to the ShunFeng path and type 3 to the KuaiDi path; any other value,
			// including 0 or 1, falls through to the ZhenChe path.
			if(order.type==2)//顺丰
			{
			 strUrl = ConfigInfo.http_base_upload_url+ConfigInfo.http_upShunFengOrderInfo_url;
			}
			else if (order.type == 3)
			{
				strUrl = ConfigInfo.http_base_upload_url + ConfigInfo.http_upKuaiDiOrderInfo_url;
			} else
			{
				strUrl = ConfigInfo.http_base_upload_url + ConfigInfo.http_upZhenCheOrderInfo_url;
			}
			// Common session fields are appended only after every order field, so they come last
			// in the JSON body.
			info=getRequestUrlInfo(context, args);
			result=Updata(strUrl,info);
    	}catch(Exception ex){
    		ex.printStackTrace();
			result = null;
    	}
    	return result;
    }

    /**
     * Sends the sender data from UserModel plus an order_time taken from the current DayInfo long
     * date, not from the caller.
     */
    public static ResultModel upBaoGuo(Context context, UserModel user, String express)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		

    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		KeyInfo key=new KeyInfo();
    		key.key="start_people";
    		key.value=user.UserName;
    		args.add(key);
    		
    		KeyInfo key1=new KeyInfo();
    		key1.key="start_phone";
    		key1.value=user.UserPhone;
    		args.add(key1);
    		//start_address;start_remark
    		KeyInfo key2=new KeyInfo();
    		key2.key="start_address";
    		key2.value=user.UserAddr;
    		args.add(key2);
    		
    		KeyInfo key3=new KeyInfo();
    		key3.key="start_remark";
    		key3.value=user.UserRemark;
    		args.add(key3);
    		
    		KeyInfo key4=new KeyInfo();
    		key4.key="express";
    		key4.value=express;
    		args.add(key4);
         
    		DayInfo day=DayInfo.getInfo();
    		
 			KeyInfo key5=new KeyInfo();
 			key5.key="order_time";
 			key5.value=day.getLongDate();
 			args.add(key5);
    		//start_lat;start_lng
    		KeyInfo key6=new KeyInfo();
    		key6.key="start_lat";
    		key6.value=user.UserLat;
    		args.add(key6);
    		
    		KeyInfo key7=new KeyInfo();
    		key7.key="start_lng";
    		key7.value=user.UserLng;
    		args.add(key7);
     
    		KeyInfo key15=new KeyInfo();
    		key15.key="start_lal";
    		// Same lat:lng colon form as start_lal in upOrder.
    		key15.value=user.UserLat+":"+user.UserLng;
    		args.add(key15);
    		
    		String strUrl = ConfigInfo.http_base_upload_url+ConfigInfo.http_upBaoGuoOrderInfo_url;
    		
    		info=getRequestUrlInfo(context, args);
			result=Updata(strUrl,info);
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
		return result;
    }

    /**
     * order_type and status are sent as decimal strings; remark is sent as given.
     */
    public static ResultModel upOrderStatus(Context context, String order_num, int order_type, int status, String remark)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		KeyInfo key=new KeyInfo();
    		key.key="order_num";
    		key.value=order_num;
    		args.add(key);
    		
    		KeyInfo key1=new KeyInfo();
    		key1.key="status";
    		key1.value=status+"";
    		args.add(key1);
    		
    		KeyInfo key2=new KeyInfo();
    		key2.key="order_type";
    		key2.value=order_type+"";
    		args.add(key2);
    		
    		KeyInfo key3=new KeyInfo();
    		key3.key="remark";
    		key3.value=remark;
    		args.add(key3);
    		

   		
    		String strUrl = ConfigInfo.http_base_driver_url + ConfigInfo.http_changeOrderstatus_url;
    		
    		info=getRequestUrlInfo(context, args);
			result=Updata(strUrl,info);
    		
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
	}
	return result;
}

    /**
     * Only the common session fields are sent.
     */
    public static ResultModel getCoupon(Context context)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		
    		String strUrl = ConfigInfo.http_base_person_url + ConfigInfo.http_getYouHuiJuan_url;
    		
    		info=getRequestUrlInfo(context, args);
    		result=Updata(strUrl,info);
    		
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
	}
	return result;
}

    /**
     * order_class is always "1", which separates this query from getOrderList; both post to the
     * same getOrderList path. The ""+ prefix turns a null coordinate into the text "null".
     */
    public static ResultModel getQiangOrderList(Context context, int status, int type, int pindex, String startLat, String startLng, String endLat, String endLng)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		KeyInfo k0=new KeyInfo();
    		k0.key="order_class";
    		k0.value= "1";
			args.add(k0);
			
    		KeyInfo key1=new KeyInfo();
    		key1.key="order_status";
    		key1.value=""+status;
			args.add(key1);
			
			KeyInfo key2=new KeyInfo();
			key2.key="order_type";
			key2.value=""+type;
			args.add(key2);
			
			KeyInfo key3=new KeyInfo();
			key3.key="pindex";
			key3.value=""+pindex;
			args.add(key3);
			
			KeyInfo key4=new KeyInfo();
			key4.key="start_lat";
			key4.value=""+startLat;
			args.add(key4);
			
			KeyInfo key5=new KeyInfo();
			key5.key="start_lng";
			key5.value=""+startLng;
			args.add(key5);
			
			KeyInfo key6=new KeyInfo();
			key6.key="end_lat";
			key6.value=""+endLat;
			args.add(key6);
			
			KeyInfo key7=new KeyInfo();
			key7.key="end_lng";
			key7.value=""+endLng;
			args.add(key7);
    		
    		
    		String strUrl = ConfigInfo.http_base_upload_url + ConfigInfo.http_getOrderList_url;
    		
    		info=getRequestUrlInfo(context, args);
    		result=Updata(strUrl,info);
    		
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
		}
		return result;
	}
    
    /**
     * Posts to the same path as getQiangOrderList but without order_class or coordinate filters.
     */
    public static ResultModel getOrderList(Context context, int status,int pindex)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		KeyInfo key1=new KeyInfo();
    		key1.key="order_status";
    		key1.value=""+status;
    		args.add(key1);
    		
    		KeyInfo key2=new KeyInfo();
    		key2.key="pindex";
    		key2.value=""+pindex;
    		args.add(key2);
    		
    		
    		String strUrl = ConfigInfo.http_base_upload_url+ConfigInfo.http_getOrderList_url;
    		
    		info=getRequestUrlInfo(context, args);
    		result=Updata(strUrl,info);
    		
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
		}
		return result;
	}
    
    /**
     * The ""+ prefix turns a null orderNum into the text "null" rather than failing.
     */
    public static ResultModel getOrderDetail(Context context, String orderNum,int type)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		KeyInfo key1=new KeyInfo();
    		key1.key="order_num";
    		key1.value=""+orderNum;
    		args.add(key1);
    		
    		KeyInfo key2=new KeyInfo();
    		key2.key="order_type";
    		key2.value=""+type;
    		args.add(key2);
    		
    		
    		String strUrl = ConfigInfo.http_base_upload_url+ConfigInfo.http_getOrderInfo_url;
    		
    		info=getRequestUrlInfo(context, args);
    		result=Updata(strUrl,info);
    		
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
		}
		return result;
	}
    
    public static ResultModel getDriverInfo(Context context, String phone)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		KeyInfo key1=new KeyInfo();
    		key1.key="pindex";
    		key1.value=phone;
    		args.add(key1);
    		
    		

    		// Posts to the driver base URL, unlike getDriverList, which uses the action base.
    		String strUrl = ConfigInfo.http_base_driver_url+ConfigInfo.http_getDriverMes_url;
    		info=getRequestUrlInfo(context, args);
    		result=Updata(strUrl,info);
    		
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
		return result;
    
    }
    
    /**
     * pindex is sent as a decimal string; paging rules are the server's.
     */
    public static ResultModel getDriverList(Context context, int pindex)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		KeyInfo key1=new KeyInfo();
    		key1.key="pindex";
    		key1.value=""+pindex;
    		args.add(key1);
    		
    		String strUrl = ConfigInfo.http_base_action_url+ConfigInfo.http_getSiJiList_url;
    		
    		info=getRequestUrlInfo(context, args);
    		result=Updata(strUrl,info);
    		
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * Uses the shouchangsiji path on the driver base; upShouChangSijiStatus posts to the same path
     * on the action base with driver_phone, action and remark fields.
     */
    public static ResultModel driverCollect(Context context, String driver_phone, int type)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		KeyInfo key1=new KeyInfo();
    		key1.key="driver_phone";
    		key1.value=driver_phone;
    		args.add(key1);
    		
    		KeyInfo key2=new KeyInfo();
    		key2.key="type";
    		key2.value=""+type;
    		args.add(key2);
    		
    		
    		String strUrl = ConfigInfo.http_base_driver_url+ConfigInfo.http_shouchangsiji_url;
    		
    		info=getRequestUrlInfo(context, args);
    		result=Updata(strUrl,info);
    		
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * Only the common session fields are sent.
     */
    public static ResultModel getMsgList(Context context)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		
    		String strUrl = ConfigInfo.http_base_action_url+ConfigInfo.http_getNotesList_url;
    		
    		info=getRequestUrlInfo(context, args);
    		result=Updata(strUrl,info);
    		
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * Only the common session fields are sent.
     */
    public static ResultModel getBanckList(Context context)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		
    		String strUrl = ConfigInfo.http_base_action_url+ConfigInfo.http_getBanckInfo_url;
    		
    		info=getRequestUrlInfo(context, args);
			result=Updata(strUrl,info);
    		
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
		return result;
    }
    
    /**
     * Each field is concatenated with "" so a null bank field is sent as the text "null".
     */
    public static ResultModel upBanckInfo(Context context, BankModel bank)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		KeyInfo key1=new KeyInfo();
    		key1.key="user_name";
    		key1.value=bank.userName+"";
    		args.add(key1);
    		
    		
    		
    		KeyInfo key2=new KeyInfo();
    		key2.key="bank_name";
    		key2.value=bank.bankName+"";
    		args.add(key2);
    		
    		
    		KeyInfo key3=new KeyInfo();
    		key3.key="bank_no";
    		key3.value=bank.bankNo+"";
    		args.add(key3);
    		
    		
    		KeyInfo key4=new KeyInfo();
    		key4.key="bank_addr";
    		key4.value=bank.bankAddr+"";
    		args.add(key4);
    		
    		KeyInfo key5=new KeyInfo();
    		key5.key="bank_img";
    		key5.value=bank.bankImg+"";
    		args.add(key5);
    		
    		
    		String strUrl = ConfigInfo.http_base_action_url+ConfigInfo.http_upBanckInfo_url;
    		
    		info=getRequestUrlInfo(context, args);
    		result=Updata(strUrl,info);
    		
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
		}
		return result;
	}
    
    /**
     * Only the common session fields are sent; the reply is returned unparsed beyond ResultModel.
     */
    public static ResultModel getTiXianYanZhengMa(Context context)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		
    		String strUrl = ConfigInfo.http_base_action_url+ConfigInfo.http_getTakeYanZhengMa_url;
    		
    		info=getRequestUrlInfo(context, args);
    		result=Updata(strUrl,info);
    		
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * The code goes out under the key "note", the same key Login uses for UserPwd; money is sent
     * as the caller's string without ConvertToMoney.
     */
    public static ResultModel upTiXianInfo(Context context, String money, String bankNo,String yanzhengma)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		KeyInfo key1=new KeyInfo();
    		key1.key="money";
    		key1.value=money+"";
    		args.add(key1);
    		
    		
    		
    		KeyInfo key2=new KeyInfo();
    		key2.key="bank_no";
    		key2.value=bankNo+"";
    		args.add(key2);
    		
    		
    		KeyInfo key3=new KeyInfo();
    		key3.key="note";
    		key3.value=yanzhengma+"";
    		args.add(key3);
    		
    		
    		String strUrl = ConfigInfo.http_base_action_url+ConfigInfo.http_upTakeInfo_url;
    		
    		info=getRequestUrlInfo(context, args);
    		result=Updata(strUrl,info);
    		
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * Only the common session fields are sent.
     */
    public static ResultModel getTiXianList(Context context)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		
    		String strUrl = ConfigInfo.http_base_action_url+ConfigInfo.http_getTakeInfo_url;
    		
    		info=getRequestUrlInfo(context, args);
    		result=Updata(strUrl,info);
    		
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * Only the common session fields are sent.
     */
    public static ResultModel getYaoQingUser(Context context)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		
    		String strUrl = ConfigInfo.http_base_action_url+ConfigInfo.http_getYaoQingUserList_url;
    		
    		info=getRequestUrlInfo(context, args);
    		result=Updata(strUrl,info);
    		
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * pindex is the only endpoint field.
     */
    public static ResultModel getKaiPiaoList(Context context, int pindex)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		
    		KeyInfo key1=new KeyInfo();
    		key1.key="pindex";
    		key1.value=pindex+"";
    		args.add(key1);
    		
    		
    		String strUrl = ConfigInfo.http_base_action_url+ConfigInfo.http_getKaiPiaoList_url;
    		
    		info=getRequestUrlInfo(context, args);
    		result=Updata(strUrl,info);
    		
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * Copies the KaiPiaoModel fields one-to-one into request keys; order_num_array is sent as
     * whatever text its concatenation produces.
     */
    public static ResultModel upKaiPiaoInfo(Context context, KaiPiaoModel info2)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		KeyInfo key1=new KeyInfo();
    		key1.key="bill_mail";
    		key1.value=info2.bill_mail+"";
    		args.add(key1);
    		
    		KeyInfo key11=new KeyInfo();
    		key11.key="bill_money";
    		key11.value=info2.bill_money+"";
    		args.add(key11);
    		
    		KeyInfo key12=new KeyInfo();
    		key12.key="bill_no";
    		key12.value=info2.bill_no+"";
    		args.add(key12);
    		
    		KeyInfo key13=new KeyInfo();
    		key13.key="bill_addr";
    		key13.value=info2.bill_addr+"";
    		args.add(key13);
    		
    		KeyInfo key14=new KeyInfo();
    		key14.key="bill_status";
    		key14.value=info2.bill_status+"";
    		args.add(key14);
    		
    		KeyInfo key15=new KeyInfo();
    		key15.key="bill_title";
    		key15.value=info2.bill_title+"";
    		args.add(key15);
    		
    		KeyInfo key16=new KeyInfo();
    		key16.key="order_num_array";
    		key16.value=info2.order_num_array+"";
    		args.add(key16);
    		
    		String strUrl = ConfigInfo.http_base_action_url+ConfigInfo.http_upKaiPiaoInfo_url;
    		
    		info=getRequestUrlInfo(context, args);
    		result=Updata(strUrl,info);
    		
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * Uses the scrappy base URL, shared only with upAdvice.
     */
    public static ResultModel getAdviceList(Context context)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		
    		String strUrl = ConfigInfo.http_base_scrappy_url+ConfigInfo.http_getAdvice_list_url;
    		
    		info=getRequestUrlInfo(context, args);
    		result=Updata(strUrl,info);
    		
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * Only the Content field of the model is sent.
     */
    public static ResultModel upAdvice(Context context, AdviceModel info2)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		KeyInfo key1=new KeyInfo();
    		key1.key="content";
    		key1.value=info2.Content+"";
    		args.add(key1);
    		
    		
    		String strUrl = ConfigInfo.http_base_scrappy_url+ConfigInfo.http_upAdvice_url;
    		
    		info=getRequestUrlInfo(context, args);
    		result=Updata(strUrl,info);
    		
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
		}
		return result;
    }
    
    /**
     * UserPic and UserGender are each sent under two keys, img/driver_img and sex/driver_sex, with
     * identical values.
     */
    public static ResultModel upUserInfo(Context context, UserModel info2)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		KeyInfo key1=new KeyInfo();
    		key1.key="img";
    		key1.value=info2.UserPic+"";
    		args.add(key1);
    		
    		
    		KeyInfo key2=new KeyInfo();
    		key2.key="sex";
    		key2.value=info2.UserGender+"";
    		args.add(key2);
    		
    		KeyInfo key3=new KeyInfo();
    		key3.key="driver_name";
    		key3.value=info2.UserName+"";
    		args.add(key3);
    		
    		KeyInfo key4=new KeyInfo();
    		key4.key="driver_img";
    		key4.value=info2.UserPic+"";
    		args.add(key4);
    		
    		KeyInfo key5=new KeyInfo();
    		key5.key="driver_sex";
    		key5.value=info2.UserGender+"";
    		args.add(key5);
    		
    		String strUrl = ConfigInfo.http_base_driver_url+ConfigInfo.http_upDriverBase_url;
    		
    		info=getRequestUrlInfo(context, args);
    		result=Updata(strUrl,info);
    		
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
		}
		return result;
	}
    
   
    /**
     * Posts the JSON body to the url and parses the JSON reply.
     */
    public static ResultModel Updata(String strUrl, String posdata)
    {
    	// Returns null when the reply is missing, empty or not valid JSON; only encoding and JSON
    	// errors are caught here, so any other exception reaches the caller.
    	ResultModel result=null;
    	try
		{
		    WebClient client=new WebClient();
		    client.type = "application/json";
		    byte[] datas = null;
		    // A null or empty body leaves datas null, and the url is logged only when there is a
		    // body.
		    if (posdata != null && !posdata.equals(""))
		    {
		    	Log.i("url", strUrl);
				datas = posdata.getBytes("utf-8");
		    }
			byte[] data = client.downBytes(strUrl,datas);
		    if(data==null)return result;
		    // The reply bytes are decoded with the platform default charset, while the request was
		    // encoded as UTF-8.
		    String info=new String(data);
		    if(info.equals(""))return result;
			try {
				Log.i("Updata", info);
				// The reply must be a JSON object; a JSON array or plain text throws JSONException
				// and yields null.
				JSONObject jo = new JSONObject(info);
				result=ResultModel.parseInfo(jo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
    }
    
    
    /**
     * No try/catch here, so an exception from getRequestUrlInfo or Updata reaches the caller
     * instead of becoming null.
     */
    public static ResultModel getAd(Context context)
    {
    	ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
		
		String strUrl = ConfigInfo.http_base_person_url+ConfigInfo.http_getAdInfo_url;
		
		String info=getRequestUrlInfo(context, args);
        return Updata(strUrl,info);
    }
    
    /**
     * Posts the raw bytes as application/octet-stream to http_upImg_url alone, with no base URL
     * prefix, no signature and no session fields. The reply is parsed the same way Updata parses
     * it.
     */
    public static ResultModel submitUserHeadData(Context context,byte[] datas)
	{  
    	 WebClient client=new WebClient();
         client.type = "application/octet-stream";
         byte[] data = client.downBytes(ConfigInfo.http_upImg_url,datas);
         // A missing reply returns null before any decoding.
         if(data==null)return null;
         String info=new String(data);
         try
         { 
        	 if(info.equals(""))return null;
    			try {
    				Log.i("Updata", info);
    				JSONObject jo = new JSONObject(info);
    				return ResultModel.parseInfo(jo);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
         } catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * status is sent under the key "action", not "status".
     */
    public static ResultModel upShouChangSijiStatus(Context context, String phone, int status, String remark)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		KeyInfo key1=new KeyInfo();
    		key1.key="driver_phone";
    		key1.value=phone;
    		args.add(key1);
    		
    		KeyInfo key2=new KeyInfo();
    		key2.key="action";
    		key2.value=status+"";
    		args.add(key2);
    		
    		KeyInfo key3=new KeyInfo();
    		key3.key="remark";
    		key3.value=remark;
    		args.add(key3);
    		
    		
    		String strUrl = ConfigInfo.http_base_action_url+ConfigInfo.http_shouchangsiji_url;
    		
    		info=getRequestUrlInfo(context, args);
    		result=Updata(strUrl,info);


    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	return result;
    }

    /**
     * Sends driver identity, image and vehicle fields. img_sfz_z is sent under both driver_id_img
     * and driver_id_img_z, and car_no under both driver_plate and car_no.
     */
    public static ResultModel upDriverInfo(Context context, UserModel info2)
    {
    	String info="";
    	ResultModel result=null;
    	try
    	{
    		ArrayList<KeyInfo>args=new ArrayList<KeyInfo>();
    		KeyInfo key1=new KeyInfo();
    		key1.key="dirver_lx_name";
    		// The contact name is taken from UserRemark and the ID number from UserNo, so callers
    		// must fill those model fields accordingly.
    		key1.value=info2.UserRemark+"";
    		args.add(key1);
    		
    		
    		KeyInfo key2=new KeyInfo();
    		key2.key="dirver_lx_phone";
    		key2.value=info2.UserPhone+"";
    		args.add(key2);
    		
    		KeyInfo key3=new KeyInfo();
    		key3.key="driver_idcard";
    		key3.value=info2.UserNo+"";
    		args.add(key3);
    		
    		KeyInfo key4=new KeyInfo();
    		key4.key="driver_idname";
    		key4.value=info2.UserName+"";
    		args.add(key4);
    		
    		KeyInfo key5=new KeyInfo();
    		key5.key="driver_plate";
    		key5.value=info2.car_no+"";
    		args.add(key5);
    		
    		KeyInfo key6=new KeyInfo();
    		key6.key="driver_id_img";
    		key6.value=info2.img_sfz_z+"";
    		args.add(key6);

			KeyInfo key16=new KeyInfo();
			key16.key="driver_id_img_z";
			key16.value=info2.img_sfz_z+"";
			args.add(key16);

			KeyInfo key17=new KeyInfo();
			key17.key="driver_id_img_f";
			key17.value=info2.img_sfz_f+"";
			args.add(key17);

    		KeyInfo key7=new KeyInfo();
    		key7.key="driver_idpeople_img";
    		key7.value=info2.img_shouchesfz_z+"";
    		args.add(key7);
    		
    		KeyInfo key8=new KeyInfo();
    		key8.key="driver_licence_img";
    		key8.value=info2.img_jiashizheng_z+"";
    		args.add(key8);
    		
    		KeyInfo key9=new KeyInfo();
    		key9.key="driver_run_img";
    		key9.value=info2.img_xingshizheng_f+"";
    		args.add(key9);

			KeyInfo key10=new KeyInfo();
			key10.key="driver_car_img";
			key10.value=info2.img_cheliangzhaopian_f+"";
			args.add(key10);

			KeyInfo key11=new KeyInfo();
			key11.key="car_color";
			key11.value=info2.car_color+"";
			args.add(key11);

			KeyInfo key12=new KeyInfo();
			key12.key="car_title";
			key12.value=info2.car_title+"";
			args.add(key12);

			KeyInfo key13=new KeyInfo();
			key13.key="car_type";
			key13.value=info2.car_type+"";
			args.add(key13);

			KeyInfo key14=new KeyInfo();
			key14.key="car_info";
			key14.value=info2.car_info+"";
			args.add(key14);

			KeyInfo key15=new KeyInfo();
			key15.key="car_no";
			key15.value=info2.car_no+"";
			args.add(key15);

    		String strUrl = ConfigInfo.http_base_driver_url+ConfigInfo.http_upDriverMes_url;
    		
    		// As in every session request, the common fields are appended after all driver fields.
    		info=getRequestUrlInfo(context, args);
    		result=Updata(strUrl,info);
    		
    		
    	}catch(Exception ex)
    	{
    		ex.printStackTrace();
		}
		return result;
	}
    
}
