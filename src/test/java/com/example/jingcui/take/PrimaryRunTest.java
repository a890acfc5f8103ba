/*
 * Checks primary photo and video runs: the schedule carried by the 01 and 02 frames, and how the
 * photo schedule fields update each other. It also covers phone runs that take a photo or record
 * on the slider's requests, and return to point.
 */
package com.example.jingcui.take;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/** Primary photo and video runs, and return to point. */
public class PrimaryRunTest extends SliderRun {

    @Test
    public void photoRunTakesStartAndEndFromThePositionAndSendsItsSchedule() {
        connected();
        slider.position = 300;
        advance(200);
        tap(in(R.id.primary_start_end, R.id.main_start_set));
        // -200 travels as 24-bit two's complement: -200 + 0x1000000 = 0xFFFF38.
        slider.position = -200;
        advance(200);
        tap(in(R.id.primary_start_end, R.id.main_end_set));
        assertEquals("300", text(in(R.id.primary_start_end, R.id.start_point)));
        assertEquals("-200", text(in(R.id.primary_start_end, R.id.end_point)));
        assertEquals("24", text(R.id.photo_take_num));

        tap(R.id.main_start);
        // The fields are start 0x12C = 300, end 0xFFFF38 = -200, 0x55F0 = 22000, the shot count
        // 0x18 = 24, 0x3E8 = 1000 and 0.
        assertEquals("00012C" + "FFFF38" + "0055F0" + "000018" + "0003E8" + "000000", sent("01"));
        assertTrue(!view(R.id.run_left).isEnabled() && !view(R.id.run_right).isEnabled());
    }

    /** In a locale that writes decimals with a comma, raised totals still read back. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void photoScheduleEditsKeepTheOtherFieldsInStep() {
        connected();
        EditText total = view(R.id.photo_all_time), pages = view(R.id.photo_save_time),
                count = view(R.id.photo_take_num), perShot = view(R.id.photo_hind_time);
        // 50 shots need 3 pages, and 2 pages give 48 shots, consistent with 24 shots a page
        // rounded up.
        type(count, "50");
        assertEquals("3", text(pages));
        type(pages, "2");
        assertEquals("48", text(count));
        type(perShot, "20");
        assertEquals("16.8", text(total));
        // The over-long total is cut to four integer digits and one decimal.
        type(total, "123456.78");
        assertEquals("1234.7", text(total));
        // An empty count is replaced by 1 when the run starts.
        count.setText("");
        tap(R.id.main_start);
        assertEquals("1", text(count));
    }

    @Test
    public void phonePhotoRunTakesAPhotoOnEachRequestUntilCancelled() {
        connected();
        tap(in(R.id.primary_take_mode, R.id.use_mode_phone));
        tap(R.id.main_start);
        assertEquals(View.VISIBLE, view(R.id.camera_show).getVisibility());
        assertEquals(View.GONE, view(R.id.main_layout).getVisibility());
        advance(1000);
        assertEquals(1, slider.count("01"));

        // AsyncTasks run inline from here, so the photo is saved before the file check.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        slider.send("0705");
        idle();
        // The take request is acknowledged with no fields, and a non-empty PNG must then exist.
        assertEquals("", sent("07"));
        File saved = saved(".png");
        assertTrue(saved != null && saved.length() > 0);

        tap(R.id.cancel_photo);
        assertEquals(View.GONE, view(R.id.camera_show).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.main_layout).getVisibility());
        assertEquals("00", sent("06"));
    }

    @Test
    public void videoRunSendsReturnsSlowStartAndSpeed() {
        connected();
        tap(R.id.my_video_check);
        assertEquals(View.VISIBLE, view(R.id.primary_video_set).getVisibility());
        tap(R.id.run_back_check);
        ((EditText) view(R.id.run_back_num)).setText("3");
        tap(R.id.slow_begin);
        ((SeekBar) view(R.id.move_speed_seek)).setProgress(80);
        tap(R.id.main_start);
        // The fields are start and end 0, speed 0x38 = 56 from progress 80, the 3 typed returns,
        // 0x000A and 01.
        assertEquals("000000" + "000000" + "000038" + "000003" + "000A" + "01", sent("02"));
    }

    @Test
    public void phoneVideoRunRecordsOnTheVideoScreenUntilTheSliderFinishes() {
        Main3Activity video = startPhoneVideo();
        advance(1500);
        assertEquals(1, slider.count("02"));

        slider.send("0505");
        idle();
        // The finish request closes the video screen, and an MP4 must have been saved.
        assertTrue(video.isFinishing());
        assertTrue(saved(".mp4") != null);
    }

    @Test
    public void returnToPointStopsThenMovesToTheChosenPoint() {
        connected();
        slider.position = 300;
        advance(200);
        tap(in(R.id.primary_start_end, R.id.main_start_set));
        slider.position = 20;
        advance(200);
        int stops = slider.count("06");
        tap(in(R.id.primary_return_point, R.id.come_back_begin));
        assertEquals(stops + 1, slider.count("06"));
        // The stop goes out first. A 02 frame follows, from the current 0x14 = 20 to the start
        // 0x12C = 300, at 0x46 = 70 (the MAX_SPEED value), with 0xC8 = 200 and 00.
        assertEquals("000014" + "00012C" + "000046" + "000000" + "00C8" + "00", sent("02"));
    }
}
