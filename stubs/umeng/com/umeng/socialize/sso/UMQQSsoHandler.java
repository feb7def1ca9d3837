/*
 * Stand-in for the Umeng share SDK (a share and sign-in service, not served): the UMQQ handler.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}
}
