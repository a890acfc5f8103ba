/*
 * A fragment for multi-segment runs that wires the start/end, position, XY, return-point,
 * speed-curve and phone widgets from main_multistage and builds hex command strings from them. The
 * ten curve speeds are split across two calls. getSendData carries the header, start, end and the
 * first seven speeds. getDataXOR carries the last three speeds, a zero field and the checksum, so
 * the two outputs must be joined in that order. setMyApplication must be called before
 * onCreateView, because setUpUI reads the maximum speed.
 */
package com.example.jingcui.take.Senior;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jingcui.take.MyTool.AddressShow;
import com.example.jingcui.take.MyTool.ComeToPoint;
import com.example.jingcui.take.MyTool.PhoneAndOther;
import com.example.jingcui.take.MyTool.StartAndEnd;
import com.example.jingcui.take.MyTool.XYShow;
import com.example.jingcui.take.R;
import com.example.jingcui.take.Tool.DigitalTrans;
import com.example.jingcui.take.Tool.MyApplication;

public class MyMultistage extends Fragment {

    MyApplication myApplication;

    private StartAndEnd startAndEnd;//起点及终点设置
    private AddressShow nowPosition;//当前位置
    private XYShow xyShow;//长与宽
    private ComeToPoint comeToPoint;//返回指定点
    private MySpeedLine mySpeedLine;//速度调整
    private PhoneAndOther myPhoto;//手机拍摄

    /**
     * Holds the last value given to setPositionData. It is copied into a start or end field when
     * that field is tapped.
     */
    private int positionData=0;//用于保存position数据

    /**
     * Stays null until setCell is called, and return-point taps are ignored while it is null.
     */
    private comePoint cell;

    public void setCell(comePoint cell){
        this.cell=cell;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.main_multistage, container, false);
        setUpUI(root);

        return root;
    }

    private void setUpUI(View root){
        startAndEnd = root.findViewById(R.id.multistage_start_end);
        startAndEnd.setCell(new StartAndEnd.OnClick() {
            @Override
            public void OnClickView(TextView v) {
                v.setText(String.valueOf(positionData));//将当前数值赋值
            }
        });

        nowPosition = root.findViewById(R.id.multistage_position);
        xyShow = root.findViewById(R.id.multistage_xy);

        comeToPoint = root.findViewById(R.id.multistage_return_point);
        comeToPoint.setCell(new ComeToPoint.OnClick() {
            @Override
            public void OnClickView(int wantLocation) {
                if(cell!=null){
                    cell.ComePoint(startAndEnd.getPointData(wantLocation));
                }
            }
        });

        mySpeedLine = root.findViewById(R.id.multistage_speed);
        // Gives the curve its top speed for the speed mapping. If myApplication is not set yet,
        // this throws NullPointerException.
        mySpeedLine.myBg.setMaxData(myApplication.getMAX_SPEED());
        myPhoto = root.findViewById(R.id.multistage_take_mode);
    }

    public boolean getType(){
        return myPhoto.USE_PHONE;//获取模式
    }

    public void setMyApplication(MyApplication myApplication){
        this.myApplication=myApplication;
    }

    public int getPosition(){
        return nowPosition.nowAddress;
    }

    /**
     * Same layout as MyPrimary.getRunToPoint, except the constant 70 fills the field where that
     * version places the application's maximum speed.
     */
    public String getRunToPoint(int index1,int index2){
        String text="AAAB0214";
        text+=getSendData(index1);
        text+=getSendData(index2);
        text+= DigitalTrans.algorismToHEXString(70,6);
        text+= DigitalTrans.algorismToHEXString(0,6);
        text+=DigitalTrans.algorismToHEXString(200,4);
        text+=DigitalTrans.algorismToHEXString(0,2);
        return text;
    }

    /**
     * A static overload taking an int. It is separate from the no-argument getSendData below,
     * which builds the multistage command. For example, -1 becomes 0xFFFFFF.
     */
    public static String getSendData(int index){
        //负数按24位补码发送
        if(index<0)return DigitalTrans.algorismToHEXString(index+0X1000000,6);
        return DigitalTrans.algorismToHEXString(index,6);
    }

    public String getRunToPointXor(int a,int b){
        return DigitalTrans.checkXor(getRunToPoint(a,b).substring(4));//从4开始，到最后结束
    }




    public void setPositionData(long data){
        nowPosition.setData((int)data);
        positionData=(int)data;
    }

    public void setXYData(float x,float y){
        xyShow.setData(x,y);
    }

    /**
     * Each mySpeedLine value is two characters from the curve's point at that index. Points 0 to 6
     * go here, left to right.
     */
    public String getSendData(){
        String data="AAAB0A16";
        data+=startAndEnd.getData(0);//获取起点
        data+=startAndEnd.getData(1);//获取终点

        data+=mySpeedLine.getSendData(0);//起点处
        data+=mySpeedLine.getSendData(1);
        data+=mySpeedLine.getSendData(2);
        data+=mySpeedLine.getSendData(3);
        data+=mySpeedLine.getSendData(4);
        data+=mySpeedLine.getSendData(5);
        data+=mySpeedLine.getSendData(6);
        return data;
    }



    public String getDataXOR(){
        // Points 7 to 9 finish the ten speeds that getSendData started.
        String data=mySpeedLine.getSendData(7);
        data+=mySpeedLine.getSendData(8);
        data+=mySpeedLine.getSendData(9);
        data+=DigitalTrans.algorismToHEXString(0,2);
        // The checksum covers getSendData() plus this trailer, skipping the first four characters,
        // and is appended last.
        data+=DigitalTrans.checkXor((getSendData()+data).substring(4));
        return data;
    }





    public interface comePoint{
        void ComePoint(int point);
    }
}
