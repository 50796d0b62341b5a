/*
 * Adds adapter, initialization and accept-failure callbacks to IBLTServerListener; SoBLTServer
 * ignores every boolean these extra callbacks return.
 */
package mitetra.so.net.base.bluetooth;

public interface IBLTServerStatusListener extends IBLTServerListener {

	boolean onInitError(SoBLTServer server);

	boolean onInitOk(SoBLTServer server);

	boolean onAcceptError(SoBLTServer server);

	boolean onDisEnabledAdapter(SoBLTServer server);

	boolean onEnabledAdapter(SoBLTServer server);


}
