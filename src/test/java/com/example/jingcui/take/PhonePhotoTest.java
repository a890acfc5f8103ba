/*
 * Checks phone photo mode: each move button sends an 0E frame, and each take sends an 0D frame and
 * adds a card.
 */
package com.example.jingcui.take;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import org.junit.Test;

/** Phone photo mode. */
public class PhonePhotoTest extends SliderRun {

    @Test
    public void movesBothWaysAndEachTakeAddsACardAndSendsItsTime() {
        connected();
        chooseMode(1);
        type(in(R.id.take_run_set, R.id.take_set_data), "2.5");
        tap(R.id.take_left);
        // The typed 2.5 is sent as 0x19 = 25. The next byte is 00 for left and 01 for right.
        assertEquals("0019" + "00" + "00", sent("0E"));
        tap(R.id.take_right);
        assertEquals("0019" + "01" + "00", sent("0E"));

        ViewPager cards = view(R.id.vp_card);
        assertEquals(1, cards.getAdapter().getCount());
        tap(R.id.take_photo);
        assertEquals("00" + "0003E8", sent("0D"));
        assertEquals(2, cards.getAdapter().getCount());
        assertEquals(1, cards.getCurrentItem());
    }
}
