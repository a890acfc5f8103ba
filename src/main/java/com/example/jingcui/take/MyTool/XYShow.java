/*
 * Compound view that inflates its own layout with two text fields and a MyCenterCir child, and
 * shows a pair of values both as text and through that child's runRadio.
 */
package com.example.jingcui.take.MyTool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jingcui.take.R;

public class XYShow extends RelativeLayout {
    private TextView x;
    private TextView y;
    private MyCenterCir cir;
    public XYShow(Context context) {
        super(context);
    }
    public XYShow(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.primary_xy_show,this,true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        x = findViewById(R.id.xy_show_x);
        y = findViewById(R.id.xy_show_y);
        cir = findViewById(R.id.my_radio_center);
    }

    /**
     * Needs the two-argument constructor so the children exist; rounding is for display only, so
     * 2.46 shows as 2.5 while runRadio gets 2.46.
     */
    public void setData(float is_x,float is_y){
        x.setText(String.format("%.1f",is_x));
        y.setText(String.format("%.1f",is_y));
        cir.runRadio(is_x,is_y);
    }
}
