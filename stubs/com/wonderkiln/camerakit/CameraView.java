// Stand-in for the phone camera library's view, which no reachable registry serves (see README).
// A device stand-in: no real camera. While started, captureImage delivers a plain JPEG frame of the
// view's size; captureVideo records into a file until stopVideo closes it and delivers it once.
package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private final List<CameraKitEventListenerAdapter> listeners = new ArrayList<>();
    private boolean started;
    private File videoFile;
    private FileOutputStream video;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void addCameraKitListener(CameraKitEventListenerAdapter listener) {
        listeners.add(listener);
    }

    /**
     * Opens no camera and only sets the flag that captureImage checks, whereas the library's start
     * opens the device camera.
     */
    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void captureImage() {
        if (!started) {
            return;
        }
        Bitmap frame = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        for (CameraKitEventListenerAdapter listener : new ArrayList<>(listeners)) {
            listener.onImage(new CameraKitImage(jpeg.toByteArray()));
        }
    }

    public void captureVideo() {
        try {
            captureVideo(File.createTempFile("video", ".mp4", getContext().getCacheDir()));
        } catch (IOException e) {
            error(e);
        }
    }

    public void captureVideo(File file) {
        try {
            // Nothing is ever written to this stream, so the delivered video file stays empty,
            // unlike the library, which records camera footage into it.
            video = new FileOutputStream(file);
            videoFile = file;
        } catch (IOException e) {
            error(e);
        }
    }

    public void stopVideo() {
        if (video == null) {
            return;
        }
        try {
            video.close();
        } catch (IOException e) {
            error(e);
        }
        video = null;
        for (CameraKitEventListenerAdapter listener : new ArrayList<>(listeners)) {
            listener.onVideo(new CameraKitVideo(videoFile));
        }
    }

    private void error(IOException e) {
        for (CameraKitEventListenerAdapter listener : new ArrayList<>(listeners)) {
            listener.onError(new CameraKitError(e.getMessage()));
        }
    }
}
