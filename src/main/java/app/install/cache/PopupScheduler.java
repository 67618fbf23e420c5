/*
 * Buffers popup-activate ad entries, saves them in batches to InstallCacheStore, and runs one
 * worker-thread loop that drains the store by showing one popup at a time. enqueue puts entries in
 * the in-memory cache and sends a delayed main-looper message; that message leads to flush, which
 * saves the batch and starts executeAsync. The loop waits until the gap since the stored timestamp
 * has passed and a focused activity qualifies. It then shows the popup on the main thread and
 * polls until dismissal. Three shared flags coordinate the threads: canceled marks the loop as
 * active, paused marks a popup on screen, and running marks a freshly saved batch.
 */
package app.install.cache;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.miui.zeus.mimo.sdk.activate.ActivatePopupStyleType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import app.sdk.ads.core.internal.click.ClickPolicy;
import app.deeplink.DeepLinkLauncherFactory;
import app.ui.popup.PopupView;
import ad.lifecycle.ActivityTracker;
import ad.support.Logger;
import ad.support.AppContext;
import ad.support.ThreadPools;
import ad.support.ThreadUtils;
import analytics.tracking.AnalyticsTracker;
import ad.support.DeviceInfo;
import app.crypto.StringDecryptor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopupScheduler {

	/**
	 * onBegin runs on the worker thread before the loop-active check. onDone runs either right
	 * away, when another loop is already draining, or after this loop has emptied the store.
	 */
	public interface Callback {

		void onBegin();

		void onDone();
	}


	/**
	 * Main-looper handler that turns the debounced SaveEntryCode message into flush(). It holds
	 * the scheduler only through a weak reference, so a collected scheduler makes messages no-ops.
	 */
	public static class ScheduleHandler extends Handler {

		public WeakReference<PopupScheduler> owner;

		public ScheduleHandler(Looper looper, PopupScheduler owner) {
			super(looper);
			this.owner = new WeakReference<>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			if (owner == null) return;
			PopupScheduler scheduler = owner.get();
			if (scheduler == null) return;
			switch (msg.what) {
				case SaveEntryCode:
					scheduler.flush();
					break;
			}
		}
	}

	private final static int SaveEntryCode = 1001;
	/**
	 * Serves two purposes: the enqueue debounce delay, and the poll period while waiting for a
	 * focused activity.
	 */
	private final static int OpenSaveIntervalMillis = 300;
	public final ScheduleHandler handler;
	/**
	 * Keyed by each entry's save time, so two entries with equal save times keep only the later
	 * one.
	 */
	public final Map<Long, AdInstallEntry> cache;
	/**
	 * Keyed by package name, so a second ad for the same package replaces the first.
	 */
	public final Map<String, BaseAdInfo> pendingInstallEntries;
	public ClickPolicy clickPolicy;
	public PopupView dialog;
	/**
	 * Set by flush when it saved a non-empty batch. The loop then skips its activity wait and
	 * rereads the store's first entry.
	 */
	public boolean running;
	/**
	 * True while a loop is draining the store, which blocks a second executeAsync from starting
	 * another loop.
	 */
	public boolean canceled;
	/**
	 * True from scheduling a popup until its onDismissed, and the loop sleeps in 300 ms steps
	 * meanwhile.
	 */
	public boolean paused;

	public PopupScheduler() {
		pendingInstallEntries = new HashMap<>();
		cache = new HashMap<>();
		handler = new ScheduleHandler(Looper.getMainLooper(), this);
		clickPolicy = new ClickPolicy(AppContext.getContext());
	}

	/**
	 * Holder-class idiom: the instance is created when InstanceHolder is first initialized, and
	 * the JVM makes that initialization happen once.
	 */
	public static PopupScheduler getInstance() {
		return InstanceHolder.getInstance();
	}

	public static class InstanceHolder {

		public final static PopupScheduler INSTANCE = new PopupScheduler();

		public static PopupScheduler getInstance() {
			return INSTANCE;
		}
	}

	/**
	 * Null infos and empty package names are dropped.
	 */
	public void addPending(BaseAdInfo info) {
		if (info == null) return;
		String key = info.getPackageName();
		if (TextUtils.isEmpty(key)) return;
		pendingInstallEntries.put(key, info);
	}

	public BaseAdInfo removePending(String packageName) {
		return pendingInstallEntries.remove(packageName);
	}

	/**
	 * Starts draining already-stored entries without saving anything first.
	 */
	public void startLoop() {
		executeAsync(null);
	}

	/*保存数据*/
	public void enqueue(BaseAdInfo info, long recordTime) {
		if (info == null) {
			return;
		}
		// Only popup-activate ads are buffered; all others are ignored.
		if (!info.isPopupActivate()) {
			return;
		}
		AdInstallEntry entry = AdInstallEntry.fromAdInfo(info, recordTime);
		cache.put(entry.getSaveTime(), entry);
		//异步保存到缓存中
		handler.removeMessages(SaveEntryCode);
		// Removing the pending message first debounces. For example, three enqueues 100 ms apart
		// give one flush 300 ms after the last one.
		handler.sendEmptyMessageDelayed(SaveEntryCode, OpenSaveIntervalMillis);
	}


	//批量保存待处理的记录
	public final void flush() {
		executeAsync(new Callback() {
			@Override
			public void onBegin() {
				List<AdInstallEntry> list = new ArrayList<>();
				for (Map.Entry<Long, AdInstallEntry> entry : cache.entrySet()) {
					AdInstallEntry installEntry = entry.getValue();
					if (installEntry == null) {
						continue;
					}
					list.add(installEntry);
				}
				cache.clear();
				// Computed before saving so the active loop notices the new batch instead of
				// waiting on an older first entry.
				running = !list.isEmpty();
				InstallCacheStore.saveEntries(list, true);
			}

			@Override
			public void onDone() {

			}
		});
	}


	/*异步处理队列*/
	public void executeAsync(final Callback callback) {
		// The loop takes the store's first entry each pass. It drops the entry when shouldRun
		// fails and leaves it for the popup callbacks when a popup is scheduled.
		ThreadPools.workerExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onBegin();
				}
				// A loop is already draining, and the batch saved in onBegin will be picked up by
				// that loop.
				if (canceled) {
					if (callback != null) {
						callback.onDone();
					}
					return;
				}
				canceled = true;
				while (!InstallCacheStore.isEmpty()) {
					if (paused) {
						try {
							Thread.sleep(300);
						} catch (Exception e) {
							Logger.error(StringDecryptor.decrypt2(new byte[]{}, 63), e.getMessage());
						}
						continue;
					}
					AdInstallEntry entry = InstallCacheStore.getFirstEntry();
					// A null head clears the whole store so the loop does not spin on it.
					if (entry == null) {
						InstallCacheStore.clearEntries();
						continue;
					}
					long now = System.currentTimeMillis();
					if (shouldRun(entry, now)) {
						long exposedInterval = entry.getPopExposedIntervalMillis();
						final long recordTime = InstallCacheStore.getTimestamp();
						//当前展示时间距离上一次展示的时间不足设定时，我们就就实际会展示的时候在进行判断一次
						if ((now - recordTime) < exposedInterval) {
							// Checks that the entry will still qualify one full interval from now,
							// so the loop does not sleep for an entry that expires first.
							long deltaTime = now + exposedInterval;
							if (shouldRun(entry, deltaTime)) {
								try {
									// Sleeps only the remainder. For example, a 60000 ms interval
									// with the last timestamp 20000 ms ago sleeps 40000 ms.
									Thread.sleep(exposedInterval - (now - recordTime));
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								InstallCacheStore.removeEntry(entry);
								continue;
							}
						}
						while (!running) {
							Activity activity = ActivityTracker.getInstance().getCurrentActivity();
							// A popup is considered only over a focused activity that canShow
							// accepts. Otherwise the loop polls every 300 ms.
							if (activity != null && activity.hasWindowFocus()) {
								/*是否符合弹窗条件*/
								if (canShow(entry)) {
									break;
								}
							}
							try {
								Thread.sleep(OpenSaveIntervalMillis);
							} catch (InterruptedException e) {
								Logger.error(StringDecryptor.decrypt2(new byte[]{}, 202), e.getMessage());
							}
						}
						// A new batch arrived during the wait, so the loop restarts from the
						// store's current first entry.
						if (running) {
							running = false;
							continue;
						}
						if (shouldRun(entry, System.currentTimeMillis())) {
							//执行弹窗
							paused = true;
							// paused is set before posting so the next pass sleeps instead of
							// showing the same entry again.
							ThreadUtils.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									showPopupFor(entry, ActivatePopupStyleType.typeOf(entry.getPopStyle()), System.currentTimeMillis());
								}
							});
							continue;
						}
					}
					// Reached when shouldRun fails on the first check.
					InstallCacheStore.removeEntry(entry);
				}
				// Clears the active-loop flag so a later executeAsync can start a new loop.
				canceled = false;
				if (callback != null) {
					callback.onDone();
				}
			}
		});
	}

	public final void showPopupFor(final AdInstallEntry entry, ActivatePopupStyleType popupStyle, long timestamp) {
		AnalyticsTracker.report(entry.getUpId(), StringDecryptor.decrypt2(new byte[]{}, 47), isCurrentActivity(entry) ? StringDecryptor.decrypt2(new byte[]{}, 62) : StringDecryptor.decrypt2(new byte[]{}, 156), timestamp, "");

		// At most one popup is kept; an existing dialog is dismissed before the new style is
		// created.
		dismissDialog();
		dialog = popupStyle.create();
		dialog.show(entry, new PopupView.PopupListener() {
			@Override
			public void onShown() {
				AnalyticsTracker.report(entry.getUpId(), StringDecryptor.decrypt2(new byte[]{}, 162),
						popupStyle == ActivatePopupStyleType.POPUP_A ? StringDecryptor.decrypt2(new byte[]{}, 127) : StringDecryptor.decrypt2(new byte[]{}, 129), timestamp, "");
				//移除弹窗记录并保存弹窗时间
				ThreadPools.workerExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// The entry leaves the store only once shown. The saved timestamp adds the
						// exposure time, which pushes the next popup's interval check past it.
						InstallCacheStore.removeEntry(entry);
						InstallCacheStore.saveTimestamp(System.currentTimeMillis() + entry.getPopExposedMillis());
					}
				});
			}

			@Override
			public void onDismissed() {
				// Releases the waiting loop, and dismissal time replaces the timestamp saved in
				// onShown.
				paused = false;
				dialog = null;
				AnalyticsTracker.report(entry.getUpId(), StringDecryptor.decrypt2(new byte[]{}, 245), StringDecryptor.decrypt2(new byte[]{}, 192), timestamp, "");
				//将弹窗时间保存到缓存中
				ThreadPools.workerExecutor.execute(new Runnable() {
					@Override
					public void run() {
						InstallCacheStore.saveTimestamp(System.currentTimeMillis());
					}
				});
			}

			@Override
			public void onOpenClick(View v) {
				AnalyticsTracker.report(entry.getUpId(), StringDecryptor.decrypt2(new byte[]{}, 189), StringDecryptor.decrypt2(new byte[]{}, 149), timestamp, "");

				// The popup is closed before the launch.
				dismissDialog();
				//执行打开操作
				dispatch(entry);
			}

			@Override
			public void onCancelClick(View v) {
				dismissDialog();
			}
		});
	}

	/**
	 * Launches the deep link only when clickPolicy allows this validation info, package and link.
	 * Any throwable is logged, not rethrown.
	 */
	public final void dispatch(AdInstallEntry entry) {
		try {
			String deepLink = entry.getDeeplink();
			String pkgName = entry.getPackageName();
			String validationInfo = entry.getValidationInfo();
			if (clickPolicy.isAllowed(validationInfo, pkgName, deepLink)) {
				DeepLinkLauncherFactory.create().launch(AppContext.getApplication(), deepLink, pkgName);
			}
		} catch (Throwable throwable) {
			String tag = StringDecryptor.decrypt2(new byte[]{}, 230);
			String msg = StringDecryptor.decrypt2(new byte[]{}, 230);
			Logger.errorWithThrowable(tag, msg, throwable);
		}
	}

	/**
	 * False once the entry's install-cache window has elapsed at the given time, or when its
	 * package is not installed.
	 */
	public final boolean shouldRun(AdInstallEntry entry, long timestamp) {
		if (isCooldownOver(entry, timestamp)) {
			return false;
		}
		if (!DeviceInfo.isAppInstalled(AppContext.getApplication(), entry.getPackageName())) {
			return false;
		}
		return true;
	}

	public final boolean canShow(AdInstallEntry entry) {
		// A non-zero scene code allows any focused activity. Zero requires the current activity's
		// class name to equal the entry's.
		return entry.getPopSceneCode() != 0 || isCurrentActivity(entry);
	}

	public final boolean isCurrentActivity(AdInstallEntry entry) {
		Activity activity = ActivityTracker.getInstance().getCurrentActivity();
		if (activity == null) {
			return false;
		}
		String activityName = entry.getActivityClassName();
		String className = activity.getClass().getName();
		return TextUtils.equals(activityName, className);
	}

	/*判定条件*/
	public final boolean isCooldownOver(AdInstallEntry entry, long timestamp) {
		// For example, recordTime 1000, interval 5000 and timestamp 6000 give 5000 >= 5000, which
		// is true, so shouldRun rejects the entry.
		long recordTime = entry.getRecordTime();
		long interval = entry.getInstallCacheMillis();
		return (timestamp - recordTime) >= interval;
	}

	public final void dismissDialog() {
		// Null-checked so that repeated calls from onOpenClick, onCancelClick and showPopupFor are
		// harmless.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
