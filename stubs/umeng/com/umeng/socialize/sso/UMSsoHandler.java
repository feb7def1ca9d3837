/*
 * Stand-in for the Umeng share SDK (a share and sign-in service, not served): the base of the platform handlers; the chooser needs no sign-in, so adding one does nothing.
 */
package com.umeng.socialize.sso;

public class UMSsoHandler {

	public void addToSocialSDK() {
	}
}
