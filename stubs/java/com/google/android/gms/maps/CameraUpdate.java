/*
 * Stand-in for Google Maps' CameraUpdate: nothing is drawn, so it moves no camera.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {
}
