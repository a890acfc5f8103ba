package com.example.jingcui.take;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * Test helpers: the phone with permissions granted and Bluetooth on, the slider in range, and the
 * taps, touches and time a user and the slider make.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SliderRun {
    Slider slider;
    Activity activity;

    @Before
    public void phoneWithSlider() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        slider = new Slider("AA:BB:CC:DD:EE:01", "JCS-1");
        slider.advertise();
    }

    <T extends Activity> T launch(Class<T> type) {
        T started = Robolectric.buildActivity(type).setup().get();
        activity = started;
        idle();
        return started;
    }

    /** Picks the first row, presses connect, and lets the slider accept. */
    void connect() {
        ListView list = view(R.id.ble_list);
        list.performItemClick(null, 0, 0);
        tap(R.id.ble_btn);
        idle();
        slider.linkUp();
        advance(750);
    }

    /** Main2Activity started and connected to the slider. */
    Main2Activity connected() {
        Main2Activity main = launch(Main2Activity.class);
        connect();
        return main;
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void tap(int id) {
        view(id).performClick();
        idle();
    }

    void touch(int id, int action) {
        long now = SystemClock.uptimeMillis();
        view(id).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Title of the dialog shown last. */
    String dialogTitle() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        TextView title = d == null ? null : d.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        return title == null ? null : title.getText().toString();
    }
}
