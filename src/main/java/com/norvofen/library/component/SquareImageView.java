/*
 * ImageView that overrides measurement so its size comes from the parent's constraints rather than
 * from the drawable. Each axis takes the offered size when it is bounded and falls back to a fixed
 * preferred size when unspecified; the screen orientation then decides the final shape.
 */
package com.norvofen.library.component;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrib) {
        super(context, attrib);
    }

    public SquareImageView(Context context, AttributeSet attrib, int def) {
        super(context, attrib, def);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heigthMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int chosenWidth = chooseDimension(widthMode, widthSize);
        int chosenHeight = chooseDimension(heigthMode, heightSize);

        // Landscape gives a square of the chosen height. Portrait keeps the chosen width and sets
        // the height to 90% of it, truncated, so 500 becomes 450.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setMeasuredDimension(chosenHeight, chosenHeight);
        } else {
            setMeasuredDimension(chosenWidth, (int) (chosenWidth * 0.9f));
        }
    }

    private int chooseDimension(int mode, int size) {
        // AT_MOST is treated like EXACTLY, so the view takes all the space it is allowed.
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            return size;
        } else { // (mode == MeasureSpec.UNSPECIFIED)
            return getPreferredSize();
        }
    }

    // in case there is no size specified
    private int getPreferredSize() {
        return 200;
    }
}
