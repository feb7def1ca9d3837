/*
 * Stand-in for the Umeng share SDK (a share and sign-in service, not served): the Email handler.
 */
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {
}
