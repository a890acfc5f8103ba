/*
 * Form for a timed photo series that keeps five numeric fields consistent: total minutes, page
 * count, photo count, per-shot seconds and a wait time. Editing a field fires its watcher's
 * EndEdit callback, which raises the total or adjusts the counts so the plan fits. changeTheLong
 * stores a travel length and reruns every rule. Public getters turn the fields into counts and
 * millisecond values, and the private getters rewrite empty or "0" fields to defaults as a side
 * effect.
 */
package com.example.jingcui.take.MyTool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.example.jingcui.take.R;
import com.example.jingcui.take.Tool.DecimalInputTextWatcher;

import java.util.Locale;

public class PrimaryPhotoSet extends RelativeLayout {

    private EditText take_long;
    private EditText take_time;
    private EditText take_num;
    private EditText take_hind;
    private EditText take_wait;
    /**
     * Travel length last passed to changeTheLong; it is divided by the photo count to get the
     * per-photo step.
     */
    private Double runLongUse = 0D;
    /**
     * Smallest total time the plan needs; changeTheMaxData sets it and changeTheTimeMin reads it.
     */
    private Double timeMin = 0D;

    public PrimaryPhotoSet(Context context) {
        super(context);
    }

    public PrimaryPhotoSet(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.primary_photo_set, this, true);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();

        take_long = findViewById(R.id.photo_all_time);
        take_time = findViewById(R.id.photo_save_time);
        take_num = findViewById(R.id.photo_take_num);
        take_hind = findViewById(R.id.photo_hind_time);
        take_wait = findViewById(R.id.photo_wait_time);

