/*
 * Compound view with two tappable areas that report to one listener: the first area sends 0 and
 * the second sends 1 through OnClick.OnClickView. The listener is read only at click time, so
 * setCell may be called before or after inflation, and taps with no listener set are ignored.
 */
package com.example.jingcui.take.MyTool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.jingcui.take.R;

public class ComeToPoint extends RelativeLayout {

    private RelativeLayout comeStart;
    private RelativeLayout comeEnd;
    private OnClick cell;

    public void setCell(OnClick cell) {
        this.cell = cell;
    }

    /**
     * Callback type; the int is 0 for the first area and 1 for the second.
     */
    public interface OnClick{
        void OnClickView(int type);
    }


    public ComeToPoint(Context context) {
        super(context);
    }

    public ComeToPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.main_comeback, this, true);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();

        comeStart = findViewById(R.id.come_back_begin);
        comeStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cell != null) {
                    cell.OnClickView(0);
                }
            }
        });
        comeEnd = findViewById(R.id.come_back_end);
        comeEnd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cell != null) {
                    cell.OnClickView(1);
                }
            }
        });
    }

}
