/*
 * Drives the float button shown over the game after sign-in through one shared instance, whose
 * view work runs on the main thread via its Handler. onResume puts a FloatLayout on the front
 * activity's decor view; once a login and a context both exist, startWhenReady posts the init
 * task, after which start and showFloat place the float at its saved position. Timed steps such as
 * docking arrive as Handler messages in onMessage. The static package-level accessors let this
 * package's tasks and listeners read and set the manager's fields, and release clears the state so
 * the next login begins anew.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.floatwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.qqdzz.mi.R;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.ui.mifloat.menu.FloatMenu;
import com.xiaomi.gamecenter.sdk.ui.mifloat.message.MiMsgManager;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.FloatPrefs;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.MiFloatPosition;
import com.xiaomi.gamecenter.sdk.ui.mifloat.utils.ScreenUtils;

import app.toast.ViewUtils;

/**
 * The platform's float over the game once the user has signed in. It lives in a layer on the resumed activity's
 * window: it shows and hides, docks at a side edge 3 s after it was last used, opens the menu on a click, asks before
 * the user hides it, and follows the window's configuration.
 */
public class MiFloatManager {
    /** Told when the sensor opt-in dialog has been answered. */
    public interface DismissCallback {
        void onDismissed();
    }

    /** The layer over the game that holds the float; it passes the window's configuration changes on. */
    static class FloatLayout extends FrameLayout {
        private final ConfigListener listener;
        /**
         * Last width seen in dp, so a screen-size change is reported only when the width really
         * differs.
         */
        private int screenWidthDp;

        FloatLayout(Context context, ConfigListener listener) {
            super(context);
            this.listener = listener;
            screenWidthDp = context.getResources().getConfiguration().screenWidthDp;
        }

        /** Fits the float, if it is in this layer, into the layer at the given place. */
        void update(MiFloatPosition position) {
            if (mFloatView != null && mFloatView.getParent() == this) {
                mFloatView.updatePosition(position.getX(), position.getY());
            }
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // Every configuration change is passed on; the width check then adds a screen-size
            // callback only on a real change, e.g. 360 dp to 640 dp.
            listener.onConfigurationChanged(newConfig);
            if (newConfig.screenWidthDp != screenWidthDp) {
                screenWidthDp = newConfig.screenWidthDp;
                listener.onScreenSizeChanged(screenWidthDp);
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // oldw is 0 on the first layout, so the initial sizing isn't reported; later width
            // changes go out in dp, e.g. 1080 px at density 3.0 gives 360.
            if (oldw != 0 && w != oldw) {
                listener.onWindowSizeChanged((int) (w / getResources().getDisplayMetrics().density));
            }
        }
    }

    private static final String TAG = "MiFloatManager";
    /**
     * Handler message codes, each dispatched by onMessage.
     */
    private static final int MSG_STOP_MARQUEE = 1000;
    private static final int MSG_RESTORE = 1002;
    private static final int MSG_AUTO_HIDE = 1003;
    private static final int MSG_RELAID_OUT = 1008;
    private static final int MSG_DOCK_LEFT = 1009;
    private static final int MSG_DOCK_RIGHT = 1010;
    private static final int MSG_EXPAND = 1011;
    /** Twice the earth's gravity: a shake. */
    private static final float SHAKE = 2 * SensorManager.GRAVITY_EARTH;
    private static final MiFloatManager INSTANCE = new MiFloatManager();

    /**
     * Static, so the view outlives a change of activity; initialize creates it only when it is
     * null, and release sets it back to null.
     */
    public static MiFloatView mFloatView;
    /** The area the float moves in: the game's window. */
    public final FloatBounds screenSize = new FloatBounds();

    /**
     * Bound to the main looper, so every posted task and message runs on the UI thread, whichever
     * thread posted it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onMessage(msg.what);
        }
    };
    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Squared magnitudes avoid a square root: (15, 12, 5) gives 225 + 144 + 25 = 394,
            // above SHAKE² of about 384.7, so the float comes back, while a phone at rest gives
            // about 96.
            if (x * x + y * y + z * z > SHAKE * SHAKE) {
                showFloat();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    /**
     * Null until onResume or initialize sets it and again after release; startWhenReady waits for
     * it.
     */
    private volatile Context context;
    private ViewGroup rootLayout;
    private FloatLayout floatLayout;
    private FloatStateListener stateHandler;
    private View menuView;
    private View menuMask;
    private View tipView;
    private SensorManager sensorManager;
    private MiFloatCleanupTask cleanupTask;
    private boolean cleanupRunning;
    private volatile boolean loggedIn;
    /**
     * Set once the init task is posted so a later resume or login doesn't post it again; only
     * release clears it.
     */
    private boolean initPosted;
    /**
     * Set by start(); until then showFloat does nothing and onResume only swaps the layer.
     */
    private volatile boolean started;
    private volatile boolean floatShowing;
    private boolean menuShowing;
    /**
     * Kept so a float built later by initialize shows the current red-dot state.
     */
    private volatile boolean redPoint;

