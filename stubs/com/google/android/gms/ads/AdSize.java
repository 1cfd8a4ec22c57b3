/*
 * Stand-in for the ad service's banner size (com.google.android.gms.ads): the banner's height in
 * dp. The stand-in AdView is always full width, so the width it is given is not kept.
 */
package com.google.android.gms.ads;

public class AdSize {

	public static final int FULL_WIDTH = -1;

	final int height;

	public AdSize(int width, int height) {
		this.height = height;
	}
}
