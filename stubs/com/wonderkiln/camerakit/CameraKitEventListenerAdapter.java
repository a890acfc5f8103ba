// Stand-in for the phone camera library, which no reachable registry serves (see README).
package com.wonderkiln.camerakit;

public class CameraKitEventListenerAdapter {
    public void onEvent(CameraKitEvent event) {
    }

    public void onError(CameraKitError error) {
    }

    public void onImage(CameraKitImage image) {
    }

    public void onVideo(CameraKitVideo video) {
    }
}
