/*
 * Presents frames from a native app on a SurfaceView and routes device input back to it. The
 * native side fills a shared off-screen bitmap, and releaseBitmapAndFlip copies it onto the
 * surface. A latch keeps resizeBitmap from recycling that bitmap while a frame is still in use.
 * Surface callbacks, onMeasure and window-visibility changes set the flags that decide when the
 * native screen is deactivated, resized and reactivated. When there is no native app,
 * surfaceChanged draws a splash image instead. Touch, key and trackball events become native
 * events, and a static flag plus latch let setOrientationSynchronous wait for the resulting
 * surfaceChanged.
 */
package com.elrorio.copilot;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.elrorio.copilot.util.ALKCountDownLatch;
import com.elrorio.copilot.util.ALKInputConnection;
import com.elrorio.copilot.util.AssetExtraction;
import com.elrorio.copilot.util.NativeEnumMask;
import com.elrorio.log.ALKLog;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class NativeRenderer extends SurfaceView implements
        SurfaceHolder.Callback {

    public static final String LOG = "NativeRenderer";
    public static final String LOG_INPUT_CONNECTION = "InputConnection";
    private static final String JNI = "Copilot JNI";
    /**
     * Thresholds in pixels, compared with the smaller of view width and max height to pick the
     * splash size suffix; the largest threshold is tested first.
     */
    private static final int MEDIUM_SPLASH_SIZE = 440;
    private static final int LARGE_SPLASH_SIZE = 550;
    private static final int XLARGE_SPLASH_SIZE = 700;
    // Splash screen background color
    private static final int SPLASH_SCREEN_BG_COLOR = 0xfff7f7f7;

    private SurfaceHolder mHolder;
    private CopilotApplication m_copilot;
    /**
     * Off-screen frame buffer shared with the native side; replaced by resizeBitmap and copied to
     * the surface by releaseBitmapAndFlip.
     */
    private volatile Bitmap mBitmap;
    /**
     * Static, so every instance uses one config, chosen on first use from the application's pixel
     * format.
     */
    private static Bitmap.Config mBitmapConfig = null; //not initialized until setBitmapConfig is called
    /**
     * Starts at zero so the first resizeBitmap does not block. acquireBitmap raises it to one and
     * releaseBitmapAndFlip counts it down, so a resize waits until a handed-out frame has been
     * posted.
     */
    private static final ALKCountDownLatch m_BitmapLatch = new ALKCountDownLatch(0);

    /**
     * Reflection handles, filled only when isMultiTouchSupported succeeds; they stay null
     * otherwise.
     */
    Method methodGetPointerCount = null;
    Method methodGetX = null;
    Method methodGetY = null;

    // Counted down when a surface is created, reset when it is destroyed.
    private static final ALKCountDownLatch m_SurfaceCreatedLatch = new ALKCountDownLatch(1);
    /**
     * True while the native screen is deactivated for a resize or teardown; other code reads it
     * through isSurfaceDestroying.
     */
    private volatile boolean m_bSurfaceDestroying;
    /**
     * Starts true, so a surfaceDestroyed that arrives before any surfaceCreated only logs a
     * warning.
     */
    private boolean m_bSurfaceDestroyed; // initialization handled in constructor
    /**
     * Starts true, so the first surfaceChanged with a native app deactivates and then reactivates
     * the native screen.
     */
    private boolean m_bMaxHeightChanged;
    // Location of top of this view
    private final int[] location;

    private GestureListener gestureListener;
    private LongPressGestureListener longPressGestureListener;
    private GestureDetector gestureDetector;
    private GestureDetector longPressGestureDetector;
    private MultiTouchGestureDetector mMultiTouchGestureDetector;

    /**
     * Long press is turned off on the first detector and on only for the second, so long presses
     * reach only LongPressGestureListener. Taps and multi-touch gestures share gestureListener.
     * setup is called last to register the surface callback.
     */
    public NativeRenderer(CopilotApplication copilotApplication) {
        super(CopilotApplication.getContext());

        // initialization
        m_bSurfaceDestroyed = true;
        m_bMaxHeightChanged = true;
        location = new int[2];
        gestureListener = null;
        longPressGestureListener = null;
        gestureDetector = null;
        longPressGestureDetector = null;
        mMultiTouchGestureDetector = null;

        m_copilot = copilotApplication;

        gestureListener = new GestureListener();
        longPressGestureListener = new LongPressGestureListener();

        gestureDetector = new GestureDetector(getContext(), gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        longPressGestureDetector = new GestureDetector(getContext(),
                longPressGestureListener);
        longPressGestureDetector.setIsLongpressEnabled(true);

        mMultiTouchGestureDetector = new MultiTouchGestureDetector(getContext(),
                gestureListener);
        setup();
    }

    /**
     * Acts only when the holder differs from the cached one, so repeated calls, including the one
     * from surfaceCreated, do not register the callback twice. RGBA_8888 stays in effect unless
     * setPixelFormat later overrides it.
     */
    public void setup() {
        if (mHolder != getHolder()) {
            mHolder = getHolder();
            mHolder.addCallback(this);
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
            mHolder.setFormat(PixelFormat.RGBA_8888);

            setFocusable(true);
            setFocusableInTouchMode(true);
        }
    }

    /**
     * A missing configured format counts as RGB_565. The 16-bit formats RGB_565 and RGBA_5551 map
     * to Bitmap.Config.RGB_565, and any other value, for example RGBA_8888, maps to ARGB_8888.
     */
    private void setBitmapConfig() {
        int pixelFormat;
        Integer pixelFormatFromConfig = m_copilot.getViewPixelFormat();
        if (pixelFormatFromConfig == null) {
            pixelFormat = PixelFormat.RGB_565;
        } else {
            pixelFormat = pixelFormatFromConfig.intValue();
        }
        if((pixelFormat == PixelFormat.RGB_565) || (pixelFormat == PixelFormat.RGBA_5551)) {
            mBitmapConfig = Bitmap.Config.RGB_565;
        } else {
            mBitmapConfig = Bitmap.Config.ARGB_8888;
        }
    }

    /**
     * Changes the surface format only when the application supplies one. Relies on mHolder, which
     * the constructor sets through setup.
     */
    public void setPixelFormat() {
        Integer pixelFormatFromConfig = m_copilot.getViewPixelFormat();
        if (pixelFormatFromConfig != null) {
            mHolder.setFormat(pixelFormatFromConfig.intValue());
        }
    }

    /**
     * Shares the instance lock with acquireBitmap. releaseBitmapAndFlip is not synchronized, so it
     * can count the latch down while this method waits holding the lock. On interruption the old
     * bitmap is kept and only an error is logged.
     */
    private synchronized void resizeBitmap(int width, int height)
    {
        if (mBitmapConfig == null)
            setBitmapConfig();

        try
        {
            m_BitmapLatch.await();
            if(mBitmap != null)
            {
                // Recycling before dropping the reference frees the old pixel memory at once
                // instead of waiting for garbage collection.
                mBitmap.recycle();
                mBitmap = null;
            }
            mBitmap = Bitmap.createBitmap(width, height, mBitmapConfig);
        }
        catch (InterruptedException e)
        {
            ALKLog.e(JNI, "", e);
        }
    }

    /**
     * Marks a frame as in use by setting the latch to one, and creates the bitmap at view width by
     * getMaxHeight if none exists. The caller must finish with releaseBitmapAndFlip, or the next
     * resizeBitmap blocks.
     */
    private synchronized Bitmap acquireBitmap() {
        if (mBitmapConfig == null)
            setBitmapConfig();

        //Note: createBitmap() constructs a new bitmap of the given width and height.
        //The bitmap object does not create a bitmap of garbage but rather a default
        //black bitmap.
        m_BitmapLatch.setCount(1);
        if (mBitmap == null || mBitmap.getHeight() < 0 || mBitmap.getWidth() < 0) {
            int viewWidth = getWidth();
            mBitmap = Bitmap.createBitmap(viewWidth, getMaxHeight(), mBitmapConfig);
        }
        return mBitmap;
    }

    /**
     * Draws the bitmap at the origin and posts it. The latch is counted down even when no canvas
     * could be locked, so a pending resize still proceeds.
     */
    private void releaseBitmapAndFlip() {
        // Removes any view background first, through a task posted to the UI thread.
        checkView();
        final Canvas drawCanvas = getHolder().lockCanvas();
        if (drawCanvas != null) {
            if (mBitmap != null) {
                drawCanvas.drawBitmap(mBitmap, 0, 0, null);
                getHolder().unlockCanvasAndPost(drawCanvas);
            }
        }
        m_BitmapLatch.countDown();
    }

    /**
     * View changes must run on the UI thread, so the background is cleared through a Runnable
     * posted to the application's view rather than directly from the drawing thread.
     */
    private void checkView() {
        if (this.getBackground() != null) {
            Runnable r = new Runnable() {
                public void run() {
                    NativeRenderer.this.setBackgroundDrawable(null);
                }
            };
            CopilotApplication.getSelf().getView().post(r);
        }
    }

    // For ALKInputConnection
    public boolean onCheckIsTextEditor() {
        // Returning true lets the input method treat this view as a text editor, which works
        // together with onCreateInputConnection.
        return true;
    }

    /**
     * Accepts the size the parent offers, whatever the measure mode. The flag is OR-assigned, so a
     * change stays pending until surfaceChanged clears it. For example, an old max height of 1200
     * and a new one of 700 sets it to true.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int iOldMaxHeight;
        ALKLog.i(LOG, "calling setMeasuredDimensions with " + widthSize + ", " + heightSize);
        setMeasuredDimension(widthSize, heightSize);

        iOldMaxHeight = m_iLastMaxHeight;
        cacheDims(widthSize, heightSize);
        m_bMaxHeightChanged |= (iOldMaxHeight != m_iLastMaxHeight);
    }

    // To determine if setRequestedOrientation should be synchronous, which is
    // useful if CP is redesigning itself to fill the requested orientation.
    // In this case other threads should not try drawing to the copilot screen.
    private static boolean m_bSynchronous = false;

    // Last measured max height
    private volatile int m_iLastMaxHeight;
    // Root name of the splash drawable
    private String rootSplashName = "alk_splash";
    // Last measured dimensions
    private volatile int m_iLastWidth = 0;
    private volatile int m_iLastHeight = 0;
    /**
     * Set by surfaceCreated and cleared by surfaceChanged after reactivation. It also decides
     * which height cacheDims records.
     */
    private boolean m_bNewSurface = false;
    /**
     * A value of -1 means the ShowSplash config value has not been read yet; once read, it is
     * cached.
     */
    private int m_iShowSplash = -1;

    /*
     * (re)draw the background
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        // With a native app, it resizes the bitmap and reports the new size to it. Without one, it
        // draws the splash image, but only when the application allows it.
        ALKLog.i(LOG, "surfaceChanged");

        // Records the current max height before the native work, so getLastMaxHeight reflects this
        // surface.
        m_iLastMaxHeight = getMaxHeight();
        NativeApp nativeApp = NativeApp.getNativeApp();
        if (nativeApp != null) {
            // The display size is passed to the native side together with the surface size and the
            // view's top offset.
            Display d = CopilotApplication.getSelf().mWindowManager.getDefaultDisplay();
            int windowWidth = d.getWidth();
            int windowHeight = d.getHeight();

            // On a new surface or a changed max height, drawing is stopped and waited for before
            // the bitmap is replaced. This ordering keeps native drawing off a recycled bitmap.
            if (m_bNewSurface || m_bMaxHeightChanged) {
                m_bSurfaceDestroying = true;
                nativeApp.deactivateScreen();
                nativeApp.waitForDrawDone();
            }

            /**
             * When surfaceChanged gets called, the least we can do is get the new size right
             */
            resizeBitmap(width, height);

            boolean bForceDraw = false;

            // Set by setOrientationSynchronous. The flag is cleared first so later calls take the
            // plain path, and the latch is counted down only after sizeChanged returns, so the
            // waiting caller resumes once the native side has the new size.
            if (m_bSynchronous) {
                m_bSynchronous = false;
                // issue a sizeChanged and make sure to draw
                bForceDraw = nativeApp.sizeChanged(
                        width,
                        height,
                        windowWidth,
                        windowHeight,
                        m_copilot.getView().getTop());
                m_OrientationLatch.countDown();
            } else {
                bForceDraw = nativeApp.sizeChanged(
                        width,
                        height,
                        windowWidth,
                        windowHeight,
                        m_copilot.getView().getTop());
            }

            // Reverses the deactivation above and clears both triggers, so later size changes skip
            // the pause unless a flag is set again.
            if (m_bNewSurface || m_bMaxHeightChanged) {
                m_bSurfaceDestroying = false;
                nativeApp.activateScreen();
                m_bNewSurface = false;
                m_bMaxHeightChanged = false;
            }

            // Only a true result from sizeChanged sends the extra event.
            if (bForceDraw)
                nativeApp.sendEvent(9, 0, 0, 0, 0, 0);
        } else if (m_copilot.shouldDrawSplash()) {
            // get the smallest dimension of the screen
            int viewWidth = getWidth();
            // Example: width 720 and max height 1180 give 720, which meets the 700 threshold and
            // selects "_xlarge"; 500 gives "_medium"; anything below 440 adds no size suffix.
            int viewHeight = getMaxHeight();
            int smallestDim = (viewHeight < viewWidth) ? viewHeight : viewWidth;

            // The config value is read once and then reused on every later splash draw.
            if (m_iShowSplash == -1) {
                m_iShowSplash = AssetExtraction.getConfigValueInt("ShowSplash");
            }
            String type = "";
            // Values 2, 3 and 4 select a type suffix; any other value leaves it empty.
            switch (m_iShowSplash) {
                case 2:
                    type = "_truck";
                    break;
                case 3:
                    type = "_pro";
                    break;
                case 4:
                    type = "_truckpro";
                    break;
                
            }

            String size = "";
            if (smallestDim >= XLARGE_SPLASH_SIZE) {
                size = "_xlarge";
            } else if (smallestDim >= LARGE_SPLASH_SIZE) {
                size = "_large";
            } else if (smallestDim >= MEDIUM_SPLASH_SIZE) {
                size = "_medium";
            }

            // For example "alk_splash_truck_large". In custom-fragment mode the type suffix is
            // dropped and only the size suffix selects the asset file.
            String splashName = rootSplashName + type + size;
            if (CopilotApplication.isCustomFragment()) {
                // Fragment assets store splash screens under the splashscreens_res directory
                splashName = "copilot/splashscreens_res/default/splash" + size + ".png";
            }
            // A Resources.NotFoundException triggers one retry with the type suffix removed. A
            // second failure is logged and the surface is left undrawn.
            try {
                drawSplash(splashName, holder);
            } catch (Resources.NotFoundException e1) {
                // Typed splash not found, fall back to the generic one
                ALKLog.i(LOG, "splash drawing error: " + e1.toString());
                type = "";
                // For example, "alk_splash_truck_large" becomes "alk_splash_large".
                splashName = rootSplashName + type + size;
                ALKLog.i(LOG, "might be okay, try drawing " + splashName);
                try {
                    drawSplash(splashName, holder);    
                } catch (Resources.NotFoundException e2) {
                    ALKLog.e(LOG, "unrecoverable splash drawing error.", e2);
                }
            }
        } 
    } // end of surfaceChanged

    /**
     * Assets are used in custom-fragment mode and drawable resources otherwise. A missing asset is
     * logged and returns without drawing. The image is centered on view width and max height; for
     * example, 720 by 1180 with a 600 by 400 bitmap draws it at (60, 390).
     */
    private void drawSplash(String splashName, SurfaceHolder holder)
            throws Resources.NotFoundException {
        Drawable splash;
        if (CopilotApplication.isCustomFragment()) {
            // To support custom fragment, we need to read these drawable explicitly from the assets, rather than just trying to create
            // them out of the drawable folder
            try (InputStream in = CopilotApplication.getContext().getAssets().open(splashName)) {
                splash = Drawable.createFromStream(in, null);
            } catch (IOException e2) {
                // Splash screen not loadable
                ALKLog.e(LOG, "Custom splashscreen not found! " + splashName);
                e2.printStackTrace();
                return;
            }
        } else {
            Resources r = CopilotApplication.getContext().getResources();
            splash = r.getDrawable(ALKResource.getResourceID(splashName, "drawable"));
        }

        // lockCanvas returns null when the surface is not available, and then nothing is drawn. A
        // null or non-bitmap drawable gets only the background color.
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {

            // Fill with the background color first; the splash image is drawn centered on top.
            canvas.drawColor(SPLASH_SCREEN_BG_COLOR);
            if (splash instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) splash;
                Bitmap bmp = bd.getBitmap();
                if (bmp != null)
                    canvas.drawBitmap(bmp, (getWidth() / 2) - (bmp.getWidth() / 2),
                            (getMaxHeight() / 2) - (bmp.getHeight() / 2), null);
            }
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /*
     * On Surface created populate the surface holder and let surface changed
     * handle the drawing of the data in bitmap.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Marking the surface as new makes the next surfaceChanged deactivate and reactivate the
        // native screen. Counting the latch down releases threads waiting for a surface.
        ALKLog.i(LOG, "surfaceCreated");

        this.setup();

        m_bNewSurface = true;
        m_bSurfaceDestroyed = false;
        m_SurfaceCreatedLatch.countDown();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Guarded by m_bSurfaceDestroyed, because onWindowVisibilityChanged may already have run
        // the teardown.
        ALKLog.i(LOG, "surfaceDestroyed");
        if (!m_bSurfaceDestroyed)
            handleSurfaceDestroyed();
        else
            ALKLog.w(LOG, "Unexpected surfaceDestroyed call!");
    }

    /**
     * Stops and waits for native drawing, then resets the latch to one so waiters block until the
     * next surfaceCreated. The destroying flag is cleared before the destroyed flag is set.
     */
    private void handleSurfaceDestroyed() {
        m_bSurfaceDestroying = true;
        NativeApp nativeApp = NativeApp.getNativeApp();
        if (nativeApp != null) {
            nativeApp.deactivateScreen();
            nativeApp.waitForDrawDone();
        }
        m_SurfaceCreatedLatch.setCount(1);
        m_bSurfaceDestroying = false;
        m_bSurfaceDestroyed = true;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only GONE starts the teardown; other visibility values leave the surface state
        // unchanged.
        ALKLog.v(LOG, "onWindowVisibilityChanged - " + visibility);
//      Sometimes we don't get surfaceDestroyed called, at least before
//      we have a chance to crash from locking a null canvas. Checking
//      visibility out here before drawing allows us to have greater
//      control.
        if (visibility == GONE && !m_bSurfaceDestroyed) {

            ALKLog.i(LOG, "Did not receive surfaceDestroyed call prior to losing window visibility. Halting drawing...");

            handleSurfaceDestroyed();
        }
    }

    // Whether the surface is currently being torn down.
    public boolean isSurfaceDestroying() {
        return m_bSurfaceDestroying;
    }

    // Orientation synchronizer
    private static ALKCountDownLatch m_OrientationLatch;

    /**
     * Returns at once when the orientation is already requested, since then no surfaceChanged
     * would count the latch down. The wait lasts at most one second, and a timeout returns the
     * same way as a count-down, with m_bSynchronous left set.
     */
    public static void setOrientationSynchronous(Activity activity, int newOrientation) {
        if (activity.getRequestedOrientation() == newOrientation) return;
        m_bSynchronous = true;
        m_OrientationLatch = new ALKCountDownLatch(1);
        activity.setRequestedOrientation(newOrientation);
        try {
            m_OrientationLatch.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            ALKLog.w(LOG, "setOrientationSynchronous", e);
        }
    }

    private static boolean m_bIsMultiTouchSupported = false;
    private static boolean m_bMultiTouchTested = false;

    /**
     * The lookup runs once per process through the static flags. Any reflection failure, such as a
     * missing method, reports no multi-touch support.
     */
    private boolean isMultiTouchSupported() {
        if (!m_bMultiTouchTested) {
            m_bMultiTouchTested = true;
            try {
                Class<?> cls = MotionEvent.class;
                methodGetPointerCount = cls.getMethod("getPointerCount", (Class[]) null);
                methodGetX = cls.getMethod("getX", new Class[]{int.class});
                methodGetY = cls.getMethod("getY", new Class[]{int.class});
                m_bIsMultiTouchSupported = true;
            } catch (Exception ex) {
                // Multitouch methods are not available.
                m_bIsMultiTouchSupported = false;
            }
        }
        return m_bIsMultiTouchSupported;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false when there is no native app, so the event is not consumed. Otherwise every
        // event goes to all three detectors, and ACTION_UP also calls onRelease. Returning true
        // keeps the rest of the gesture coming to this view.
        NativeApp nativeApp = NativeApp.getNativeApp();
        if (nativeApp == null) return false;
        gestureDetector.onTouchEvent(event);
        longPressGestureDetector.onTouchEvent(event);
        mMultiTouchGestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP)
            gestureListener.onRelease(event);

        return true;
    }

    private InputConnection mInputConnection;

    // For ALKInputConnection/IME handling
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Input type and return-key type are refreshed on every call. The connection object is
        // created once and reused.
        outAttrs.inputType = m_copilot.getCurrentInputType();
        outAttrs.imeOptions = m_copilot.getCurrentReturnKeyType();
        if (mInputConnection == null) {
            mInputConnection = new ALKInputConnection(this, false, m_copilot);
        }

        return mInputConnection;
    }

    public NativeRenderer getView() {
        // Delegates to the timed overload with the longest possible timeout.
        return getView(Long.MAX_VALUE, TimeUnit.SECONDS);
    }

    public NativeRenderer getView(long timeout, TimeUnit unit) {
        return this;
    }

    public int getTopOfCopilot() {
        // Writes into the shared location array; index 1 holds the screen y of the view's top
        // edge, which getMaxHeight also logs.
        this.getLocationOnScreen(location);
        return location[1];
    }

    public int getMaxHeight() {
        // Window Height estimator that does not rely on measure spec to include shrunk sizes as well
        Display d = m_copilot.mWindowManager.getDefaultDisplay();
        int windowHeight = d.getHeight();
        // Example: a display height of 1280 and a view top of 100 give 1180.
        int iRet = windowHeight - this.getTopOfCopilot();
        ALKLog.v(LOG, "getMaxHeight top edge:" + location[1]
                + " bottom edge:" + windowHeight
                + " maxHeight:" + iRet);
        return iRet;
    }

    /**
     * The alt and shift flags are latched by any key-down that carries the modifier, and cleared
     * only after a key reaches the default branch. backKeyDown is set on back key-down and cleared
     * on back key-up.
     */
    private boolean isAltSet = false;
    private boolean isShiftSet = false;
    private boolean backKeyDown = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without a native app so the system handles the key. Modifier keys are
        // consumed without sending anything, and volume keys are handled locally.
        boolean isHandledByCopilot = false;
        NativeApp nativeApp =  NativeApp.getNativeApp();
        if (nativeApp == null) {
            return false;
        }
        if (event.isAltPressed()) isAltSet = true;
        if (event.isShiftPressed()) isShiftSet = true;

        if (KeyEvent.isModifierKey(keyCode)) {
            isHandledByCopilot = true;

        } else {

            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    AlkAudioManager.getSelf().adjustVolumeUp();
                    isHandledByCopilot = true;
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    AlkAudioManager.getSelf().adjustVolumeDown();
                    isHandledByCopilot = true;
                    break;
                //track the back button to detect a long press
                case KeyEvent.KEYCODE_BACK: // navigation keys
                    backKeyDown = true;
                    // startTracking is what lets the framework deliver onKeyLongPress for the back
                    // key.
                    event.startTracking();
                    nativeApp.sendEvent(NativeEnumMask.EVENT_KEY_PRESS.getNativeValue(), keyCode, 0, 0, 0, 0);
                    isHandledByCopilot = true;

                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DEL:
                case KeyEvent.KEYCODE_MENU:
                    nativeApp.sendEvent(NativeEnumMask.EVENT_KEY_PRESS.getNativeValue(), keyCode, 0, 0, 0, 0);
                    isHandledByCopilot = true;
                    break;
                case KeyEvent.KEYCODE_CAMERA:
                    // The camera key uses its own event code rather than EVENT_KEY_PRESS.
                    nativeApp.sendEvent(8, keyCode, 0, 0, 0, 0);
                    isHandledByCopilot = true;
                    break;
                default:
                    // Printable keys are sent as unicode characters
                    if (isAlphabetKey(keyCode) || isNumericKey(keyCode) || isSpecialKey(keyCode)) {
                        // Example: shift pressed earlier, then the A key, gives META_SHIFT_ON, so
                        // getUnicodeChar returns 'A'.
                        int mod = 0;
                        mod += isAltSet ? KeyEvent.META_ALT_ON : 0;
                        mod += isShiftSet ? KeyEvent.META_SHIFT_ON : 0;

                        nativeApp.sendEvent(NativeEnumMask.EVENT_CHAR_PRESS.getNativeValue(), event.getUnicodeChar(mod), 0, 0, 0, 0);

                        isHandledByCopilot = true;
                    }
                    // Cleared after every default-branch key, printable or not, so a modifier
                    // applies to one key only.
                    isAltSet = false;
                    isShiftSet = false;
                    break;
            }
        }

        return isHandledByCopilot;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press on the back key notifies native code through SignalBackKeyLongPress and
        // consumes the event.
        boolean bRet = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // navigation keys
                SignalBackKeyLongPress();
                bRet = true;
            default:
        }
        return bRet;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume key-ups return false so the system still sees them. Menu, back and enter send the
        // same key-release code with the key code, and back is always consumed.
        boolean isHandledByCopilot = false;
        NativeApp nativeApp = NativeApp.getNativeApp();

        if (nativeApp == null) return isHandledByCopilot;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // do not consume these
                isHandledByCopilot = false;
                break;
            case KeyEvent.KEYCODE_MENU:
                nativeApp.sendEvent(2, keyCode, 0, 0, 0, 0);
                isHandledByCopilot = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                if (!backKeyDown) {
                    isHandledByCopilot = true;
                }
                backKeyDown = false;
                nativeApp.sendEvent(2, keyCode, 0, 0, 0, 0);
                isHandledByCopilot = true;
                break;
            case KeyEvent.KEYCODE_ENTER:
                nativeApp.sendEvent(2, keyCode, 0, 0, 0, 0);
                isHandledByCopilot = true;

                break;
        }
        return isHandledByCopilot;
    }


    //for trackball
    private float xAccumulator = 0;
    /**
     * Fractional trackball motion carried between events; each whole unit is sent as one DPAD key
     * press.
     */
    private float yAccumulator = 0;

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Example: x moves of 0.6 and then 0.6 make 1.2, which sends one RIGHT and carries 0.2. y
        // is subtracted, so positive y becomes DOWN. Press and release map to ENTER down and up,
        // and any other action returns false.
        NativeApp nativeApp = NativeApp.getNativeApp();

        if (nativeApp == null) return false;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            xAccumulator += event.getX();
            yAccumulator -= event.getY();
            while (xAccumulator >= 1) {
                // Send a right key
                nativeApp.sendEvent(NativeEnumMask.EVENT_KEY_PRESS.getNativeValue(), KeyEvent.KEYCODE_DPAD_RIGHT,
                        0, 0, 0, 0);
                xAccumulator--;
            }
            while (xAccumulator <= -1) {
                // Send a left key
                nativeApp.sendEvent(NativeEnumMask.EVENT_KEY_PRESS.getNativeValue(), KeyEvent.KEYCODE_DPAD_LEFT,
                        0, 0, 0, 0);
                xAccumulator++;
            }
            while (yAccumulator >= 1) {
                // Send an up key
                nativeApp.sendEvent(NativeEnumMask.EVENT_KEY_PRESS.getNativeValue(), KeyEvent.KEYCODE_DPAD_UP,
                        0, 0, 0, 0);
                yAccumulator--;
            }
            while (yAccumulator <= -1) {
                // Send a down key
                nativeApp.sendEvent(NativeEnumMask.EVENT_KEY_PRESS.getNativeValue(), KeyEvent.KEYCODE_DPAD_DOWN,
                        0, 0, 0, 0);
                yAccumulator++;
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            nativeApp.sendEvent(NativeEnumMask.EVENT_KEY_PRESS.getNativeValue(), KeyEvent.KEYCODE_ENTER, 0, 0, 0, 0);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            nativeApp.sendEvent(2, KeyEvent.KEYCODE_ENTER, 0, 0, 0, 0);
            return true;
        }
        return false;
    }

    private boolean isAlphabetKey(int keyCode) {
        // Relies on KEYCODE_A through KEYCODE_Z being one contiguous range, as KEYCODE_0 through
        // KEYCODE_9 are in isNumericKey.
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z)
            return true;
        return false;
    }

    private boolean isNumericKey(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
            return true;
        return false;
    }

    private boolean isSpecialKey(int keyCode) {
        boolean retIsSpecialKey = false;
        // Listed keys take the same path as letters and digits in onKeyDown: their Unicode
        // character is sent as a character event.
        switch (keyCode) {
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_POUND:
            case KeyEvent.KEYCODE_CLEAR:
            case KeyEvent.KEYCODE_COMMA:
            case KeyEvent.KEYCODE_PERIOD:
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_GRAVE:
            case KeyEvent.KEYCODE_MINUS:
            case KeyEvent.KEYCODE_EQUALS:
            case KeyEvent.KEYCODE_LEFT_BRACKET:
            case KeyEvent.KEYCODE_RIGHT_BRACKET:
            case KeyEvent.KEYCODE_BACKSLASH:
            case KeyEvent.KEYCODE_SEMICOLON:
            case KeyEvent.KEYCODE_APOSTROPHE:
            case KeyEvent.KEYCODE_SLASH:
            case KeyEvent.KEYCODE_AT:
            case KeyEvent.KEYCODE_PLUS:
            case KeyEvent.KEYCODE_SEARCH:
            case KeyEvent.KEYCODE_MUTE:
                retIsSpecialKey = true;
                break;
        }
        return retIsSpecialKey;
    }

    /**
     * With a new surface pending, the max height comes from the display (for example 1280 minus a
     * top of 100 gives 1180); otherwise it is the measured height.
     */
    private void cacheDims(int iWidth, int iHeight) {
        m_iLastWidth = iWidth;
        m_iLastHeight = iHeight;
        int iMaxHeight = getMaxHeight();
        if (m_bNewSurface)
            m_iLastMaxHeight = iMaxHeight;
        else
            m_iLastMaxHeight = iHeight;
    }

    /**
     * These return values cached by onMeasure and surfaceChanged. The fields are volatile so
     * readers on other threads see the latest values.
     */
    public int getLastWidth() {
        return m_iLastWidth;
    }

    public int getLastHeight() {
        return m_iLastHeight;
    }

    public int getLastMaxHeight() {
        return m_iLastMaxHeight;
    }

    /**
     * Implemented in native code and called only from onKeyLongPress for the back key.
     */
    private native void SignalBackKeyLongPress();
}
