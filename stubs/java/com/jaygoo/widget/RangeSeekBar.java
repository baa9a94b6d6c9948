/*
 * Stand-in for Jay-Goo's RangeSeekBar (com.github.Jay-Goo:RangeSeekBar), which no registry here
 * serves: a bar over a range [min, max] with a left and a right thumb the user drags, each with a
 * description drawn above it, reporting every change of the two values to its listener.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private float min = 0f;
    private float max = 100f;
    private float leftValue = 0f;
    private float rightValue = 100f;
    private String leftDescription;
    private String rightDescription;
    private boolean draggingLeft;
    private OnRangeChangedListener listener;

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);
    }

    public RangeSeekBar(Context context) {
        super(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        // The library's own layout attributes (range, mode, colors) are ignored here; the bar
        // starts at 0 to 100 and draws with fixed colors and sizes.
        super(context, attrs);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * No minimum gap or step between the thumbs exists here, unlike the library, whose setRange
     * also takes a minimum interval.
     */
    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        setValue(leftValue, rightValue);
    }

    public void setValue(float left, float right) {
        leftValue = clamp(left);
        rightValue = Math.max(leftValue, clamp(right));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, false);
        }
    }

    public void setProgressDescription(String description) {
        leftDescription = description;
        rightDescription = description;
        invalidate();
    }

    public void setLeftProgressDescription(String description) {
        leftDescription = description;
        invalidate();
    }

    public void setRightProgressDescription(String description) {
        rightDescription = description;
        invalidate();
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float padding() {
        return 12 * density;
    }

    private float toX(float value) {
        float span = max - min;
        float fraction = span <= 0 ? 0 : (value - min) / span;
        return padding() + fraction * (getWidth() - 2 * padding());
    }

    private float toValue(float x) {
        float width = getWidth() - 2 * padding();
        float fraction = width <= 0 ? 0 : (x - padding()) / width;
        return clamp(min + fraction * (max - min));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (48 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float value = toValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingLeft = Math.abs(value - leftValue) <= Math.abs(value - rightValue);
                getParent().requestDisallowInterceptTouchEvent(true);
                // falls through: the nearer thumb jumps to the touch
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft) {
                    leftValue = Math.min(value, rightValue);
                } else {
                    rightValue = Math.max(value, leftValue);
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeChanged(this, leftValue, rightValue, true);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() * 2f / 3f;
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(padding(), y, getWidth() - padding(), y, paint);
        paint.setColor(Color.rgb(0xFF, 0x40, 0x81));
        canvas.drawLine(toX(leftValue), y, toX(rightValue), y, paint);
        canvas.drawCircle(toX(leftValue), y, 8 * density, paint);
        canvas.drawCircle(toX(rightValue), y, 8 * density, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(11 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        if (leftDescription != null) {
            canvas.drawText(leftDescription, toX(leftValue), y - 12 * density, paint);
        }
        if (rightDescription != null) {
            canvas.drawText(rightDescription, toX(rightValue), y - 12 * density, paint);
        }
    }
}
