/*
 * Compound tile showing an icon and a label that can be drawn as selected or unselected. The type
 * field picks the icon set that check and check_no use: 0 uses the photo_icon drawables and any
 * other value uses the video_icon ones.
 */
package com.example.jingcui.take.MyTool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jingcui.take.R;

public class PrimaryModeCheck extends RelativeLayout {
    private int type = 0;
    private TextView myTv;
    private ImageView myIcon;


    public PrimaryModeCheck(Context context) {
        super(context);
    }

    public PrimaryModeCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.primary_mode, this, true);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        myTv = findViewById(R.id.primary_mode_tv);
        myIcon = findViewById(R.id.primary_mode_id);

    }

    public void check() {
        setBackgroundResource(R.drawable.primary_top_check);
        if (type == 0) {
            myIcon.setBackgroundResource(R.drawable.photo_icon_check);
        } else {
            myIcon.setBackgroundResource(R.drawable.video_icon_check);
        }
    }

    public void check_no() {
        setBackgroundResource(R.drawable.primary_mode_normal);
        if (type == 0) {
            myIcon.setBackgroundResource(R.drawable.photo_icon);
        } else {
            myIcon.setBackgroundResource(R.drawable.video_icon);
        }
    }

    /**
     * Switches the tile to type 1 for good, since nothing here sets type back to 0. It resets the
     * icon to the unselected video variant and changes the label, but leaves the tile background
     * as it was.
     */
    public void changeType() {
        type = 1;
        myIcon.setBackgroundResource(R.drawable.video_icon);
        myTv.setText(R.string.primary_video);

    }

}
