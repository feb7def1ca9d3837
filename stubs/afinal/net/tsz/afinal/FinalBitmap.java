/*
 * Stand-in for the afinal library's FinalBitmap (the library is not served anywhere reachable):
 * downloads and decodes an image off the main thread, then shows it on the main thread, as the
 * image of an ImageView or as the background of any other view, at once when it is in the memory
 * cache. An empty address does nothing.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FinalBitmap {
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);
	private final Context context;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void display(final View view, final String uri) {
		if (uri == null || uri.length() == 0) {
			return;
		}
		Bitmap cached = cache.get(uri);
		if (cached != null) {
			show(view, cached);
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(uri).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null) {
						return;
					}
					cache.put(uri, bitmap);
					main.post(new Runnable() {
						@Override
						public void run() {
							show(view, bitmap);
						}
					});
				} catch (IOException e) {
					System.out.println("FinalBitmap: " + uri + " " + e);
				}
			}
		}.start();
	}

	private void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		}
	}
}
