/*
 * Checks jog frames (08), the stop frame (06) repeated after release, speed changes (0C) sent
 * while jogging, and Start sending a stop while the slider reports that it is running.
 */
package com.example.jingcui.take;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.SeekBar;

import org.junit.Test;

/** Jogging, and Start while running. */
public class JogTest extends SliderRun {

    @Test
    public void holdingLeftMovesAndReleaseStopsUntilTheSliderIsIdle() {
        connected();
        touch(R.id.run_left, MotionEvent.ACTION_DOWN);
        // The fields are axis 00, direction 00 and speed 0x23 = 35. The other jog button and Start
        // stay disabled while the button is held.
        assertEquals("00000023", sent("08"));
        assertFalse(view(R.id.run_right).isEnabled());
        assertFalse(view(R.id.main_start).isEnabled());

        // The 200 ms advance lets a status poll carry running = 1 to the screen.
        slider.running = 1;
        advance(200);
        touch(R.id.run_left, MotionEvent.ACTION_UP);
        assertEquals("00", sent("06"));
        assertTrue(view(R.id.run_right).isEnabled());
        int stops = slider.count("06");
        advance(600);
        // While the slider still reports running, the stop is sent again, at least three times in
        // 600 ms. Once it reports idle and 400 ms have passed, no further stops follow.
        assertTrue(slider.count("06") >= stops + 3);
        slider.running = 0;
        advance(400);
        stops = slider.count("06");
        advance(600);
        assertEquals(stops, slider.count("06"));
    }

    @Test
    public void rightMovesAndASpeedChangeWhileJoggingIsSent() {
        connected();
        touch(R.id.run_right, MotionEvent.ACTION_DOWN);
        assertEquals("00010023", sent("08"));
        ((SeekBar) view(R.id.move_speed_seek)).setProgress(100);
        advance(200);
        // Progress 100 sends speed 0x46 = 70 for axis 00.
        assertEquals("000046", sent("0C"));
    }

    @Test
    public void inAxisModeTheAxisAndItsSpeedAreSent() {
        connected();
        tap(R.id.my_video_check);
        chooseMode(2);
        ((SeekBar) view(R.id.axis_move_speed_seek)).setProgress(20);
        touch(R.id.run_left, MotionEvent.ACTION_DOWN);
        assertEquals("0000000E", sent("08"));
        touch(R.id.run_left, MotionEvent.ACTION_UP);
        assertEquals("00", sent("06"));
    }

    @Test
    public void startWhileRunningSendsStop() {
        connected();
        slider.running = 1;
        advance(200);
        int stops = slider.count("06");
        tap(R.id.main_start);
        assertEquals(stops + 1, slider.count("06"));
        assertEquals(0, slider.count("01"));
    }
}
