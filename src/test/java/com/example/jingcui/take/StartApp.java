package com.example.jingcui.take;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): Main2Activity launched as the launcher would, with the permissions
 * granted, Bluetooth on and the slider stand-in in range; the user picks it and presses connect,
 * one status answer arrives, and the screen reached is saved to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends SliderRun {

    @Test
    public void start() throws Exception {
        slider.battery = 76;
        slider.position = 1234;
        slider.tiltX = 25;
        slider.tiltY = 65531;
        connected();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file);
    }
}
