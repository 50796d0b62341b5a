/*
 * Runs one Bluetooth file transfer on a worker thread: open() takes the socket's streams, and
 * doRun first settles the direction in dealStart, then sends or receives a single file. On the
 * wire, a one-byte command comes first, then a head framed as a two-byte length plus UTF-8 text,
 * then the raw file bytes from the head's start offset. The sender stores a byte-sum checksum in
 * the head's MD5 field. The receiver saves the bytes, echoes the head back as an acknowledgement
 * the sender polls for, and recomputes the checksum. The head, file, connected flag and listener
 * are shared by all steps, and the listener gets the progress, success and error callbacks.
 */
package mitetra.so.net.base.io;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mitetra.so.net.base.common.ConvertHelper;
import mitetra.so.net.base.common.SoThread;
import mitetra.so.net.base.log.ErrorInfo;
import mitetra.so.net.base.log.LogInfo;

/**
 * 蓝牙文件传输套接字
 */
public class SoFileSocket extends SoThread {

    public final static String tag = "SoFileSocket";
    /**
     * Passed as the first argument to every ErrorInfo.out call here; the second argument tells
     * apart the failure sites (1 to 10).
     */
    public static final int class_id = 5;

    /**
     * A command byte names what the server must do: a client that wants to send writes
     * mreceiveTag, and a client that wants to receive writes msendTag followed by its head.
     */
    private static final byte msendTag = 1;
    private static final byte mreceiveTag = 2;
    /**
     * Buffer size, 10240 bytes, for checksum passes and for body chunks on the sending side.
     */
    private static final int mbufferSize = 1024 * 10;
    private static final int msleep = 1000;
    /**
     * Retry limit for head polls and for the wait for the rest of a head's bytes.
     */
    private static final int msleepCount = 30;
    private SoFileHead mfileHead;
    private SoFile mfile;
    private SoFileSocketType mtype = SoFileSocketType.None;
    private InputStream minStream;
    private OutputStream moutStream;
    private BluetoothSocket msocket;
    /**
     * Cleared on any socket I/O error or by close(); read and write do nothing while it is false.
     */
    private boolean misConnected = false;
    private IFileSocketListener mlistener = null;
    private boolean misServer = false;
    /**
     * Stays true until dealStart has exchanged the command byte; while it is true, doRun keeps
     * returning true so the thread retries.
     */
    private boolean misFirst = true;
    private int mid;


    /**
     * Only stores its arguments; the streams are taken later by open(), which doStart calls.
     */
    public SoFileSocket(BluetoothSocket socket, boolean isServer, SoFileSocketType type) {
        msocket = socket;
        misServer = isServer;
        mtype = type;
    }

