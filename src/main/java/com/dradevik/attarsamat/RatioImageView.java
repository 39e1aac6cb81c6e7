package com.dradevik.attarsamat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that locks itself to a 9:16 portrait frame, scaling to the
 * available width.
 */
public class RatioImageView extends ImageView {
    private static final float RATIO = 16f / 9f;   // height / width

    public RatioImageView(Context context, AttributeSet attrs) { super(context, attrs); }
    public RatioImageView(Context context) { super(context); }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super fixes the width first, and only the height is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        // Height is width times 16/9: 360 px wide gives 640 px tall. A zero width keeps super's
        // result.
        if (w > 0) setMeasuredDimension(w, Math.round(w * RATIO));
    }
}
