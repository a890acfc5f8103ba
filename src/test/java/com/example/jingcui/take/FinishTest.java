/*
 * Checks the slider's finish request during a phone run. Each 0505 frame is acknowledged, but the
 * finish dialog appears once, and the screen returns to its main layout with both jog buttons
 * enabled again.
 */
package com.example.jingcui.take;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The slider's finish. */
public class FinishTest extends SliderRun {

    @Test
    public void finishIsAcknowledgedShownOnceAndEndsThePhoneRun() {
        connected();
        tap(in(R.id.primary_take_mode, R.id.use_mode_phone));
        tap(R.id.main_start);
        assertFalse(view(R.id.run_left).isEnabled());
        int dialogs = ShadowDialog.getShownDialogs().size();

        // Both finish requests get an acknowledgement with no fields, like MyAskSend.returnFinish,
        // yet only one dialog is added.
        slider.send("0505");
        slider.send("0505");
        idle();
        assertEquals("", sent("05"));
        assertEquals(2, slider.count("05"));
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("运行结束，请查收作品", dialogTitle());
        assertTrue(view(R.id.run_left).isEnabled() && view(R.id.run_right).isEnabled());
        assertEquals(View.GONE, view(R.id.camera_show).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.main_layout).getVisibility());
    }
}
