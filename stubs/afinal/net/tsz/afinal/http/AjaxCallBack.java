/*
 * Stand-in for the afinal library's AjaxCallBack (the library is not served anywhere reachable):
 * the callbacks that FinalHttp runs on the main thread, written from the app's own callers.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
