/*
 * Custom view that draws a battery gauge: a stroked outline, a small filled terminal at the right
 * edge, and an inner bar. The bar's length and colour follow a 0–100 level, and setBattery stores
 * a new level and asks the view to redraw.
 */
package com.example.jingcui.take.MyTool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class Battery extends View {
    int battery = 100;
    Paint mPaint, inPaint;

    public Battery(Context context) {
        super(context);
        init();
    }

    public Battery(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Battery(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The float is truncated, so 19.9 draws as 19 and falls in the lowest colour band.
     */
    public void setBattery(float battery) {
        this.battery = (int) battery;
        invalidate();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        inPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inPaint.setAntiAlias(true);
        inPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        inPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(0, 0, width-10, height, 10, 10, mPaint);
        canvas.drawRoundRect(width - 11, height / 5, width, height * 4 / 5, 5, 5, inPaint);
        // There are three bands: below 20, above 50, and 20 to 50 inclusive, so a level of exactly
        // 50 still uses the middle colour.
        if (battery < 20) {
            inPaint.setColor(Color.parseColor("#f0ff3d00"));
        } else if (battery > 50) {
            inPaint.setColor(Color.parseColor("#f076ff03"));
        } else {
            inPaint.setColor(Color.parseColor("#f0F49c03"));
        }
        // The bar width uses integer math on the space left of the terminal; for width 110 and
        // level 50, the right edge is 95*50/100 = 47.
        canvas.drawRoundRect(5, 5, (width-15)*battery/100, height - 5, 5, 5, inPaint);
    }
}
