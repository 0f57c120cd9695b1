/*
 * Draws a countdown as a dark disc with a white ring that shrinks clockwise from the top, and the
 * remaining whole seconds in the middle. start() records a start time and posts a tick every 100
 * ms on the main thread. Each tick recomputes the remaining time from uptimeMillis, redraws, and
 * either posts again or calls OnCountDownFinish once the time reaches zero. Detaching the view
 * stops the ticks without calling the finish callback.
 */
package com.solnelio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * 圆环倒计时: 圆环随剩余时间减少, 中间显示剩余秒数, 倒计时结束回调OnCountDownFinish
 */
public class CircleTimerView extends View {

    public interface OnCountDownFinish {
        void onFinish();
    }

    /**
     * Redraw interval in milliseconds. The remaining time is computed from the clock on each tick,
     * so late ticks do not add up to drift.
     */
    private static final long TICK = 100;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private long mTimeLength = 5000;
    private long mStartTime;
    private long mLeftTime = mTimeLength;
    private boolean mRunning;
    private OnCountDownFinish mOnCountDownFinish;

    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            // For example, with mTimeLength 5000 and 3800 ms elapsed, mLeftTime is 1200. The max
            // with 0 keeps an overdue tick from going negative.
            mLeftTime = Math.max(0, mTimeLength - (SystemClock.uptimeMillis() - mStartTime));
            invalidate();
            if (mLeftTime > 0) {
                mHandler.postDelayed(this, TICK);
            } else {
                // mRunning is cleared before the callback, so a callback that calls start() begins
                // a new run cleanly.
                mRunning = false;
                if (mOnCountDownFinish != null) {
                    mOnCountDownFinish.onFinish();
                }
            }
        }
    };

    public CircleTimerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mBgPaint.setColor(Color.parseColor("#99000000"));
        mRingPaint.setColor(Color.WHITE);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(3 * density);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(14 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param seconds 倒计时秒数
     */
    public void setTimeLength(int seconds) {
        // Multiplying by a long avoids int overflow for large values of seconds. If this is called
        // while running, the next tick measures the new length from the old start time.
        mTimeLength = seconds * 1000L;
        mLeftTime = mTimeLength;
        invalidate();
    }

    public void setOnCountDownFinish(OnCountDownFinish onCountDownFinish) {
        mOnCountDownFinish = onCountDownFinish;
    }

    /**
     * 从设置的时长开始倒计时, 重复调用重新开始
     */
    public void start() {
        // Removing any pending tick first keeps a restart from running two tick chains at once.
        mHandler.removeCallbacks(mTickRunnable);
        mStartTime = SystemClock.uptimeMillis();
        mLeftTime = mTimeLength;
        mRunning = true;
        invalidate();
        mHandler.postDelayed(mTickRunnable, TICK);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mRunning) {
            mHandler.removeCallbacks(mTickRunnable);
            mRunning = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mRingPaint.getStrokeWidth();
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, mBgPaint);
        // The ring's bounds are inset by the stroke width so the ring stays inside the disc.
        mRect.set(cx - radius + stroke, cy - radius + stroke, cx + radius - stroke, cy + radius - stroke);
        // The sweep is the fraction of time left times 360. For example, 1250 of 5000 ms gives 90
        // degrees. A zero length draws no arc and avoids dividing by zero.
        float sweep = mTimeLength <= 0 ? 0 : 360f * mLeftTime / mTimeLength;
        canvas.drawArc(mRect, -90, sweep, false, mRingPaint);
        // Rounds up, so 1250 ms shows "2s", 1000 ms shows "1s", and only 0 shows "0s".
        long seconds = (mLeftTime + 999) / 1000;
        // ascent is negative, so taking half of (descent + ascent) away from cy centres the text
        // vertically on the circle.
        float textY = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(seconds + "s", cx, textY, mTextPaint);
    }
}
