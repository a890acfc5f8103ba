/*
 * Checks how the main screen shows the slider's status frames once connected: which values a frame
 * sets and how they are formatted, that a frame split over several Bluetooth notifications is
 * joined while damaged ones are dropped, and that status polling stops while the activity is
 * stopped. Each test connects through the shared helper, then changes the slider's fields and lets
 * the main looper run so that the next poll's answer carries them.
 */
package com.example.jingcui.take;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The status display. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatusTest extends SliderRun {

    @Test
    public void aStatusFrameUpdatesBatteryPositionTiltAndRunState() {
        connected();
        slider.battery = 45;
        slider.position = -500;
        slider.scale = 10;
        slider.tiltX = 450;
        slider.tiltY = 65526;
        slider.running = 1;
        // 300 ms lets a poll go out and the slider's answer with the new fields be handled.
        advance(300);
        assertEquals("45%", text(R.id.battery_tv));
        assertEquals(0xFFF49C03, gaugeFill());
        // The position is divided by the scale: -500 / 10 shows as -50, and later 1200 / 10 as
        // 120.
        assertEquals("-50", position());
        assertEquals("45.0", text(in(R.id.primary_xy, R.id.xy_show_x)));
        // Tilt reads in tenths: 450 gives 45.0, and 65526 taken as a signed 16-bit value is -10,
        // so it gives -1.0.
        assertEquals("-1.0", text(in(R.id.primary_xy, R.id.xy_show_y)));
        View dot = in(R.id.primary_xy, R.id.my_xy_cir);
        assertEquals(60f, dot.getX(), 0);
        assertEquals(40f, dot.getY(), 0);
        assertEquals(R.drawable.btn_stop, shadowOf(view(R.id.main_start).getBackground()).getCreatedFromResId());
        assertEquals("运行中", text(R.id.run_type));

        slider.battery = 90;
        slider.position = 1200;
        slider.running = 0;
        advance(300);
        assertEquals("90%", text(R.id.battery_tv));
        assertEquals(0xFF76FF03, gaugeFill());
        assertEquals("120", position());
        assertEquals(R.drawable.begin, shadowOf(view(R.id.main_start).getBackground()).getCreatedFromResId());
        assertEquals("空闲", text(R.id.run_type));
    }

    @Test
    public void framesSplitOverNotificationsAreJoinedAndBadOnesIgnored() {
        connected();
        // Stopping the screen halts polling (see the last test), so no fresh status answer
        // overwrites the battery value carried by the hand-fed frames below.
        controller.pause().stop();
        slider.battery = 30;
        String frame = slider.statusFrame();
        // The frame is a hex string with two characters per byte, sent here as bytes 0-4, then
        // 5-12, then the rest.
        slider.notifyHex(frame.substring(0, 5 * 2));
        slider.notifyHex(frame.substring(10, 13 * 2));
        slider.notifyHex(frame.substring(26));
        idle();
        assertEquals("30%", text(R.id.battery_tv));

        slider.battery = 10;
        String good = slider.statusFrame();
        // The last byte is zeroed so the XOR check fails, and the next frame has its first two
        // bytes changed; neither may change the battery shown.
        slider.notifyHex(good.substring(0, good.length() - 2) + "00");
        slider.notifyHex("AAAC" + good.substring(4));
        idle();
        assertEquals("30%", text(R.id.battery_tv));
        // Two stray bytes ahead of a whole frame are skipped and the frame is still read.
        slider.notifyHex("0102" + good);
        idle();
        assertEquals("10%", text(R.id.battery_tv));
    }

    @Test
    public void pollingPausesWhileStoppedAndResumesOnRestart() {
        connected();
        controller.pause().stop();
        int polls = slider.count("03");
        advance(1000);
        assertEquals(polls, slider.count("03"));
        controller.restart().start().resume();
        advance(1000);
        // At least four more status polls go out within a second of resuming.
        assertTrue(slider.count("03") >= polls + 4);
    }

    private String position() {
        return text(in(R.id.primary_position, R.id.address));
    }

    /** The colour of the battery gauge's fill. */
    private int gaugeFill() {
        View gauge = view(R.id.test);
        Bitmap bitmap = Bitmap.createBitmap(gauge.getWidth(), gauge.getHeight(), Bitmap.Config.ARGB_8888);
        gauge.draw(new Canvas(bitmap));
        // Samples a pixel 8 px in at mid-height; OR-ing in full alpha makes the check compare only
        // the colour.
        return bitmap.getPixel(8, gauge.getHeight() / 2) | 0xFF000000;
    }
}
