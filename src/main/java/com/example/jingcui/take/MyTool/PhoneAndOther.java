/*
 * Compound view offering two mutually exclusive choices; the public USE_PHONE flag records which
 * one is selected, and the two backgrounds are swapped to match. It starts with the second choice
 * highlighted and USE_PHONE false, and onClick changes state only when the tapped choice is not
 * already selected.
 */
package com.example.jingcui.take.MyTool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.jingcui.take.R;

public class PhoneAndOther extends RelativeLayout implements View.OnClickListener {


    private LinearLayout usePhone;
    private LinearLayout useOther;
    public boolean USE_PHONE = false;

    public PhoneAndOther(Context context) {
        super(context);
    }

    public PhoneAndOther(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.main_phone_and_other, this, true);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        usePhone = findViewById(R.id.use_mode_phone);
        usePhone.setOnClickListener(this);
        useOther = findViewById(R.id.use_mode_other);
        useOther.setOnClickListener(this);
        // The initial highlight must agree with USE_PHONE starting as false, or the first tap
        // would be ignored.
        usePhone.setBackgroundResource(R.drawable.primary_mode_normal);
        useOther.setBackgroundResource(R.drawable.primary_top_check);
    }


    @Override
    public void onClick(View v) {
        // Each case is guarded by the current flag, so tapping the selected choice again leaves
        // both the background and the flag unchanged; taps from any other view id fall to default
        // and do nothing.
        switch (v.getId()) {
            case R.id.use_mode_other:
                if (USE_PHONE) {
                    usePhone.setBackgroundResource(R.drawable.primary_mode_normal);
                    useOther.setBackgroundResource(R.drawable.primary_top_check);
                    USE_PHONE = false;
                }
                break;
            case R.id.use_mode_phone:
                if (!USE_PHONE) {
                    useOther.setBackgroundResource(R.drawable.primary_mode_normal);
                    usePhone.setBackgroundResource(R.drawable.primary_top_check);
                    USE_PHONE = true;
                }
                break;
            default:
                break;
        }
    }
}
