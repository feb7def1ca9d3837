/*
 * Stand-in for the Umeng share SDK (a share and sign-in service, not served): the share service; openShare hands the text and the image address to Android's own share chooser (ACTION_SEND).
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private String content;
	private UMImage media;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareMedia(UMImage media) {
		this.media = media;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, content);
		if (media != null) {
			send.putExtra(Intent.EXTRA_STREAM, Uri.parse(media.toUrl()));
		}
		activity.startActivity(Intent.createChooser(send, null));
	}
}
