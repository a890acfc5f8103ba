/*
 * Drives Main2Activity against the Slider device through scanning, picking a row, connecting,
 * dropped links, the reconnect watchdog, Bluetooth switching off and teardown. Each test checks
 * which layout is visible, how often the slider was connected to and which frames it received,
 * using the inherited slider, controller and helper methods. Time passes by advancing the clock a
 * given number of milliseconds, not by waiting.
 */
package com.example.jingcui.take;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** Launch and connect. */
public class ConnectTest extends SliderRun {

    @Test
    public void listsEachJcsSliderOnceThenConnectsToThePickedOne() {
        launch(Main2Activity.class);
        slider.advertise();
        new Slider("AA:BB:CC:DD:EE:02", "JCS-1").advertise();
        new Slider("AA:BB:CC:DD:EE:03", "Headset").advertise();
        // Two devices are named JCS-1 and one is not. After 5.5 s of scanning, one JCS-1 row is
        // expected, and nothing connects before a row is picked.
        advance(5500);
        ListView list = view(R.id.ble_list);
        assertEquals(1, list.getCount());
        assertEquals("JCS-1", ((android.widget.TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals(0, slider.connects);

        connect();
        assertEquals(1, slider.connects);
        assertEquals(View.VISIBLE, view(R.id.main_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.welcome_layout).getVisibility());
        assertTrue(shadowOf(slider.gatt).getLatestWrittenBytes().length > 0);
        // The first status query asks about axis 00. Within the next 1000 ms five more are
        // expected, one every 200 ms.
        assertEquals("00", sent("03"));
        int polls = slider.count("03");
        advance(1000);
        assertEquals(polls + 5, slider.count("03"));
    }

    @Test
    public void connectDoesNothingUntilARowIsPicked() {
        launch(Main2Activity.class);
        tap(R.id.ble_btn);
        advance(1000);
        assertEquals(0, slider.connects);
        assertEquals(View.VISIBLE, view(R.id.ble_view).getVisibility());
    }

    @Test
    public void asksForPermissionsAndScansOnceGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Main2Activity main = launch(Main2Activity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // With audio recording denied, the screen asks for its permissions under request code 100,
        // the coarse location permission among them, and lists nothing yet.
        assertEquals(100, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_COARSE_LOCATION));
        assertEquals(0, ((ListView) view(R.id.ble_list)).getCount());

        // Five results of 0, which is PackageManager.PERMISSION_GRANTED, grant every requested
        // permission. The scan that follows lists one row.
        main.onRequestPermissionsResult(100, request.requestedPermissions, new int[] {0, 0, 0, 0, 0});
        idle();
        assertEquals(1, ((ListView) view(R.id.ble_list)).getCount());
    }

    @Test
    public void bluetoothOffAtStartShowsItsDialog() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        launch(Main2Activity.class);
        assertEquals("蓝牙尚未开启,请开启蓝牙", dialogTitle());
    }

    @Test
    public void aDroppedLinkIsRetriedThreeTimesThenThePickerReturns() {
        connected();
        // Each of the first three drops starts a new connection attempt while the welcome layout
        // stays up, so connects climbs from 2 to 4.
        for (int drop = 1; drop <= 3; drop++) {
            slider.linkDown();
            idle();
            assertEquals(1 + drop, slider.connects);
            assertEquals(View.VISIBLE, view(R.id.welcome_layout).getVisibility());
        }
        // The fourth drop starts no new attempt: connects stays at 4, and the picker comes back
        // empty.
        slider.linkDown();
        idle();
        assertEquals(4, slider.connects);
        assertEquals(View.VISIBLE, view(R.id.ble_view).getVisibility());
        assertEquals(0, ((ListView) view(R.id.ble_list)).getCount());
    }

    @Test
    public void theWatchdogClosesAPendingReconnectAndShowsThePicker() {
        connected();
        slider.linkDown();
        idle();
        assertEquals(2, slider.connects);
        // No link comes back within 60 s of the drop, so the picker is shown and the pending
        // client is closed.
        advance(60000);
        assertEquals(View.VISIBLE, view(R.id.ble_view).getVisibility());
        assertTrue(shadowOf(slider.gatt).isClosed());
    }

    @Test
    public void destroyUnregistersTheBluetoothReceiver() {
        launch(Main2Activity.class);
        // Tearing the screen down must leave no receiver for Bluetooth state changes.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)).isEmpty());
    }

    @Test
    public void bluetoothTurningOffResetsToThePicker() {
        connected();
        // STATE_TURNING_OFF alone is enough to reset: the main layout hides, the picker comes back
        // empty and the connected client is closed.
        Intent off = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF);
        RuntimeEnvironment.getApplication().sendBroadcast(off);
        idle();
        assertEquals(View.GONE, view(R.id.main_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ble_view).getVisibility());
        assertEquals(0, ((ListView) view(R.id.ble_list)).getCount());
        assertNotNull(slider.gatt);
        assertTrue(shadowOf(slider.gatt).isClosed());
    }
}
