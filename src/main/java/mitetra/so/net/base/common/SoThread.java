/*
 * Base for a worker that loops on its own thread. onStart spawns a thread that runs run(), which
 * calls doStart and then repeats doRun followed by a sleep of the waiting time. The loop ends when
 * doRun returns false or when onStop raises the stop flag. On exit it calls doFinish, clears the
 * thread reference and notifies the listener, and onStop also calls doStop and waits for that
 * exit.
 */
package mitetra.so.net.base.common;

/**
 * 自定义线程
 */
public abstract class SoThread implements Runnable {
	public static final int class_id = 14;
	public static final String tag = "SoThread";
	/**
	 * 线程的主体
	 */
	private volatile Thread mreadThread = null;
	
	/**
	 * 线程是否停止
	 */
	private volatile boolean misStop = true;
	
	/**
	 * 线程的循环的间隔时间
	 */
	private int mtime = 100;
	
	/**
	 * 启动时间
	 */
	private long mStartTime = System.currentTimeMillis();

	private volatile boolean misRun = false;

	
	private IThreadListener mlistener;
	
	public SoThread(){}
	
	/**
	 * 添加线程侦听器
	 * @param listener
	 */
	public void addThreadListener(IThreadListener listener)
	{
		mlistener = listener;
	}
	
	/**
	 * 删除线程侦听器
	 */
	public void removeThreadListener()
	{
		mlistener = null;
	}
	
	/**
	 * 设置循环间隔时间
	 * @param time 毫秒
	 */
	public void setWaitingTime(int time) {
		if (time >= 0) {
			mtime = time;
		}
	}
    
	public int getWaitingTime()
	{
		return mtime;
	}
	
	/**
	 * 启动线程
	 */
	public boolean onStart() {
		boolean ret = false;

		// Only one thread runs at a time, so calling onStart while one runs returns false.
		if (mreadThread == null) {
			misStop = false;

			mreadThread = new Thread(this);
			mreadThread.start();
			ret = true;
		}
		return ret;
	}

	public boolean isRun(){
		return misRun;
	}
	
	protected abstract void doStart();

	public void run() {
		mStartTime = System.currentTimeMillis();
		if (mlistener!=null) mlistener.onStarted(this);
		doStart();
		
		misRun = true;
		while (true) {
			if (!doRun()) {
				break;
			}

			waiting();
			// The flag is checked only after the sleep, so stopping can take the current doRun
			// plus one interval.
			if (misStop)
				break;
		}
		
		misRun = false;
		doFinish();
		misStop = true;
		// Clearing the reference lets onStart start a new thread and tells onStop's wait loop that
		// the thread has ended.
		mreadThread = null;
		if (mlistener!=null) mlistener.onStoped(this);
	}

	public abstract boolean doRun();

	protected abstract void doFinish();
	
	public int getRunTime()
	{
		long time = System.currentTimeMillis() - mStartTime;
		
		// The cast to int wraps after about 24.8 days.
		return (int)time;
	}

	/**
	 * 结束信号
	 */
	public boolean onStop() {
		boolean ret = true;

		if (!misStop) {
			int time = mtime;
			misStop = true;
			doStop();
			// Polls in 100 ms steps up to 31 times (about 3.1 s), then puts the configured
			// interval back.
			for(int i = 0; i <= 30; i++) {
				mtime = 100;
				waiting();
				if (mreadThread == null)
					break;
			}
			mtime = time;
		}

		// false means the thread was still alive when the wait gave up.
		if (mreadThread != null) {
			ret = false;
		}

		return ret;
	}

	protected abstract void doStop();

	/**
	 * 判断线程是否已结束
	 * 
	 * @return
	 */
	public boolean isStop() {
		return misStop;
	}

	public void waiting() {
		try {
			if (mtime > 0)
			{
				Thread.sleep(mtime);
			}
		} catch (InterruptedException e) {}
	}
}
