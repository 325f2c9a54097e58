/*
 * Keeps integer-keyed web views and runs every command on them through a main-looper Handler, so
 * view work happens on the UI thread in posting order. Most commands look the view up on the
 * calling thread at call time and post a runnable that uses that reference. Views are added to the
 * map only inside createWebView's runnable, so a command issued before that runnable has run finds
 * no view. With no view, loadUrl, resizeWebView, hideWebView and showWebView send
 * EVENT_WEB_BROWSER_KILL to NativeApp, while the other commands do nothing. canGoForward,
 * canGoBack and getHeadingTitle answer directly on the caller's thread.
 */
package com.elrorio.copilot;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.elrorio.copilot.util.ALKWebView;
import com.elrorio.copilot.util.NativeEnumMask;

public class WebViewManager {
	/**
	 * Entries are added only in createWebView's runnable and removed only in closeWebView's
	 * runnable.
	 */
	private static final SparseArray<ALKWebView> mWebViewArray = new SparseArray<ALKWebView>();
	private static final Handler mUIHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * The view is looked up now, not when the runnable runs, so it is null if the id is unknown or
	 * its creation is still queued, and the call then does nothing.
	 */
	static boolean stopLoading(final int iViewId) {
		final ALKWebView view = mWebViewArray.get(iViewId);
		final Runnable r = new Runnable() {
			public void run() {
				if (view != null)
					view.stopLoading();
			}
		};
		mUIHandler.post(r);
		return true;
	}
	
	static boolean reload(final int iViewId) {
		final ALKWebView view = mWebViewArray.get(iViewId);
		final Runnable r = new Runnable() {
			public void run() {
				if (view != null)
					view.reload();
			}
		};
		mUIHandler.post(r);
		return true;
	}
	
	static boolean goForward(final int iViewId) {
		final ALKWebView view = mWebViewArray.get(iViewId);
		final Runnable r = new Runnable() {
			public void run() {
				if (view != null)
					view.goForward();
			}
		};
		mUIHandler.post(r);
		return true;
	}
	
	static boolean goBack(final int iViewId) {
		final ALKWebView view = mWebViewArray.get(iViewId);
		final Runnable r = new Runnable() {
			public void run() {
				if (view != null)
					view.goBack();
			}
		};
		mUIHandler.post(r);
		return true;
	}
	
	/**
	 * A view already showing exactly this URL is reloaded instead of loading the URL again; an
	 * unknown id sends EVENT_WEB_BROWSER_KILL with all other arguments zero.
	 */
	static boolean loadUrl(final String url, final int iViewId) {
		final ALKWebView view;
		synchronized(mWebViewArray) {
			view = mWebViewArray.get(iViewId);
		}
		final Runnable r = new Runnable() {
			public void run() {
				if (view == null) {
					final NativeApp nativeApp = NativeApp.getNativeApp();
					if (nativeApp != null) {
						nativeApp.sendEvent(NativeEnumMask.EVENT_WEB_BROWSER_KILL.getNativeValue(), 0, 0, 0, 0, 0);
					}
					return;
				}
				if (view.getUrl() != null && view.getUrl().equals(url)) {
					view.reload();
				} else {
					view.loadUrl(url);
				}
			}
		};
		mUIHandler.post(r);
		return true;
	}
	
	static void resizeWebView(final int x, final int y, final int width, final int height, final int iViewId) {
		final ALKWebView view;
		synchronized(mWebViewArray) {
			view = mWebViewArray.get(iViewId);
		}
		final Runnable r = new Runnable() {
			public void run() {
				if (view == null) {
					NativeApp nativeApp = NativeApp.getNativeApp();
					if(nativeApp != null) {
						nativeApp.sendEvent(NativeEnumMask.EVENT_WEB_BROWSER_KILL.getNativeValue(), 0, 0, 0, 0, 0);
					}
				} else {
					// The new RelativeLayout params carry x and y as left and top margins. For
					// example, (10, 20, 300, 400) sets a 300 by 400 view 10 from the parent's left
					// and 20 from its top.
					view.getLayoutParams().height = height;
					view.getLayoutParams().width = width;
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
					lp.leftMargin = x;
					lp.topMargin = y;
					view.setLayoutParams(lp);
				}
			}
		};
		mUIHandler.post(r);
		return;
	}
	
