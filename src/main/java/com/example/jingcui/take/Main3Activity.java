/*
 * A camera activity whose video recording is started and stopped by codes delivered through
 * MyApplication's comePoint callback, with an on-screen button as a second stop path. Code 1
 * starts recording to a timestamped mp4 and, after 500 ms, lets the button stop it; code 2 or the
 * button stops recording. When CameraKit reports the finished video, onVideo posts to finishView,
 * which stops the camera, calls sendTheBLE with NOW_TYPE and finishes the activity. The back key
 * is swallowed, so back does not close the screen.
 */
package com.example.jingcui.take;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.example.jingcui.take.Tool.MyApplication;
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

public class Main3Activity extends AppCompatActivity {
    private CameraView cameraView;

    MyApplication myApplication;

    /**
     * Stays -1 until a stop path sets it: 0 from the button, 2 from the remote stop. finishView
     * passes this value to sendTheBLE.
     */
    int NOW_TYPE = -1;

    /**
     * Created during construction, so it runs the finishing steps on the main thread whatever
     * thread onVideo runs on.
     */
    private Handler finishView = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("JCS", "finsh_Video");
            cameraView.stop();
            myApplication.sendTheBLE(NOW_TYPE);
            finish();
        }
    };
    /**
     * Stays false until 500 ms after recording starts, so takeThat ignores earlier taps.
     */
    boolean canCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApplication = (MyApplication) getApplication();
        myApplication.setCell(new MyApplication.comePoint() {
            @Override
            public void GetTheData(int cap) {

                if (cap == 1) {
                    // The timestamp in milliseconds gives each recording its own file name.
                    File saveFile = new File("/mnt/sdcard/JCS/qq" + System.currentTimeMillis() + ".mp4");

                    cameraView.captureVideo(saveFile);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            canCancel=true;
                        }
                    }, 500);
                    Log.e("JCS", "BEGIN_TAKE_VIDEO");

                } else if (cap == 2) {
                    // Set before stopVideo so finishView reports 2 once onVideo arrives.
                    NOW_TYPE=2;
                    cameraView.stopVideo();

                }
                Log.e("JCS", "BEGIN_TAKE_VIDEO" + cap);
            }
        });
        setContentView(R.layout.activity_main3);


        cameraView = findViewById(R.id.myLastCamera);
        cameraView.addCameraKitListener(new CameraKitEventListenerAdapter() {
            @Override
            public void onEvent(CameraKitEvent event) {
                super.onEvent(event);

            }

            @Override
            public void onError(CameraKitError error) {
                super.onError(error);
                Log.e("JCS", "error" + error.getMessage());
            }

            @Override
            public void onImage(CameraKitImage image) {
                super.onImage(image);
                Log.e("JCS", image.getJpeg().length+"");
                // Decodes the JPEG bytes and saves them as a timestamped PNG; Android ignores the
                // quality value 85 for lossless PNG.
                Bitmap savedBitmap = BitmapFactory.decodeByteArray(image.getJpeg(), 0, image.getJpeg().length);
                try {
                    File file = new File("/mnt/sdcard/JCS/qq" + System.currentTimeMillis() + ".png");
                    FileOutputStream outputStream = new FileOutputStream(file);
                    savedBitmap.compress(Bitmap.CompressFormat.PNG, 85, outputStream);
                    outputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideo(CameraKitVideo video) {
                super.onVideo(video);
                Log.e("JCS", "" + video.getVideoFile().length());

                // The obj value is not read by handleMessage; only the arrival of the message
                // matters.
                Message message = new Message();
                message.obj = "success";
                finishView.sendMessage(message);


            }
        });
        cameraView.start();

    }

    /**
     * Releases the camera when the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        cameraView.stop();
        super.onPause();
    }

    public void takeThat(View view) {




        // Disabling the button keeps a second tap from issuing another stop while the video
        // finishes.
        if(canCancel){
            view.setEnabled(false);

            NOW_TYPE = 0;
            cameraView.stopVideo();

        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //忽略掉键盘事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes back, and other keys return false without the default
            // Activity handling.
            return true;
        }
        return false;


    }


    /**
     * Copies a file in 1444-byte chunks, does nothing if the source does not exist, and prints any
     * exception instead of rethrowing it.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }


}
