// Stand-in for the ad SDK's AdRequest (an ad service, not rebuilt): there is nothing to request.
package com.google.ads;

public class AdRequest {
	public void setTesting(boolean testing) {
	}
}
