/*
 * Stand-in for the Umeng share SDK (a share and sign-in service, not served): the Sms handler.
 */
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
}
