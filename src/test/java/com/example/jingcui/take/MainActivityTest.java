package com.example.jingcui.take;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

/** Job 14: the earlier main screen. */
public class MainActivityTest extends SliderRun {

    @Test
    public void connectsSwitchesModeStartsJogsAndShowsStatus() {
        launch(MainActivity.class);
        connect();
        assertEquals(View.VISIBLE, view(R.id.main_layout).getVisibility());
        assertEquals("00", sent("03"));

        chooseMode(1);
        assertEquals("多段模式", text(R.id.mode_name));
        slider.battery = 55;
        slider.position = 120;
        advance(250);
        assertEquals("55%", text(R.id.battery_tv));
        assertEquals("120", text(in(R.id.multistage_position, R.id.address)));

        touch(R.id.run_left, MotionEvent.ACTION_DOWN);
        assertEquals("00000023", sent("08"));
        touch(R.id.run_left, MotionEvent.ACTION_UP);
        assertEquals("00", sent("06"));
        tap(R.id.main_start);
        assertEquals("000000" + "000000" + "23232323232323232323" + "00", sent("0A"));
    }
}
