/*
 * Runs a countdown on a background thread, measured against SystemClock.elapsedRealtime, and posts
 * its callbacks to the UI thread through ThreadUtils. start records the start time, clears
 * mFinished and calls startCount. startCount builds one polling Runnable on first use and starts a
 * new Thread for it only when no earlier thread is alive. On each pass the loop computes the
 * remaining time from the stored start. It posts onTick while that time is positive; otherwise it
 * sets mFinished and posts onFinish. It then sleeps one interval. cancel only sets mFinished, so
 * the loop exits after its current sleep and onFinish is not posted.
 */
package com.cylavia.core.utils.timer;

import android.os.SystemClock;
import android.util.Log;

import com.cylavia.utils.ThreadUtils;

public abstract class CountDownTimer {
    /*毫秒为单位，轮询总时长*/
    private final long mMillisInFuture;
    /*毫秒为单位，轮询间隔*/
    private final long mCountdownInterval;
    /**
     * Elapsed realtime of the last start; reset to 0 by cancel.
     */
    private long mStartElapsedRealtime;
    /*是否轮询结束的判断标志*/
    private boolean mFinished = true;
    private Runnable mPollRunnable = null;
    private Thread mThreat =null;

    /**
     * @param millisInFuture    轮询时间总长
     * @param countDownInterval 轮询时间间隔
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }


    //同步方法，取消轮询
    public final synchronized void cancel() {
        mFinished = true;
        mStartElapsedRealtime = 0;
    }


    // 开始轮询，同步方法
    public final synchronized CountDownTimer start() {
        // A zero or negative total starts no thread and posts only onFinish.
        if (mMillisInFuture <= 0) {
            mFinished = true;
            ThreadUtils.runOnUIThread(this::onFinish);
        } else {
            // elapsedRealtime keeps counting during device sleep and ignores wall-clock changes,
            // so the remaining time stays accurate.
            mStartElapsedRealtime = android.os.SystemClock.elapsedRealtime();
            mFinished = false;
            startCount();
        }
        return this;
    }


    /*每隔一定时间，回调这个方法*/
    public abstract void onTick(long millisUntilFinished);

    /*执行结束的回调接口*/
    public abstract void onFinish();

    /*
    在子线程中轮询，并在主线程回调
    * */
    private synchronized void startCount() {
            // The runnable is created once; a new polling thread is started whenever the
            // previous one is missing or has already ended.
            if (mPollRunnable==null) {
                mPollRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Log.d("~~~~~~~~~~~~~~333333>:", "ThreadUtils.runOnSubThread");
                        while (!mFinished) {
                            final long millisUntilFinished = getMillisUntilFinished();
                            if (millisUntilFinished <= 0) { //结束任务
                                mFinished = true;
                                ThreadUtils.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onFinish();
                                    }
                                });
                            } else {//任务进行中

                                mFinished = false;
                                ThreadUtils.runOnUIThread(() -> onTick(millisUntilFinished));
                            }
                            // The loop also sleeps after posting onFinish, so the thread stays
                            // alive one more interval. A start call in that window reuses the
                            // still-running loop instead of creating another thread.
                            SystemClock.sleep(mCountdownInterval);
                        }
                    }
                };
            }
            if (mThreat==null || !mThreat.isAlive()){
               mThreat= new Thread(mPollRunnable);
                mThreat.start();
            }

    }

    /*根据时间计算剩余多长时间，轮询结束*/
    private synchronized long getMillisUntilFinished() {
        // Example: started at 10000 ms with a 3000 ms total, a pass at 12500 gives 500 and posts
        // onTick(500). A pass at 13000 gives 0 and ends the countdown.
        return mStartElapsedRealtime + mMillisInFuture - SystemClock.elapsedRealtime();
    }
}
