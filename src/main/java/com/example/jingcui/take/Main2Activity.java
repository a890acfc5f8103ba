/*
 * Drives a Bluetooth LE motion device from one screen. It scans for devices whose names contain
 * BLE_NAME, lets the user pick one, connects, and then trades hex frames that start with AAAB
 * through a single GATT characteristic. Outgoing frames pass through sendNewData into the
 * main-thread sendBLE handler, which writes them in queue order; incoming notifications are
 * reassembled in the GATT callback and passed to Analysis on the main thread. Four fragments
 * (MyPrimary, MyMultistage, MyAxis, MyTakePhoto) share one layout slot, and myApplication's
 * MAIN_TYPE records which one is shown so that jog, stop, polling and position updates pick the
 * right frames. Handler and Runnable pairs run the timers: a status poll, a stop repeat, a rescan
 * loop and a connect watchdog.
 */
package com.example.jingcui.take;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jingcui.take.Axis.MyAxis;
import com.example.jingcui.take.MyTool.Battery;
import com.example.jingcui.take.MyViewTool.MyMain;
import com.example.jingcui.take.MyViewTool.MyShowTitle;
import com.example.jingcui.take.Photo.ImageDispose;
import com.example.jingcui.take.Photo.MyTakePhoto;
import com.example.jingcui.take.Primary.MyPrimary;
import com.example.jingcui.take.Senior.MyMultistage;
import com.example.jingcui.take.Tool.DigitalTrans;
import com.example.jingcui.take.Tool.MyApplication;
import com.example.jingcui.take.Tool.MyAskSend;
import com.wonderkiln.camerakit.CameraKitError;
import com.wonderkiln.camerakit.CameraKitEvent;
import com.wonderkiln.camerakit.CameraKitEventListenerAdapter;
import com.wonderkiln.camerakit.CameraKitImage;
import com.wonderkiln.camerakit.CameraKitVideo;
import com.wonderkiln.camerakit.CameraView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The activity is its own click listener for the Start button, the cancel-photo button and the
 * mode switch. The press-and-hold jog buttons use ButtonListener instead. onStop pauses the status
 * poll while connected and onRestart resumes it, so the poll only runs while this screen is in
 * front.
 */
public class Main2Activity extends AppCompatActivity implements View.OnClickListener {
    private String Tag = "MainActivity";
    /**
     * ServerUUID names the GATT service and uuid names the characteristic inside it.
     * onServicesDiscovered looks up both, and every write and every notification afterwards goes
     * through that one characteristic.
     */
    private String ServerUUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private String uuid = "0000ffe1-0000-1000-8000-00805f9b34fb";
    /**
     * This is a substring filter on advertised device names in onScanResult. The reset paths
     * assign it the same value again.
     */
    private String BLE_NAME = "JCS";
    private List<BluetoothGattService> mServiceList;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    private BluetoothLeScanner mBluetoothLeScanner;
    private BluetoothGattCharacteristic mGattCharacteristic;
    private BluetoothGatt mBluetoothGatt;
    CameraView cameraView;
    private TextView run_state;
    private MyShowTitle myTitleGroup;
    private MyMain MainType;
    private TextView title;
    private LinearLayout switchLayout;
    private RelativeLayout Welcome;
    private LinearLayout Main;
    private TextView battery_tv;
    private Context mContext;
    private RelativeLayout camera;
    private Battery battery;
    private BaseAdapter bleAdapter;
    private LinearLayout ble_layout;
    private ListView ble_list;
    private ImageView switchImg;
    private AlertDialog changeModeDialog;
    private AlertDialog sendAxisDialog;
    private AlertDialog changePhotoMode;
    private Button ble_check;
    private Button cancelPhonePhoto;
    private Animation rotate;
    private Animation rotaBack;
    private TextView itemTv;
    /**
     * Counts automatic reconnects after a dropped link. Three drops in a row each trigger a
     * reconnect, and the fourth gives up and shows the picker. It goes back to 0 on a successful
     * connect and on every picker reset.
     */
    private int FAIL_NUM = 0;
    /**
     * bleName and bleDeviceList grow together in onScanResult and are cleared together, so a row
     * index is valid in both. The adapter shows names from bleName, while connecting and
     * reconnecting use bleDeviceList.
     */
    private List<String> bleName = new ArrayList<>();
    private List<BluetoothDevice> bleDeviceList = new ArrayList<>();
    /**
     * Holds the picker row the user tapped, or -1 when none has been chosen. The confirm button
     * ignores taps while it is -1, and reconnects after a drop reuse this index.
     */
    private int checkBleItem = -1;
    MyApplication myApplication;
    //Fragment
    private FragmentManager fragmentManager;
    private FrameLayout frgContent;
    private MyPrimary myPrimary = null;
    private MyMultistage myMultistage = null;
    private MyAxis myAxis = null;
    private MyTakePhoto myTake = null;
    /**
     * The mode whose program sendBlueChange sends. It is 0, 1 or 2 from changeModeDialog, or 0 or
     * 3 from changePhotoMode.
     */
    private int nowMode = 0;
    /**
     * mySource, canSet and DATA_MAX_LENGTH are the reassembly state for incoming frames. mySource
     * collects hex text, canSet turns on at an AA byte, and DATA_MAX_LENGTH holds the expected
     * frame length in bytes. That length starts at 30 and is read from each frame's fourth byte.
     */
    String mySource = "";
    boolean canSet = false;
    int DATA_MAX_LENGTH = 30;
    /**
     * The last battery level shown. Because it starts at 100, a first report of 100 leaves the
     * label and gauge untouched.
     */
    private int oldBattery = 100;
    ArrayList<Bitmap> myTest = new ArrayList<>();
    private ArrayList<CameraKitImage> TAKE_GROUP = new ArrayList<>();
    private ArrayList<String> TAKE_NAME = new ArrayList<>();
    public Button Start;
    RelativeLayout bom;
    private boolean isShowFinish = false;
    public Button goLeft;
    public Button goRight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        mContext = getApplicationContext();
        // The receiver is registered on the application context, and onDestroy unregisters it
        // through the same mContext. The two contexts must match or the unregister call throws.
        mContext.registerReceiver(mReceiver, makeFilter());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        myTitleGroup = new MyShowTitle();
        MainType = new MyMain();
        Drawable mDrawable = getResources().getDrawable(R.drawable.start_view_bg);
        BitmapDrawable bd = (BitmapDrawable)mDrawable;
        myTest.add(bd.getBitmap());
        myApplication = (MyApplication) getApplication();
        // MyApplication calls back with a point value. Only 2 is acted on: it sends the stop frame
        // and clears the video flag. Other values do nothing.
        myApplication.setCell(new MyApplication.comePoint() {
            @Override
            public void GetTheData(int point) {
                if (point ==2){
                    stop();
                    MainType.IS_VIDEO =false;
                }
            }
        });
        cameraView = findViewById(R.id.camera_my);
        // CameraKit results arrive here. onImage either shows the shot in the phone-photo fragment
        // or stores it as a PNG, and onVideo copies the recorded file into the JCS folder.
        cameraView.addCameraKitListener(new CameraKitEventListenerAdapter() {
            @Override
            public void onEvent(CameraKitEvent event) {
                super.onEvent(event);
            }

            @Override
            public void onError(CameraKitError error) {
                super.onError(error);
            }

            @Override
            public void onImage(final CameraKitImage image) {
                super.onImage(image);
                // In mode 3 the JPEG is decoded, scaled to 720 by 1280 through ImageDispose, and
                // posted to sendPhoto. That handler was built on the main thread, so the view
                // changes and myTake.addImg run there.
                if (myApplication.getMAIN_TYPE() == 3){
                    Bitmap temp = BitmapFactory.decodeByteArray(image.getJpeg(),0,image.getJpeg().length);
                    Message toShow = new Message();
                    BitmapDrawable drawable = new BitmapDrawable(ImageDispose.zoomBitmap(temp,720,1280));
                    toShow.obj =drawable;
                    sendPhoto.sendMessage(toShow);
                }else {
                    Log.e("JCSTAKE","BEGIN");
                    // In other modes the decode and PNG encode run in an AsyncTask, off the main
                    // thread. Each file is named by the current time in milliseconds plus .png, so
                    // two shots in the same millisecond would share a name.
                    new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object[] objects) {
                            String name = System.currentTimeMillis() + ".png";
                            Bitmap temp = BitmapFactory.decodeByteArray(image.getJpeg(), 0, image.getJpeg().length);
                            saveBitmapAsPng(temp, "/mnt/sdcard/JCS/" + name);
                            // The ACTION_MEDIA_SCANNER_SCAN_FILE broadcast asks the media scanner
                            // to index the new file so that gallery apps list it.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File("/sdcard/JCS/" + name))));
                            Log.e("JCSTAKE","SAVE");
                            return null;
                        }
                    }.execute();
                }
            }

