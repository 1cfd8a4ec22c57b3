/*
 * Stand-in for the ad service's request (com.google.android.gms.ads): it carries nothing, and the
 * stand-in AdView loads no ad with it.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
