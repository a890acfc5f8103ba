/*
 * A fragment that keeps settings for 16 axes in axisDatas and shows the one chosen in the spinner.
 * Selecting an entry stores its index in MyApplication's AXIS_TYPE, and every widget callback
 * writes into the AxisData at that index, while changeTheShowData copies the stored entry back
 * into the widgets. positionData holds the last position given to setPositionData, and the start
 * and end buttons capture it. getSendAxisData builds a hex frame for one axis from its stored
 * data, and getXor checksums that frame. setMyApplication must be called before the user
 * interacts, because the callbacks use myApplication without a null check.
 */
package com.example.jingcui.take.Axis;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.jingcui.take.MyTool.AddressShow;
import com.example.jingcui.take.MyTool.ComeToPoint;
import com.example.jingcui.take.MyTool.PhoneAndOther;
import com.example.jingcui.take.MyTool.StartAndEnd;
import com.example.jingcui.take.MyTool.XYShow;
import com.example.jingcui.take.R;
import com.example.jingcui.take.Tool.DigitalTrans;
import com.example.jingcui.take.Tool.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class MyAxis extends Fragment {

    private NiceSpinner niceSpinner;
    private StartAndEnd startAndEnd;
    private AddressShow nowPosition;
    private XYShow xyShow;
    private ComeToPoint comeToPoint;
    private PhoneAndOther myPhoto;
    MyApplication myApplication;


    private AxisSlow axisSlow;


    public void setCell(comePoint cell) {
        this.cell = cell;
    }

    /**
     * May be null; the return-point click checks before calling it.
     */
    private comePoint cell;


    /**
     * Sixteen labels matching the 16 entries createFirst adds, so the spinner position doubles as
     * the axisDatas index.
     */
    List<String> spinnerData = new LinkedList<>(Arrays.asList("ID:0", "ID:1", "ID:2", "ID:3", "ID:4", "ID:5", "ID:6", "ID:7", "ID:8", "ID:9", "ID:10", "ID:11", "ID:12", "ID:13", "ID:14", "ID:15"));
    ArrayList<AxisData> axisDatas = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.main_axis, container, false);
        // Filling axisDatas before setUpUI means entries exist when the listeners first index it.
        createFirst();

        setUpUI(view);
        return view;
    }

    public void setMyApplication(MyApplication myApplication) {
        this.myApplication = myApplication;
    }

    private void createFirst() {
        // Every axis starts at start 0, end 0, speed 50, delay 0, with delay and run-back off.
        for (int i = 0; i < 16; i++) {

            AxisData axisData = new AxisData();
            axisData.setStart(0);
            axisData.setEnd(0);
            axisData.setSpeed(50);
            axisData.setDelay(0);
            axisData.setisDelay(false);
            axisData.setRunback(false);
            axisDatas.add(axisData);


        }


    }

    private void setUpUI(View view) {
        niceSpinner = view.findViewById(R.id.my_axis_spinner);

        niceSpinner.attachDataSource(spinnerData);
        niceSpinner.setTextColor(Color.WHITE);
        niceSpinner.setBackgroundColor(Color.parseColor("#00ffffff"));
        niceSpinner.setBackgroundResource(R.drawable.axis_mode);
        niceSpinner.setTextSize(13);
        niceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e("spinner",position+"");
                // The index is stored before changeTheShowData, so callbacks fired while the
                // widgets load (such as the seek bar reporting speed) write into the newly
                // selected entry.
                myApplication.setAXIS_TYPE(position);
                changeTheShowData(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        startAndEnd = view.findViewById(R.id.axis_start_end);
        startAndEnd.setCell(new StartAndEnd.OnClick() {
            @Override
            public void OnClickView(TextView textView) {
                // Copies the current positionData into the tapped label and into the selected
                // axis; only start_point sets start, and any other view sets end.
                textView.setText(String.valueOf(positionData));
                if (textView.getId() == R.id.start_point)
                    axisDatas.get(myApplication.getAXIS_TYPE()).setStart(positionData);
                else
                    axisDatas.get(myApplication.getAXIS_TYPE()).setEnd(positionData);


            }
        });
        nowPosition = view.findViewById(R.id.axis_position);
        xyShow = view.findViewById(R.id.axis_xy);
        comeToPoint = view.findViewById(R.id.axis_return_point);
        comeToPoint.setCell(new ComeToPoint.OnClick() {
            @Override
            public void OnClickView(int id) {
                // Passes the live position together with the point data StartAndEnd gives for the
                // tapped id.
                if (cell != null)
                    cell.ComePoint(positionData, startAndEnd.getPointData(id));

            }
        });

        axisSlow = view.findViewById(R.id.axis_set);
        // Each callback writes into the entry at AXIS_TYPE, the axis shown in the spinner.
        axisSlow.setCell(new AxisSlow.comePoint() {
            @Override
            public void ComePoint(int speed) {
                axisDatas.get(myApplication.getAXIS_TYPE()).setSpeed(speed);
            }

            @Override
            public void ChangeDelay(int cap) {
                Log.e("JCS_AXIS","My_Axis_"+cap);
                axisDatas.get(myApplication.getAXIS_TYPE()).setDelay(cap);
            }

            @Override
            public void ChangeCheck(boolean isChangeDelay) {
                axisDatas.get(myApplication.getAXIS_TYPE()).setisDelay(isChangeDelay);
            }
        });

        myPhoto = view.findViewById(R.id.axis_take_mode);
    }

    /**
     * Returns the USE_PHONE field of the PhoneAndOther view.
     */
    public boolean getPhotoType() {
        return myPhoto.USE_PHONE;
    }

    /**
     * The last position from setPositionData, narrowed from long to int.
     */
    private int positionData = 0;

    public void setPositionData(long positionData) {
        nowPosition.setData((int) positionData);
        this.positionData = (int) positionData;
    }

    public void setXYData(float x, float y) {
        xyShow.setData(x, y);
    }

    /**
     * id must be 0 to 15 to index axisDatas.
     */
    public void changeTheShowData(int id) {

        startAndEnd.setData(0, axisDatas.get(id).getStart());
        startAndEnd.setData(1, axisDatas.get(id).getEnd());
        axisSlow.setSpeed(axisDatas.get(id).getSpeed());
        axisSlow.setDelay(axisDatas.get(id).getDelay(), axisDatas.get(id).isDelay());
    }


    /**
     * Frame order: header "AAAB0414", start and end via getSendData, axis index (size 2), speed
     * (size 4), delay (size 6), the slow flag (size 4), then 1 (size 2). Speed is a percentage
     * scaled by MAX_SPEED with integer division, and 0 is sent as 1; with speed 50 and MAX_SPEED
     * 3000 it sends 50*3000/100 = 1500.
     */
    public String getSendAxisData(int i) {


        AxisData axisData = axisDatas.get(i);

        String string = "AAAB0414";
        string += getSendData(axisDatas.get(i).getStart());
        string += getSendData(axisDatas.get(i).getEnd());
        string += DigitalTrans.algorismToHEXString(i, 2);
        //speed
        if (axisData.getSpeed() == 0)
            string += DigitalTrans.algorismToHEXString(1, 4);
        else
            string += DigitalTrans.algorismToHEXString(axisData.getSpeed() * myApplication.getMAX_SPEED() / 100, 4);
        //睡眠
        if (axisData.isDelay()) {
            // The delay is multiplied by 1000 and capped at 16777215, the largest 24-bit value; a
            // delay of 20000 gives 20000000, so 16777215 is sent.
            if (axisData.getDelay() * 1000 > 16777215)
                string += DigitalTrans.algorismToHEXString(16777215, 6);
            else
                string += DigitalTrans.algorismToHEXString(axisData.getDelay() * 1000, 6);

        } else {
            string += DigitalTrans.algorismToHEXString(0, 6);
        }

        // The slow flag comes from the single AxisSlow view, not from the axis entry, so every
        // axis sends the current toggle.
        string += DigitalTrans.algorismToHEXString(axisSlow.getReturn(), 4);
        string += DigitalTrans.algorismToHEXString(1, 2);
        return string;


    }

    public String getXor(int i) {

        // Rebuilds the frame and drops its first four characters, "AAAB", before checkXor.
        String all = getSendAxisData(i).substring(4);
        return DigitalTrans.checkXor(all);
    }

    public int getSpeed(int i) {
        AxisData axisData = axisDatas.get(i);
        Log.e("JCS_SPEED", axisData.getSpeed() + "");
        return axisData.getSpeed();
    }


    /**
     * Negative values are wrapped into 24-bit two's complement by adding 2^24, so -1 becomes
     * 16777215 and -100 becomes 16777116.
     */
    public static String getSendData(int x) {
        if (x < 0) {
            x += 16777216;
            return DigitalTrans.algorismToHEXString(x, 6);

        } else
            return DigitalTrans.algorismToHEXString(x, 6);

    }


    /**
     * Logs start, end, speed and the delay flag of all 16 entries.
     */
    public void testShow() {
        for (int i = 0; i < 16; i++) {
            Log.e("JCS", axisDatas.get(i).getStart() + "," + axisDatas.get(i).getEnd() + "," + axisDatas.get(i).getSpeed() + "," + axisDatas.get(i).isDelay() + "," + "");
        }

    }


    /**
     * Listener for return-to-point requests.
     */
    public interface comePoint {
        void ComePoint(int nowPoint, int addPoint);
    }


}