    /**
     * 打开文件传输套接字
     *
     * @return 是否成功打开输入和输出流
     */
    public boolean open() {
        // Returns false without effect when the socket is already connected or when there is no
        // socket.
        if (misConnected != true && msocket != null) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = msocket.getInputStream();
                out = msocket.getOutputStream();
                minStream = in;
                moutStream = out;
                misConnected = true;
                return true;
            } catch (IOException e) {
                ErrorInfo.out(class_id, 1);
                // Drops any streams kept from an earlier open so that a failed open leaves both
                // fields null.
                closeInStream();
                closeOutStream();
                misConnected = false;
                LogInfo.out(tag, "打开输入和输出流时发生异常 ", e);
            }
        }
        return false;
    }

    /**
     * 关闭输入流
     */
    private void closeInStream() {
        if (minStream != null) {
            try {
                minStream.close();
            } catch (IOException e) {
                LogInfo.out(tag, "关闭输入流时发生异常 ", e);
            } finally {
                // Nulled even when close fails, so doStart and the other null checks treat the
                // stream as gone.
                minStream = null;
            }
        }
    }

    /**
     * 关闭输出流
     */
    private void closeOutStream() {
        if (moutStream != null) {
            try {
                moutStream.close();
            } catch (IOException e) {
                LogInfo.out(tag, "关闭输出流时发生异常 ", e);
            } finally {
                moutStream = null;
            }
        }
    }

    /**
     * 关闭文件传输套接字
     */
    public boolean close() {
        // Cleared first so that read and write refuse further I/O while the streams are being torn
        // down.
        misConnected = false;
        LogInfo.out(tag, "关闭蓝牙文件传输连接");
        closeInStream();
        closeOutStream();
        try {
            if (msocket != null) {
                msocket.close();
            }
        } catch (IOException e) {
            LogInfo.out(tag, "关闭连接时发生异常 ", e);
        }
        msocket = null;
        if (mlistener != null) {
            // Fires on every call, including a repeated close of an already closed socket.
            mlistener.onClose(this);
        }
        return true;
    }

    /**
     * 获得当前套接字类型
     */
    public SoFileSocketType getType() {
        return mtype;
    }

    /**
     * 获得客户ID
     */
    public int getID() {

        return mid;
    }

    /**
     * 设置客户ID
     */
    public void setID(int id) {
        mid = id;
    }

    /**
     * 获得文件传输头信息
     */
    public SoFileHead getFileHead() {
        return mfileHead;
    }

    /**
     * 获得文件收发时的文件对象
     */
    public SoFile getFile() {
        return mfile;
    }

    /**
     * 设置监听者
     *
     * @param listener 监听者
     */
    public void addListener(IFileSocketListener listener) {
        mlistener = listener;
    }

    /**
     * 移除设置的监听者
     */
    public void removeListener() {
        mlistener = null;
    }

    /**
     * 向套接字写入数据
     *
     * @param buf 要发送的数据
     * @return 是否发送成功
     */
    private synchronized boolean write(byte[] buf) {
        boolean issend = false;
        if (misConnected && moutStream != null && buf != null) {
            try {
                moutStream.write(buf);
                issend = true;
            } catch (IOException e) {
                LogInfo.out(tag, "发送数据时发生异常 ", e);
                misConnected = false;
                if (mlistener != null) {
                    mlistener.onWriteError(this);
                }
            }
        }
        return issend;
    }

    /**
     * 获得套接字是否连接
     */
    public boolean isConnected() {
        return misConnected;
    }

    /**
     * 读取指定长度的数据，可用数据不足时返回null
     *
     * @param count 要读取的字节数
     * @return 读取到的数据
     */
    public synchronized byte[] read(int count) {
        if (misConnected && minStream != null) {
            try {
                // The exact-length read above depends on this count, so bytes still in transit
                // lead to a null return rather than a blocking read.
                int len = minStream.available();
                if (len > 0) {
                    if (len >= count) {
                        byte[] buf = new byte[count];
                        len = minStream.read(buf);
                        if (len == count) {
                            return buf;
                        } else {
                            if (len > 0) {
                                byte[] data = new byte[len];
                                System.arraycopy(buf, 0, data, 0, len);
                                return data;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ErrorInfo.out(class_id, 2);
                LogInfo.out(tag, "读取数据时发生异常 ", e);
                misConnected = false;
                if (mlistener != null) {
                    mlistener.onReadError(this);
                }
            }
        }
        return null;
    }

    /**
     * 读取文件信息
     *
     * @return 文件头信息
     */
    private SoFileHead readHead() {
        SoFileHead head = null;
        if (misConnected && minStream != null) {
            try {
                waiting();
                LogInfo.out(tag, "readHead start");
                byte[] buf = read(2);
                if (buf != null) {
                    int len = ConvertHelper.shortFromBytes(buf);
                    // A zero or negative length yields no head.
                    if (len > 0) {
                        waiting();
                        // The head may arrive in parts; its length is read only once.
                        int count = 0;
                        while (minStream.available() < len && count < msleepCount) {
                            count++;
                            waiting();
                        }

                        buf = read(len);
                        if (buf != null) {
                            String info = new String(buf, "utf-8");
                            if (info != null && info.equals("") == false) {
                                head = SoFileHead.fromJson(info);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ErrorInfo.out(class_id, 3);
                LogInfo.out(tag, "读取数据头时发生异常 ", e);
                misConnected = false;
                if (mlistener != null) {
                    mlistener.onReadError(this);
                }
            }
        }
        return head;
    }

    /**
     * 写入文件头信息（长度加内容）
     *
     * @param head 文件头信息
     * @return 是否发送成功
     */
    private boolean writeHead(SoFileHead head) {
        // Sends the length prefix and the serialized head as two writes; the second write happens
        // only if the first succeeds.
        if (head != null) {
            byte[] info = SoFileHead.toJsonBytes(head);
            if (info != null) {
                byte[] buf = ConvertHelper.convertFromShort(info.length);
                if (write(buf)) {
                    return write(info);
                }
            }
        }
        return false;
    }

    /**
     * 读取数据体
     *
     * @param out 文件输出流
     * @return 是否接收完整
     */
    private boolean readBody(OutputStream out) {
        if (minStream != null && out != null) {
            byte[] buf;
            buf = null;
            int len;
            int receivedLen = 0;
            // An empty file has no body to wait for.
            if (mfileHead.getStart() >= mfileHead.getLen()) {
                return true;
            }
            try {
                int count = 0;
                while (isStop() == false) {
                    if (minStream.available() > 0) {
                        // Any arriving data resets the idle counter, so a slow transfer only times
                        // out after a gap with no data.
                        count = 0;
                        len = minStream.available();
                        buf = new byte[len];
                        len = minStream.read(buf);
                        if (len == -1) {
                            return false;
                        }
                        try {
                            out.write(buf, 0, len);
                        } catch (IOException e) {
                            ErrorInfo.out(class_id, 7);
                            LogInfo.out(tag, "保存文件时文件输出流发生异常 ", e);
                            if (mlistener != null) {
                                mlistener.onSaveFileError(this);
                            }
                            return false;
                        }

                        receivedLen += len;

                        len = receivedLen + mfileHead.getStart();
                        // Records only the bytes received in this session; the progress callback
                        // below adds the start offset.
                        mfileHead.setSendLen(receivedLen);
                        if (mlistener != null) {
                            mlistener.onReceiveProgress(this, len);
                        }

                        if (len >= mfileHead.getLen()) {
                            return true;
                        }
                    } else {
                        waiting();
                        count++;
                        if (receivedLen > 0) {
                            if (count > 5) {
                                return false;
                            }
                        } else {
                            if (count > 60) {
                                return false;
                            }
                        }
                    }
                }
            } catch (IOException e) {
                ErrorInfo.out(class_id, 5);
                LogInfo.out(tag, "接收文件时读取socket输入流发生异常 ", e);
                misConnected = false;
                if (mlistener != null) {
                    mlistener.onReadError(this);
                }
            }
        }
        return false;
    }

    /**
     * 把文件写入到socket流中
     *
     * @param in 文件输入流
     * @return 是否发送完整
     */
    private boolean writeBody(InputStream in) {
        if (moutStream != null && in != null) {
            int len;
            int sentLen = 0;
            byte[] buf;
            // A file shorter than the buffer gets a buffer of its own size. A 300-byte file, for
            // instance, uses a 300-byte buffer.
            if (mfile.getLen() > 0 && mfile.getLen() < mbufferSize) {
                buf = new byte[mfile.getLen()];
            } else {
                buf = new byte[mbufferSize];
            }

            try {
                while (isStop() == false) {
                    len = in.read(buf);
                    if (len == -1) {
                        break;
                    }
                    try {
                        moutStream.write(buf, 0, len);
                    } catch (IOException e) {
                        ErrorInfo.out(class_id, 6);
                        LogInfo.out(tag, "发送文件流数据时Socket输出流发生异常 ", e);
                        misConnected = false;
                        if (mlistener != null) {
                            mlistener.onWriteError(this);
                        }
                        return false;
                    }

                    sentLen += len;

                    mfileHead.setSendLen(sentLen);
                    if (mlistener != null) {
                        len = sentLen + mfileHead.getStart();
                        mlistener.onSendProgress(this, len);
                    }
                }

                len = sentLen + mfileHead.getStart();
                if (len == mfileHead.getLen()) {
                    return true;
                }
            } catch (IOException e) {
                ErrorInfo.out(class_id, 4);
                LogInfo.out(tag, "发送文件时读取文件输入流时发生异常 ", e);
                if (mlistener != null) {
                    mlistener.onReadFileError(this);
                }
            }

        }
        return false;
    }

    /**
     * 根据控制信息获取到要接收的文件
     *
     * @param head 文件头信息
     * @return 要保存的文件，失败时为null
     */
    private SoFile getFile(SoFileHead head) {
        SoFile file;
        try {
            if (head != null) {
                file = new SoFile();
                file.setStart(head.getStart());
                if (mlistener != null) {
                    file.setName(mlistener.getSaveFileUrl(this));
                    if (file.getName() != null) {
                        head.setURL(file.getName());
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }

                // Resuming needs an existing file whose current length equals the start offset and
                // that can be opened for output; otherwise null is returned.
                if (file.getStart() != 0) {
                    if (file.isExists()) {
                        if (file.getOutputStream() != null) {
                            if (file.getLen() == file.getStart()) {
                                return file;
                            }
                        }
                    }
                } else {
                    // A transfer from offset 0 always starts from a new empty file, deleting any
                    // existing one first.
                    if (file.isExists()) {
                        if (file.delete()) {

                            if (file.create()) {
                                return file;
                            }
                        }
                    } else {
                        if (file.create()) {
                            return file;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorInfo.out(class_id, 8);
            LogInfo.out(tag, "根据文件头控制信息获取文件时发生异常 ", e);
        }

        return null;
    }

    /**
     * 拟发送文件
     *
     * @param head 文件头信息
     * @return 文件是否存在并已设置
     */
    public boolean setSendFile(SoFileHead head) {
        if (head == null || head.getName() == null || SoFileUtility.isExists(head.getName()) == false) {
            return false;
        }

        mfileHead = head;
        mfile = new SoFile(head.getName(), head.getStart());
        mfileHead.setLen(mfile.getLen());

        mtype = SoFileSocketType.Send;
        return true;
    }

    /**
     * 拟接收文件
     *
     * @param head 文件头信息
     * @return 是否已设置
     */
    public boolean setReceiveFile(SoFileHead head) {
        if (head == null) {
            return false;
        }

        mfileHead = head;
        mtype = SoFileSocketType.Receive;
        return true;
    }

    /**
     * 计算文件校验码（所有字节之和）
     *
     * @param in 文件输入流
     * @return 校验码
     */
    public int getCheck(InputStream in) {
        int code = 0;
        byte[] buffer = new byte[mbufferSize];
        int len;

        try {
            while (true) {
                len = in.read(buffer);
                if (len == -1) {
                    break;
                }
                for (int i = 0; i < len; i++) {
                    code += buffer[i];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return code;
    }


    /**
     * 发送文件头和文件内容
     *
     * @return 是否发送完整
     */
    private boolean sendFileEx() {
        InputStream in = mfile.getInputStream();
        if (in != null) {
            mfileHead.setLen(mfile.getLen());
            mfileHead.setMD5("" + getCheck(in));
            mfile.close();
            in = mfile.getInputStream();
            if (writeHead(mfileHead)) {
                if (mfile.getStart() == 0) {
                    return writeBody(in);
                } else {
                    if (mfile.seek(mfile.getStart())) {
                        return writeBody(in);
                    }
                }
            }
        } else {
            ErrorInfo.out(class_id, 9);
            LogInfo.out(tag, "打开文件 " + mfile.getName() + " 失败 ");
            if (mlistener != null) {
                mlistener.onReadFileError(this);
            }
        }
        return false;
    }

    /**
     * 发送文件操作
     */
    private void sendFile() {
        // A missing head or file does nothing at all, with no callback.
        if (mfileHead != null && mfile != null) {
            if (sendFileEx()) {
                mfile.close();
                // After a full send, it waits and then polls up to 30 more times for the
                // receiver's echoed head. Any head that parses counts as success.
                setWaitingTime(2000);
                waiting();

                SoFileHead head = readHead();
                int index = 0;
                while (head == null && isStop() == false && misConnected && index < msleepCount) {
                    index++;
                    waiting();
                    head = readHead();
                }

                if (head != null) {
                    if (mlistener != null) {
                        mlistener.onSendFileOK(this);
                    }
                } else {
                    if (mlistener != null) {
                        mlistener.onSendFileFail(this);
                    }
                }
            } else {
                mfile.close();
                if (mlistener != null) {
                    mlistener.onSendFileFail(this);
                }
            }
        }
    }

    /**
     * 接收文件，并验证是否完整
     *
     * @param head 文件信息
     * @return 是否接收完整且校验通过
     */
    private boolean readFile(SoFileHead head) {

        mfileHead = head;
        boolean isReadOk = false;
        // Also stores the resolved save name into the head's URL, so the echoed head carries it.
        SoFile file = getFile(head);
        if (file != null) {
            mfile = file;
            OutputStream out = file.getOutputStream();
            if (out != null) {
                isReadOk = readBody(out);
            } else {
                ErrorInfo.out(class_id, 10);
                LogInfo.out(tag, "接收文件时打开文件 " + file.getName() + " 失败 ");
                if (mlistener != null) {
                    mlistener.onSaveFileError(this);
                }
            }
        }

        boolean checkok = false;

        if (isReadOk) {
            // The echo is sent before the checksum comparison, so the sender's acknowledgement
            // shows that all bytes arrived, not that the checksum matched.
            writeHead(head);
            mfile.close();

            InputStream in = mfile.getInputStream();
            if (in != null) {
                String md5 = "" + getCheck(in);
                if (md5.equals(mfileHead.getMD5())) {
                    checkok = true;
                }
            }
            setWaitingTime(1000);
            waiting();
        }


        return checkok;
    }

    /**
     * 接收文件操作
     */
    private void receiveFile() {
        // Makes up to 31 attempts to read a head, raising the wait interval before each retry.
        SoFileHead head = readHead();
        int index = 0;
        while (head == null && isStop() == false && misConnected && index < msleepCount) {
            index++;
            setWaitingTime(2000);
            waiting();
            head = readHead();
        }

        boolean isReceive = false;
        if (head != null) {
            isReceive = readFile(head);
        }
        // The listener hears of failure both when no head arrived and when the read or the
        // checksum failed.
        if (isReceive) {
            if (mlistener != null) {
                mlistener.onReceiveFileOK(this);
            }
        } else {
            if (mlistener != null) {
                mlistener.onReceiveFileFail(this);
            }
        }
    }

    /**
     * 确定文件交换的类型
     *
     * @return 是否可以继续收发
     */
    private boolean dealStart() {
        // The server reads one command byte. If none is available, misFirst stays true and doRun
        // retries; an unknown byte ends the run. The client sends its command once and clears
        // misFirst even if the write fails.
        if (misFirst) {
            if (misServer) {
                // 对服务端来说，读取信息以后确定发送还是接收，然后得到发送和接收文件参数
                byte[] info = read(1);
                if (info != null) {
                    misFirst = false; // 读取到数据时停止尝试读取信息
                    // 首先获取到指令
                    if (info[0] == msendTag) {
                        mtype = SoFileSocketType.Send;
                        // For a send command, the client's head names the file it wants, so the
                        // server polls for that head before setting the file.
                        waiting();
                        SoFileHead head = readHead();
                        int count = 0;
                        while (head == null && count < msleepCount && misConnected) {
                            count++;
                            waiting();
                            head = readHead();
                        }
                        if (head == null) {
                            return false;
                        }
                        // The peer names the file: only one inside the root folder is sent.
                        if ((SoFileUtility.isInRootDir(head.getName()) == false || setSendFile(head) == false) && mlistener != null) {
                            // Even after this callback, true is returned; sendFile then finds no
                            // file to send unless one was set earlier.
                            mlistener.onSendFileFail(this);
                        }
                    } else if (info[0] == mreceiveTag) {
                        mtype = SoFileSocketType.Receive;
                    } else {
                        return false;
                    }
                }
            } else {
                misFirst = false;
                if (mtype == SoFileSocketType.Send) {
                    write(new byte[]{mreceiveTag});
                } else if (mtype == SoFileSocketType.Receive) {
                    // A receiving client must have its head set through setReceiveFile before the
                    // thread starts, because the server needs it to pick the file.
                    if (mfileHead == null) {
                        return false;
                    }
                    write(new byte[]{msendTag});
                    writeHead(mfileHead);
                }
            }
        }
        return true;
    }

    /**
     * 运行接收或发送操作
     */
    @Override
    public boolean doRun() {
        // Returns true only while the command exchange is still pending. After one send or
        // receive, or on any failure, it returns false.
        if (misConnected == true) {
            boolean isdeal = dealStart();
            if (misFirst) {
                return true;
            } else if (isdeal) {
                if (mtype == SoFileSocketType.Send) {
                    sendFile();
                } else if (mtype == SoFileSocketType.Receive) {
                    receiveFile();
                }
            }
        }
        return false;
    }

    @Override
    protected void doFinish() {
        // Closes the file before close(), which also fires onClose.
        if (mfile != null) {
            mfile.close();
        }
        close();
    }

    @Override
    protected void doStop() {

    }

    @Override
    protected void doStart() {
        // Opens only when no streams exist yet, so a socket that was already opened is not opened
        // again.
        if (minStream == null && moutStream == null) {
            open();
        }
    }

    /**
     * 文件套接字类型（发送或接收）
     */
    public static enum SoFileSocketType {
        Send,
        Receive,
        None
    }

}
