/*
 * Callbacks a SoBLTClient raises when it connects, asks whether to retry, and fails to create or
 * connect.
 */
package mitetra.so.net.base.bluetooth;

import android.bluetooth.BluetoothSocket;

public interface IBLTClientListener {

	void onConnect(SoBLTClient client, BluetoothSocket socket);

	boolean onIsReConnect(SoBLTClient client);

	void onCreateError(SoBLTClient client);
	
	void onConnectError(SoBLTClient client);

}
