/*
 * Shows web pages in a view that stays hidden while a page loads and is revealed when loading
 * ends. It tells the native app when loading starts, finishes or fails. The inner client loads
 * every link itself and uses three flags to tell redirects apart from the final page, so a chain
 * of loads yields one loading event and one finished or error event. The outer view also turns
 * trackball motion into D-pad key presses and forwards the Back key to the native side instead of
 * letting the page handle it.
 */
package com.elrorio.copilot.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrorio.copilot.NativeApp;
import com.elrorio.log.ALKLog;

import java.lang.reflect.Method;

public class ALKWebView extends WebView
{

    private class ALKWebViewClient extends WebViewClient
    {
        /**
         * False from the start of a load until its final finish; a link followed while it is false
         * counts as a redirect.
         */
        boolean m_bLoadingFinished = true;
        /**
         * Set when a link is followed mid-load, so the next finish or error belongs to the page
         * being left and is skipped once.
         */
        boolean m_bRedirect = false;
        /**
         * True from the loading event until the matching finished or error event, so repeated page
         * starts send the loading event only once.
         */
        boolean m_bSpinnerVisible = false;
        
        private void resetState()
        {
            m_bLoadingFinished = true;
            m_bRedirect = false;
            m_bSpinnerVisible = false;
        }

        // Web page starting to load
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            m_bLoadingFinished = false;
            
            // The page stays hidden until onPageFinished shows it; an error leaves it hidden.
            view.setVisibility(View.GONE);
            
            // if we already have a spinner going, don't show another one
            if (!m_bSpinnerVisible)
            {
                NativeApp nativeApp = NativeApp.getNativeApp();
                if (nativeApp != null)
                {
                    nativeApp.sendEvent(NativeEnumMask.EVENT_WEB_BROWSER_LOADING.getNativeValue(), 0, 0, 0, 0, 0);
                }

                m_bSpinnerVisible = true;
            }
        }

        // Web page finished loading, should be done after redirects as well
        @Override
        public void onPageFinished(WebView view, String url)
        {
            // Example with a redirect from A to B: following B while A loads sets m_bRedirect, so
            // A's finish only clears that flag. B's start sends no second loading event, and B's
            // finish sends the finished event and shows the view.
            if (!m_bRedirect)
            {
                m_bLoadingFinished = true;
            }

            //don't do anything on first call unless a redirect has happened
            if (m_bLoadingFinished && !m_bRedirect && m_bSpinnerVisible)
            {                    
                NativeApp nativeApp = NativeApp.getNativeApp();
                if (nativeApp != null)
                {
                    nativeApp.sendEvent(NativeEnumMask.EVENT_WEB_BROWSER_FINISHED_LOADING.getNativeValue(), 0, 0, 0, 0, 0);
                }
                
                m_bSpinnerVisible = false;

                view.setVisibility(View.VISIBLE);
                view.requestFocus();
                
                resetState();
            }
            else
            {
                // A skipped finish uses up the redirect mark, so the next finish can end loading.
                m_bRedirect = false;
            }
        }

        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl)
        {
            if (!m_bRedirect)
            {
                m_bLoadingFinished = true;
            }

            // Same gating as onPageFinished, but an error sends the error event and keeps the view
            // hidden.
            if (m_bLoadingFinished && !m_bRedirect && m_bSpinnerVisible)
            {
                NativeApp nativeApp = NativeApp.getNativeApp();
                if (nativeApp != null)
                {
                    nativeApp.sendEvent(NativeEnumMask.EVENT_WEB_BROWSER_ERROR.getNativeValue(), 0, 0, 0, 0, 0);
                }

                m_bSpinnerVisible = false;

                webView.setVisibility(View.GONE);
                webView.requestFocus();
                
                resetState();
            }
            else
            {
                m_bRedirect = false;
            }
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlNewString)
        {
            if (!m_bLoadingFinished)
            {
                m_bRedirect = true;
            }

            m_bLoadingFinished = false;
            // The URL is loaded here and true is returned, so every followed link passes through
            // loadUrl and the flags above instead of the default handling.
            view.loadUrl(urlNewString);
            return true;
        }
    }

    private ALKWebViewClient m_webViewClient;    

    public ALKWebView(Context context)
    {
        super(context);
        m_webViewClient = new ALKWebViewClient();
    }
    
    public void init()
    {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        // Starts hidden; show() or a finished load makes it visible.
        setVisibility(View.GONE);
        setVerticalScrollbarOverlay(true);

        setWebViewClient(m_webViewClient);

        final WebSettings wvSettings = getSettings();
        wvSettings.setBuiltInZoomControls(true);
        wvSettings.setJavaScriptEnabled(true);        
        wvSettings.setUseWideViewPort(true);
        
        //setLoadWithOverviewMode is called via reflection so a missing method only gets logged
        try
        {
            Method m = WebSettings.class.getMethod("setLoadWithOverviewMode", boolean.class);
            if (m != null)
                m.invoke(wvSettings, true);
        }
        catch (Exception e)
        {
            ALKLog.i("ALKWebView", "init", e);
        }
    }

    public void hide()
    {
        // INVISIBLE keeps the view's layout space, unlike close(), which uses GONE and also stops
        // loading and clears the content.
        setVisibility(View.INVISIBLE);
    }

    public void close()
    {
        stopLoading();
        clearView();
        setVisibility(View.GONE);
        invalidate();
    }

    public void show()
    {
        setVisibility(View.VISIBLE);
        requestFocus();
    }

    /**
     * Fractional trackball motion carried between events until it adds up to a whole key step.
     */
    private float xAccumulator = 0.0f, yAccumulator = 0.0f;

    @Override
    public boolean onTrackballEvent(MotionEvent event)
    {
        if (event == null)
            return true;

        if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            xAccumulator += event.getX();
            // Y is subtracted, so upward motion, which is negative, builds positive values that
            // map to D-pad up.
            yAccumulator -= event.getY();

            // Each whole unit becomes one key-down and key-up pair. For example, x moves of 0.6
            // and then 0.7 total 1.3, which gives one right press and carries 0.3.
            while (xAccumulator >= 1.0f)
            {
                onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
                xAccumulator -= 1.0f;
            }

            // A total of -2.4 gives two left presses and leaves -0.4.
            while (xAccumulator <= -1.0f)
            {
                onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
                xAccumulator += 1.0f;
            }

            while (yAccumulator >= 1.0f)
            {
                onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
                onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
                yAccumulator -= 1.0f;
            }

            while (yAccumulator <= -1.0f)
            {
                onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
                onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
                yAccumulator += 1.0f;
            }
            // Moves are always consumed, even when they produce no key press.
            return true;
        }
        else
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                // need to eat the up/down events from the trackball so we don't go backwards on a press
                return true;
            }
            else
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    return true;
                }

        // Other trackball actions are left unhandled.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            NativeApp nativeApp = NativeApp.getNativeApp();
            if (nativeApp != null)
            {
                // Back is sent to the native side instead of being handled by the web view, as a key
                // press on down and 2L on up.
                nativeApp.sendEvent(NativeEnumMask.EVENT_KEY_PRESS.getNativeValue(), keyCode, 0, 0, 0, 0);
            }

            // Reported as handled even without a native app, so Back never reaches the default
            // handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            NativeApp nativeApp = NativeApp.getNativeApp();
            if (nativeApp != null)
            {
                nativeApp.sendEvent(2L, keyCode, 0, 0, 0, 0);
            }

            // Mirrors onKeyDown, so both halves of a Back press are consumed.
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return super.dispatchKeyEvent(event);
    }
}
