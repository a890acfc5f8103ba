/*
 * A fragment that wires the start/end, mode, photo, video, position, XY, return-point and phone
 * widgets from main_primary and turns their values into hex command strings. Taps on the two mode
 * checks switch RUN_TYPE between 0 (photo) and 1 (video) and slide the matching settings panel
 * into view. Public setters take position and XY readings, getters return command strings and
 * checksums, and return-point taps are passed to the comePoint listener. setMyApplication must be
 * called before getRunToPoint, which reads the maximum speed from it.
 */
package com.example.jingcui.take.Primary;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.jingcui.take.MyTool.AddressShow;
import com.example.jingcui.take.MyTool.ComeToPoint;
import com.example.jingcui.take.MyTool.PhoneAndOther;
import com.example.jingcui.take.MyTool.PrimaryModeCheck;
import com.example.jingcui.take.MyTool.PrimaryPhotoSet;
import com.example.jingcui.take.MyTool.PrimaryVideoSet;
import com.example.jingcui.take.MyTool.StartAndEnd;
import com.example.jingcui.take.MyTool.XYShow;
import com.example.jingcui.take.R;
import com.example.jingcui.take.Tool.DigitalTrans;
import com.example.jingcui.take.Tool.MyApplication;

public class MyPrimary extends Fragment implements View.OnClickListener{//初级功能

    MyApplication myApplication;

    private StartAndEnd startAndEnd;//起点终点选择
    private PrimaryModeCheck photoMode;//照相模式选择
    private PrimaryModeCheck videoMode;//打视频模式选择
    private PrimaryPhotoSet photoSet;//拍照设置
    private PrimaryVideoSet videoSet;//打视频设置
    private AddressShow nowPosition;//当前位置
    private XYShow xyShow;//横纵向长度
    private ComeToPoint comeToPoint;//返回起点
    private PhoneAndOther phoneAndOther;//手机及其他
    /**
     * 0 is photo mode and 1 is video mode. onClick changes it only when the other check is tapped,
     * and changeMode reads it to pick the slide direction.
     */
    private int RUN_TYPE = 0;//用于表示运行模式
    /**
     * Holds the last value given to setPositionData. It is copied into whichever start or end
     * field StartAndEnd reports as tapped.
     */
    private int positionData=0;//用于保存position数据

    /**
     * Optional listener for return-point taps. It stays null until setCell is called, and taps are
     * dropped while it is null.
     */
    private comePoint cell;

    public void setCell(comePoint cell){
        this.cell=cell;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.main_primary, container, false);
        setUpUI(root);

