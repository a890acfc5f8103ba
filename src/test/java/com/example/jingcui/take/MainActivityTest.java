/*
 * Runs the slider through MainActivity: connecting, switching mode, showing status, jogging and
 * starting a multistage run. It also covers a phone run cancelled from the camera view, and a link
 * that drops, comes back and is then torn down.
 */
package com.example.jingcui.take;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/** The earlier main screen. */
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
        // After the next status poll, the battery byte 55 and the position 120 are expected on
        // screen.
        advance(250);
        assertEquals("55%", text(R.id.battery_tv));
        assertEquals("120", text(in(R.id.multistage_position, R.id.address)));

        touch(R.id.run_left, MotionEvent.ACTION_DOWN);
        assertEquals("00000023", sent("08"));
        touch(R.id.run_left, MotionEvent.ACTION_UP);
        assertEquals("00", sent("06"));
        tap(R.id.main_start);
        // The multistage start frame carries start and end 0, ten node speeds of 0x23 and a final
        // 00 byte.
        assertEquals("000000" + "000000" + "23232323232323232323" + "00", sent("0A"));
    }

    @Test
    public void phoneRunShowsTheCameraAndCancelEndsTheRun() {
        launch(MainActivity.class);
        connect();
        tap(in(R.id.primary_take_mode, R.id.use_mode_phone));
        tap(R.id.main_start);
        assertEquals(View.VISIBLE, view(R.id.camera_show).getVisibility());
        slider.running = 1;
        advance(250);
        ((TextView) view(R.id.run_type)).setText("");
        tap(R.id.cancel_photo);
        assertEquals("开始拍摄", text(R.id.run_type));
    }

    @Test
    public void aDroppedLinkClosesItsClientAndDestroyEndsTheLink() {
        launch(MainActivity.class);
        connect();
        BluetoothGatt dropped = slider.gatt;
        slider.linkDown();
        idle();
        // The client of the dropped link is closed before the link comes back.
        assertTrue(shadowOf(dropped).isClosed());
        slider.linkUp();
        advance(750);
        controller.pause().stop().destroy();
        // After destroy, no status polls are sent in the next second and the current client is
        // closed.
        int polls = slider.count("03");
        advance(1000);
        assertEquals(polls, slider.count("03"));
        assertTrue(shadowOf(slider.gatt).isClosed());
    }
}
