/*
 * A compound view that edits one axis's move speed and run-back delay and holds two on/off
 * toggles, reporting speed, delay and run-back changes to one registered comePoint listener. The
 * two-argument constructor inflates the layout, and onFinishInflate looks up the children and
 * attaches the seek bar, delay-field and toggle listeners. setSpeed and setDelay load stored
 * values back into the widgets. The getters turn the current widget state into hex strings for
 * sending.
 */
package com.example.jingcui.take.Axis;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.jingcui.take.R;
import com.example.jingcui.take.Tool.DecimalInputTextWatcher;
import com.example.jingcui.take.Tool.DigitalTrans;

public class AxisSlow extends RelativeLayout implements View.OnClickListener {
    private TextView speed_data;
    private SeekBar speed;
    private EditText runTime;

    /**
     * May be null; every callback checks it before calling, so changes made before setCell are not
     * reported.
     */
    private comePoint cell;
    private LinearLayout runBack, slow;

    public void setCell(comePoint cell) {
        this.cell = cell;
    }

    /**
     * This constructor inflates no layout, so the child fields stay null unless onFinishInflate
     * finds the children.
     */
    public AxisSlow(Context context) {
        super(context);
    }

    public AxisSlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view (attachToRoot true) is what lets the findViewById calls in
        // onFinishInflate find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.main_axis_slow, this,
                true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        runBack = findViewById(R.id.axis_run_back_check);

        runTime = findViewById(R.id.axis_run_back_num);
        DecimalInputTextWatcher decimalInputTextWatcher1 = new DecimalInputTextWatcher(runTime, 5, 5);

        decimalInputTextWatcher1.setCell(new DecimalInputTextWatcher.OnClick() {
            @Override
            public void EndEdit() {

                // An empty field reports delay 0; otherwise the text is parsed as a whole number,
                // so "12" reports ChangeDelay(12).
                if (runTime.getText().length() < 1) {

                    if (cell != null)
                        cell.ChangeDelay(0);
                } else {
                    int tmp = Integer.parseInt(runTime.getText().toString());

                    if (cell != null)
                        cell.ChangeDelay(tmp);

                }
                Log.e("JCS_AXIS", "??");
            }
        });
        runTime.addTextChangedListener(decimalInputTextWatcher1);

        slow = findViewById(R.id.axis_slow_begin);
        // Both toggles start with the normal background, matching their false flags.
        runBack.setBackgroundResource(R.drawable.primary_mode_normal);
        runBack.setOnClickListener(this);
        slow.setBackgroundResource(R.drawable.primary_mode_normal);
        slow.setOnClickListener(this);
        speed_data = findViewById(R.id.axis_speed_data);
        speed = findViewById(R.id.axis_move_speed_seek);
        speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The label mirrors progress, and getSpeed reads this label rather than the seek
                // bar. The listener also fires when setSpeed changes the progress, so loaded
                // values are reported to cell too.
                speed_data.setText(progress + "");

                if (cell != null) {

                    cell.ComePoint(progress);
                }

            }
        });

    }

    /**
     * Only the run-back toggle is reported to cell. The slow toggle is read only through
     * getReturnTime and getReturn.
     */
    private boolean isCheckRunBack = false, isCheckSlow = false;

    @Override
    public void onClick(View v) {
        // Each click flips the matching flag and swaps the background between the normal and
        // checked drawables.
        switch (v.getId()) {
            case R.id.axis_run_back_check:

                if (isCheckRunBack) {

                    v.setBackgroundResource(R.drawable.primary_mode_normal);
                    isCheckRunBack = false;

                } else {

                    v.setBackgroundResource(R.drawable.primary_mode_check);
                    isCheckRunBack = true;
                }

                // Sends the new run-back state after the flip, so true means it is now checked.
                if (cell != null) {
                    cell.ChangeCheck(isCheckRunBack);
                }
                break;
            case R.id.axis_slow_begin:

                if (isCheckSlow) {

                    v.setBackgroundResource(R.drawable.primary_mode_normal);
                    isCheckSlow = false;

                } else {

                    v.setBackgroundResource(R.drawable.primary_mode_check);
                    isCheckSlow = true;
                }

                break;

        }

    }

    /**
     * Listener for speed, delay and run-back changes.
     */
    public interface comePoint {
        void ComePoint(int speed);

        void ChangeDelay(int cap);

        void ChangeCheck(boolean isChangeDelay);
    }

    /*this is to send data*/
    public String getSpeed() {
        // Parses the label text and converts it with DigitalTrans.algorismToHEXString, passing 6
        // as the size argument.
        return DigitalTrans.algorismToHEXString(Integer.parseInt(speed_data.getText().toString()), 6);
    }

    public void setSpeed(int s) {
        speed_data.setText(s + "");
        speed.setProgress(s);
    }

    /**
     * Updates the text and the run-back flag and background directly, without going through
     * onClick, so ChangeCheck is not called here.
     */
    public void setDelay(int cap, boolean check) {

        runTime.setText(cap + "");
        if (!check) {
            runBack.setBackgroundResource(R.drawable.primary_mode_normal);
            isCheckRunBack = false;
        } else {
            runBack.setBackgroundResource(R.drawable.primary_mode_check);
            isCheckRunBack = true;
        }

    }

    /**
     * Sends the delay only while run-back is checked, else 0. An empty field counts as 0, as in
     * the edit path.
     */
    public String getReturnNum() {
        if (isCheckRunBack && runTime.getText().length() > 0)
            return DigitalTrans.algorismToHEXString(Integer.parseInt(runTime.getText().toString()), 6);
        else
            return DigitalTrans.algorismToHEXString(0, 6);
    }

    /**
     * Slow checked gives 2, unchecked gives 1, both converted with size argument 4.
     */
    public String getReturnTime() {
        if (isCheckSlow)
            return DigitalTrans.algorismToHEXString(2, 4);
        else
            return DigitalTrans.algorismToHEXString(1, 4);
    }

    /**
     * Numeric form of the slow toggle; MyAxis puts it into every axis frame.
     */
    public int getReturn() {
        if (isCheckSlow)
            return 1;
        else
            return 0;
    }

}
