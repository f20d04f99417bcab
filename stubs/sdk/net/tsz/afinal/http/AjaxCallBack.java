// Stand-in for the afinal HTTP callback: FinalHttp calls onStart, then onSuccess or onFailure on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/**
	 * Download progress; FinalHttp does not report it.
	 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
