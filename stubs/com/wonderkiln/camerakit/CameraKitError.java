// Stand-in for the phone camera library, which no reachable registry serves (see README).
package com.wonderkiln.camerakit;

public class CameraKitError {
    private final String message;

    public CameraKitError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
