/*
 * Static wrappers around the default BluetoothAdapter for paired devices, power and discovery. The
 * adapter is looked up once when the class loads; if it is null, as on hardware without Bluetooth,
 * each method returns false or null instead of calling it.
 */
package mitetra.so.net.base.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 蓝牙辅助操作类
 */
public class SoBLTHelper {
	public static final int class_id = 16;
	public static final String tag = "SoBLTHelper";
	private static BluetoothAdapter mbluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
	
	
	/**
	 * 得到已配对设备列表
	 * List<BluetoothDevice>如果没有返回为空
	 */
	public static List<BluetoothDevice> getBondDevices(){
		// Stays null when there is no adapter or no paired device, so callers get null rather than
		// an empty list.
		List<BluetoothDevice> listdevs=null;
		if(mbluetoothAdapter!=null){
			Set<BluetoothDevice> devs= mbluetoothAdapter.getBondedDevices();
			if(devs!=null&&devs.size()!=0){
				 listdevs=new ArrayList<BluetoothDevice>();
				// Copies the Set into a List in the Set's iteration order.
				for(BluetoothDevice device:devs){
					listdevs.add(device);
				}
			}
		}
		return listdevs;
		
	}
	
	/**
	 * 蓝牙是否开启
	 */
	public static boolean isEnabled(){
		if(mbluetoothAdapter==null){
			return false;
		}
		return mbluetoothAdapter.isEnabled();
	}
	
	/**
	 * 开启蓝牙
	 */
	public static boolean enableBluetooth(){
		if(mbluetoothAdapter==null){
			return false;
		}
		// Returns the adapter's answer to the request; true does not mean Bluetooth is already on.
		return mbluetoothAdapter.enable();
	}
	
	/**
	 * 关闭蓝牙
	 */
	public static boolean disableBluetooth(){
		if(mbluetoothAdapter==null){
			return false;
		}
		return mbluetoothAdapter.disable();
	}
	
	/**
	 * 开启蓝牙查找
	 */
	public static boolean startDiscovery(){
		if(mbluetoothAdapter==null){
			return false;
		}else{
			// A scan already in progress counts as success and is not restarted.
			if(mbluetoothAdapter.isDiscovering()){
				return true;
			}else{
				return mbluetoothAdapter.startDiscovery();
			}
		}
	}
	/**
	 * 取消蓝牙查找
	 */
	public static boolean cancelDiscovery(){
		if(mbluetoothAdapter==null){
			return false;
		}else{
			// With no scan running there is nothing to cancel, so true is returned.
			if(mbluetoothAdapter.isDiscovering()){
				return mbluetoothAdapter.cancelDiscovery();
			}else{
				return true;
			}
		}
	}

}
