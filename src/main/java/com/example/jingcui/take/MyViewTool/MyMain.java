/*
 * Holds shared app state as public mutable fields: every flag starts false, both speeds start at 0
 * and MAX_SPEED at 70.
 */
package com.example.jingcui.take.MyViewTool;

public class MyMain {
    public int MAX_SPEED = 70;
    public boolean BlueStatus = false;
    public boolean FailBLE = false;
    public int OLD_SPEED = 0;
    public int NOW_SPEED = 0;
    public boolean IS_RUN = false;
    public boolean isSendIng = false;
    public boolean sendAxis = false;
    public boolean IS_VIDEO = false;
    public boolean IS_PHOTO = false;
}
