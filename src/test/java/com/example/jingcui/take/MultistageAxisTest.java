/*
 * Checks the frames of multistage (0A), axis (04) and axis return-to-point (09) runs. Axis
 * settings are kept per axis while the spinner switches between axes. Starting an axis run sends
 * one 04 frame for each of the sixteen axes.
 */
package com.example.jingcui.take;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Multistage and axis runs, and return to point in axis mode. */
public class MultistageAxisTest extends SliderRun {

    @Test
    public void multistageRunSendsTheTenNodeSpeeds() {
        connected();
        tap(R.id.my_video_check);
        chooseMode(1);
        View node = view(R.id.radio_point_two);
        touch(node, MotionEvent.ACTION_DOWN, 100);
        // Dragging the second node up from 100 to 60 raises its speed from 0x23 to 0x2B, and the
        // other nine stay at 0x23.
        touch(node, MotionEvent.ACTION_MOVE, 60);
        tap(R.id.main_start);
        assertEquals("000000" + "000000" + "23" + "2B" + "2323232323232323" + "00", sent("0A"));
    }

    @Test
    public void eachAxisKeepsItsOwnSettingsAndAllSixteenAreSent() {
        connected();
        tap(R.id.my_video_check);
        chooseMode(2);
        SeekBar speed = view(R.id.axis_move_speed_seek);
        pickAxis(3);
        slider.position = 300;
        advance(200);
        tap(in(R.id.axis_start_end, R.id.main_start_set));
        speed.setProgress(80);
        tap(R.id.axis_run_back_check);
        type(view(R.id.axis_run_back_num), "5");
        pickAxis(5);
        // An axis not yet touched shows the defaults, progress 50 and start 0.
        assertEquals(50, speed.getProgress());
        assertEquals("0", text(in(R.id.axis_start_end, R.id.start_point)));
        pickAxis(3);
        assertEquals(80, speed.getProgress());
        assertEquals("300", text(in(R.id.axis_start_end, R.id.start_point)));

        tap(R.id.main_start);
        advance(100);
        assertEquals(16, slider.count("04"));
        // Axis 3 sends start 0x12C = 300, end 0, axis 03 and speed 0x38 = 56 for progress 80,
        // since progress 50 gives 0x23 = 35. Then come 0x1388 = 5000 for the typed 5, 0000 and 01.
        // The last 04 frame sent carries untouched defaults.
        assertEquals("00012C" + "000000" + "03" + "0038" + "001388" + "0000" + "01", axisFrame("03"));
        assertEquals("000000" + "000000" + "00" + "0023" + "000000" + "0000" + "01", sent("04"));
    }

    @Test
    public void axisReturnToPointMovesTheChosenAxis() {
        connected();
        tap(R.id.my_video_check);
        chooseMode(2);
        pickAxis(2);
        slider.position = 300;
        advance(200);
        tap(in(R.id.axis_start_end, R.id.main_end_set));
        slider.position = 40;
        advance(200);
        tap(in(R.id.axis_return_point, R.id.come_back_end));
        // The fields are the current position 0x28 = 40, the end target 0x12C = 300, then axis 02.
        assertEquals("000028" + "00012C" + "02", sent("09"));
    }

    private String axisFrame(String axis) {
        for (String frame : slider.frames) {
            // Field byte 6, after the 3-byte start and end, is the axis number. Slider.body fails
            // the test on a malformed frame.
            if (frame.startsWith("AAAB04") && Slider.body(frame).substring(12, 14).equals(axis)) {
                return Slider.body(frame);
            }
        }
        return null;
    }

    private void pickAxis(int axis) {
        tap(R.id.my_axis_spinner);
        // The item index is the axis number, as the ID label check confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(axis);
        idle();
        assertEquals("ID:" + axis, text(R.id.my_axis_spinner));
    }
}
