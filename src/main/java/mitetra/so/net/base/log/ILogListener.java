package mitetra.so.net.base.log;

/**
 * LogInfo decides by its own flags whether each method is called.
 */
public interface ILogListener {
    /** 
     * 保存到服务器 错误监听对象必须实现
     * @param tag
     * @param info
     */
    public void upToServer(String tag, String info);

    /** 
     * 保存到文件 错误监听对象必须实现
     * @param tag
     * @param info
     */
    public void saveToFile(String tag, String info);
}
