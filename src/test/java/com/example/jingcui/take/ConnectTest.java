package com.example.jingcui.take;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

public class ConnectTest extends SliderRun {

    @Test
    public void connectsToThePickedSliderAndPollsItsStatus() {
        Main2Activity main = launch(Main2Activity.class);
        assertEquals(1, ((android.widget.ListView) view(R.id.ble_list)).getCount());
        connect();
        assertEquals(View.VISIBLE, view(R.id.main_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.welcome_layout).getVisibility());
        System.out.println("FRAMES " + slider.frames + " gatt " + slider.gatt);
        assertTrue(slider.count("03") > 0);
        assertEquals("80%", text(R.id.battery_tv));
    }
}