    public static MiFloatManager getInstance() {
        return INSTANCE;
    }

    public static String getLogTag() {
        return TAG;
    }

    /** The activity has come to the front: the float's layer moves to its window. */
    public void onResume(Activity activity) {
        // Stored before startWhenReady below, so a login that came earlier can now post the init
        // task.
        context = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // A resume of the same window keeps the layer; a new window gets a fresh FloatLayout after
        // the old views are taken off their parents.
        if (decor != rootLayout) {
            detach();
            rootLayout = decor;
            floatLayout = new FloatLayout(activity, new ConfigChangeHandler(this, activity));
            // Only a started float is re-measured and re-laid out for the new window, and re-added
            // if it was showing.
            if (started) {
                updateScreenInfo(this, activity);
                updateFloatLayout(this);
                if (floatShowing) {
                    handler.post(new AddFloatViewTask(this));
                }
            }
        }
        startWhenReady();
    }

    public void onPause() {
        // The pending dock is dropped while the activity is away, and an open menu is closed.
        handler.removeMessages(MSG_AUTO_HIDE);
        if (menuShowing) {
            hideMenu();
        }
    }

    /** The user has signed in: the float starts once an activity is at the front. */
    public void onLoginSuccess() {
        loggedIn = true;
        startWhenReady();
    }

    public void onLoginFailed() {
        loggedIn = false;
        hideFloat();
    }

    /**
     * synchronized makes checking and setting initPosted one step, so MiFloatInitTask is posted at
     * most once until release clears the flag.
     */
    private synchronized void startWhenReady() {
        if (loggedIn && context != null && !initPosted) {
            initPosted = true;
            handler.post(new MiFloatInitTask(this));
        }
    }

    public void initialize(Context ctx) {
        context = ctx;
        updateScreenInfo(this, ctx);
        // The view is built only the first time; later calls reuse it but attach a new
        // FloatStateHandler and the stored red-dot state.
        if (mFloatView == null) {
            mFloatView = new MiFloatView(ctx, screenSize);
        }
        stateHandler = new FloatStateHandler(this);
        mFloatView.setFloatListener(stateHandler);
        mFloatView.showRedPoint(redPoint);
    }

    public void start() {
        started = true;
        updateFloatLayout(this);
        showFloat();
    }

