/*
 * Custom view that fills a horizontal bar in proportion to a 0–100 progress value, or animates
 * sliding bars once progress exceeds 100. The bar colour and starting progress come from XML
 * attributes, and init builds the Paint from that colour, so init must run after the attributes
 * are read. In the animated mode each draw posts a delayed message. Its handler advances a frame
 * counter and invalidates again, which forms a redraw loop for as long as progress stays above
 * 100.
 */
package com.norvofen.library.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.norvofen.library.R;

public class ProgressBar extends View {
    private int mProgressBarColor;
    private int mProgress;
    private Paint mBarPaint;
    private Rect mRect = new Rect();

    private int w = 0;
    private int h = 0;
    /**
     * Animation frame, advanced by the handler and wrapped back to 0 once it passes 10.
     */
    private int count = 0;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            count++;
            invalidate();
        }
    };

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Unset attributes fall back to the defaults given here.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ProgressBar, 0, 0);
        try {
            mProgressBarColor = a.getColor(R.styleable.ProgressBar_barColor, Color.parseColor("#81966A"));
            mProgress = a.getInt(R.styleable.ProgressBar_progress, 50);
        } finally {
            a.recycle();
        }

        init();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    private void init() {
        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint.setColor(mProgressBarColor);
        mBarPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress > 100) {
            // indeterminate mode: animate moving bars
            if (count > 10) {
                count = 0;
            }
            w = getWidth();
            h = getHeight();

            mRect.right = w / 4;
            mRect.bottom = h;
            for (int i = -5; i < 5; i++) {
                canvas.save();
                // Ten bars, for i from -5 to 4. In a 400px wide view each bar is 100px wide, bars
                // sit 140px apart, and each frame shifts them all by 20px.
                canvas.translate(i * mRect.width() * 1.4f + count * w * 0.05f, 0);
                canvas.drawRect(mRect, mBarPaint);
                canvas.restore();
            }
            mHandler.sendEmptyMessageDelayed(0, 100);
        } else {
            // Multiplying before dividing keeps integer precision; a 300px view at progress 50
            // gives a right edge of 150.
            mRect.right = getWidth() * mProgress / 100;
            mRect.bottom = getHeight();
            canvas.drawRect(mRect, mBarPaint);
        }
    }
}
