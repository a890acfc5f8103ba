// Stand-in for the phone camera library, which no reachable registry serves (see README).
package com.wonderkiln.camerakit;

public class CameraKitEvent {
}
