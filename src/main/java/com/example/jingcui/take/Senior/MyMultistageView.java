/*
 * Draws a speed curve as ten points joined by lines over ten vertical guides, and converts each
 * point's height into a speed value. setPoint places the points, changePoint moves one as its
 * handle is dragged, and getPoint reads a speed back. setMaxData must be called first, or every
 * speed comes out as the minimum.
 */
package com.example.jingcui.take.Senior;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.example.jingcui.take.Tool.DigitalTrans;

public class MyMultistageView extends View{

    Paint paint=new Paint();
    /**
     * Holds the y of each curve point from left to right. setPoint starts every point at 180.
     */
    float myY[]=new float[10];
    float myX[]=new float[10];

    int MAX_SPEED=0;

    public MyMultistageView(Context context) {
        super(context);
    }

    public MyMultistageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPoint(){//进行点位置填入
        WindowManager windowManager=(WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);//获取控制对象
        Display display = windowManager.getDefaultDisplay();//获取屏幕宽高
        int width=display.getWidth();

        // Integer division sets the column width. For example, width 1080 gives w = 108, so the x
        // centres are 54, 162, …, 1026.
        int w=width/10;
        float w_in=w;
        for(int m=0;m<10;m++){
            myX[m]=w_in/2+w_in*m;
            myY[m]=180;
        }
        invalidate();
        Log.e("JCS","begin");
    }

    public void changePoint(int index,int y){
        myY[index]=y;
        invalidate();
    }

    public String getPoint(int index){
        // Height maps linearly onto speed. With MAX_SPEED 100, y = 20 gives 100, y = 180 gives 50,
        // and y = 340 gives 0, which is raised to 1.
        float a=(myY[index]-20)/320;
        int speed=(int)((1-a)*MAX_SPEED);
        // If MAX_SPEED is still 0, every point reads as 1.
        if(speed==0)speed=1;//最低为1
        Log.e("JCS",speed+","+myY[index]);
        return DigitalTrans.algorismToHEXString(speed,2);
    }

    public void setMaxData(int data){
        MAX_SPEED=data;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        Paint paint=new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setStyle(Paint.Style.FILL);//填空
        paint.setStrokeWidth(5);//设置画笔宽度
        paint.setColor(Color.parseColor("#A4f2ff"));
        if(myY.length>1){
            for(int m=0;m<9;m++){
                // Nine segments join the ten points in order.
                canvas.drawLine(myX[m],myY[m],myX[m+1],myY[m+1],paint);
            }

            Paint paint1=new Paint();
            paint1.setAntiAlias(true);//抗锯齿
            paint1.setStyle(Paint.Style.FILL);//填空
            paint1.setStrokeWidth(1);//设置画笔宽度
            paint1.setColor(Color.parseColor("#569dcf"));
            for(int m=0;m<10;m++){
                // Draws one vertical guide from y 0 to 400 through each point's x.
                canvas.drawLine(myX[m],0,myX[m],400,paint1);
            }


        }

    }
}
