package com.example.jingcui.take.Tool;

import android.app.Application;

import java.io.File;

/**
 * Shared run state of the screens, and the cell through which a screen hands the video screen its
 * commands (1 starts recording, 2 stops it).
 */
public class MyApplication extends Application {
    /**
     * The largest 24-bit value: positions above the negative threshold count back from it.
     */
    public static final long LONG_MAX = 0xFFFFFF;
    private int MAX_SPEED = 70;
    private int AXIS_TYPE = 0;
    private int MAIN_TYPE = 0;
    public boolean STATUS_TYPE = false;
    private comePoint cell;

    @Override
    public void onCreate() {
        super.onCreate();
        // Photos and videos are saved here.
        new File("/mnt/sdcard/JCS").mkdirs();
    }

    public int getMAX_SPEED() {
        return MAX_SPEED;
    }

    public int getAXIS_TYPE() {
        return AXIS_TYPE;
    }

    public void setAXIS_TYPE(int AXIS_TYPE) {
        this.AXIS_TYPE = AXIS_TYPE;
    }

    public int getMAIN_TYPE() {
        return MAIN_TYPE;
    }

    public void setMAIN_TYPE(int MAIN_TYPE) {
        this.MAIN_TYPE = MAIN_TYPE;
    }

    public boolean isSTATUS_TYPE() {
        return STATUS_TYPE;
    }

    public void setSTATUS_TYPE(boolean STATUS_TYPE) {
        this.STATUS_TYPE = STATUS_TYPE;
    }

    public void setCell(comePoint cell) {
        this.cell = cell;
    }

    public void sendTheBLE(int point) {
        if (cell != null) {
            cell.GetTheData(point);
        }
    }

    public interface comePoint {
        void GetTheData(int point);
    }
}
