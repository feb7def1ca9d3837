/*
 * Stand-in for the Umeng share SDK (a share and sign-in service, not served): the share settings; Android's chooser lists the targets the device has, so a removed platform changes nothing.
 */
package com.umeng.socialize.bean;

public class SocializeConfig {

	public void removePlatform(SHARE_MEDIA... platforms) {
	}
}