    public void showFloat() {
        // Calls before start() are ignored, so a shake or early request shows nothing.
        if (!started) {
            return;
        }
        // A float already showing only returns to its normal state; otherwise ShowFloatTask adds
        // it at the position FloatPrefs saved.
        if (floatShowing) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stateHandler.show();
                }
            });
        } else {
            handler.post(new ShowFloatTask(this, FloatPrefs.loadPosition(context)));
        }
    }

    public void hideFloat() {
        // The pending dock is removed first so it can't act on a float that is being hidden.
        handler.removeMessages(MSG_AUTO_HIDE);
        handler.post(new HideFloatTask(this));
    }

    /** The user hides the float: asked first whether a shake may bring it back. */
    static void hideFloat(final MiFloatManager manager) {
        // The float hides only once the dialog calls back, and the toast is then posted to the
        // main thread.
        manager.showSensorDialog(new DismissCallback() {
            @Override
            public void onDismissed() {
                manager.hideFloat();
                manager.handler.post(new ToastTask(manager));
            }
        });
    }

    private void showSensorDialog(DismissCallback callback) {
        // Kept on the instance so release can unregister the shake listener later.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Dialog dialog = new Dialog(context);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        TextView question = new TextView(context);
        question.setText(R.string.mifloat_sensor_ask);
        panel.addView(question);
        Button enable = new Button(context);
        enable.setId(R.id.mifloat_sensor_enable);
        enable.setText(R.string.mifloat_sensor_enable);
        enable.setOnClickListener(new SensorEnableClickListener(this, dialog, callback));
        panel.addView(enable);
        Button notNow = new Button(context);
        notNow.setId(R.id.mifloat_sensor_not_now);
        notNow.setText(R.string.mifloat_sensor_not_now);
        notNow.setOnClickListener(new NotNowClickListener(this, dialog, callback));
        panel.addView(notNow);
        dialog.setContentView(panel);
        // Not cancelable, so back or an outside tap can't close the dialog without an answer.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void showRedPoint() {
        setRedPoint(true);
    }

    public void hideRedPoint() {
        setRedPoint(false);
    }

    private void setRedPoint(final boolean shown) {
        // Stored first so a float created later still gets it; the view change itself is posted to
        // the main thread.
        redPoint = shown;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The float may not exist yet or may have been released; the stored flag covers
                // that case.
                if (mFloatView != null) {
                    mFloatView.showRedPoint(shown);
                }
            }
        });
    }

    public void stopMarquee() {
        MiMsgManager.getInstance().clear();
    }

    public void hideMenu() {
        menuShowing = false;
        ViewUtils.removeFromParent(menuMask);
        // The flag keeps repeated calls from posting a second cleanup while one is pending;
        // setCleanupRunning lets it be cleared again.
        if (!cleanupRunning) {
            cleanupRunning = true;
            cleanupTask = new MiFloatCleanupTask(this, true);
            handler.post(cleanupTask);
        }
    }

    /** The user's app is leaving: the float, its layer and its menu go. */
    public void release() {
        // A null token removes every pending task and message of this handler, so nothing queued
        // touches the views after they are dropped.
        handler.removeCallbacksAndMessages(null);
        detach();
        // sensorManager is set only by the hide dialog or setSensorManager, so it may be null
        // here.
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        mFloatView = null;
        floatLayout = null;
        rootLayout = null;
        context = null;
        stateHandler = null;
        cleanupRunning = false;
        // With loggedIn and initPosted cleared, a new login and a resume are both needed before
        // the float starts again.
        loggedIn = false;
        initPosted = false;
        started = false;
        floatShowing = false;
    }

    private void detach() {
        ViewUtils.removeFromParent(floatLayout);
        ViewUtils.removeFromParent(menuMask);
        ViewUtils.removeFromParent(menuView);
        ViewUtils.removeFromParent(tipView);
        menuShowing = false;
    }

    private void onMessage(int what) {
        // Messages are ignored while there is no float or it isn't showing, so any left over after
        // hiding do nothing.
        if (mFloatView == null || !floatShowing) {
            return;
        }
        switch (what) {
            case MSG_STOP_MARQUEE:
                stopMarquee();
                break;
            case MSG_RESTORE:
                mFloatView.restore();
                break;
            case MSG_AUTO_HIDE:
                // Docks only when the menu is closed, the float is in its normal state and not
                // being dragged; it picks the side it is on and handles the dock message at once
                // instead of posting it.
                if (!menuShowing && mFloatView.status == MiFloatView.STATUS.NORMAL && !mFloatView.isDragging()) {
                    onMessage(mFloatView.isOnLeft() ? MSG_DOCK_LEFT : MSG_DOCK_RIGHT);
                }
                break;
            case MSG_RELAID_OUT:
                // After a relayout the dock timer starts again.
                stateHandler.scheduleHide();
                break;
            case MSG_DOCK_LEFT:
                mFloatView.hideToLeft();
                break;
            case MSG_DOCK_RIGHT:
                mFloatView.hideToRight();
                break;
            case MSG_EXPAND:
                stateHandler.expandFromEdge();
                break;
            default:
                break;
        }
    }

    static ViewGroup getContainer(MiFloatManager manager) {
        return manager.floatLayout;
    }

    static Handler getHandler(MiFloatManager manager) {
        return manager.handler;
    }

    static Context getContext(MiFloatManager manager) {
        return manager.context;
    }

    static ViewGroup getRootLayout(MiFloatManager manager) {
        return manager.rootLayout;
    }

    /** The game's own content in the window. */
    static View getContentView(MiFloatManager manager) {
        // Null before the first resume and after release.
        return manager.rootLayout == null ? null : manager.rootLayout.findViewById(android.R.id.content);
    }

    static View getMenuView(MiFloatManager manager) {
        return manager.menuView;
    }

    static View getMenuMask(MiFloatManager manager) {
        return manager.menuMask;
    }

    /** No first-use guide is shown in this build. */
    static View getGuideView(MiFloatManager manager) {
        return null;
    }

    static boolean isGuideShowing(MiFloatManager manager) {
        return false;
    }

    static void relayoutGuide(MiFloatManager manager) {
    }

    static View getTipView(MiFloatManager manager) {
        return manager.tipView;
    }

    static void setTipView(MiFloatManager manager, View view) {
        manager.tipView = view;
    }

    static FloatLayout getFloatLayout(MiFloatManager manager) {
        return manager.floatLayout;
    }

    /** Where the float is now. */
    static MiFloatPosition getLayoutState(MiFloatManager manager) {
        // Reads the static float view, so initialize must have run first.
        MiFloatPosition position = new MiFloatPosition();
        position.setX(mFloatView.getFloatX());
        position.setY(mFloatView.getFloatY());
        return position;
    }

    static SensorManager getSensorManager(MiFloatManager manager) {
        return manager.sensorManager;
    }

    static void setSensorManager(MiFloatManager manager, SensorManager sensorManager) {
        manager.sensorManager = sensorManager;
    }

    static SensorEventListener getSensorListener(MiFloatManager manager) {
        return manager.sensorListener;
    }

    static void updateScreenInfo(MiFloatManager manager, Context ctx) {
        // ScreenUtils' density and status bar height are refreshed together with the bounds, so
        // all come from the same context.
        ScreenUtils.updateDensity(ctx);
        ScreenUtils.updateStatusBarHeight(ctx);
        manager.screenSize.width = ScreenUtils.getScreenWidth(ctx);
        manager.screenSize.height = ScreenUtils.getScreenHeight(ctx);
    }

    static boolean isFloatShowing(MiFloatManager manager) {
        return manager.floatShowing;
    }

    static void setShowing(MiFloatManager manager, boolean showing) {
        manager.floatShowing = showing;
    }

    static void setMenuShowing(MiFloatManager manager, boolean showing) {
        manager.menuShowing = showing;
    }

    static void setCleanupTask(MiFloatManager manager, MiFloatCleanupTask task) {
        manager.cleanupTask = task;
    }

    static void setCleanupRunning(MiFloatManager manager, boolean running) {
        manager.cleanupRunning = running;
    }

    /** Lays the float's layer out again over the whole window. */
    static void updateFloatLayout(MiFloatManager manager) {
        // Posted, so the layout runs on the main thread after the work already queued.
        manager.handler.post(new ReattachViewRunnable(manager));
    }

    static void resetFloatState(MiFloatManager manager) {
        mFloatView.resetState();
    }

    /** Touching the float ends the marquee. */
    static void onFloatTouched(MiFloatManager manager) {
        manager.stopMarquee();
    }

    /** The float docks 3 s after it has shown. */
    static void onFloatViewAttached(MiFloatManager manager) {
        manager.stateHandler.scheduleHide();
    }

    static void showMenu(final MiFloatManager manager) {
        // The menu view is fetched each time; the mask over the game is rebuilt only when missing
        // or made for another context, so it doesn't hold on to an old activity.
        manager.menuView = FloatMenu.getInstance().getMenuView(manager.context);
        if (manager.menuMask == null || manager.menuMask.getContext() != manager.context) {
            manager.menuMask = new View(manager.context);
            manager.menuMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manager.hideMenu();
                }
            });
        }
        // Placing the menu beside the float is posted to run on the main thread.
        manager.handler.post(new PositionViewRunnable(manager, mFloatView, manager.menuView));
    }

    /** The user has dragged the float down to the bottom edge, where letting go hides it. */
    static boolean shouldHideFloat(MiFloatManager manager) {
        // E.g. screen height 2000 and float height 120: at y 1880 the bottom reaches 2000, so it
        // hides; at y 1870 it reaches 1990 and stays.
        return mFloatView.getFloatY() + mFloatView.getFloatHeight() >= manager.screenSize.height;
    }

    static void showHideTip(MiFloatManager manager) {
        try {
            // Run directly rather than posted, so its exception reaches the catch below.
            new InflateMenuRunnable(manager).run();
        } catch (Resources.NotFoundException e) {
            // The tip's layout is looked up by a name this build doesn't carry: the float hides as the tip's OK would.
            Logger.e(TAG, "hide tip layout missing: " + e.getMessage());
            hideFloat(manager);
        }
    }
}
