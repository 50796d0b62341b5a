/*
 * Receives each socket a SoBLTServer accepts; the boolean it returns becomes the server's doRun
 * result.
 */
package mitetra.so.net.base.bluetooth;

import android.bluetooth.BluetoothSocket;

public interface IBLTServerListener {

	boolean onAccept(SoBLTServer server, BluetoothSocket client);

}