            @Override
            public void onVideo(CameraKitVideo video) {
                super.onVideo(video);
                // The recorded file is copied to a name built as qq plus the current millis,
                // inside the same JCS folder used for photos.
                String path = "/mnt/sdcard/JCS/qq"+System.currentTimeMillis()+".mp4";
                copyFile(video.getVideoFile().getPath(),path);
            }
        });
        bom = findViewById(R.id.main_bom);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        fragmentManager = getFragmentManager();
        // initFragment creates all three mode fragments before initView builds the dialogs that
        // switch between them. setUpBom binds the buttons that stop and changeCanUse later enable
        // and disable.
        initBleList();
        initFragment();
        initView();
        setUpBom();
        checkPermission();
    }

    /**
     * Builds the device picker. The adapter shows bleName, a row tap only records the index, and
     * the confirm button starts the connection.
     */
    private void initBleList() {
        bleAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return bleName.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                LayoutInflater layoutInflater = getLayoutInflater();
                if (view == null) {
                    view = layoutInflater.inflate(R.layout.mode_item, null);
                }
                itemTv = view.findViewById(R.id.ble_item_name);
                itemTv.setText(bleName.get(i));
                return view;
            }
        };
        ble_layout = findViewById(R.id.ble_view);
        ble_list = findViewById(R.id.ble_list);
        ble_list.setAdapter(bleAdapter);
        ble_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checkBleItem = position;
            }
        });
        ble_check = findViewById(R.id.ble_btn);
        ble_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming needs a selected row. The steps run in this order: hide the picker,
                // arm the 60 s watchdog, stop scanning, open the GATT connection without
                // auto-connect, and cancel the 5 s rescan loop so it does not restart the scan
                // during the connect.
                if (checkBleItem != -1) {
                    ble_layout.setVisibility(View.GONE);
                    beginAskConnect();
                    mBluetoothLeScanner.stopScan(mScanCallback);
                    mBluetoothGatt = bleDeviceList.get(checkBleItem).connectGatt(Main2Activity.this, false, mGattCallback);
                    cancelAskBLEType();
                }
            }
        });
    }

    /**
     * Creates the two mode-choice dialogs. changeModeDialog offers modes 0 to 2, and
     * changePhotoMode offers mode 0 or the phone-photo mode 3. Confirming either one rotates the
     * switch icon back, sets the title and calls setTabSelection.
     */
    private void initView() {
        String selectTitle = (String) getResources().getText(R.string.checkMode);
        String first = (String) getResources().getText(R.string.main_name);
        String second = (String) getResources().getText(R.string.more_long_mode);
        String three = (String) getResources().getText(R.string.more_axis_mode);
        String four = (String) getResources().getText(R.string.photo_take_mode);
        Welcome = findViewById(R.id.welcome_layout);
        Main = findViewById(R.id.main_layout);
        camera = findViewById(R.id.camera_show);
        title = findViewById(R.id.mode_name);
        switchLayout = findViewById(R.id.switch_layout);
        switchLayout.setOnClickListener(this);
        switchImg = findViewById(R.id.switch_img);
        // The array index equals the mode number, so other[nowMode] is the title for modes 0 to 2.
        final String other[] = {first, second, three};
        changeModeDialog = new AlertDialog.Builder(this)
                .setTitle(selectTitle)
                .setSingleChoiceItems(other, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        nowMode = which;
                    }
                }).setNegativeButton(myTitleGroup.confirmEn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        changeModeDialog.dismiss();
                        switchImg.startAnimation(rotaBack);
                        title.setText(other[nowMode]);
                        switch (nowMode) {
                            case 0:
                                setTabSelection(0);
                                break;
                            case 1:
                                setTabSelection(1);
                                break;
                            case 2:
                                setTabSelection(2);
                                break;
                        }
                    }
                }).create();
        changeModeDialog.setCancelable(false);
        // Row 1 of this dialog maps to mode 3 and row 0 maps to mode 0. The title therefore comes
        // from sec for mode 3 and from other for mode 0.
        final String sec[] = {first, four};
        changePhotoMode = new AlertDialog.Builder(this).setTitle(selectTitle)
                .setSingleChoiceItems(sec, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i != 0) {
                            nowMode = 3;
                        } else {
                            nowMode = 0;
                        }
                    }
                }).setNegativeButton(myTitleGroup.confirmEn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        changePhotoMode.dismiss();
                        switchImg.startAnimation(rotaBack);
                        if (nowMode == 3) {
                            title.setText(sec[1]);
                        } else {
                            title.setText(other[0]);
                        }
                        setTabSelection(nowMode);
                    }
                }).create();
        changePhotoMode.setCancelable(false);
        initAnimation();
        cancelPhonePhoto = findViewById(R.id.cancel_photo);
        cancelPhonePhoto.setOnClickListener(this);
    }

    /**
     * rotate turns the switch icon 0 to 90 degrees around its centre when a dialog opens, and
     * rotaBack turns it back on confirm. Both take 750 ms, and setFillAfter keeps the icon at the
     * end angle between the two.
     */
    private void initAnimation() {
        String waiting = (String) getResources().getText(R.string.sendString);
        String sendAxis = (String) getResources().getText(R.string.sendTitle);
        String request = (String) getResources().getText(R.string.sendBtn);
        rotate = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setFillAfter(true);
        rotate.setDuration(750);
        rotate.setInterpolator(new AccelerateInterpolator());
        rotaBack = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotaBack.setFillAfter(true);
        rotaBack.setDuration(750);
        rotaBack.setInterpolator(new AccelerateInterpolator());
        // A modal dialog whose single button sends the stop frame and closes it.
        // setCancelable(false) means Back and outside taps cannot dismiss it.
        sendAxisDialog = new AlertDialog.Builder(this).setTitle(waiting).setMessage(sendAxis)
                .setNegativeButton(request, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        stop();
                        sendAxisDialog.dismiss();
                    }
                }).create();
        sendAxisDialog.setCancelable(false);
    }

    /**
     * Binds the bottom bar: the battery gauge and label, the Start button, the run-state text, and
     * the left and right jog buttons.
     */
    private void setUpBom() {
        battery = findViewById(R.id.test);
        battery_tv = findViewById(R.id.battery_tv);
        Start = findViewById(R.id.main_start);
        Start.setOnClickListener(this);
        run_state = findViewById(R.id.run_type);
        ButtonListener buttonListener = new ButtonListener();
        goLeft = findViewById(R.id.run_left);
        goRight = findViewById(R.id.run_right);
        goLeft.setOnTouchListener(buttonListener);
        // Both a touch listener and a click listener are attached. The touch handler returns
        // false, so the button still gets its normal press handling.
        goLeft.setOnClickListener(buttonListener);
        goRight.setOnTouchListener(buttonListener);
        goRight.setOnClickListener(buttonListener);
    }

    /**
     * Turns a press-and-hold on a jog button into motion. Pressing sends a move frame pair, and
     * releasing sends a stop. Nothing happens while MainType.BlueStatus is false.
     */
    class ButtonListener implements View.OnClickListener, View.OnTouchListener{
        @Override
        public void onClick(View view) {
        }
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (MainType.BlueStatus) {
                switch (view.getId()) {
                    case R.id.run_left:
                        // On release: send stop, which also re-enables all buttons, clear IS_RUN,
                        // and start the repeating stop query that keeps resending the stop while
                        // the device still reports busy.
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            stop();
                            MainType.IS_RUN = false;
                            queryStopType();
                        }
                        // On press: cancel any pending stop repeat first so it cannot halt the new
                        // move. Then disable the other jog button and Start, record the speed in
                        // OLD_SPEED and NOW_SPEED so askBatteryJson can detect later slider
                        // changes, and send the move frame followed by its matching Xor frame.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            cancelAskStop();
                            changeUse(0);
                            // Every mode other than axis, including multistage, takes its speed
                            // from myPrimary.
                            if (myApplication.getMAIN_TYPE() != 2) {
                                MainType.IS_RUN = true;
                                MainType.OLD_SPEED = myPrimary.getSpeed();
                                MainType.NOW_SPEED = myPrimary.getSpeed();
                                sendNewData(MyAskSend.getSendLeft(myPrimary.getSpeed()));
                                sendNewData(MyAskSend.getSendLeftXor(myPrimary.getSpeed()));
                            } else {
                                MainType.IS_RUN = true;
                                // In axis mode the axis speed is scaled by MAX_SPEED / 100. For
                                // example, a speed of 50 with a MAX_SPEED of 2000 gives 1000.
                                // Direction 0 is left and 1 is right, for the axis chosen by
                                // getAXIS_TYPE.
                                MainType.OLD_SPEED = ((int) (myAxis.getSpeed(myApplication.getAXIS_TYPE()) * MainType.MAX_SPEED / 100));
                                MainType.NOW_SPEED = ((int) (myAxis.getSpeed(myApplication.getAXIS_TYPE()) * MainType.MAX_SPEED / 100));
                                sendNewData(MyAskSend.getSendAxis(0, myApplication.getAXIS_TYPE(), MainType.NOW_SPEED));
                                sendNewData(MyAskSend.moveAxisXor(0, myApplication.getAXIS_TYPE(), MainType.NOW_SPEED));
                            }
                        }
                        break;
                    case R.id.run_right:
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            stop();
                            MainType.IS_RUN = false;
                            queryStopType();
                        }
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            cancelAskStop();
                            changeUse(1);
                            if (myApplication.getMAIN_TYPE() != 2) {
                                MainType.IS_RUN = true;
                                MainType.OLD_SPEED = myPrimary.getSpeed();
                                MainType.NOW_SPEED = myPrimary.getSpeed();
                                sendNewData(MyAskSend.getSendRight(myPrimary.getSpeed()));
                                sendNewData(MyAskSend.getSendRightXor(myPrimary.getSpeed()));
                            } else {
                                MainType.IS_RUN = true;
                                MainType.OLD_SPEED = ((int) (myAxis.getSpeed(myApplication.getAXIS_TYPE()) * MainType.MAX_SPEED / 100));
                                MainType.NOW_SPEED = ((int) (myAxis.getSpeed(myApplication.getAXIS_TYPE()) * MainType.MAX_SPEED / 100));
                                sendNewData(MyAskSend.getSendAxis(1, myApplication.getAXIS_TYPE(), MainType.NOW_SPEED));
                                sendNewData(MyAskSend.moveAxisXor(1, myApplication.getAXIS_TYPE(), MainType.NOW_SPEED));
                            }
                        }
                        break;
                }
            }
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_start:
                // Start works as a toggle on STATUS_TYPE. While busy it clears the flag, sends
                // stop and starts the stop repeat. Because the flag was just cleared, the repeat
                // keeps going only if a status report marks the device busy again before its first
                // tick. While idle it disables both jog buttons and sends the current mode's
                // program.
                if (myApplication.isSTATUS_TYPE()) {
                    myApplication.setSTATUS_TYPE(false);
                    stop();
                    queryStopType();
                } else {
                    cancelAskStop();
                    changeUse(2);
                    sendBlueChange();
                }
                break;
            // Leaves a phone-photo session by stopping the preview and showing the main layout
            // again. It then clears the busy flag and sends stop whether or not a photo session
            // was open.
            case R.id.cancel_photo:
                if (MainType.IS_PHOTO) {
                    cameraView.stop();
                    MainType.IS_PHOTO = false;
                    Main.setVisibility(View.VISIBLE);
                    camera.setVisibility(View.GONE);
                }
                if (myApplication.isSTATUS_TYPE()) {
                    Log.e(Tag, "表示任务完成");
                    myApplication.setSTATUS_TYPE(false);
                }
                stop();
                break;
            case R.id.switch_layout:
                // Modes cannot be switched while the device is busy. Otherwise the dialog offered
                // depends on myPrimary.getMode(): 0 offers the photo choice, anything else offers
                // the three motion modes.
                if (myApplication.isSTATUS_TYPE()) {
                    showDialog((String) getResources().getText(R.string.runing), "");
                } else {
                    if (myPrimary.getMode() == 0) {
                        changePhotoMode.show();
                    } else {
                        changeModeDialog.show();
                    }
                    switchImg.startAnimation(rotate);
                }
                break;
        }
    }
    /**
     * Sends the program for nowMode. When a mode uses the phone camera, the camera or
     * Main3Activity is started first and the frames are sent after a delay: 1 s for photo, 1.5 s
     * for video, 2 s for multistage. Mode 3 has no case, so nothing is sent.
     */
    private void sendBlueChange() {
        switch (nowMode) {
            case 0:
                if (myPrimary.getMode() == 0) {
                    // The preview is started and shown before the delayed send, so the camera is
                    // running when the device later asks for a capture with a 07 frame.
                    if (myPrimary.getUSEPhone()){
                        MainType.IS_PHOTO = true;
                        cameraView.start();
                        Log.e("JCS","BEGIN_PHOTO");
                        camera.setVisibility(View.VISIBLE);
                        Main.setVisibility(View.GONE);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                sendNewData(myPrimary.getSendPhotoData());
                                sendNewData(myPrimary.getPhotoXOR());
                            }
                        }, 1000);
                    }else {
                        sendNewData(myPrimary.getSendPhotoData());
                        sendNewData(myPrimary.getPhotoXOR());
                    }
                } else {
                    // For video the in-activity preview is stopped, and Main3Activity is opened.
                    // IS_VIDEO stays set so that the 05 finish frame, or onRestart, can resume
                    // polling and send stop.
                    if (myPrimary.getUSEPhone()) {
                        Log.e("JCS","BEGIN_VIDEO");
                        MainType.IS_VIDEO = true;
                        cameraView.stop();
                        startActivity(new Intent(this, Main3Activity.class));
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                myApplication.sendTheBLE(1);
                                sendNewData(myPrimary.getSendVideoData());
                                sendNewData(myPrimary.getVideoXOR());
                            }
                        }, 1500);
                    } else {
                        sendNewData(myPrimary.getSendVideoData());
                        sendNewData(myPrimary.getVideoXOR());
                    }
                }
                break;
            case 1:
                if (myMultistage.getType()) {
                    MainType.IS_VIDEO = true;
                    cameraView.stop();
                    startActivity(new Intent(this, Main3Activity.class));
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            myApplication.sendTheBLE(1);
                            sendNewData(myMultistage.getSendData());
                            sendNewData(myMultistage.getDataXOR());
                        }
                    }, 2000);
                } else {
                    sendNewData(myMultistage.getSendData());
                    sendNewData(myMultistage.getDataXOR());
                }
                break;
            case 2:
                // Axis mode sends 16 frames, indexes 15 down to 0, each with its Xor frame. The
                // loop's 5 ms sleep only spaces out queuing on the main thread. The actual writes
                // run from sendBLE after the loop returns, and each write sleeps 5 ms itself.
                if (myAxis.getPhotoType()) {
                    MainType.IS_VIDEO = true;
                    cameraView.stop();
                    startActivity(new Intent(this, Main3Activity.class));
                    myApplication.sendTheBLE(1);
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        for (int i = 15; i > -1; i--) {
                            // With the phone camera in use, sendTheBLE(1) is called both before
                            // Main3Activity opens and again just before the last frame, index 0,
                            // is queued.
                            if (myAxis.getPhotoType() && i == 0) {
                                myApplication.sendTheBLE(1);
                            }
                            sendNewData(myAxis.getSendAxisData(i));
                            sendNewData(myAxis.getXor(i));
                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 100);
                break;
        }
    }

    /**
     * Calling setTabSelection with 2, 1 and then 0 creates and adds all three motion fragments up
     * front. MyPrimary ends up visible and MAIN_TYPE ends at 0. Later switches then only hide and
     * show.
     */
    private void initFragment() {
        setTabSelection(2);
        setTabSelection(1);
        setTabSelection(0);
        frgContent = findViewById(R.id.fragment);
    }
    /**
     * Hides every fragment that exists before the chosen one is shown. Once the photo fragment has
     * been created, every switch also stops the camera and restores the bottom bar, and case 3
     * turns both back on.
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (myPrimary != null) {
            fragmentTransaction.hide(myPrimary);
        }
        if (myMultistage != null) {
            fragmentTransaction.hide(myMultistage);
        }
        if (myAxis != null) {
            fragmentTransaction.hide(myAxis);
        }
        if (myTake !=null){
            fragmentTransaction.hide(myTake);
            cameraView.stop();
            bom.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Sets MAIN_TYPE before the transaction commits, so status frames are routed to the new mode
     * right away. A fragment is created and added on first use and shown after that, so each mode
     * keeps its state across switches.
     */
    private void setTabSelection(int index) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragment(fragmentTransaction);
        myApplication.setMAIN_TYPE(index);
        switch (index) {
            case 0:
                if (myPrimary == null) {
                    myPrimary = new MyPrimary();
                    myPrimary.setMyApplication(myApplication);
                    myPrimary.setCell(new MyPrimary.comePoint() {
                        @Override
                        public void ComePoint(int point) {
                            // A point request from either MyPrimary or MyMultistage goes through
                            // goToPoint, using the calling fragment's current position as the
                            // start point.
                            goToPoint(myPrimary.getPosition(), point);
                        }
                    });
                    fragmentTransaction.add(R.id.fragment, myPrimary);
                } else {
                    fragmentTransaction.show(myPrimary);
                }
                break;
            case 1:
                if (myMultistage == null) {
                    myMultistage = new MyMultistage();
                    myMultistage.setCell(new MyMultistage.comePoint() {
                        @Override
                        public void ComePoint(int point) {
                            goToPoint(myMultistage.getPosition(), point);
                        }
                    });
                    myMultistage.setMyApplication(myApplication);
                    fragmentTransaction.add(R.id.fragment, myMultistage);
                } else {
                    fragmentTransaction.show(myMultistage);
                }
                break;
            case 2:
                if (myAxis == null) {
                    myAxis = new MyAxis();
                    myAxis.setMyApplication(myApplication);
                    myAxis.setCell(new MyAxis.comePoint() {
                        @Override
                        public void ComePoint(int pos, int direct) {
                            // Axis point moves skip stop() and send the point frame and its Xor
                            // frame directly, for the axis chosen by getAXIS_TYPE.
                            sendNewData(MyAskSend.getSendAxisPoint(pos, direct,myApplication.getAXIS_TYPE()));
                            sendNewData(MyAskSend.moveAxisPointXor(pos, direct,myApplication.getAXIS_TYPE()));
                        }
                    });
                    fragmentTransaction.add(R.id.fragment, myAxis);
                } else {
                    fragmentTransaction.show(myAxis);
                }
                break;
            case 3:
                // The photo fragment's capture request goes through the takeView handler, and its
                // raw frames go through sendNewData. changeFirst runs on every selection, whether
                // the fragment is new or being shown again.
                if (myTake ==null){
                    myTake = new MyTakePhoto();
                    myTake.setCell(new MyTakePhoto.OnClick() {
                        @Override
                        public void OnClickView(int type) {
                            Message message = new Message();
                            message.obj =1;
                            takeView.sendMessage(message);
                        }
                        @Override
                        public void SendBLE(String data) {
                            sendNewData(data);
                        }
                    });
                    fragmentTransaction.add(R.id.fragment,myTake);
                    myTake.changeFirst();
                }else {
                    fragmentTransaction.show(myTake);
                    myTake.changeFirst();
                }
                cameraView.start();
                bom.setVisibility(View.GONE);
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Copies the file in chunks of up to 1444 bytes. If the source file is missing, nothing
     * happens. Exceptions are caught and printed, so the caller never sees a failure.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            if (new File(oldPath).exists()) {
                InputStream inStream = new FileInputStream(oldPath);
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                int byteRead;
                while ((byteRead = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteRead);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /**
     * Registered on the application context in onCreate, unregistered in onDestroy. STATE_ON
     * rescans through initBluetooth. STATE_TURNING_OFF drops the link and resets the device list,
     * selection and retry count.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            final String action = intent.getAction();

            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED: {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON: {
                            initBluetooth();
                            Log.e("JCSTYPE", "STATE_ON");
                            break;
                        }
                        case BluetoothAdapter.STATE_OFF: {
                            Log.e("JCSTYPE", "STATE_OFF");
                            break;
                        }
                        case BluetoothAdapter.STATE_TURNING_OFF: {
                            Log.e("JCSTYPE", "STATE_TURNING_OFF");
                            MainType.BlueStatus = false;
                            closeGatt();
                            cancelAskBLEType();
                            BLE_NAME = "JCS";
                            bleName.clear();
                            bleDeviceList.clear();
                            bleAdapter.notifyDataSetChanged();
                            checkBleItem = -1;
                            FAIL_NUM = 0;
                            // showFindView ignores the message contents. The message only makes it
                            // show the picker and welcome views through its handler.
                            Message m = new Message();
                            m.obj = "failure";
                            showFindView.sendMessage(m);
                            break;
                        }
                        case BluetoothAdapter.STATE_TURNING_ON: {
                            Log.e("JCSTYPE", "TURNING_ON");
                            break;
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Returns the result of BluetoothAdapter.enable(), which only says whether turning on was
     * started. It returns false on a device with no Bluetooth adapter.
     */
    public boolean turnOnBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            mBluetoothAdapter = bluetoothAdapter;
            return mBluetoothAdapter.enable();
        }
        return false;
    }

    /**
     * If any of the five permissions is missing, a request is made with code 100, and
     * onRequestPermissionsResult continues the setup. If all are granted, scanning starts right
     * away.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // When the CAMERA rationale applies, RECORD_AUDIO is left out of the request.
            // Otherwise all five permissions are requested.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this
                        , new String[]{Manifest.permission.ACCESS_COARSE_LOCATION
                                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                                , Manifest.permission.READ_EXTERNAL_STORAGE
                                , Manifest.permission.CAMERA}
                        , 100);
            } else {
                ActivityCompat.requestPermissions(this
                        , new String[]{Manifest.permission.ACCESS_COARSE_LOCATION
                                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                                , Manifest.permission.READ_EXTERNAL_STORAGE
                                , Manifest.permission.CAMERA
                                , Manifest.permission.RECORD_AUDIO}
                        , 100);
            }
        } else {
            initBluetooth();
        }
    }

    /**
     * Scanning starts only when Bluetooth is already on. A device with no adapter gets no scan and
     * no dialog. If Bluetooth is off, a dialog with two empty buttons is shown, and the STATE_ON
     * broadcast later calls this method again.
     */
    private void initBluetooth() {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if(bluetoothAdapter != null) {
            if (bluetoothAdapter.isEnabled()){
                LOGSHOW("JCS","SUCCESS");
                mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                //BluetoothAdapter
                mBluetoothAdapter = mBluetoothManager.getAdapter();
                //获得蓝牙状态，检测并打开蓝牙
                mBluetoothAdapter.enable();
                //BluetoothLeScanner
                mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                // A new scan callback object is made on each call and stored in mScanCallback.
                // stopScan must receive that same object, so the rescan loop and the confirm
                // button read this field.
                mScanCallback = new LeScanCallback();
                mBluetoothLeScanner.startScan(mScanCallback);
                // The 5 s rescan loop starts alongside the scan and runs until a connection state
                // change cancels it.
                queryBLEType();
            } else {
                LOGSHOW("JCS","FAILE");
                new AlertDialog.Builder(this).setTitle("蓝牙尚未开启,请开启蓝牙").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        }
    }

    /**
     * Moves each complete frame from the GATT callback thread to the main thread before Analysis
     * touches views.
     */
    private Handler contentMsg = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            Analysis(data);
        }
    };
    /**
     * Reports the link state from the GATT callback. On success it cancels the watchdog, shows the
     * main layout, marks the link up and starts the status poll after 500 ms. On failure it shows
     * the welcome view and stops the poll.
     */
    private Handler sedMsg = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            if (data.equals("success")) {
                stopAskConnect();
                Main.setVisibility(View.VISIBLE);
                Welcome.setVisibility(View.GONE);
                MainType.BlueStatus = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryBattery();
                    }
                }, 500);
            } else if (data.equals("failure")) {
                Welcome.setVisibility(View.VISIBLE);
                Main.setVisibility(View.GONE);
                cancelBattery();
                MainType.BlueStatus = false;
            }
        }
    };

    /**
     * Reposts itself every 200 ms. cancelBattery stops it with removeCallbacks, which drops every
     * pending post of this Runnable, so one cancel also stops any chain started by a repeated
     * queryBattery.
     */
    private Runnable askBatteryRun = new Runnable() {
        @Override
        public void run() {
            askBattery.sendEmptyMessage(1);
            askBattery.postDelayed(this, 200);
        }
    };
    /**
     * A tick sends a status request only when connected and when both MainType.isSendIng and
     * MainType.sendAxis are false.
     */
    private Handler askBattery = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (MainType.BlueStatus) {
                    if (!MainType.isSendIng) {
                        if (!MainType.sendAxis) {
                            askBatteryJson();
                        }
                    }
                }
            }
        }
    };
    /**
     * This is the watchdog, 60 s after a connect attempt or a dropped link. If still not
     * connected, the pending attempt is closed, the found devices are cleared and the picker is
     * shown for a fresh choice. Either way the watchdog removes itself.
     */
    private Handler checkConnectState = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MainType.BlueStatus) {
                Log.e("JCS","Connect");
            } else {
                closeGatt();
                BLE_NAME = "JCS";
                bleName.clear();
                bleDeviceList.clear();
                bleAdapter.notifyDataSetChanged();
                checkBleItem = -1;
                ble_layout.setVisibility(View.VISIBLE);
                FAIL_NUM = 0;
            }
            stopAskConnect();
        }
    };
    /**
     * Armed by beginAskConnect for 60 s and disarmed by stopAskConnect. It fires the watchdog
     * check once.
     */
    private Runnable checkConnectType = new Runnable() {
        @Override
        public void run() {
            checkConnectState.sendEmptyMessage(1);
        }
    };
    /**
     * Starts 200 ms after queryStopType and then repeats every 150 ms, so stop frames go out at
     * about 200, 350 and 500 ms for as long as the device stays busy.
     */
    private Runnable askStopType = new Runnable() {
        @Override
        public void run() {
            askStop.sendEmptyMessage(1);
            askStop.postDelayed(this, 150);
        }
    };
    /**
     * Keeps resending the stop frame while STATUS_TYPE is set and the link is up. The first tick
     * that finds STATUS_TYPE cleared, which happens when a status report says idle, cancels the
     * repeat.
     */
    private Handler askStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (myApplication.STATUS_TYPE) {
                if (MainType.BlueStatus) {
                    // Builds the same frame as stop(): 0606, then a two-digit channel field (0, or
                    // the axis number in axis mode), then the checksum from DigitalTrans.checkXor
                    // over that body. The AAAB header is prefixed afterwards, so it is outside the
                    // checksum.
                    String sendSrc = "0606";
                    if (myApplication.getMAIN_TYPE() != 2) {
                        sendSrc += DigitalTrans.algorismToHEXString(0, 2);
                    } else {
                        sendSrc += DigitalTrans.algorismToHEXString(myApplication.getAXIS_TYPE(), 2);
                    }
                    sendSrc += DigitalTrans.checkXor(sendSrc);
                    sendNewData("AAAB" + sendSrc);
                }
            } else {
                cancelAskStop();
            }
        }
    };
    /**
     * Closes the camera view, returns to the main layout, and adds the captured drawable to the
     * photo fragment.
     */
    private Handler sendPhoto = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Main.setVisibility(View.VISIBLE);
            camera.setVisibility(View.GONE);
            Drawable draw = (Drawable) msg.obj;
            myTake.addImg(draw);
        }
    };
    /**
     * The run state arrives boxed in msg.obj and is unboxed to an int for changeRunData.
     */
    private Handler changeType = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int type = (int) msg.obj;
            changeRunData(type);
        }
    };
    private Handler showMsgs = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            // Only one finish dialog shows at a time; its confirm button clears isShowFinish.
            if (!isShowFinish){
                isShowFinish = true;
                showDialog(data,"");
            }
        }
    };
    /**
     * Captures an image when the photo fragment asks for one. The image comes back through the
     * onImage listener.
     */
    private Handler takeView = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("JCSAKE","TAKE");
            cameraView.captureImage();
        }
    };
    /**
     * Turns each hex string into bytes and writes it to the characteristic. Because every write
     * passes through this main-thread queue, frames go out in the order sendNewData was called.
     * The 5 s sleep...
     */
    private Handler sendBLE = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            byte[] data = DigitalTrans.hex2byte((String) msg.obj);
            mGattCharacteristic.setValue(data);
            mBluetoothGatt.writeCharacteristic(mGattCharacteristic);
            try {
                // The 5 ms sleep holds the main thread after each write, spacing queued frames.
                Thread.sleep(5);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        }
    };
    /**
     * This is a one-button dialog. Its button clears isShowFinish, which lets showMsgs open the
     * next finish dialog.
     */
    private void showDialog(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setNegativeButton(myTitleGroup.confirmEn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        isShowFinish = false;
                        dialogInterface.dismiss();
                    }
                }).create().show();
    }
    /**
     * Each tick reposts itself after 5 s. queryBLEType starts the chain and cancelAskBLEType stops
     * it.
     */
    private Runnable askBLEType = new Runnable() {
        @Override
        public void run() {
            askBLE.sendEmptyMessage(1);
            askBLE.postDelayed(this,5000);
        }
    };
    /**
     * While not connected, each tick stops the scan and starts it again 500 ms later, so the
     * device list keeps filling during long searches.
     */
    private Handler askBLE = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!MainType.BlueStatus) {
                Log.e("JCSTYPE", "重新搜索");
                mBluetoothLeScanner.stopScan(mScanCallback);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("JCSTYPE", "AGAIN");
                        mBluetoothLeScanner.startScan(mScanCallback);
                    }
                }, 500);
            }
        }
    };
    private Handler showFindView = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ble_layout.setVisibility(View.VISIBLE);
            Main.setVisibility(View.GONE);
            Welcome.setVisibility(View.VISIBLE);
        }
    };

    /*
  处理机器传来的数据
   */
    public void Analysis(String data) {
        // Accepts only frames longer than four characters that start with AAAB and pass
        // DigitalTrans.check. The two characters after the header select the command: 05 for
        // finish, 07 for capture and 0B for status. Other commands are ignored.
        if (data.length() > 4) {
            if (data.substring(0, 4).equals("AAAB")) {
                if (DigitalTrans.check(data)) {
                    String dataMsg = data.substring(4, 6);
                    switch (dataMsg) {
                        // When the device finishes, it gets a returnFinish reply and any photo
                        // view is closed. After video, the status poll, which onStop paused, is
                        // restarted and sendTheBLE(2) is called. A single finish dialog is queued,
                        // and all buttons are enabled again.
                        case "05":
                            sendNewData(MyAskSend.returnFinish());
                            if(MainType.IS_PHOTO){
                                camera.setVisibility(View.GONE);
                                Main.setVisibility(View.VISIBLE);
                                MainType.IS_PHOTO = false;
                            }
                            if (MainType.IS_VIDEO){
                                MainType.IS_VIDEO = false;
                                queryBattery();
                                myApplication.sendTheBLE(2);
                            }
                            String any = (String) getResources().getText(R.string.finshTitle);
                            Message message = new Message();
                            message.obj = any;
                            showMsgs.sendMessage(message);
                            changeCanUse();
                            break;
                        case "07":
                            // The device asks for a photo. It is always answered with returnTake,
                            // but the phone only captures during a phone-photo session.
                            sendNewData(MyAskSend.returnTake());
                            if (MainType.IS_PHOTO) {
                                cameraView.captureImage();
                            }
                            break;
                        case "0B":
                            // Status fields are read at fixed byte offsets through
                            // DigitalTrans. The run state goes to changeType, which updates the
                            // start button and the busy flag.
                            final int battery = DigitalTrans.getIntData(data, 14, 1);
                            float lrAxis = getAngle(DigitalTrans.getIntData(data, 10, 2));
                            float tbAxis = getAngle(DigitalTrans.getIntData(data, 12, 2));
                            int runType = DigitalTrans.getIntData(data, 16, 1);
                            Message changeMsg = new Message();
                            changeMsg.obj = runType;
                            changeType.sendMessage(changeMsg);
                            if (oldBattery != battery) {
                                // The local int battery hides the field, so the gauge view is
                                // named through Main2Activity.this. ObjectAnimator drives its
                                // battery property from the old value to the new one over 50 ms.
                                ObjectAnimator animator = ObjectAnimator.ofFloat(Main2Activity.this.battery, "battery", oldBattery, battery);
                                animator.setDuration(50);
                                animator.start();
                                battery_tv.setText(battery + "%");
                                oldBattery = battery;
                            }
                            // The raw position and a divisor are read from the frame, and
                            // getPosition turns them into the signed value passed to the fragment
                            // for the current mode. Mode 3 gets no position or angle update.
                            long position = DigitalTrans.getLongData(data, 4, 4);
                            int allDistance = DigitalTrans.getIntData(data, 8, 2);
                            long toCome = getPosition(position,allDistance);
                            switch (myApplication.getMAIN_TYPE()) {
                                case 0:
                                    myPrimary.setPositionData(toCome);
                                    break;
                                case 1:
                                    myMultistage.setPositionData(toCome);
                                    break;
                                case 2:
                                    myAxis.setPositionData(toCome);
                                    break;
                            }
                            switch (myApplication.getMAIN_TYPE()) {
                                case 0:
                                    myPrimary.setXYData(lrAxis, tbAxis);
                                    break;
                                case 1:
                                    myMultistage.setXYData(lrAxis, tbAxis);
                                    break;
                                case 2:
                                    myAxis.setXYData(lrAxis, tbAxis);
                                    break;
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Values above 15728640 are taken as negative and measured back from myApplication.LONG_MAX.
     * Smaller values are simply divided. For example, toCarry 5000 with maxLength 100 gives 50.
     * maxLength must not be 0.
     */
    public long getPosition(long toCarry , int maxLength) {
        if (toCarry > 15728640) {
            toCarry = (myApplication.LONG_MAX-toCarry+1)/maxLength;
            return  -toCarry;
        } else {
            return toCarry/maxLength;
        }
    }

    /**
     * The device is stopped first, then the run-to-point frame pair is sent. Both frames are
     * always built by myPrimary, even when MyMultistage made the request.
     */
    public void goToPoint(int now, int next) {
        stop();
        sendNewData(myPrimary.getRunToPoint(now, next));
        sendNewData(myPrimary.getRunToPointXor(now, next));
    }

    /**
     * Sends the stop frame. It enables all buttons first, so every stop path also ends a jog or
     * Start lockout. The channel field is 0 outside axis mode, and the current axis number in axis
     * mode.
     */
    private void stop() {
        changeCanUse();
        String sendSrc = "0606";
        if (myApplication.getMAIN_TYPE() != 2) {
            sendSrc += DigitalTrans.algorismToHEXString(0, 2);
        } else {
            sendSrc += DigitalTrans.algorismToHEXString(myApplication.getAXIS_TYPE(), 2);
        }
        sendSrc += DigitalTrans.checkXor(sendSrc);
        sendNewData("AAAB" + sendSrc);
    }

    /**
     * Disables the controls that conflict with the one just used. Type 0 is left, which disables
     * right and Start. Type 1 is right, which disables left and Start. Type 2 is Start, which
     * disables both jog buttons.
     */
    private void changeUse(int type) {
        switch (type) {
            case 0:
                goRight.setEnabled(false);
                Start.setEnabled(false);
                break;
            case 1:
                goLeft.setEnabled(false);
                Start.setEnabled(false);
                break;
            case 2:
                goLeft.setEnabled(false);
                goRight.setEnabled(false);
                break;
        }
    }

    private void changeCanUse() {
        goLeft.setEnabled(true);
        goRight.setEnabled(true);
        Start.setEnabled(true);
    }

    /**
     * Applies the run state from a status report. 0 shows the start icon and idle text, clears
     * STATUS_TYPE and enables the buttons. 1 shows the stop icon and busy text and sets
     * STATUS_TYPE. Other values change nothing.
     */
    public void changeRunData(int type) {
        if (type == 0) {
            Start.setBackgroundResource(R.drawable.begin);
            run_state.setText(getResources().getString(R.string.run_title));
            myApplication.setSTATUS_TYPE(false);
            changeCanUse();
        } else if (type == 1) {
            Start.setBackgroundResource(R.drawable.btn_stop);
            run_state.setText(getResources().getString(R.string.busy_title));
            myApplication.setSTATUS_TYPE(true);
        }
    }

    /**
     * Queues a hex frame for sendBLE. It can be called from any thread, because the write itself
     * always runs on the main thread.
     */
    public void sendNewData(String data) {
        Message message = new Message();
        message.obj = data;
        sendBLE.sendMessage(message);
    }

    /**
     * This poll tick writes the status request straight to the characteristic instead of going
     * through the sendBLE queue. In axis mode the request carries the axis number, otherwise 0.
     * Mode 3 sends nothing.
     */
    private void askBatteryJson() {
        if (myApplication.getMAIN_TYPE() != 3) {
            if (myApplication.getMAIN_TYPE() == 2) {
                mGattCharacteristic.setValue(MyAskSend.getSendAsk(myApplication.getAXIS_TYPE()));
                mBluetoothGatt.writeCharacteristic(mGattCharacteristic);
            } else {
                mGattCharacteristic.setValue(MyAskSend.getSendAsk(0));
                mBluetoothGatt.writeCharacteristic(mGattCharacteristic);
            }
            // While a jog button is held, the speed is recomputed on every tick, and a changeSpeed
            // frame is sent only when the speed differs from OLD_SPEED. Moving the slider during a
            // jog therefore takes effect within about 200 ms.
            if (MainType.IS_RUN) {
                if (myApplication.getMAIN_TYPE() == 2) {
                    MainType.NOW_SPEED = ((int) (myAxis.getSpeed(myApplication.getAXIS_TYPE()) * MainType.MAX_SPEED / 100));
                    if (MainType.NOW_SPEED != MainType.OLD_SPEED) {
                        sendNewData(MyAskSend.changeSpeed(MainType.NOW_SPEED, myApplication.getAXIS_TYPE()));
                        MainType.OLD_SPEED = MainType.NOW_SPEED;
                    }
                } else {
                    MainType.NOW_SPEED = myPrimary.getSpeed();
                    if (MainType.NOW_SPEED != MainType.OLD_SPEED) {
                        sendNewData(MyAskSend.changeSpeed(MainType.NOW_SPEED, 0));
                        MainType.OLD_SPEED = MainType.NOW_SPEED;
                    }
                }
            }
        }
    }

    /**
     * The first poll tick comes 200 ms later.
     */
    private void queryBattery() {
        askBattery.postDelayed(askBatteryRun, 200);
    }

    private void cancelBattery() {
        askBattery.removeCallbacks(askBatteryRun);
    }

    /**
     * Arms the 60 s watchdog that resets the picker if no connection has come up by then.
     */
    private void beginAskConnect(){
        checkConnectState.postDelayed(checkConnectType,60000);
    }
    private void stopAskConnect(){
        checkConnectState.removeCallbacks(checkConnectType);
    }
    /**
     * Starts the stop repeat 200 ms later.
     */
    private void queryStopType() {
        askStop.postDelayed(askStopType, 200);
    }

    private void cancelAskStop() {
        askStop.removeCallbacks(askStopType);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initBluetooth();
                } else {
                    Toast.makeText(this, "权限不足，请在后台设置赋予权限", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (MainType.BlueStatus) {
            queryBattery();
            if (MainType.IS_VIDEO){
                MainType.IS_VIDEO = false;
                stop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (MainType.BlueStatus) {
            cancelBattery();
        }
    }

    /**
     * Clears the cached services, disconnects and closes the link, then nulls the reference, so
     * repeated calls do nothing.
     */
    public void closeGatt() {
        if (mBluetoothGatt != null) {
            refreshGattCache(mBluetoothGatt);
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Calls BluetoothGatt's non-public refresh method through reflection to drop the cached
     * service table. Any exception is swallowed, and the method then returns false.
     */
    public static boolean refreshGattCache(BluetoothGatt gatt) {
        boolean result = false;
        if (gatt != null) {
            try {
                Method refresh = BluetoothGatt.class.getMethod("refresh");
                if (refresh != null) {
                    refresh.setAccessible(true);
                    result = (Boolean) refresh.invoke(gatt);
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    private void LOGSHOW(String TYPE, String Info) {
        Log.e(TYPE, Info);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public boolean isFinishing() {
        if (MainType.BlueStatus) {
            closeGatt();
            Log.e("JCS_REMOVE","REMOVE");
        }
        return super.isFinishing();
    }

    /**
     * Android calls these methods on a binder thread, not the main thread, so results reach the
     * views through handlers or runOnUiThread.
     */
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // 连接状态改变   onConnectionStateChange status-是否成功  state-当前状态
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d("JCSTYPE", "onConnectionStateChange status:" + status + "  newState:" + newState);
            // Any state change ends the 5 s rescan loop. The disconnect path starts it again.
            cancelAskBLEType();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.d(Tag, "success");
                //discoverServices 开启服务查找
                mBluetoothGatt.discoverServices();
                FAIL_NUM = 0;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.e("JCSTYPE", "NOFINED");
                // A drop while the adapter is still on starts a retry. A link that was up arms the
                // watchdog, because later retries find BlueStatus already false and would not arm
                // it again.
                if (mBluetoothAdapter.isEnabled()) {
                    Log.e("JCSTYPE", "FINED");
                    if (MainType.BlueStatus){
                        beginAskConnect();
                    }
                    MainType.BlueStatus = false;
                    closeGatt();
                    // FAIL_NUM goes 0, 1, 2, 3 over three reconnects, and the fourth drop resets
                    // the picker. The reconnect uses the saved checkBleItem row.
                    if (FAIL_NUM == 3) {
                        // This runs off the main thread, so the picker is reset on it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopAskConnect();
                                BLE_NAME = "JCS";
                                bleName.clear();
                                bleDeviceList.clear();
                                bleAdapter.notifyDataSetChanged();
                                checkBleItem = -1;
                                ble_layout.setVisibility(View.VISIBLE);
                            }
                        });
                        FAIL_NUM = 0;
                    } else {
                        FAIL_NUM++;
                        mBluetoothGatt = bleDeviceList.get(checkBleItem).connectGatt(Main2Activity.this, false, mGattCallback);
                    }
                    // After either branch the rescan loop is restarted and sedMsg is told the link
                    // failed, which returns the screen to the welcome view.
                    queryBLEType();
                    Message m = new Message();
                    m.obj = "failure";
                    sedMsg.sendMessage(m);
                    Log.e("this","Im so hungary");
                } else {
                    Log.e("JCSTYPE", "NOFINED");
                    // With the adapter off, only the link state is cleared here. The adapter
                    // broadcast receiver resets the device list.
                    MainType.BlueStatus = false;
                    closeGatt();
                }
            }
        }

        // 当发现了服务  status-是否发现
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(Tag, "onServicesDiscovered status" + status);
            mServiceList = gatt.getServices();
            if (mServiceList != null) {
                System.out.println(mServiceList);
                System.out.println("Services num:" + mServiceList.size());
            }
            for (BluetoothGattService gattService : mServiceList) {
                List<BluetoothGattCharacteristic> gattCharacteristicList =
                        gattService.getCharacteristics();
                System.out.println("扫描到Service：" + gattService.getUuid());
                Log.d(Tag, "扫描到Service：" + gattService.getUuid());
                for (BluetoothGattCharacteristic gattCharacteristic :
                        gattCharacteristicList) {
                    System.out.println("characteristic: " + gattCharacteristic.getUuid());
                    int charaProp = gattCharacteristic.getProperties();
                    if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                        Log.d(Tag, "gattCharacteristic的UUID为:" + gattCharacteristic.getUuid());
                        Log.d(Tag, "gattCharacteristic的属性为:  可读");
                    }

                }
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e(Tag, "可以通讯");

                BluetoothGattService gattService = mBluetoothGatt.getService(UUID.fromString(ServerUUID));
                if (gattService != null) {
                    mGattCharacteristic = gattService.getCharacteristic(UUID.fromString(uuid));
                    if (mGattCharacteristic != null) {
                        // Notifications are enabled on the characteristic and a first read is
                        // made. Success is posted to sedMsg whenever discovery reports
                        // GATT_SUCCESS.
                        mBluetoothGatt.setCharacteristicNotification(mGattCharacteristic, true);
                        mBluetoothGatt.readCharacteristic(mGattCharacteristic);
                    }
                }
                Message m = new Message();
                m.obj = "success";
                sedMsg.sendMessage(m);

            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            String data = DigitalTrans.byte2hex(characteristic.getValue());
            // Each step handles one byte. An AA byte opens a frame, and every byte after it is
            // added to mySource.
            for (int i = 0, len = data.length(); i < len; i += 2) {
                String recData = data.substring(i, i + 2);
                if (recData.equals("AA")) {
                    canSet = true;
                }
                if (canSet) {
                    mySource += recData;
                }
                // Once eight characters are present, the fourth byte gives the frame length in
                // bytes. For example, AAAB0508 expects 8 bytes, so the frame completes at 16
                // characters.
                if (mySource.length() > 6) {
                    DATA_MAX_LENGTH = DigitalTrans.parseToInt(mySource.substring(6, 8), 0, 16);
                }
                // A complete frame is sent to contentMsg, and collection pauses until the next AA
                // byte.
                if (mySource.length() == DATA_MAX_LENGTH * 2) {
                    canSet = false;
                    Message resopen = new Message();
                    resopen.obj = mySource;
                    mySource = "";
                    contentMsg.sendMessage(resopen);
                }
                // If a frame grows past 64 characters without matching its length, collection is
                // abandoned and the expected length is set to 32.
                if (mySource.length() > 64) {
                    mySource = "";
                    canSet = false;
                    DATA_MAX_LENGTH = 32;
                }
            }
        }
    };

    private void queryBLEType(){
        askBLE.postDelayed(askBLEType,5000);
    }

    private void cancelAskBLEType(){
        askBLE.removeCallbacks(askBLEType);
    }

    private ScanCallback mScanCallback;
    /**
     * Adds each device whose name contains BLE_NAME, with duplicates dropped by name. Two devices
     * sharing a name show as one row, and the first one seen is the one kept.
     */
    private class LeScanCallback extends ScanCallback {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if(result != null){
                Log.e("JCSBLESTATE", "扫面到设备：" + result.getDevice().getName() + "  "+result.getDevice().getAddress());
                if(result.getDevice().getName() != null && result.getDevice().getName().contains(BLE_NAME)){
                    String deviceName = result.getDevice().getName();
                    if (!bleName.contains(deviceName)) {
                        bleName.add(deviceName);
                        bleDeviceList.add(result.getDevice());
                        bleAdapter.notifyDataSetChanged();
                        Log.e("JCSTYPE", "FIND");
                    }
                }
            }
        }
    }
    /**
     * Only adapter state changes are filtered, which is all the receiver handles.
     */
    private IntentFilter makeFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }
    /**
     * Writes the bitmap as a PNG to the path given. The quality value 100 is ignored for PNG,
     * which is lossless. Errors are printed and not thrown.
     */
    public static void saveBitmapAsPng(Bitmap bitmap,String filepath){
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filepath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Readings above 900 are taken as negative 16-bit values, and the result is one tenth of the
     * raw count. For example, 450 gives 45.0, and 65526 gives -(10) * 10 / 100 = -1.0.
     */
    public float getAngle(int now) {
        if (now > 900) {
            return -(float)((65535 - now + 1))*10 / 100;
        }
        return (float)now*10 / 100;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                break;
        }
        return false;
    }
}
