/*
 * Holds one axis's six run settings as plain fields with accessors and no checks, so any int,
 * negatives included, is stored as given.
 */
package com.example.jingcui.take.Axis;

/**
 * The settings that MyAxis keeps for one axis.
 */
public class AxisData {
    private int start;
    private int end;
    private int speed;
    private int delay;
    /**
     * The flag is kept apart from the delay amount, and setting either leaves the other unchanged;
     * its setter is spelled setisDelay.
     */
    private boolean isDelay;
    private boolean runback;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public boolean isDelay() {
        return isDelay;
    }

    public void setisDelay(boolean isDelay) {
        this.isDelay = isDelay;
    }

    public void setRunback(boolean runback) {
        this.runback = runback;
    }
}
