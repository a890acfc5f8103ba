/*
 * Compound view holding two integer points shown as text, each with its own tappable area. A tap
 * hands the matching TextView to the OnClick listener so the caller can edit it. The getters parse
 * the text back to build outgoing values, read a single point, or measure the distance between the
 * two.
 */
package com.example.jingcui.take.MyTool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jingcui.take.R;
import com.example.jingcui.take.Tool.DigitalTrans;

public class StartAndEnd extends RelativeLayout implements View.OnClickListener {

    private TextView start;
    private TextView end;
    private LinearLayout startLayout;
    private LinearLayout endLayout;
    private OnClick cell;

    public void setCell(OnClick cell) {
        this.cell = cell;
    }

    public interface OnClick {
        void OnClickView(TextView view);
    }


    public StartAndEnd(Context context) {
        super(context);
    }

    public StartAndEnd(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.main_begin_end, this, true);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        start = findViewById(R.id.start_point);
        startLayout = findViewById(R.id.main_start_set);
        startLayout.setOnClickListener(this);
        end = findViewById(R.id.end_point);
        endLayout = findViewById(R.id.main_end_set);
        endLayout.setOnClickListener(this);
    }

    /**
     * 0 selects the start point and any other value selects the end point; getPointData and
     * setData follow the same rule.
     */
    public String getData(int which) {
        if (which == 0) {
            return getSendData(Integer.parseInt(start.getText().toString()));
        }
        return getSendData(Integer.parseInt(end.getText().toString()));
    }

    /**
     * Negative values are shifted by 2^24 so they fit a width of six as 24-bit two's complement:
     * -1 becomes 16777215.
     */
    public static String getSendData(int which) {
        if (which < 0) {
            return DigitalTrans.algorismToHEXString(16777216 + which, 6);
        }
        return DigitalTrans.algorismToHEXString(which, 6);
    }

    /**
     * Takes the absolute difference, so the order of the points does not matter; start 100 and end
     * -50 give 150.
     */
    public double getTheAll() {
        int t1 = Integer.parseInt(start.getText().toString());
        int t2 = Integer.parseInt(end.getText().toString());
        return Math.abs(t1 - t2);
    }

    /**
     * Any click that does not come from the start area is treated as the end area.
     */
    public void onClick(View v) {
        if (v == startLayout) {
            if (cell != null) {
                cell.OnClickView(start);
            }
        } else {
            if (cell != null) {
                cell.OnClickView(end);
            }
        }

    }
    public int getPointData(int num){
        if(num == 0){
            return Integer.parseInt(start.getText().toString());
        }
        return Integer.parseInt(end.getText().toString());
    }

    public void setData(int num, int data){
        if(num==0){
            start.setText(""+data);
        }else {
            end.setText(""+data);
        }
    }
}
