/*
 * Hosts ten draggable handles over the MyMultistageView curve from multistage_move.
 * onFinishInflate collects the handles in left-to-right order and lays out the curve's points.
 * onTouch maps each handle to its index, and movePoint drags it vertically, clamps it and moves
 * the matching curve point. getSendData reads that point's speed back from the curve.
 */
package com.example.jingcui.take.Senior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.jingcui.take.R;

public class MySpeedLine extends RelativeLayout implements View.OnTouchListener{

    MyMultistageView myBg;//背景图
    /**
     * Index i matches curve point i, from left to right.
     */
    MyRadioView radioGroup[]=null;//一共分为10组，从左到右
    LinearLayout myMain;//变量小球的所在背景
    int yGroup[]=null;
    /**
     * Holds the raw Y of the previous touch event. All handles share it, so only one drag is
     * tracked at a time.
     */
    private int sy;

    int hind=0;

    public MySpeedLine(Context context) {
        super(context);
    }

    public MySpeedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.multistage_move,this,true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        myMain=findViewById(R.id.my_point_group);
        radioGroup=new MyRadioView[10];
        MyRadioView rad_1=findViewById(R.id.radio_point_one);
        rad_1.setOnTouchListener(this);

        MyRadioView rad_2=findViewById(R.id.radio_point_two);
        rad_2.setOnTouchListener(this);

        MyRadioView rad_3=findViewById(R.id.radio_point_trd);
        rad_3.setOnTouchListener(this);
        MyRadioView rad_4=findViewById(R.id.radio_point_four);
        rad_4.setOnTouchListener(this);
        MyRadioView rad_5=findViewById(R.id.radio_point_fif);
        rad_5.setOnTouchListener(this);
        MyRadioView rad_6=findViewById(R.id.radio_point_six);
        rad_6.setOnTouchListener(this);
        MyRadioView rad_7=findViewById(R.id.radio_point_sev);
        rad_7.setOnTouchListener(this);
        MyRadioView rad_8=findViewById(R.id.radio_point_eig);
        rad_8.setOnTouchListener(this);
        MyRadioView rad_9=findViewById(R.id.radio_point_nin);
        rad_9.setOnTouchListener(this);
        MyRadioView rad_10=findViewById(R.id.radio_point_ten);
        rad_10.setOnTouchListener(this);
        radioGroup[0]=rad_1;
        radioGroup[1]=rad_2;
        radioGroup[2]=rad_3;
        radioGroup[3]=rad_4;
        radioGroup[4]=rad_5;
        radioGroup[5]=rad_6;
        radioGroup[6]=rad_7;
        radioGroup[7]=rad_8;
        radioGroup[8]=rad_9;
        radioGroup[9]=rad_10;

        yGroup=new int[10];
        for(int m=0;m<10;m++){
            yGroup[m]=180;
        }

        myBg=findViewById(R.id.multistage_bg);
        // setPoint reads the display width, so it runs only after myBg has been found here.
        myBg.setPoint();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each handle id maps to its fixed index, so the same number selects both the handle and
        // its curve point.
        switch (v.getId()){
            case R.id.radio_point_one:
                movePoint(radioGroup[0],event,0);
                break;
            case R.id.radio_point_two:
                movePoint(radioGroup[1],event,1);
                break;
            case R.id.radio_point_trd:
                movePoint(radioGroup[2],event,2);
                break;
            case R.id.radio_point_four:
                movePoint(radioGroup[3],event,3);
                break;
            case R.id.radio_point_fif:
                movePoint(radioGroup[4],event,4);
                break;
            case R.id.radio_point_six:
                movePoint(radioGroup[5],event,5);
                break;
            case R.id.radio_point_sev:
                movePoint(radioGroup[6],event,6);
                break;
            case R.id.radio_point_eig:
                movePoint(radioGroup[7],event,7);
                break;
            case R.id.radio_point_nin:
                movePoint(radioGroup[8],event,8);
                break;
            case R.id.radio_point_ten:
                movePoint(radioGroup[9],event,9);
                break;
        }
        // Returning true consumes ACTION_DOWN, so the handle keeps receiving the ACTION_MOVE
        // events that follow.
        return true;
    }

    private void movePoint(MyRadioView my,MotionEvent event,int index){
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                this.sy = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The change since the previous event, not since the drag began, because sy is
                // reset after each move.
                int dy = (int) event.getRawY() - this.sy;

                int l = radioGroup[index].getLeft();
                int r = radioGroup[index].getRight();
                int t = radioGroup[index].getTop();
                int b = radioGroup[index].getBottom();
                // Shifts the handle's top and bottom by the same amount, so its height stays the
                // same.
                radioGroup[index].layout(l , t +dy, r , b + dy);

                //定义出界
                if(radioGroup[index].getY()+60>getHeight()){
                    radioGroup[index].setY(getHeight()-60);
                }
                if(radioGroup[index].getY()+my.getHeight()<60){
                    // If the handle rises too far, it snaps to Y -20, which gives the curve y 20,
                    // the full-speed end of the mapping.
                    radioGroup[index].setY(-20);
                }

                // Resetting the start point makes the next delta incremental.
                this.sy = (int) event.getRawY();
                //绑定背景的Y值
                myBg.changePoint(index,(int)radioGroup[index].getY()+40);
                break;
        }
    }

    public String getSendData(int index){
        // Returns the two-character speed of that curve point.
        return myBg.getPoint(index);
    }
}