	/**
	 * Returns false without posting if the id already has a view. Otherwise it returns true before
	 * the view exists, because creation happens later in the runnable.
	 */
	static boolean createWebView(final int iViewId) {
		if(mWebViewArray.get(iViewId) != null) {
			return false;
		}
		final Runnable r = new Runnable() {
			public void run() {
				synchronized(mWebViewArray) {
					// Creation, init and adding to the application's layout all happen under the
					// map lock, so the locked lookups in loadUrl and resizeWebView wait until all
					// three are done.
					mWebViewArray.put(iViewId, new ALKWebView(CopilotApplication.getContext()));
					mWebViewArray.get(iViewId).init();
					CopilotApplication.getSelf().mLayout.addView(mWebViewArray.get(iViewId));
				}
			}
		};
		mUIHandler.post(r);
		return true;
	}
	
	static boolean hideWebView(final int iViewId) {
		final ALKWebView theView = mWebViewArray.get(iViewId);
		final Runnable r = new Runnable() {
			ALKWebView view = theView;
			public void run() {
				if (view == null) {
					final NativeApp nativeApp = NativeApp.getNativeApp();
					if (nativeApp != null) {
						nativeApp.sendEvent(NativeEnumMask.EVENT_WEB_BROWSER_KILL.getNativeValue(), 0, 0, 0, 0, 0);
					}					
				} else {
					view.hide();
					// Focus returns to the application's main view only when the application
					// object exists.
					if (CopilotApplication.getSelf() != null) {
						CopilotApplication.getSelf().getView().requestFocus();
					}					
				}
			}
		};
		mUIHandler.post(r);
		return true;
	}
	
	static boolean showWebView(final int iViewId) {
		final ALKWebView theView = mWebViewArray.get(iViewId);
		final Runnable r = new Runnable() {
			ALKWebView view = theView;
			public void run() {
				if (view == null) {
					final NativeApp nativeApp = NativeApp.getNativeApp();
					if (nativeApp != null) {
						nativeApp.sendEvent(NativeEnumMask.EVENT_WEB_BROWSER_KILL.getNativeValue(), 0, 0, 0, 0, 0);
					}
				} else {
					view.show();
				}
			}
		};
		mUIHandler.post(r);
		return true;
	}
	
	/**
	 * The view is closed in every case, but it stays in the map and the layout when the
	 * application object is null.
	 */
	static boolean closeWebView(final int iViewId) {
		final ALKWebView view = mWebViewArray.get(iViewId);
		final Runnable r = new Runnable() {
			public void run() {
				if (view == null)
					return;
				view.close();
				if(CopilotApplication.getSelf() != null) {
					CopilotApplication.getSelf().mLayout.removeView(view);
					mWebViewArray.remove(iViewId);
					CopilotApplication.getSelf().getView().requestFocus();
				}
			}
		};
		mUIHandler.post(r);
		return true;
	}
		
	/**
	 * Reads the view directly on the calling thread, not through the Handler, and answers false
	 * for an unknown id.
	 */
	static boolean canGoForward(final int iViewId) {
		final ALKWebView theView = mWebViewArray.get(iViewId);
		if(theView != null) {
			return theView.canGoForward();
		} else {
			return false;
		}
	}
	
	static boolean canGoBack(final int iViewId) {
		final ALKWebView theView = mWebViewArray.get(iViewId);
		if(theView != null) {
			return theView.canGoBack();
		} else {
			return false;
		}
	}
	
	/**
	 * An unknown id gives an empty string.
	 */
	static String getHeadingTitle(final int iViewId) {
		final ALKWebView theView = mWebViewArray.get(iViewId);
		if(theView != null) {
			return theView.getTitle();
		} else {
			return new String();
		}
	}
}
