/*
 * Shows a chain of notice dialogs from a JSON config, one notice at a time, highest order first.
 * loadConfig parses the config once into items and a descending sortedIds array. processNotice
 * pops the head of sortedIds, finds its item and applies that item's rule (once, once a day, or up
 * to maxCount times), using preferences under TAG to remember past showings. A notice its rule
 * skips, or a click on a style-2 button, makes processNotice move on to the next one, and
 * showDialog builds each dialog. All state lives in the shared instance's fields, which each step
 * reads and rewrites.
 */
package app.notice.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ex.qqdzz.mi.R;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.sdk.core.base.service.AdServiceRegistry;
import app.sdk.core.base.service.stats.StatsReporter;
import ad.support.ThreadUtils;
import app.util.HandlerUtils;
import app.util.Logs;
import app.util.PrefsUtils;
import app.ads.config.AdConfig;
import sdk.lifecycle.SdkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 解析传入的配置，然后按规则显示出来的提示对话框

public class NoticeManager {

    /**
     * getInstance creates this on its first call, without locking.
     */
    public static NoticeManager instance;
	/**
	 * Used as the log tag and as the first argument of every PrefsUtils call, so all stored
	 * showing records share it.
	 */
	public static String TAG = XorCipher.decodeXor(new byte[]{}, 238);
	public Dialog dialog;
	/**
	 * Parsed notices keyed by a field read from the config; processNotice removes each handled
	 * item by its getKey() value.
	 */
	public HashMap<String, NoticeItem> items = new HashMap<>();
	/**
	 * Orders still to handle; processNotice rebuilds it from sortedIds and then pops its head.
	 */
	public List<Integer> ids = new ArrayList<>();
	public boolean initialized;
	public Object[] idArray;
	/**
	 * Pending orders, sorted descending by loadConfig; index 0 is the next notice.
	 */
	public Integer[] sortedIds;
	/**
	 * The notice being handled; the posted runnables read this field when they run, not a value
	 * fixed when they were posted.
	 */
	public NoticeItem currentItem;
	public TextView contentView;
	public TextView titleView;
	public Button confirmButton;

	public static NoticeManager getInstance() {
		if (instance == null) 
			instance = new NoticeManager();
		return instance;
	}

