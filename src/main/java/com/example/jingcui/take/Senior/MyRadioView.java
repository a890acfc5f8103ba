/*
 * A compound view holding the multistage_radio layout. Only the attribute-set constructor, which
 * is used when inflating from XML, inflates it; the one-argument constructor leaves the view
 * empty.
 */
package com.example.jingcui.take.Senior;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.example.jingcui.take.R;

public class MyRadioView extends RelativeLayout {
    public MyRadioView(Context context) {
        super(context);
    }

    public MyRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.multistage_radio,this,true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }
}
