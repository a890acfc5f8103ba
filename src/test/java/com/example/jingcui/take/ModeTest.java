/*
 * Checks the choices the mode switch offers. Without the video check, chooseMode 1 and 0 move
 * between the photo and primary modes. With it, 2 gives the axis mode and 1 the multistage mode.
 * The switch is refused while the slider reports that it is running.
 */
package com.example.jingcui.take;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.view.View;

import org.junit.Test;

/** The mode switch. */
public class ModeTest extends SliderRun {

    @Test
    public void inPrimaryPhotoTheDialogOffersPrimaryOrPhonePhoto() {
        connected();
        chooseMode(1);
        assertEquals("拍照模式", text(R.id.mode_name));
        assertTrue(view(R.id.take_photo).isShown());
        // The bottom bar hides in photo mode and returns once primary mode is chosen again.
        assertEquals(View.GONE, view(R.id.main_bom).getVisibility());

        chooseMode(0);
        assertEquals("玩家模式", text(R.id.mode_name));
        assertTrue(view(R.id.primary_start_end).isShown());
        assertEquals(View.VISIBLE, view(R.id.main_bom).getVisibility());
    }

    @Test
    public void otherwiseItOffersPrimaryMultistageAndAxis() {
        connected();
        tap(R.id.my_video_check);
        chooseMode(2);
        assertEquals("多轴模式", text(R.id.mode_name));
        assertTrue(view(R.id.my_axis_spinner).isShown());
        chooseMode(1);
        assertEquals("多段模式", text(R.id.mode_name));
        assertTrue(view(R.id.multistage_speed).isShown());
        assertFalse(view(R.id.my_axis_spinner).isShown());
    }

    @Test
    public void refusedWhileTheSliderRuns() {
        connected();
        slider.running = 1;
        advance(200);
        tap(R.id.switch_layout);
        // The refusal shows a dialog and leaves the mode name unchanged.
        assertEquals("正在运行中...", dialogTitle());
        assertEquals("玩家模式", text(R.id.mode_name));
    }
}