        return root;
    }

    private void setUpUI(View root) {
        startAndEnd = root.findViewById(R.id.primary_start_end);
        // A tapped start or end field takes the latest position. The photo panel is then handed
        // the new total from startAndEnd, so its limit follows the chosen start and end.
        startAndEnd.setCell(new StartAndEnd.OnClick() {
            @Override
            public void OnClickView(TextView v) {
                v.setText(String.valueOf(positionData));//将当前数值赋值
                photoSet.changeTheLong(startAndEnd.getTheAll());//改变最大值
                Log.e("JCS","???");
            }
        });

        photoMode = root.findViewById(R.id.my_photo_check);
        photoMode.setOnClickListener(this);
        videoMode = root.findViewById(R.id.my_video_check);
        videoMode.setOnClickListener(this);
        // These initial check states match RUN_TYPE 0: photo is checked and video is unchecked.
        photoMode.check();
        videoMode.changeType();
        videoMode.check_no();

        photoSet = root.findViewById(R.id.primary_photo_set);
        videoSet = root.findViewById(R.id.primary_video_set);
        nowPosition = root.findViewById(R.id.primary_position);
        xyShow = root.findViewById(R.id.primary_xy);
        comeToPoint = root.findViewById(R.id.primary_return_point);
        comeToPoint.setCell(new ComeToPoint.OnClick() {
            @Override
            public void OnClickView(int wantLocation) {
                // startAndEnd turns the requested location into point data before the listener
                // receives it.
                if(cell!=null){
                    cell.ComePoint(startAndEnd.getPointData(wantLocation));
                }
            }
        });
        phoneAndOther = root.findViewById(R.id.primary_take_mode);
    }

    public void setMyApplication(MyApplication myApplication){
        this.myApplication=myApplication;

    }

    @Override
    public void onClick(View v) {
        Log.e("??","get");
        // The RUN_TYPE guards stop a tap on the mode that is already selected from restarting the
        // slide animations.
        switch (v.getId()){
            case R.id.my_photo_check:
                if(RUN_TYPE!=0){//切换到拍照模式
                    RUN_TYPE=0;
                    photoMode.check();
                    videoMode.check_no();
                    changeMode();
                }
                break;
            case R.id.my_video_check:
                if(RUN_TYPE!=1){//切换到拍视频模式
                    RUN_TYPE=1;
                    photoMode.check_no();
                    videoMode.check();
                    changeMode();
                }
                break;
        }
    }

    public int getMode(){//获取当前是否为摄像模式
        return RUN_TYPE;
    }

    public int getPosition(){
        // Reads the nowAddress field straight from the position widget. That value is updated
        // through setPositionData.
        return nowPosition.nowAddress;
    }

    /**
     * Appends to a fixed header the two targets as 24-bit fields, the application's maximum speed,
     * and then the constants 0, 200 and 0 with width arguments 6, 4 and 2. myApplication must
     * already be set, or this throws NullPointerException.
     */
    public String getRunToPoint(int index1,int index2){
        String text="AAAB0214";
        text+=getSendData(index1);
        text+=getSendData(index2);
        text+= DigitalTrans.algorismToHEXString(myApplication.getMAX_SPEED(),6);
        text+= DigitalTrans.algorismToHEXString(0,6);
        text+=DigitalTrans.algorismToHEXString(200,4);
        text+=DigitalTrans.algorismToHEXString(0,2);
        return text;
    }

    /**
     * Example: -5 becomes -5+0x1000000 = 16777211 (0xFFFFFB), which fits the six-digit field. Zero
     * and positive values pass through unchanged.
     */
    public static String getSendData(int index){
        //负数按24位补码发送
        if(index<0)return DigitalTrans.algorismToHEXString(index+0X1000000,6);
        return DigitalTrans.algorismToHEXString(index,6);
    }

    public String getRunToPointXor(int a,int b){
        // The XOR skips the first four characters of the message, so the leading "AAAB" is not
        // part of the checksum.
        return DigitalTrans.checkXor(getRunToPoint(a,b).substring(4));//从4开始，到最后结束
    }


    /**
     * Start and end come already formatted from startAndEnd. Interval, count and the take value
     * are each formatted with width 6.
     */
    public String getSendPhotoData(){
        String data="AAAB0117";
        data+=startAndEnd.getData(0);//获取起点
        data+=startAndEnd.getData(1);//获取终点
        data+= DigitalTrans.algorismToHEXString(photoSet.getHind(),6);//获取间隔
        data+= DigitalTrans.algorismToHEXString(photoSet.getNum(),6);//获取拍摄张数
        data+= DigitalTrans.algorismToHEXString(photoSet.getTake(),6);
        return data;//拍照总数据
    }

    /**
     * Returns the trailer to append after getSendPhotoData: the wait field, then a checksum over
     * the photo data plus that wait field, again skipping the first four characters.
     * getSendPhotoData is rebuilt a second time only for the log line.
     */
    public String getPhotoXOR(){
        String etime= DigitalTrans.algorismToHEXString(photoSet.getWait(),6);//添加等待数据
        String add=etime+DigitalTrans.checkXor((getSendPhotoData()+etime).substring(4));
        Log.e("JCS_VIDEO",getSendPhotoData()+add);
        return add;
    }

    public String getSendVideoData(){
        // Uses the same header as getRunToPoint. The video fields come from videoSet as ready-made
        // strings and are appended unchanged.
        String data="AAAB0214";
        data+=startAndEnd.getData(0);//获取起点
        data+=startAndEnd.getData(1);//获取终点

        data+=videoSet.getSpeed();//获取速度

        data+=videoSet.getReturnNum();//获取返回次数
        data+=videoSet.getReturnSlow();//获取返回速度（低于某档否）

        data+=DigitalTrans.algorismToHEXString(1,2);//添加一个默认数据1
        return data;
    }

    public String getVideoXOR(){
        // Returns only the checksum, so the caller appends it to getSendVideoData.
        return DigitalTrans.checkXor(getSendVideoData().substring(4));//从4开始，到最后结束
    }

    public void setPositionData(long data){
        // The long is narrowed to int, so values outside int range wrap around before they are
        // shown and stored.
        nowPosition.setData((int)data);
        positionData=(int)data;
    }

    public void setXYData(float x,float y){
        xyShow.setData(x,y);
    }

    public int getSpeed(){//获取保存的速度数据
        return videoSet.getTheSpeedData();
    }

    private void changeMode(){
        // Each panel moves by one full screen width over 200 ms. In photo mode the video panel
        // slides out to the right while the photo panel slides in from the right; video mode does
        // the reverse.
        float dis = getResources().getDisplayMetrics().widthPixels;//获得屏幕宽度
        if(RUN_TYPE==0){//拍照模式
            ObjectAnimator.ofFloat(videoSet, "translationX", 0, dis).setDuration(200)
                            .start();
            ObjectAnimator.ofFloat(photoSet, "translationX", dis, 0).setDuration(200)
                            .start();
        }else{//打视频模式
            // The video panel is made visible before it slides in.
            videoSet.setVisibility(View.VISIBLE);
            ObjectAnimator.ofFloat(photoSet, "translationX", 0, dis).setDuration(200)
                            .start();
            ObjectAnimator.ofFloat(videoSet, "translationX", dis, 0).setDuration(200)
                            .start();
        }
    }

    public boolean getUSEPhone(){ return phoneAndOther.USE_PHONE;
    }

    /**
     * Receives the point data for a return-point tap, as resolved by startAndEnd.getPointData.
     */
    public interface comePoint{
        void ComePoint(int point);
    }
}