	/**
	 * Ends the app: on API 21 and up it finishes and removes each of the app's tasks, then
	 * finishes the top activity if it is still running, then stops the process.
	 */
	public final void exitApp() {
		Activity currentActivity = SdkManager.getSdkManager().getTopActivity();
		final ActivityManager manager = currentActivity.getSystemService(ActivityManager.class);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			List<ActivityManager.AppTask> tasks = manager.getAppTasks();
			if (tasks != null) {
				for (final ActivityManager.AppTask task : tasks) {
					Logs.logTrace(TAG, XorCipher.decodeXor(new byte[]{}, 180) + task.getTaskInfo());
					task.finishAndRemoveTask();
				}
			}
		}
		if(currentActivity != null && !currentActivity.isFinishing()){
			currentActivity.finish();
		}
		System.exit(0);
	}

	
	/**
	 * Handles the next pending notice: it dismisses any open dialog, pops the highest order and
	 * applies its rule. A skipped notice recurses, so the chain ends when sortedIds or items is
	 * empty, or when it reaches an order with no matching item or a notice with an unknown action.
	 */
	public void processNotice(final String json) {
		if(dialog != null){
			dialog.dismiss();
		}
		// Parses only on the first call; later calls reuse the items and sortedIds left by earlier
		// ones.
		loadConfig(json);
		if(isValidConfig(json) && sortedIds.length > 0){
			ids = new ArrayList<>(Arrays.asList(sortedIds));
			currentItem = null;
			// Scans every item without stopping, so if two items share an order, the last one the
			// map yields wins.
			for (Map.Entry<String, NoticeItem> entry :items.entrySet()) {
				if (entry.getValue().getId() == ids.get(0).intValue()) {
					currentItem = entry.getValue(); 
				}
			}
			
			Logs.logTrace(TAG , XorCipher.decodeXor(new byte[]{}, 195) + ids);
			// The head is popped whether or not an item matched, so an order with no item is
			// dropped and this call shows nothing.
			ids.remove(0);
			// Removal is by getKey(), the link; once items is empty, isValidConfig returns false
			// and the chain stops.
			if (currentItem != null) items.remove(currentItem.getKey());
			sortedIds = toIntegerArray(ids.toArray());
			Logs.logTrace(TAG, StringDecryptor.decrypt2(new byte[]{}, 42) + sortedIds);

			
			if (currentItem != null) {
				Logs.logTrace(TAG, XorCipher.decodeXor(new byte[]{}, 183) + currentItem.getKey() + XorCipher.decodeXor(new byte[]{}, 89) + currentItem.getAction());
				ThreadUtils.runOnMainThread(new Runnable() {
					public void run() {
					switch (currentItem.getAction()) {
					case 1001: // 只显示一次
						// Reads a stored flag for this key. If it is unset, a flag is stored and
						// the dialog is shown after 1000 ms; otherwise the next notice is tried at
						// once.
						if (!PrefsUtils.getBoolean(TAG,  XorCipher.decodeXor(new byte[]{}, 88) + currentItem.getKey(),false)) {
							PrefsUtils.putBoolean(TAG,  XorCipher.decodeXor(new byte[]{}, 103) + currentItem.getKey(),true);
							HandlerUtils.postDelayed(new Runnable() {
								public void run() {
									showDialog(currentItem,json);
								}
								}, 1000L);
						}else{
							processNotice(json);
						}
						break;
					case 1002: // 每天显示一次
						int day = PrefsUtils.getInt(TAG, StringDecryptor.decrypt2(new byte[]{}, 222) + currentItem.getKey(),-1);
						// Calendar field 6 is DAY_OF_YEAR, so both values are day numbers. For
						// example, a stored 45 with today 45 skips, while today 46 stores 46 and
						// shows.
						int today = Calendar.getInstance().get(6);
						if(day != -1 &&  day== today){ // 表明今天不是第一启动
							processNotice(json);
						}else{
							// Today is stored before showing, so a later processNotice on the same
							// day skips this notice.
							PrefsUtils.putInt(TAG, XorCipher.decodeXor(new byte[]{}, 219) + currentItem.getKey(), today);
							Logs.logTrace(TAG, StringDecryptor.decrypt2(new byte[]{}, 51) + PrefsUtils.getInt(TAG, XorCipher.decodeXor(new byte[]{}, 46), 0));
							HandlerUtils.postDelayed(new Runnable() {
								public void run() {
									showDialog(currentItem,json);
								}
							}, 1000L);
						}
						break;
					case 1003: // 最多显示 maxCount 次
						// Count of past showings, 0 when none. With maxCount 3 the notice shows at
						// counts 0, 1 and 2, storing 1, 2 and 3, and is skipped once the count
						// reaches 3.
						int times = PrefsUtils.getInt(TAG, XorCipher.decodeXor(new byte[]{}, 230) + currentItem.getKey(), 0);
						if(times < currentItem.getMaxCount()){
							PrefsUtils.putInt(TAG, StringDecryptor.decrypt2(new byte[]{}, 67) + currentItem.getKey(), times+1);
							Logs.logTrace(TAG, XorCipher.decodeXor(new byte[]{}, 118) + PrefsUtils.getInt(TAG, StringDecryptor.decrypt2(new byte[]{}, 52) + currentItem.getKey(), 0));
							HandlerUtils.postDelayed(new Runnable() {
								public void run() {
									showDialog(currentItem, json);
								}
							}, 1000L);
						}else{
							processNotice(json);
						}
						break;
					// Any other action shows nothing and does not recurse, so the chain stops here
					// until processNotice is called again.
					default:
						break;
					}
					};
				});
			}
		}
	}
		
	/**
	 * Builds and shows a non-cancelable dialog for item over the top activity. Nothing happens
	 * without a top activity, below API 17, or when that activity is finishing or destroyed.
	 * Before showing, it reports a stats event carrying the item's key and hands the activity to
	 * AdConfig.
	 */
	public void showDialog(final NoticeItem item, final String json) {
		Activity currentActivity = SdkManager.getSdkManager().getTopActivity();
		// isDestroyed exists from API 17, hence the version check.
		if(currentActivity!=null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
			if(currentActivity!=null&& !currentActivity.isFinishing()&&!currentActivity.isDestroyed()){
				HashMap<String,String> data = new HashMap<String,String>();
				data.put(StringDecryptor.decrypt2(new byte[]{}, 76), item.getKey());
				data.put(XorCipher.decodeXor(new byte[]{}, 231), XorCipher.decodeXor(new byte[]{}, 169));
				reportStats(currentActivity, data);
				AdConfig.getInstance().setActivity(currentActivity);

				dialog = new Dialog(currentActivity, R.style.xkg);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				
				RelativeLayout layout = null;
		        // AdConfig style 0 selects one layout; every other value selects the second.
		        if(AdConfig.getInstance().getStyle() == 0){
		        	layout = (RelativeLayout) currentActivity.getLayoutInflater().inflate(R.layout.qtd, null);
		        }else {
		        	layout = (RelativeLayout) currentActivity.getLayoutInflater().inflate(R.layout.qxb, null);
		        }

				contentView = layout.findViewById(R.id.t33);
				titleView = layout.findViewById(R.id.fsa);
				confirmButton = layout.findViewById(R.id.z3l);
				contentView.setText(item.getContent());
				titleView.setText(item.getTitle());
				contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
				// Style 1 and style 2 set their own button text; any other style keeps the
				// layout's text.
				if(item.getStyle() == 1){
					confirmButton.setText(R.string.zuk);
				}else if(item.getStyle() == 2){
					confirmButton.setText(R.string.djz);
				}
				
				confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {				
						// Style 1 ends the app, style 2 goes on to the next notice, and any other
						// style only closes the dialog. The next dialog is posted with a 1000 ms
						// delay, so dialog still refers to this one when cancel runs below.
						if(item.getStyle() == 1){
							exitApp();
						}else if(item.getStyle() == 2){
							processNotice(json);
						}
						dialog.cancel();
					}
				});
				dialog.setContentView(layout,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

				// Centres the content container, at full width and wrapped height, inside the
				// full-screen layout.
				LinearLayout view = layout.findViewById(R.id.ll_container);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				view.setLayoutParams(lp);

				dialog.show();
			}
		}
	}
	/**
	 * Parses the config at most once: initialized becomes true after the first call even when json
	 * is empty, lacks the marker or is malformed. Only JSONException is caught, so a non-numeric
	 * order, action, maxCount, style or id throws NumberFormatException out of this method before
	 * initialized is set.
	 */
	public final void loadConfig(String json) {
		if (!initialized) {
			if (!TextUtils.isEmpty(json)) {
				try {
					JSONObject object = new JSONObject(json);
					String jsonString = object.toString();
					byte[] keyEncoded = new byte[] {87, 84, 90, 82, 79, 70, 89, 89, 100, 119, 78, 113, 67, 87, 119, 61, 10};
                    // Parsing happens only when the serialised object contains the expected marker
                    // string; otherwise nothing is loaded.
                    if  (jsonString.contains(StringDecryptor.decrypt2(keyEncoded, 53))) {
						JSONArray jsonArray = object.optJSONObject(XorCipher.decodeXor(new byte[]{}, 167)).optJSONArray(StringDecryptor.decrypt2(new byte[]{}, 36));
						Logs.logTrace(TAG , StringDecryptor.decrypt2(new byte[]{}, 34) + jsonArray.length());
						for (int i = 0; i < jsonArray.length(); i++) {
							NoticeItem item = new NoticeItem();
							JSONObject _object = jsonArray.optJSONObject(i);
							item.setTitle(_object.optString(XorCipher.decodeXor(new byte[]{}, 64), XorCipher.decodeXor(new byte[]{}, 161)));
							item.setContent(_object.optString(StringDecryptor.decrypt2(new byte[]{}, 139), ""));
							item.setLink(_object.optString(XorCipher.decodeXor(new byte[]{}, 180), StringDecryptor.decrypt2(new byte[]{}, 253)));
							item.setOrder(Integer.parseInt(_object.optString(StringDecryptor.decrypt2(new byte[]{}, 42), XorCipher.decodeXor(new byte[]{}, 99))));
							int action = Integer.parseInt(_object.optString(XorCipher.decodeXor(new byte[]{}, 41), StringDecryptor.decrypt2(new byte[]{}, 165)));
							item.setAction(action);
							// maxCount is read only for action 1003, the capped rule; other items
							// keep 0.
							if(action == 1003){
								item.setMaxCount(Integer.parseInt(_object.optString(XorCipher.decodeXor(new byte[]{}, 218), XorCipher.decodeXor(new byte[]{}, 122))));
							}
							item.setStyle(Integer.parseInt(_object.optString(StringDecryptor.decrypt2(new byte[]{}, 141), StringDecryptor.decrypt2(new byte[]{}, 59))));
							// A later entry with the same key replaces the earlier item, yet its
							// id is still added to ids.
							items.put(_object.optString(StringDecryptor.decrypt2(new byte[]{}, 95), StringDecryptor.decrypt2(new byte[]{}, 112)), item);
							// This id is read from a different field than the order set above;
							// processNotice matches the two by value.
							ids.add(Integer.valueOf(Integer.parseInt(_object.optString(StringDecryptor.decrypt2(new byte[]{}, 83), XorCipher.decodeXor(new byte[]{}, 89)))));
						}
						idArray = ids.toArray();
						sortedIds = toIntegerArray(idArray);
						Logs.logTrace(TAG , StringDecryptor.decrypt2(new byte[]{}, 124) + idArray.length + XorCipher.decodeXor(new byte[]{}, 83) + sortedIds.length);
						// 按降序排列
						for (int i = 0; i < sortedIds.length; i++) {
							// Exchange sort, descending. For example, [2, 5, 3] becomes [5, 2, 3]
							// at i = 0 and [5, 3, 2] at i = 1, so the highest order comes first.
							for (int j = i + 1; j < sortedIds.length; j++) {
								if (sortedIds[i] < sortedIds[j]) {
									int tmp = sortedIds[i];
									sortedIds[i] = sortedIds[j];
									sortedIds[j] = tmp;
								}
							}
					    }
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
			initialized = true;
		}
	}
	
	/**
	 * True only when json is non-empty, parses, contains a marker string and items still holds an
	 * entry. It reparses json on each call but reads items as processNotice left it.
	 */
	public boolean isValidConfig(String json) {
		 if (TextUtils.isEmpty(json)) {
			Logs.logMessage(TAG , XorCipher.decodeXor(new byte[]{}, 144));
			return false;
		 }else {
			 try {
				JSONObject object = new JSONObject(json);
				String jsonString = object.toString();
			    if  (jsonString.contains(StringDecryptor.decrypt2(new byte[]{}, 245))){
				    return !items.isEmpty();
			    }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 return false;
		}
	}
	
	/**
	 * Casts each element to Integer: an element of another type throws ClassCastException, and an
	 * empty input gives an empty array.
	 */
	public Integer[] toIntegerArray(Object[] idArray2) {
		Integer[] idIntegerArray = new Integer[idArray2.length];
		for (int i = 0; i < idArray2.length; i++) {
			idIntegerArray[i] = (Integer) idArray2[i];
		}
		return idIntegerArray;
	}
	
	/**
	 * Sends data under a fixed event name through the registered reporter, and does nothing when
	 * none is registered.
	 */
	public static void reportStats(Context context, HashMap<String, String> data) {
		StatsReporter statsReporter = AdServiceRegistry.reporter;
		if (null != statsReporter) {
			statsReporter.report(context, StringDecryptor.decrypt2(new byte[]{}, 173), data);
		}
	}
	

}
