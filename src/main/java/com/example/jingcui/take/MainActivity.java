/*
 * Drives a Bluetooth LE motion controller from one screen: it scans for devices whose name
 * contains "JCS", connects to the one the user picks, and switches between three mode fragments
 * (MyPrimary, MyMultistage, MyAxis) that build the commands it sends. Outgoing commands are hex
 * strings that sendNewData queues on the sendBLE handler, which writes them one after another to a
 * single characteristic. Incoming notifications are rebuilt into frames in
 * onCharacteristicChanged, handed to Analysis on the main thread, and passed on to small handlers
 * that update the battery view, the button state and the active fragment's position and angle.
 * MyApplication holds the shared mode (MAIN_TYPE), the axis choice and the running flag
 * (STATUS_TYPE), which both the command builders and the UI read. Once connected, a 200 ms loop
 * keeps writing the query from MyAskSend.getSendAsk.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.example.jingcui.take.Primary.MyPrimary;
import com.example.jingcui.take.Senior.MyMultistage;
import com.example.jingcui.take.Tool.DigitalTrans;
import com.example.jingcui.take.Tool.MyApplication;
import com.example.jingcui.take.Tool.MyAskSend;
import com.wonderkiln.camerakit.CameraView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * ServerUUID names the GATT service and uuid the characteristic inside it;
     * onServicesDiscovered looks up both, and every read, write and notification goes through that
     * one characteristic.
     */
    private String Tag = "MainActivity",ServerUUID = "0000ffe0-0000-1000-8000-00805f9b34fb",uuid = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private int jcs_long = 500;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mBluetoothLeScanner;
    private BluetoothGatt mBluetoothGatt;
    private ScanCallback mScanCallback;
    private RelativeLayout  camera ,Welcome  ;
    private LinearLayout Main,ble_layout,switchLayout;
    private Button ble_check;
    private ListView ble_list;
    private BaseAdapter bleAdapter;
    private TextView itemTv,title;
    private TextView begin_status;
    private ImageView switchImg;
    private boolean BlueStatus = false;
    /**
     * bleName and bleDeviceList are parallel lists filled together by LeScanCallback, so a list
     * position picked in the UI indexes the matching BluetoothDevice.
     */
    private List<String> bleName = new ArrayList<>();
    private List<BluetoothDevice> bleDeviceList = new ArrayList<>();
    /**
     * Index of the tapped scan result; -1 means nothing is picked yet, and the connect button
     * ignores clicks until then. It is kept after connecting so a dropped link can reconnect to
     * the same device.
     */
    private int checkBleItem = -1;
    private boolean findBlue = false;
    private MyPrimary myPrimary = null;
    private MyMultistage myMultistage = null;
    private MyAxis myAxis = null;
    /**
     * Index chosen in the mode dialog: 0 is player mode, 1 multistage, 2 multi-axis, matching the
     * case numbers in setTabSelection and sendBlueChange.
     */
    private int nowMode = 0 ;
    private FragmentManager fragmentManager;
    private FrameLayout frgContent;
    public Button Start,goLeft,goRight;
    /**
     * Speed read from the current fragment when a jog button is pressed; askBatteryJson refreshes
     * NOW_SPEED from MyPrimary while IS_RUN is true.
     */
    public int OLD_SPEED  = 0  , NOW_SPEED = 0;
    private boolean  IS_RUN = false;
    CameraView cameraView;
    /**
     * Collects the hex characters of the frame being received, two per byte, starting at an "AA"
     * byte; it is cleared once a frame is complete or reaches 64 characters.
     */
    String mySource = "" ; //蓝牙数据处理
    private List<BluetoothGattService> mServiceList;
    private BluetoothGattCharacteristic mGattCharacteristic;
    /**
     * Becomes true when an "AA" byte arrives and false after each complete or dropped frame; while
     * it is false, incoming bytes are thrown away.
     */
    boolean canSet =  false ;
    /**
     * Frame length in bytes. It starts at 30, is re-read from the fourth byte of each frame, and
     * is set back to 32 when an oversized buffer is dropped.
     */
    int DATA_MAX_LENGTH = 30 ;//蓝牙
    /**
     * The polling handler skips its query while either flag is true, so status requests do not get
     * mixed into a command upload.
     */
    private boolean isSendIng = false, sendAxis = false ;//蓝牙
    public boolean IS_VIDEO = false, IS_PHOTO = false ;
    private Button cancelPhonePhoto;
    /**
     * Last battery percentage shown; it is the start value of the gauge animation, and Analysis
     * posts an update only when a new reading differs from it.
     */
    private int oldBattery = 100 ; //电池电量
    private TextView battery_tv ;
    private Battery battery ;
    MyApplication myApplication;

     /*
     * 弹出窗口界面
     * */

    private AlertDialog changeModeDialog,sendAxisDialog;
    private Animation rotate,rotaBack;

    /*
    * 字符串，在初始化参数时使用
    * 改变语言后要改变初始化函数
    * */

    private String confirmEn = "确定",stopEn = "停止拍摄",beginEn = "开始拍摄";
    private String modeCheckName = "选择模式",playerMode= "玩家模式",multistageMode="多段模式",axisMode = "多轴模式";
    private String returnTitle = "请等待",returnData = "正在返回原点",returnFinish = "返回原点成功";
    private String runFinish = "任务完成",cancelEn = "取消";
    private String canNoOne = "多段模式需从原点开始\n返回原点时无法进行操作直至返回原点成功";
    private String canNoTwo = "空间不足，是否返回原点\n返回原点时无法进行操作直至返回原点成功";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // myApplication must be set before initFragment, because setTabSelection writes MAIN_TYPE
        // into it. initBleList runs before checkPermission because scan results call
        // notifyDataSetChanged on the adapter it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        myApplication = (MyApplication) getApplication();
        fragmentManager = getFragmentManager();
        initBleList();
        initFragment();
        initView();
        setUpBom();
        checkPermission();


    }


    /*
    * 初始化蓝牙列表
    * */

    private void initBleList(){
        // Adapter over bleName; getView recycles convertView and only refills the name text.
        bleAdapter =  new BaseAdapter() {
            @Override
            public int getCount() {
                return bleName.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater i = getLayoutInflater();
                if (convertView==null){
                    convertView =  i.inflate(R.layout.mode_item,null);
                }

                itemTv = convertView.findViewById(R.id.ble_item_name);
                itemTv.setText(bleName.get(position));
                return convertView;
            }
        };

        ble_layout = findViewById(R.id.ble_view);
        ble_list = findViewById(R.id.ble_list);
        ble_list.setAdapter(bleAdapter);
        ble_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only records the choice; the connection starts when the confirm button below is
                // pressed.
                checkBleItem = position;
            }
        });
        ble_check = findViewById(R.id.ble_btn);
        ble_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no device picked the click does nothing. Otherwise it hides the list, stops
                // scanning, and connects after a one-second pause, without auto-connect.
                if(checkBleItem!=-1){
                    ble_layout.setVisibility(View.GONE);
                    findBlue = true;
                    mBluetoothLeScanner.stopScan(mScanCallback);
                    /*
                     * 扫描到附近的设备后需一定时间等待
                     * */
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("New","Test,begin 500");
                            mBluetoothGatt = bleDeviceList.get(checkBleItem).connectGatt(MainActivity.this, false, mGattCallback);


                        }
                    },1000);

                }
            }
        });
    }

    /*
    * 初始化界面
    * */


    private void  initView(){
        Welcome  = findViewById(R.id.welcome_layout);
        Main = findViewById(R.id.main_layout);
        camera = findViewById(R.id.camera_show);
        cameraView = findViewById(R.id.camera_my);
        begin_status = findViewById(R.id.run_type);
        title = findViewById(R.id.mode_name);
        switchLayout = findViewById(R.id.switch_layout);
        switchLayout.setOnClickListener(this);
        switchImg = findViewById(R.id.switch_img);
        // Item order fixes the meaning of nowMode; the confirm handler also uses nowMode to index
        // items for the title text.
        final String[] items = new String[]{playerMode,multistageMode,axisMode};
        changeModeDialog = new AlertDialog.Builder(this)
                .setTitle(modeCheckName)
                .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        nowMode = which;
                    }
                }).setNegativeButton(confirmEn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // rotaBack turns the switch icon back from 90 to 0 degrees, undoing the
                        // rotate started when the dialog opened.
                        changeModeDialog.dismiss();
                        switchImg.startAnimation(rotaBack);
                        title.setText(items[nowMode]);
                        switch (nowMode){
                            case 0 :
                                setTabSelection(0);
                                break;
                            case 1 :
                                setTabSelection(1);
                                break;
                            case 2 :
                                setTabSelection(2);
                                break;

                        }
                    }
                }).create();

        // Not cancelable, so the user can only leave through the confirm button, which always
        // applies the current nowMode.
        changeModeDialog.setCancelable(false);
        initAnimation();
        cancelPhonePhoto = findViewById(R.id.cancel_photo);
        cancelPhonePhoto.setOnClickListener(this);

    }

    /*
    * 初始化动画
    * */

    private void initAnimation(){
        // Both animations pivot on the icon's centre and keep their end angle (fillAfter), so the
        // icon stays at 90 degrees while the dialog is open.
        rotate = new RotateAnimation(0,90,Animation.RELATIVE_TO_SELF,0.5F,
                Animation.RELATIVE_TO_SELF,0.5F);
        rotate.setFillAfter(true);
        rotate.setDuration(750);//动画执行时间
        rotate.setInterpolator(new AccelerateInterpolator());

        rotaBack = new RotateAnimation(90,0,Animation.RELATIVE_TO_SELF,0.5F,
                Animation.RELATIVE_TO_SELF,0.5F);
        rotaBack.setFillAfter(true);
        rotaBack.setDuration(750);
        rotaBack.setInterpolator(new AccelerateInterpolator());
        // Shown during a multi-axis upload; its cancel button sends the stop frame and closes the
        // dialog.
        sendAxisDialog = new AlertDialog.Builder(this).setTitle("正在发送").setMessage("数据量较大，请稍等...").setNegativeButton("取消发送", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stop();
                sendAxisDialog.dismiss();
            }
        }).create();
        sendAxisDialog.setCancelable(false);
    }

    /*
    * 初始化必要数据
    * */

    private void setUpBom(){
        battery = findViewById(R.id.test);
        battery_tv = findViewById(R.id.battery_tv);
        Start = findViewById(R.id.main_start);
        Start.setOnClickListener(this);
        ButtonListener buttonProgress = new ButtonListener();
        goLeft = findViewById(R.id.run_left);
        goRight = findViewById(R.id.run_right);
        // One ButtonListener serves both jog buttons. Motion is driven from onTouch on press and
        // release; the click listener is empty.
        goLeft.setOnTouchListener(buttonProgress);
        goLeft.setOnClickListener(buttonProgress);
        goRight.setOnTouchListener(buttonProgress);
        goRight.setOnClickListener(buttonProgress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_layout:
                // The mode cannot change while the device reports it is running; STATUS_TYPE is
                // kept by changeRunData and by the start and stop paths below.
                if (myApplication.isSTATUS_TYPE()){
                    showDialog("正在运行中...","");
                    return;
                }
                changeModeDialog.show();
                switchImg.startAnimation(rotate);
                break;
            case R.id.main_start:

                // Start toggles. If running, it clears the flag and sends stop; otherwise it
                // disables both jog buttons, keeping Start itself enabled so it can stop the run,
                // then sends the start command for the current mode.
                if (myApplication.isSTATUS_TYPE()){
                    myApplication.setSTATUS_TYPE(false);
                    stop();
                }else{
                    changeUse(2);

                    sendBlueChange();
                }
                break;
            case R.id.cancel_photo:

                    // Closes the phone-camera layer. It stops recording if a video was started,
                    // and if the device still counts as running it resets the label and the flag.
                    Main.setVisibility(View.VISIBLE);
                    if (IS_VIDEO) {
                        cameraView.stopVideo();
                        Log.e("JCS", "BEGIN");
                    }
                    if (myApplication.isSTATUS_TYPE()) {
                        Log.e(Tag, "表示任务完成");
                        begin_status.setText(beginEn);
                        myApplication.setSTATUS_TYPE(false);
                    }
                    break;

        }
    }

    /*
    * 蓝牙发送打开视频、拍照功能
    * */

    private void sendBlueChange(){
        // Each command goes out as two writes, the data and then its XOR check value, both built
        // by the active fragment.
        switch (nowMode){
                case 0 :
                // getMode()==0 takes the photo path; any other value takes the video path. With
                // getUSEPhone() true the camera layer is shown, and video recording starts on the
                // phone as well.
                if (myPrimary.getMode() == 0){
                    if (myPrimary.getUSEPhone()){
                        IS_PHOTO = true;

                        camera.setVisibility(View.VISIBLE);
                    }
                    sendNewData(myPrimary.getSendPhotoData());
                    sendNewData(myPrimary.getPhotoXOR());
                }else {
                    if (myPrimary.getUSEPhone()){
                        camera.setVisibility(View.VISIBLE);
                        IS_VIDEO = true;
                        cameraView.captureVideo();
                    }
                    sendNewData(myPrimary.getSendVideoData());
                    sendNewData(myPrimary.getVideoXOR());


                }
                break;
                case 1 :
                    Log.e("JCS", myMultistage.getSendData()+myMultistage.getDataXOR()+"CJT");
                    sendNewData(myMultistage.getSendData());
                    sendNewData(myMultistage.getDataXOR());
                    break;
                case 2 :
                    // The multi-axis upload is 16 entries, each a data write plus an XOR write,
                    // with a 10 ms sleep between entries. sendNewData only queues onto sendBLE,
                    // whose messages run on this same main looper after this runnable returns.
                    sendAxisDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendAxis = true;

                        for (int i = 0 ; i<16 ; i++){
                            sendNewData(myAxis.getSendAxisData(i));
                            sendNewData(myAxis.getXor(i));
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        sendAxisDialog.dismiss();
                            sendAxis = false;
                    }
                    },100);
                    break;
            }
    }

    private void initFragment(){
        // Creating the fragments in the order 2, 1, 0 adds all three once; each later transaction
        // hides the ones already added, so the player fragment ends up visible and MAIN_TYPE ends
        // at 0.
        setTabSelection(2);
        setTabSelection(1);
        setTabSelection(0);
        frgContent = findViewById(R.id.fragment);
    }

    /**
     * Hides every fragment created so far; null checks skip those not yet built during the first
     * calls from initFragment.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (myPrimary != null) {
            transaction.hide(myPrimary);

        }

        if (myMultistage != null) {
            transaction.hide(myMultistage);
        }
        if (myAxis != null){
            transaction.hide(myAxis);
        }


    }

    /*
    * 根据模式初始化界面
    * */

    private void setTabSelection(int mode) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
        // MAIN_TYPE chooses which fragment receives position and angle updates, and which stop and
        // status-query frames are sent.
        myApplication.setMAIN_TYPE(mode);
        switch (mode){
            case 0 :
                // Each fragment is created and added only once; later selections just show it, so
                // its state survives mode switches.
                if (myPrimary == null) {
                    myPrimary = new MyPrimary();
                    myPrimary.setMyApplication(myApplication);
                    myPrimary.setCell(new MyPrimary.comePoint() {
                        @Override
                        public void ComePoint(int x) {
                            // Player and multistage point requests both go through goToPoint,
                            // which first sends stop and then builds the move from myPrimary's
                            // methods.
                            goToPoint(myPrimary.getPosition(),x);
                        }
                    });
                    transaction.add(R.id.fragment, myPrimary);
                } else {
                    transaction.show(myPrimary);
                }
                break;

            case 1 :
                if (myMultistage == null){
                    myMultistage = new MyMultistage();
                    myMultistage.setCell(new MyMultistage.comePoint() {
                        @Override
                        public void ComePoint(int x) {
                            goToPoint(myMultistage.getPosition(),x);
                        }
                    });
                    myMultistage.setMyApplication(myApplication);
                    transaction.add(R.id.fragment, myMultistage);
                }else{
                    transaction.show(myMultistage);
                }
                break;
            case 2 :
                if (myAxis == null){
                    myAxis = new MyAxis();
                    myAxis.setMyApplication(myApplication);
                    myAxis.setCell(new MyAxis.comePoint() {
                        @Override
                        public void ComePoint(int x, int y) {
                            // Multi-axis point moves are sent at once as a data write and an XOR
                            // write for the axis in AXIS_TYPE.
                            sendNewData(MyAskSend.getSendAxisPoint(x,y,myApplication.getAXIS_TYPE()));
                            sendNewData(MyAskSend.moveAxisPointXor(x,y,myApplication.getAXIS_TYPE()));
                        }
                    });
                    transaction.add(R.id.fragment, myAxis);
                }else{
                    transaction.show(myAxis);
                }
                break;
        }
        transaction.commit();

    }

    /*
        拷贝文件
        */

    public void copyFile(String SourcePath, String goalPath){
        InputStream inputStream = null;
        FileOutputStream fileOutputStream ;
        try{
            File file = new File(SourcePath);
            // A missing source file is skipped silently. The copy goes through a 1444-byte buffer
            // until read returns -1, and any exception is only printed.
            if (file.exists()){
                inputStream = new FileInputStream(SourcePath);
                fileOutputStream = new FileOutputStream(goalPath);
                byte[] buffer = new byte[1444];
                int len;
                while ((len = inputStream.read(buffer))!=-1){
                    fileOutputStream.write(buffer,0,len);
                }
                inputStream.close();
                fileOutputStream.close();
            }

        }catch (Exception e){
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /*
    * 判断所需权限，满足后开始扫描蓝牙
    * */


    private void checkPermission(){
        // Scanning starts only when all five permissions are already granted; otherwise they are
        // requested with code 100, and onRequestPermissionsResult finishes the start-up.
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED
                &&ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
        &&ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
                &&ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED
                &&ContextCompat.checkSelfPermission(this,Manifest.permission.RECORD_AUDIO)== PackageManager.PERMISSION_GRANTED){
            mScanCallback = new LeScanCallback();
            initBluetooth();
            // While the adapter is still switching on, getBluetoothLeScanner can return null; the
            // null check then leaves the scan to the bluetoothOn receiver.
            mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (mBluetoothLeScanner != null) {
                mBluetoothLeScanner.startScan(mScanCallback);
            }
        }else {
            // When the system says to show a rationale for the camera, RECORD_AUDIO is left out of
            // the request; otherwise all five permissions are asked for.
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this,Manifest.permission.CAMERA)){

                ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA},100);
            }else{
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO},100);
            }
        }
    }

    /*
    *  初始化蓝牙
    * */

    private void initBluetooth() {
        // If Bluetooth is off, it is switched on without asking the user. enable() is
        // asynchronous, so the scan then starts in bluetoothOn once the adapter is on.
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if(mBluetoothAdapter == null ){
            Log.d(Tag,"Bluetooth is not support");
        }else if(mBluetoothAdapter.getState()==BluetoothAdapter.STATE_OFF){
            registerReceiver(bluetoothOn, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            mBluetoothAdapter.enable();
        }
    }

    private BroadcastReceiver bluetoothOn = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Earlier state changes are ignored; the receiver unregisters itself on STATE_ON, so
            // it starts the scan only once.
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_ON) {
                unregisterReceiver(this);
                mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                mBluetoothLeScanner.startScan(mScanCallback);
            }
        }
    };

    /*
    * 搜索周边蓝牙，LeScanCallback继承ScanCallback
    * */

    private class LeScanCallback extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Only devices with a name containing "JCS" are listed, and duplicates are dropped by
            // name, so two devices with the same name show as one entry.
            if (result != null && result.getDevice().getName()!=null && result.getDevice().getName().contains("JCS")){
                String device_name = result.getDevice().getName();
                if (!bleName.contains(device_name)){
                    bleName.add(device_name);
                    bleDeviceList.add(result.getDevice());
                    bleAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void showDialog(String title, String message){
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(confirmEn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
    /*
    * 连接蓝牙GattCallback继承自BluetoothGattCallback
    * 蓝牙数据接收在其中
    * GattCallback接收数据形式为16进制(0-F)
    * */

    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // Runs on a Bluetooth binder thread, so UI changes go through sedMsg. On disconnect it
        // closes the old client and immediately reconnects to the same list entry, and
        // checkBleItem still indexes bleDeviceList.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(Tag, "onConnectionStateChange status:" + status + "  newState:" + newState);
            if(newState==BluetoothProfile.STATE_CONNECTED){
                Log.d(Tag,"success");
                // Services must be discovered before getService can find the characteristic used
                // for all traffic.
                mBluetoothGatt.discoverServices();
            }else if(newState == BluetoothProfile.STATE_DISCONNECTED){
                Log.d(Tag,"no success");
                Log.d(Tag,"重新搜索");
                gatt.close();
                mBluetoothGatt = bleDeviceList.get(checkBleItem).connectGatt(MainActivity.this, false, mGattCallback);
                Message start = new Message();
                start.obj = "failure";
                sedMsg.sendMessage(start);
                BlueStatus = false;
                Log.e("this","Im so hungary");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(Tag, "onServicesDiscovered status" + status);
            mServiceList = gatt.getServices();
            if(mServiceList!=null){
                System.out.println(mServiceList);
                System.out.println("Services num:"+mServiceList.size());
            }
            for (BluetoothGattService bluetoothGattService : mServiceList) {
                List<BluetoothGattCharacteristic> gattCharacteristics = bluetoothGattService.getCharacteristics();
                System.out.println("扫描到Service：" + bluetoothGattService.getUuid());
                Log.d(Tag, "扫描到Service：" + bluetoothGattService.getUuid());
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    System.out.println("characteristic: " + gattCharacteristic.getUuid());
                    final int charaProp = gattCharacteristic.getProperties();
                    if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                        Log.d(Tag, "gattCharacteristic的UUID为:" + gattCharacteristic.getUuid());
                        Log.d(Tag, "gattCharacteristic的属性为: " + " 可读");
                    }
                }
            }

            if(status == BluetoothGatt.GATT_SUCCESS){
                Log.e(Tag, "可以通讯");
                // On success, it enables notifications on the characteristic and reads it once,
                // then tells sedMsg to show the main screen.
                BluetoothGattService gattService = mBluetoothGatt.getService(UUID.fromString(ServerUUID));
                if(gattService!=null) {
                    mGattCharacteristic = gattService.getCharacteristic(UUID.fromString(uuid));
                    if (mGattCharacteristic != null) {
                        mBluetoothGatt.setCharacteristicNotification(mGattCharacteristic, true);
                        mBluetoothGatt.readCharacteristic(mGattCharacteristic);
                    }
                }
                Message start = new Message();
                start.obj = "success";
                sedMsg.sendMessage(start);
            }

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            characteristic.getValue();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Each notification is turned into a hex string and walked one byte at a time, two
            // characters per byte, so a frame can span several notifications.
            String  addMsg = DigitalTrans.byte2hex(characteristic.getValue());
            for (int i = 0 ; i<addMsg.length() ; i+=2){
                String recData = addMsg.substring(i, i + 2);
                if (recData.equals("AA")){
                    canSet = true;
                }
                if (canSet){
                    mySource += recData;
                }
                // Once four bytes are buffered, the fourth byte sets the expected frame length.
                // For example, if that byte reads 10, the frame is complete at 20 hex characters.
                if (mySource.length()>6){
                    DATA_MAX_LENGTH = DigitalTrans.parseToInt(mySource.substring(6, 8), 0, 16);
                }
                // A full frame goes to contentMsg on the main thread, and the buffer empties for
                // the next "AA".
                if (mySource.length() == DATA_MAX_LENGTH * 2 ) {

                    canSet = false;
                    Message sendModes = new Message();
                    sendModes.obj = mySource;
                    contentMsg.sendMessage(sendModes);
                    mySource = "";
                }
                // A buffer that reaches 32 bytes without matching the expected length is dropped,
                // so a lost length byte cannot grow it without bound.
                if (mySource.length() == 64) {
                    mySource = "";
                    canSet = false;
                    DATA_MAX_LENGTH = 32;
                }
            }
        }
    };

    /*
    * 接收到具体蓝牙数据进行处理
    * */

    private Handler contentMsg = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            Analysis(data);
        }
    };

    /*
    * 各种发送消息Handler
    * */

    private Handler setAddress = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long  address = (long) msg.obj;
            // The position goes to whichever fragment MAIN_TYPE names, so it follows the last
            // setTabSelection.
            switch (myApplication.getMAIN_TYPE()){
                case 0:
                    myPrimary.setPositionData(address);
                    break;
                case 1:
                    myMultistage.setPositionData(address);
                    break;
                case 2:
                    myAxis.setPositionData(address);
                    break;
            }

        }
    };

    private Handler setAngle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The value is the "x,y" string built in Analysis; both halves are parsed back to
            // floats.
            String xy = (String) msg.obj;
            float x = Float.parseFloat(xy.split(",")[0]);
            float y = Float.parseFloat(xy.split(",")[1]);
            switch (myApplication.getMAIN_TYPE()){
                case 0:
                    myPrimary.setXYData(x,y);
                    break;
                case 1:
                    myMultistage.setXYData(x,y);
                    break;
                case 2:
                    myAxis.setXYData(x,y);
                    break;
            }

        }
    };

    private Handler changeType = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int type = (int) msg.obj;
            changeRunData(type);
        }
    };

    private Handler showMsg = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message =(String) msg.obj;
            showDialog(message,"");
        }
    };

    private Handler setBattery = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Animates the gauge's "battery" property from the last value to the new one over 50
            // ms, then stores the new value as the start of the next animation.
            ObjectAnimator animator  = ObjectAnimator.ofFloat(battery,"battery",oldBattery,Integer.parseInt((String) msg.obj));
            animator.setDuration(50);
            animator.start();
            battery_tv.setText(msg.obj+"%");
            oldBattery = Integer.parseInt((String) msg.obj);
        }
    };

    /*
    * 如下为发送数据Handler
    * 接收到String，转换为16进制byte[]发送
    * */

    private Handler sendBLE = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Turns the hex text into bytes and writes it. The 5 ms sleep blocks the main thread,
            // so writes queued back to back go out at least 5 ms apart.
            String msgSend =(String) msg.obj;
            mGattCharacteristic.setValue(DigitalTrans.hex2byte(msgSend));
            mBluetoothGatt.writeCharacteristic(mGattCharacteristic);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    /*
    * 根据蓝牙连接结果切换界面
    * */

    private Handler sedMsg = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            // "success" opens the main screen and starts polling 500 ms later; "failure" goes back
            // to the welcome screen and stops polling. Both set BlueStatus, which gates touch
            // input and polling.
            if (data.equals("success")){
                Main.setVisibility(View.VISIBLE);
                Welcome.setVisibility(View.GONE);
                BlueStatus = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryBattery();
                    }
                },500);

            }else if (data.equals("failure")){
                Welcome.setVisibility(View.VISIBLE);
                Main.setVisibility(View.GONE);
                cancelBattery();
                BlueStatus = false;
            }
        }
    };

    /**
     * Each run posts one poll message and schedules itself again in 200 ms; queryBattery starts
     * the loop and cancelBattery removes it.
     */
    private Runnable askBatteryRun = new Runnable() {
        @Override
        public void run() {
            askBattery.sendEmptyMessage(1);
            askBattery.postDelayed(this,200);
        }
    };
    /*
    * 获取电池电量的Hadnler、Runnable
    * */

    private Handler askBattery = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                // Polling writes to the characteristic directly, not through sendBLE, and only
                // while connected and no upload flag is set.
                if (BlueStatus&&!isSendIng&&!sendAxis){
                    askBatteryJson();
                }
            }
        }
    };



    private Runnable askTypeToStop = new Runnable() {
        @Override
        public void run() {
            askBattery.sendEmptyMessage(1);
            askBattery.postDelayed(this,200);
        }
    };


    private Handler askStop = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                closeAskType();
            }
        }
    };


    /*
    * 分析蓝牙返回的数据，数据解读，主要分析电池电量、回调当前走动数据
    * */

    public void Analysis(String msg){
        // A frame needs more than two bytes, the "AAAB" header and a passing DigitalTrans.check
        // before its third byte is read as the frame type.
        if (msg.length()<=4)return;
        if (!msg.substring(0,4).equals("AAAB")){
            return;
        }
        if(!DigitalTrans.check(msg)){
            return;
        }
        int needCheck = -1;
        // Type 05 is the end of a run, 07 asks for a reply from returnTake, and 0B carries live
        // data; any other type leaves needCheck at -1, and the frame is ignored.
        switch (msg.substring(4,6)){
            case "05":
                needCheck = 0;
                break;
            case "0B":
                needCheck = 2;
                break;
            case "07":
                needCheck = 1;
                break;
        }

        switch (needCheck){
            case 0 :
                // Answers with returnFinish, posts the finished message to showMsg and re-enables
                // all buttons.
                sendNewData(MyAskSend.returnFinish());
                Message start = new Message();
                start.obj = "运行结束，请查收作品";
                showMsg.sendMessage(start);
                changeCanUse();
                break;
            case 1:
                Log.e("JCSAKE","TAKE");
                sendNewData(MyAskSend.returnTake());
                break;
            case 2:
                //开始执行数据分析
                int battery = DigitalTrans.getIntData(msg,7*2,1) ;
                float xIndex = getAngle(DigitalTrans.getIntData(msg,5*2,2));
                float yIndex = getAngle(DigitalTrans.getIntData(msg,6*2,2));
                int type = DigitalTrans.getIntData(msg,8*2,1);

                Message changeType = new Message();
                changeType.obj = type;
                this.changeType.sendMessage(changeType);

                // The battery view is posted to only when the reading differs from the last one
                // shown.
                if (oldBattery!=battery){
                    Message setBattery = new Message();
                    setBattery.obj = String.valueOf(battery);
                    this.setBattery.sendMessage(setBattery);
                }

                Message setAddres = new Message();
                setAddres.obj = getPosition(DigitalTrans.getLongData(msg,2*2,4),DigitalTrans.getIntData(msg,4*2,2));
                this.setAddress.sendMessage(setAddres);

                Message setAn = new Message();
                setAn.obj = xIndex+","+yIndex;
                this.setAngle.sendMessage(setAn);
                break;
        }

    }

    /**
     * Raw positions above 650000 are treated as negative and measured back from
     * MyApplication.LONG_MAX: a raw value of LONG_MAX gives -1 / maxLength. The result is scaled
     * down by maxLength, which must be non-zero, or the long division throws ArithmeticException.
     */
    public long getPosition(long oldAddress,int maxLength){
      Log.e("JCS",oldAddress+","+maxLength+","+MyApplication.LONG_MAX);
        if (oldAddress>650000){
           return -((MyApplication.LONG_MAX-oldAddress+1)/maxLength);
        }else{
            // For example, a raw value of 1000 with maxLength 10 gives 100.
            return oldAddress/maxLength;
        }

    }

    public void goToPoint(int old,int to){
        // Any current motion is stopped first, then the move is sent as a data write followed by
        // its XOR write.
        stop();
        sendNewData(myPrimary.getRunToPoint(old,to));
        sendNewData(myPrimary.getRunToPointXor(old,to));


    }

    /*
    * 停止当前走动的按钮
    * */

    private void stop(){
        changeCanUse();
        String sendData;
        // The stop frame is "AAAB", then "0606" with an axis field and an XOR over those body
        // bytes. The field is 0 outside multi-axis mode and the AXIS_TYPE value inside it, and the
        // header is left out of the XOR.
        if(myApplication.getMAIN_TYPE() != 2){
            sendData = "0606"+ DigitalTrans.algorismToHEXString(0,2);
            sendData = sendData + DigitalTrans.checkXor(sendData);
            sendData = "AAAB" + sendData;
        }else{
            sendData = "0606"+ DigitalTrans.algorismToHEXString(myApplication.getAXIS_TYPE(),2);
            sendData = sendData + DigitalTrans.checkXor(sendData);
            sendData = "AAAB" + sendData;
        }
        sendNewData(sendData);
    }

    /*
    * 改变移动电机不可使用
    * */

    private void changeUse(int which){
        // 0 (left held) disables right and Start, and 1 (right held) disables left and Start. 2 (a
        // run started) disables both jog buttons but keeps Start, so the run can still be stopped.
        switch (which){
            case 0 :
                goRight.setEnabled(false);
                Start.setEnabled(false);
                break;
            case 1 :
                goLeft.setEnabled(false);
                Start.setEnabled(false);
                break;
            case 2 :
                goLeft.setEnabled(false);
                goRight.setEnabled(false);
                break;
        }
    }

    /*
    * 改变移动电机可使用状态
    * */

    private void changeCanUse(){
        goLeft.setEnabled(true);
        goRight.setEnabled(true);
        Start.setEnabled(true);
    }

    /*
    * 根据设备返回的运行状态更改界面显示状态
    * */

    public void changeRunData(int type){
        // 0 means idle: the Start icon, the flag and the buttons are reset. 1 means running: the
        // stop icon is shown and the flag is set. Other values change nothing.
        if (type==0){
            Start.setBackgroundResource(R.drawable.begin);
            myApplication.setSTATUS_TYPE(false);
            changeCanUse();
        }else if(type == 1 ){
            Start.setBackgroundResource(R.drawable.btn_stop);
            myApplication.setSTATUS_TYPE(true);
        }
    }


    /*
    * 发送蓝牙数据
    * */

    public void sendNewData(String msg){
        // Only queues the string; sendBLE writes it later on the main thread, in the order of the
        // calls.
        Message send = new Message();
        send.obj = msg;
        sendBLE.sendMessage(send);
    }

    /*
    *询问设备当前走动的电机状态
    * */

    private void askBatteryJson() {
        // The query names the selected axis in multi-axis mode and 0 otherwise.
        if (myApplication.getMAIN_TYPE()==2){
            mGattCharacteristic.setValue(MyAskSend.getSendAsk(myApplication.getAXIS_TYPE()));
            mBluetoothGatt.writeCharacteristic(mGattCharacteristic);
        }else {
            mGattCharacteristic.setValue(MyAskSend.getSendAsk(0));
            mBluetoothGatt.writeCharacteristic(mGattCharacteristic);
        }
        if (IS_RUN){

            NOW_SPEED = myPrimary.getSpeed();
            if (NOW_SPEED != OLD_SPEED){
                OLD_SPEED = NOW_SPEED;
            }
        }
    }

    private void queryBattery() {
        askBattery.postDelayed(askBatteryRun,150);
    }

    private void cancelBattery() {
        askBattery.removeCallbacks(askBatteryRun);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode ==100){
            // Only the first result is checked, which is coarse location in both request lists; if
            // it is granted, scanning starts as in checkPermission, even if other permissions were
            // refused.
            if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                mScanCallback = new LeScanCallback();
                initBluetooth();
                mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                if (mBluetoothLeScanner != null) {
                    mBluetoothLeScanner.startScan(mScanCallback);
                }
            }else {
                Toast.makeText(this, "权限不足，请在后台设置赋予权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Polling stops and the link is closed when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelBattery();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
        }
    }

    private void beginAskType(){

    }

    private void closeAskType(){
    }



    public float getAngle(int data){
        // Readings above 900 are taken as negative 16-bit values, and the result is a tenth of the
        // raw count. For example, 65526 gives -(10)*10/100 = -1.0, and 450 gives 45.0.
        if (data>900){
            return -(float)(65535-data+1)*10/100;
        }else {
            return (float)data*10/100;
        }
    }




    class ButtonListener implements View.OnClickListener,View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Presses do nothing while disconnected. Releasing either button sends stop and clears
            // IS_RUN, even in multi-axis mode, where a right press sends nothing.
            if (BlueStatus){
                switch (v.getId()) {
                    case R.id.run_left:
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            stop();
                            IS_RUN = false;
                        }
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            changeUse(0);
                            if (myApplication.getMAIN_TYPE()!=2){
                                IS_RUN = true;
                                OLD_SPEED = myPrimary.getSpeed();
                                NOW_SPEED = myPrimary.getSpeed();
                                // Outside multi-axis mode, the jog speed is half of MAX_SPEED; in
                                // multi-axis mode it is the selected axis's speed from MyAxis,
                                // sent as axis direction 0.
                                sendNewData(MyAskSend.getSendLeft(myApplication.getMAX_SPEED()/2));
                                sendNewData(MyAskSend.getSendLeftXor(myApplication.getMAX_SPEED()/2));
                            }else {
                                OLD_SPEED = myAxis.getSpeed(myApplication.getAXIS_TYPE());
                                NOW_SPEED = myAxis.getSpeed(myApplication.getAXIS_TYPE());

                                sendNewData(MyAskSend.getSendAxis(0,myApplication.getAXIS_TYPE(),OLD_SPEED));
                                sendNewData(MyAskSend.moveAxisXor(0,myApplication.getAXIS_TYPE(),OLD_SPEED));
                            }
                        }
                        break;
                    case R.id.run_right:
                        if (event.getAction()==MotionEvent.ACTION_UP){

                            stop();
                            IS_RUN = false;


                        }
                        if (event.getAction()==MotionEvent.ACTION_DOWN){
                            changeUse(1);
                            if (myApplication.getMAIN_TYPE()!=2){
                                IS_RUN = true;
                                OLD_SPEED = myPrimary.getSpeed();
                                NOW_SPEED = myPrimary.getSpeed();
                                sendNewData(MyAskSend.getSendRight(myApplication.getMAX_SPEED()/2));
                                sendNewData(MyAskSend.getSendRightXor(myApplication.getMAX_SPEED()/2));
                            }
                        }
                        break;
                }
            }
            // Returning false lets the button's own touch handling run, which keeps it getting the
            // ACTION_UP that sends stop.
            return false;
        }



        @Override
        public void onClick(View v) {

        }
    }

}
