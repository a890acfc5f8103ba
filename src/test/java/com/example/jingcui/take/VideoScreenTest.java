/*
 * Runs a phone video take from the main screen through the video screen: the back key is consumed,
 * the stop button closes the screen only on its second press, the recording lands as an .mp4 in
 * the save folder, and resuming the main screen sends exactly one more "06" frame to the slider.
 */
package com.example.jingcui.take;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

/** The video screen. */
public class VideoScreenTest extends SliderRun {

    @Test
    public void recordsUntilItsButtonThenClosesAndTheMainScreenStopsTheSlider() {
        Main3Activity video = startPhoneVideo();
        assertTrue(video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        advance(1500);
        // The stop button has no id of its own; it is the second child of the camera view's
        // parent.
        View stop = ((ViewGroup) video.findViewById(R.id.myLastCamera).getParent()).getChildAt(1);
        stop.performClick();
        idle();
        assertFalse(video.isFinishing());
        advance(500);
        stop.performClick();
        idle();
        assertTrue(video.isFinishing());
        assertTrue(saved(".mp4") != null);

        int stops = slider.count("06");
        controller.restart().start().resume();
        idle();
        assertEquals(stops + 1, slider.count("06"));
    }
}