        createLongSet();
        createTimeSet();
        createNumSet();
        createHindSet();
        createWaitSet();
    }

    /**
     * Returns the pause between shots in milliseconds: the time left after travel and shooting,
     * spread over the gaps between photos.
     */
    public int getHind() {
        Double long_work = getTheAll();
        Double num_wor = getThePhotoNum();
        // One photo has no gap; using 2 keeps the divisor at 1 instead of 0.
        if (num_wor == 1.0) {
            num_wor = 2D;
        }
        // Example: total 10, 11 photos, no travel, per-shot field 1 (2 s) gives (600 - 22) / 10 =
        // 57.8, cast to 57, then 57000 ms. The cast comes before the multiply, so only whole
        // seconds survive.
        int hind = (int) ((long_work * 60 - getTheTimeToRun() * 60 - getTheHindRun() * getThePhotoNum()) / (num_wor - 1));
        hind *= 1000;
        if (hind < 0) {
            return 0;
        }
        return hind;
    }

    public int getNum() {
        return (int) getThePhotoNum();
    }

    /**
     * Reads the per-shot field directly, without the extra second that getTheHindRun adds, and
     * converts seconds to milliseconds.
     */
    public int getTake() {
        Double time_work = Double.parseDouble(take_hind.getText().toString());
        return (int) (time_work * 1000);
    }

    public int getWait() {
        String wait_data = take_wait.getText().toString();
        if (wait_data.length() == 0) {
            wait_data = "0";
        }
        Double time_wait = Double.parseDouble(wait_data);
        return (int) (time_wait * 1000);
    }

    private void createLongSet() {
        DecimalInputTextWatcher decimalInputTextWatcher = new DecimalInputTextWatcher(
                take_long, 4, 1);
        decimalInputTextWatcher.setCell(new DecimalInputTextWatcher.OnClick() {
            @Override
            public void EndEdit() {
                changeThePageMax();
            }
        });
        take_long.addTextChangedListener(decimalInputTextWatcher);
    }

    private void createTimeSet() {
        DecimalInputTextWatcher decimalInputTextWatcher = new DecimalInputTextWatcher(
                take_time, 5, 5);
        decimalInputTextWatcher.setCell(new DecimalInputTextWatcher.OnClick() {
            @Override
            public void EndEdit() {
                changeThePageTime();
            }
        });
        take_time.addTextChangedListener(decimalInputTextWatcher);
    }

    private void createNumSet() {
        DecimalInputTextWatcher decimalInputTextWatcher = new DecimalInputTextWatcher(
                take_num, 5, 5);
        decimalInputTextWatcher.setCell(new DecimalInputTextWatcher.OnClick() {
            @Override
            public void EndEdit() {
                changeThePageMax();
            }
        });
        take_num.addTextChangedListener(decimalInputTextWatcher);
    }

    private void createHindSet() {
        DecimalInputTextWatcher decimalInputTextWatcher = new DecimalInputTextWatcher(
                take_hind, 2, 2);
        decimalInputTextWatcher.setCell(new DecimalInputTextWatcher.OnClick() {
            @Override
            public void EndEdit() {
                changeTakeTime();
            }
        });
        take_hind.addTextChangedListener(decimalInputTextWatcher);
    }

    /**
     * No EndEdit callback is set here, so changing the wait never triggers a recalculation.
     */
    private void createWaitSet() {
        DecimalInputTextWatcher decimalInputTextWatcher = new DecimalInputTextWatcher(
                take_wait, 2, 1);
        take_wait.addTextChangedListener(decimalInputTextWatcher);
    }

    /**
     * For 10 photos, per-shot field 1 and no travel, timeMin = 0 + 20 / 60, about 0.33.
     */
    private void changeTheMaxData() {

        double mPhotoNum = getThePhotoNum();
        double hin_run = getTheHindRun() * mPhotoNum;
        timeMin = getTheTimeToRun() + hin_run / 60D;
    }

    private void changeTheTimeMin() {

        //判断间隔时间 照片数以及总时间最小值
        Double minAll = getTheAll();
        if (minAll < timeMin) {
            take_long.setText(String.format(Locale.US, "%.1f", timeMin));
            minAll = timeMin;
        }
        Double hind = getTheHindRun();
        // Minutes left after travel, in seconds, over seconds per shot. The cast truncates. A
        // result of 0 is bumped to 1 by the checks below.
        int photoMax = (int) ((minAll - getTheTimeToRun()) * 60 / hind);
        // Pages are photoMax divided by 24, rounded up: 50 photos give 2 remainder 2, so 3 pages.
        int timeMax = photoMax / 24;
        int timeGoods = photoMax % 24;
        if (timeGoods > 0) {
            timeMax++;
        }
        if (getThePhotoNum() > photoMax) {
            take_num.setText("" + photoMax);
        }
        if (getThePhotoTime() > timeMax) {
            take_time.setText("" + timeMax);
        }
        if (take_num.getText().toString().equals("0")) {
            take_num.setText("1");
        }
        if (take_time.getText().toString().equals("0")) {
            take_time.setText("1");
        }
    }

    /**
     * Runs after a total or photo-count edit. It sets pages to the photo count over 24, rounded
     * up, then raises the total to travel plus shooting time if the total falls short, written
     * with one decimal.
     */
    private void changeThePageMax(){
//        更改总时间 需要更改页数 更改照片数 需要改变页数 需要修改间隔 需要修改等待
        int photoNum = (int) getThePhotoNum();
        int photoTime = photoNum/24;
        if(photoNum%24 > 0){
            photoTime++;
        }
        take_time.setText(""+photoTime);
        Double timeNeed = photoNum*getTheHindRun()/60 + getTheTimeToRun();
        if(getTheAll()<timeNeed){
            take_long.setText(String.format(Locale.US, "%.1f",timeNeed));
        }

        if(take_num.getText().toString().equals("0")){
            take_num.setText("1");
        }
        if(take_time.getText().toString().equals("0")){
            take_time.setText("1");
        }
    }

    /**
     * Runs after a page edit. If pages no longer match the photo count over 24 rounded up, the
     * count becomes 24 per page, so 30 photos (2 pages) edited to 3 pages gives 72; the total is
     * then raised if needed.
     */
    private void changeThePageTime(){
//        修改页数 需要修改 照片数 需要修改时间
        int photoTime = (int) getThePhotoTime();
        int photoNum = (int) getThePhotoNum();
        int photoTimeTemp = photoNum/24;
        if(photoNum%24 > 0){
            photoTimeTemp ++ ;
        }
        if(photoTime != photoTimeTemp){
            photoNum = 24*photoTime;
            take_num.setText(""+photoNum);
        }

        Double timeNeed = photoNum*getTheHindRun()/60 + getTheTimeToRun();
        if(getTheAll()<timeNeed){
            take_long.setText(String.format(Locale.US, "%.1f",timeNeed));
        }

        if(take_num.getText().toString().equals("0")){
            take_num.setText("1");
        }
        if(take_time.getText().toString().equals("0")){
            take_time.setText("1");
        }
    }

    /**
     * Runs after a per-shot edit. If shooting time in minutes exceeds the total minus travel, the
     * total grows by the shortfall. Example: field 2 (3 s) with 40 photos needs 2 min; a total of
     * 3 with travel 1.5 leaves 1.5, so the total becomes 3.5.
     */
    private void changeTakeTime(){
//        判断最少等待时间 更改 修改总时间
        double takeNeed = getTheHindRun() * getThePhotoNum();
        double timeAll = getTheAll();
        double timeMax = timeAll - getTheTimeToRun();
        takeNeed /= 60;
        if(takeNeed>timeMax){
            timeAll += (takeNeed - timeMax);
            take_long.setText(String.format(Locale.US, "%.1f",timeAll));
        }
    }

    private double getTheTimeToRun(){
        //返回最大运动单程
        return getThePhotoNum() * getTheRunTimeMaxOrMin() / 60;
    }

    /**
     * Computes the step time from the per-photo length as 2*sqrt(len/30), switching to the linear
     * (len - 13)/20 + 1 once the square-root form exceeds 1, which happens above length 7.5.
     * Length 3 gives about 0.63, and length 30 gives 1.85.
     */
    private double getTheRunTimeMaxOrMin(){
        //返回最大单程(min)
        Double  maxRun = getTheHindToLong();
        Double  runTime = Math.sqrt(maxRun / 30) * 2;
        if(runTime > 1){
            maxRun = maxRun - 13;
            runTime = maxRun/20 + 1;
        }
        return runTime;
    }

    /**
     * This and the other field getters rewrite an empty or "0" field to a default before parsing,
     * so those values never reach parseDouble; the visible field text changes as well.
     */
    private double getThePhotoNum(){
        if(take_num.getText().length()<1||take_num.getText().toString().equals("0")){
            take_num.setText("1");
        }
        return Double.parseDouble(take_num.getText().toString());
    }

    private double getThePhotoTime(){
        if(take_time.getText().length()<1||take_time.getText().toString().equals("0")){
            take_time.setText("1");
        }
        return Double.parseDouble((take_time.getText().toString()));
    }

    /**
     * An empty or "0" field becomes 0.1, and the result is the parsed value plus one second, so a
     * field of 1 gives 2.
     */
    private double getTheHindRun(){
        if(take_hind.getText().length()<1 ||take_hind.getText().toString().equals("0")){
            take_hind.setText("0.1");
        }
        return Double.parseDouble(take_hind.getText().toString())+1.0;
    }

    private double getTheAll(){
        if(take_long.getText().length()<1||take_long.getText().toString().equals("0")){
            take_long.setText("1");
        }
        return Double.parseDouble(take_long.getText().toString());
    }

    private double getTheHindToLong(){
        return  runLongUse / getThePhotoNum();
    }

    /**
     * The order matters: changeTheMaxData must run first because changeTheTimeMin reads the
     * timeMin it sets, and the later rules then rebalance pages and total from the clamped values.
     */
    public void changeTheLong(double longUse){
        //更新相关的值
        this.runLongUse = longUse;
        changeTheMaxData();
        changeTheTimeMin();
        changeThePageMax();
        changeThePageTime();
        changeTakeTime();
    }
}
