// Stand-in for the phone camera library, which no reachable registry serves (see README).
package com.wonderkiln.camerakit;

public class CameraKitImage {
    private final byte[] jpeg;

    public CameraKitImage(byte[] jpeg) {
        this.jpeg = jpeg;
    }

    public byte[] getJpeg() {
        return jpeg;
    }
}
