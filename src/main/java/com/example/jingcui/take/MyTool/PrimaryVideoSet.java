/*
 * Settings panel with two on/off toggles, a numeric field and a speed slider, exposing their
 * values as fixed-width strings built by DigitalTrans.algorismToHEXString. Tapping a toggle flips
 * its flag and swaps its background. The slider copies its progress into a text view, and the
 * getters read that text rather than the slider itself.
 */
package com.example.jingcui.take.MyTool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.jingcui.take.R;
import com.example.jingcui.take.Tool.DigitalTrans;

public class PrimaryVideoSet extends RelativeLayout implements View.OnClickListener {

    private LinearLayout runBack;
    private EditText runTime;
    private LinearLayout slow;
    private SeekBar speed;
    private TextView speed_data;
    /**
     * Both toggles start off, matching the normal backgrounds set in onFinishInflate.
     */
    private boolean isCheckRunBack = false;
    private boolean isCheckSlow = false;

    public PrimaryVideoSet(Context context) {
        super(context);
    }

    public PrimaryVideoSet(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.primary_video_set, this, true);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();

        runBack = findViewById(R.id.run_back_check);
        runTime = findViewById(R.id.run_back_num);
        slow = findViewById(R.id.slow_begin);
        runBack.setBackgroundResource(R.drawable.primary_mode_normal);
        runBack.setOnClickListener(this);
        slow.setBackgroundResource(R.drawable.primary_mode_normal);
        slow.setOnClickListener(this);

        speed_data = findViewById(R.id.speed_data);
        speed = findViewById(R.id.move_speed_seek);
        speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // getSpeed and getTheSpeedData parse this text, so it must hold an integer; until
                // the slider first moves, it keeps whatever text the layout gives it.
                speed_data.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Scales the progress to 70 percent with integer math before formatting it in width 6;
     * progress 50 gives 35, and progress 1 gives 0.
     */
    public String getSpeed() {
        int sp = Integer.parseInt(speed_data.getText().toString());
        sp = sp * 70 / 100;
        return DigitalTrans.algorismToHEXString(sp, 6);
    }

    /**
     * Returns the same scaled value as getSpeed, as an int.
     */
    public int getTheSpeedData() {
        return Integer.parseInt(speed_data.getText().toString()) * 70 / 100;
    }


    /**
     * The typed count is sent only while the run-back toggle is on and the field is non-empty;
     * every other case sends 0.
     */
    public String getReturnNum() {
        if (isCheckRunBack) {
            if (runTime.getText().toString().length() > 0) {
                String stRun = runTime.getText().toString();
                return DigitalTrans.algorismToHEXString(Integer.parseInt(stRun), 6);
            } else {
                return DigitalTrans.algorismToHEXString(0, 6);
            }
        }
        return DigitalTrans.algorismToHEXString(0,6);
    }

    /**
     * Sends 10 when the slow toggle is on and 40 otherwise, both in width 4.
     */
    public String getReturnSlow() {
        if (isCheckSlow) {
            return DigitalTrans.algorismToHEXString(10,4);
        }
        return DigitalTrans.algorismToHEXString(40,4);
    }

    public void onClick(View v) {
        int view_id = v.getId();
        switch (view_id) {
            case R.id.run_back_check:
                if (isCheckRunBack) {
                    v.setBackgroundResource(R.drawable.primary_mode_normal);
                    isCheckRunBack = false;
                } else {
                    v.setBackgroundResource(R.drawable.primary_mode_check);
                    isCheckRunBack = true;
                }
                break;
            case R.id.slow_begin:
                if (isCheckSlow) {
                    v.setBackgroundResource(R.drawable.primary_mode_normal);
                    isCheckSlow = false;
                } else {
                    v.setBackgroundResource(R.drawable.primary_mode_check);
                    isCheckSlow = true;
                }
            default:
                break;
        }
    }

}
