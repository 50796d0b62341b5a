package mitetra.rtiai.util.net;

/**
 * Progress of an HTTP download.
 */
public interface IHttpEventListener {
	void onHttpDownStart(int requestId, String url);

	void onDownData(int downSize, int currDownSize, int allSize);

	void onShowMsg(int requestId, String url, String msg);

	void onDownFail(int requestId, String url, String msg);

	void onHttpDownFinish(int requestId, String url, byte[] data);
}
