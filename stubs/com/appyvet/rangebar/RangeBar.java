/*
 * Stand-in for the material RangeBar (com.appyvet.rangebar), not served in the fork the app calls
 * (with setUnit): a bar of ticks from tickStart to tickEnd, tickInterval apart, with two pins that
 * are dragged to a tick each. Every pin change is reported with the pins' indexes and values; a
 * whole value reads without decimals ("120"), another with them ("4.5"). Pins set outside the
 * ticks are refused with an IllegalArgumentException.
 */
package com.appyvet.rangebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue);
    }

    private float tickStart;
    private float tickEnd;
    private float tickInterval;
    private int leftIndex;
    private int rightIndex;
    private String unit = "";
    private OnRangeBarChangeListener listener;
    private boolean draggingLeft;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeBar);
        tickStart = a.getFloat(R.styleable.RangeBar_tickStart, 0);
        tickEnd = a.getFloat(R.styleable.RangeBar_tickEnd, 5);
        tickInterval = a.getFloat(R.styleable.RangeBar_tickInterval, 1);
        a.recycle();
        rightIndex = getTickCount() - 1;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public void setUnit(String unit) {
        this.unit = unit == null ? "" : unit;
        invalidate();
    }

    public float getTickEnd() {
        return tickEnd;
    }

    public void setTickStart(float tickStart) {
        setTicks(tickStart, tickEnd, tickInterval);
    }

    public void setTickEnd(float tickEnd) {
        setTicks(tickStart, tickEnd, tickInterval);
    }

    public void setTickInterval(float tickInterval) {
        setTicks(tickStart, tickEnd, tickInterval);
    }

    /** Takes a new range only if it holds at least two ticks; the pins are kept within it. */
    private void setTicks(float start, float end, float interval) {
        if (interval <= 0 || Math.round((end - start) / interval) < 1) {
            Log.e("RangeBar", "tickCount less than 2; invalid tickCount.");
            return;
        }
        tickStart = start;
        tickEnd = end;
        tickInterval = interval;
        int last = getTickCount() - 1;
        leftIndex = Math.min(leftIndex, last);
        rightIndex = Math.min(rightIndex, last);
        invalidate();
    }

    public void setRangePinsByValue(float leftPinValue, float rightPinValue) {
        if (leftPinValue < tickStart || rightPinValue > tickEnd || leftPinValue > rightPinValue) {
            throw new IllegalArgumentException("Pin value left " + leftPinValue + " or right " + rightPinValue
                    + " out of range " + tickStart + ".." + tickEnd);
        }
        leftIndex = Math.round((leftPinValue - tickStart) / tickInterval);
        rightIndex = Math.round((rightPinValue - tickStart) / tickInterval);
        changed();
    }

    private int getTickCount() {
        return Math.round((tickEnd - tickStart) / tickInterval) + 1;
    }

    private String getPinValue(int index) {
        float value = index == getTickCount() - 1 ? tickEnd : tickStart + index * tickInterval;
        value = Math.round(value * 10000) / 10000f;
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex, getPinValue(leftIndex), getPinValue(rightIndex));
        }
    }

    private float pinRadius() {
        return getResources().getDisplayMetrics().density * 10;
    }

    private float tickX(int index) {
        float left = getPaddingLeft() + pinRadius() * 2, right = getWidth() - getPaddingRight() - pinRadius() * 2;
        int last = getTickCount() - 1;
        return last == 0 ? left : left + (right - left) * index / last;
    }

    private int nearestTick(float x) {
        int nearest = 0;
        for (int i = 1; i < getTickCount(); i++) {
            if (Math.abs(tickX(i) - x) < Math.abs(tickX(nearest) - x)) {
                nearest = i;
            }
        }
        return nearest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int tick = nearestTick(event.getX());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            draggingLeft = Math.abs(event.getX() - tickX(leftIndex)) < Math.abs(event.getX() - tickX(rightIndex))
                    || (leftIndex == rightIndex && tick < leftIndex);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            int left = draggingLeft ? Math.min(tick, rightIndex) : leftIndex;
            int right = draggingLeft ? rightIndex : Math.max(tick, leftIndex);
            if (left != leftIndex || right != rightIndex) {
                leftIndex = left;
                rightIndex = right;
                changed();
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (pinRadius() * 6) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - pinRadius() * 2;
        float radius = pinRadius();
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(tickX(0), y, tickX(getTickCount() - 1), y, paint);
        paint.setColor(Color.rgb(0xf6, 0xaf, 0x26));
        canvas.drawLine(tickX(leftIndex), y, tickX(rightIndex), y, paint);
        paint.setTextSize(radius * 1.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int index : new int[]{leftIndex, rightIndex}) {
            canvas.drawCircle(tickX(index), y, radius, paint);
            canvas.drawText(getPinValue(index) + (unit.isEmpty() ? "" : " " + unit), tickX(index), y - radius * 2, paint);
        }
    }
}
