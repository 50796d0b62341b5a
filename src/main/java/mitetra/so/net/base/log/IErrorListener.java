package mitetra.so.net.base.log;

/**
 * 错误监听对象
 *
 */
public interface IErrorListener {


    /** 
     * 保存到服务器 错误监听对象必须实现
     * @param errorCode 错误代码
     */
    public void upToServer(int errorCode);

    /** 
     * 保存到文件 错误监听对象必须实现
     * @param errorCode 错误代码
     */
    public void saveToFile(int errorCode);    

}
