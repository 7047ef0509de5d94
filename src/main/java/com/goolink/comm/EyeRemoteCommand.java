/*
 * Integer codes 1 to 10 for camera moves, in pairs of opposites: up and down, left and right, zoom
 * in and out, focus and aperture up and down.
 */
package com.goolink.comm;

/** PTZ commands sent to the camera. */
public class EyeRemoteCommand {
	public static final int DirectUp = 1;
	public static final int DirectDown = 2;
	public static final int DirectLeft = 3;
	public static final int DirectRight = 4;
	public static final int ZoomIn = 5;
	public static final int ZoomOut = 6;
	public static final int FocusInc = 7;
	public static final int FocusDec = 8;
	public static final int ApertureInc = 9;
	public static final int ApertureDec = 10;
}
