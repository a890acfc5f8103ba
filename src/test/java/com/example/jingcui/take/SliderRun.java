package com.example.jingcui.take;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helpers: the phone with permissions granted and Bluetooth on, the slider in range, and the
 * taps, touches and time a user and the slider make.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SliderRun {
    /** Where the app saves photos and videos. */
    static final File SAVE_FOLDER = new File("/mnt/sdcard/JCS");
    Slider slider;
    Activity activity;
    ActivityController<? extends Activity> controller;

    @Before
    public void phoneWithSlider() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        slider = new Slider("AA:BB:CC:DD:EE:01", "JCS-1");
        slider.advertise();
        File[] saved = SAVE_FOLDER.listFiles();
        for (File f : saved == null ? new File[0] : saved) {
            f.delete();
        }
    }

    /** A file with this ending in the app's save folder (emptied before each test). */
    static File saved(String ending) {
        File[] files = SAVE_FOLDER.listFiles((folder, name) -> name.endsWith(ending));
        return files == null || files.length == 0 ? null : files[0];
    }

    <T extends Activity> T launch(Class<T> type) {
        ActivityController<T> built = Robolectric.buildActivity(type).setup();
        controller = built;
        T started = built.get();
        activity = started;
        idle();
        return started;
    }

    /** Picks the first row, presses connect, and lets the slider accept. */
    void connect() {
        ListView list = view(R.id.ble_list);
        list.performItemClick(null, 0, 0);
        tap(R.id.ble_btn);
        advance(1000);
        slider.linkUp();
        advance(750);
    }

    /** Main2Activity started and connected to the slider. */
    Main2Activity connected() {
        Main2Activity main = launch(Main2Activity.class);
        connect();
        return main;
    }

    /** Starts a primary video run with the phone as camera; the main screen stops as the video screen opens. */
    Main3Activity startPhoneVideo() {
        connected();
        tap(R.id.my_video_check);
        tap(in(R.id.primary_take_mode, R.id.use_mode_phone));
        tap(R.id.main_start);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main3Activity.class.getName(), started.getComponent().getClassName());
        controller.pause().stop();
        return Robolectric.buildActivity(Main3Activity.class, started).setup().get();
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** The view with this id inside the view with id parent (fragments share the inner ids). */
    <T extends View> T in(int parent, int id) {
        return view(parent).findViewById(id);
    }

    void tap(View v) {
        v.performClick();
        idle();
    }

    /** Types the text into a field and ends the edit as the keyboard's done does. */
    void type(EditText field, String value) {
        field.setText(value);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** Taps the title, picks the item of the mode dialog and confirms. */
    void chooseMode(int item) {
        tap(R.id.switch_layout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** Fields of the last whole frame with this command sent to the slider, checked for length and XOR. */
    String sent(String command) {
        return Slider.body(slider.last(command));
    }

    String text(int id) {
        return text(view(id));
    }

    String text(View v) {
        return ((TextView) v).getText().toString();
    }

    void tap(int id) {
        view(id).performClick();
        idle();
    }

    void touch(int id, int action) {
        touch(view(id), action, 0);
    }

    void touch(View v, int action, float y) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, y, 0));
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
