/*
 * Callbacks that a SoFileSocket reports to: it asks for a save path and signals the results of
 * sending and receiving files, read, write and file errors, closing, and progress values.
 */
package mitetra.so.net.base.io;

public interface IFileSocketListener {
	  public String getSaveFileUrl(SoFileSocket sender);
	  public void onSendFileFail(SoFileSocket sender);
	  public void onSendFileOK(SoFileSocket sender);
	  public void onReceiveFileFail(SoFileSocket sender);
	  public void onReceiveFileOK(SoFileSocket sender);
	  public void onClose(SoFileSocket sender);
	  public void onReadError(SoFileSocket sender);
	  public void onWriteError(SoFileSocket sender);
	  public void onSaveFileError(SoFileSocket sender);
	  public void onReadFileError(SoFileSocket sender);
	  public void onSendProgress(SoFileSocket sender,int pro);	  
	  public void onReceiveProgress(SoFileSocket sender,int pro);	  
}
