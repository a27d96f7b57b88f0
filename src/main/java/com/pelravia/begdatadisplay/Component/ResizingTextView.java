package com.pelravia.begdatadisplay.Component;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.pelravia.begdatadisplay.Listeners.ResizeListener;

/**
 * A label that shrinks its text, never below a minimum and never above the size it started with,
 * until every line fits the width it is laid out in. A changed size is reported in px to the
 * ResizeListener.
 */
public class ResizingTextView extends TextView {
    ResizeListener listener;
    float maxSize, minSize;

    public ResizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxSize = getTextSize();
        minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
    }

    public void setResizeListener(ResizeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int available = right - left - getPaddingLeft() - getPaddingRight();
        if (available <= 0 || getText().length() == 0) {
            return;
        }
        Paint paint = new Paint(getPaint());
        float size = maxSize;
        // Steps down 1px at a time, so the loop ends at minSize at the latest.
        while (size > minSize && widestLine(paint, size) > available) {
            size = Math.max(minSize, size - 1);
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            if (listener != null) {
                listener.resized((int) size);
            }
        }
    }

    private float widestLine(Paint paint, float size) {
        paint.setTextSize(size);
        float widest = 0;
        for (String line : getText().toString().split("\n")) {
            widest = Math.max(widest, paint.measureText(line));
        }
        return widest;
    }
}
