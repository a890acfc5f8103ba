package com.example.jingcui.take.Tool;

import com.example.jingcui.take.MyTool.StartAndEnd;

/**
 * The frames that the main screens send to the slider without building them. A pair returns the
 * frame without its XOR, then the XOR alone; single calls return whole frames.
 * Status query 03 (answered by 0B), jog 08, move one axis to a point 09, speed change 0C; the
 * slider's finish (05) and take (07) requests are acknowledged with their own command byte.
 */
public class MyAskSend {

    /**
     * The status query of the given axis (0 outside axis mode), as the bytes to write.
     */
    public static byte[] getSendAsk(int axis) {
        return DigitalTrans.hex2byte(frame("0306" + DigitalTrans.algorismToHEXString(axis, 2)));
    }

    public static String returnFinish() {
        return frame("0505");
    }

    public static String returnTake() {
        return frame("0705");
    }

    public static String getSendLeft(int speed) {
        return getSendAxis(0, 0, speed);
    }

    public static String getSendLeftXor(int speed) {
        return moveAxisXor(0, 0, speed);
    }

    public static String getSendRight(int speed) {
        return getSendAxis(1, 0, speed);
    }

    public static String getSendRightXor(int speed) {
        return moveAxisXor(1, 0, speed);
    }

    /**
     * Jog: axis, direction (0 left, 1 right), speed.
     */
    public static String getSendAxis(int direction, int axis, int speed) {
        return "AAAB0809" + DigitalTrans.algorismToHEXString(axis, 2)
                + DigitalTrans.algorismToHEXString(direction, 2) + DigitalTrans.algorismToHEXString(speed, 4);
    }

    public static String moveAxisXor(int direction, int axis, int speed) {
        return DigitalTrans.checkXor(getSendAxis(direction, axis, speed).substring(4));
    }

    /**
     * Moves one axis from its position to a point; both as 24-bit two's complement.
     */
    public static String getSendAxisPoint(int now, int target, int axis) {
        return "AAAB090C" + StartAndEnd.getSendData(now) + StartAndEnd.getSendData(target)
                + DigitalTrans.algorismToHEXString(axis, 2);
    }

    public static String moveAxisPointXor(int now, int target, int axis) {
        return DigitalTrans.checkXor(getSendAxisPoint(now, target, axis).substring(4));
    }

    public static String changeSpeed(int speed, int axis) {
        return frame("0C08" + DigitalTrans.algorismToHEXString(axis, 2) + DigitalTrans.algorismToHEXString(speed, 4));
    }

    private static String frame(String body) {
        return "AAAB" + body + DigitalTrans.checkXor(body);
    }
}
