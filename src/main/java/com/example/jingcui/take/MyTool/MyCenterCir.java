/*
 * Compound view that moves an inner dot to mirror a two-axis input. runRadio takes x and y,
 * nominally in -1..1, and places the dot linearly inside a fixed box, clamping values outside that
 * range to the edges.
 */
package com.example.jingcui.take.MyTool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.jingcui.take.R;

public class MyCenterCir extends RelativeLayout {

    private LinearLayout cir;
    private int MAX = 40;

    public MyCenterCir(Context context) {
        super(context);
    }

    public MyCenterCir(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.primary_xy_show_center, this, true);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();

        cir = findViewById(R.id.my_xy_cir);
        MAX = cir.getMeasuredWidth() * 3 / 2;

    }

    public void runRadio(float x, float y) {

        changeX(x);
        changeY(y);

    }

    private void changeX(float x) {
        if (x > 1f) {
            cir.setX(60);
            return;
        }
        if (x < -1f) {
            cir.setX(0);
            return;
        }
        // Maps -1..1 to 0..60, so x = 0.5 gives 45.
        cir.setX(x * 30 + 30);
    }

    private void changeY(float y) {
        if (y > 1f) {
            cir.setY(0);
            return;
        }
        if (y < -1f) {
            cir.setY(40);
            return;
        }
        // Y is inverted so positive input moves the dot up: -1..1 maps to 40..0, and y = 0.5 gives
        // 10.
        cir.setY(20 - y * 20);
    }

}
