/*
 * Shows an order in a dialog that offers two payment plugins: type 11 on the positive button and
 * type 10 on the negative button. It also reports events along the way. startPay checks readiness,
 * builds the dialog with createDialog, then calls showPayDialog and showSecondaryPayDialog. Each
 * of those looks up its plugin through SdkManager, binds a click listener and returns whether that
 * plugin was ready. If both are ready the dialog is shown; if one is ready the dialog is skipped
 * and PaySdk pays directly; if none is ready a failure is reported. Each event payload is built
 * the same way: device serial and identifier, then fields copied from OrderPayManager's latest
 * temporary order info, then any parsed custom parameters.
 */
package com.cyralio.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.plugin.manager.PluginManager;
import com.device.info.DeviceInfoHelper;
import com.pay.PaySdk;
import com.pay.plugin.PayPlugin;

import com.ex.qqdzz.mi.R;
import app.config2.ConfigOptions;
import app.config2.DownloadProgressDialog;
import app.config2.OrderPayManager;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.util.Logs;
import app.util.PrefsUtils;
import sdk.lifecycle.SdkManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 支付插件：在一个对话框中提供类型 11 与类型 10 两个支付插件
 * Payment plugin offering the plugins of type 11 and type 10 in one dialog
 */
public class OrderPayPlugin extends PayPlugin {
	/**
	 * An installed plugin that is not yet ready is first reported to SdkManager and then
	 * initialised, and it counts as available even though isReady was false on entry. A plugin
	 * that is not installed yields false, with no side effects.
	 */
	@Override
	public boolean isAvailable(Context context) {
		if (isReady()) {
			return true;
		}
		
		if (isInstalled(context)) {
			SdkManager.getSdkManager().reportPluginReady(this);
			initPlugin();
			return true;
		}
		
		return false;
	}
	
	/**
	 * Both binding calls are separate statements, so each ready plugin gets its result callback
	 * and button listener even when the dialog is never shown. Example: type 11 not ready and type
	 * 10 ready gives false and true, so the dialog is skipped and PaySdk.orderPay receives 10.
	 */
	@Override
	public void startPay(Activity activity, final ConfigOptions payEntry) {
		// 插件未就绪时通知失败
		if (!isReady()) {
			// Status -2 is used when this plugin is not ready and again below when neither plugin
			// is ready; the close button in createDialog uses 2 instead.
			payEntry.setStatus(-2);
			notifyFailure(payEntry);
			return;
		}
		
		// 创建对话框 - create the dialog
		DownloadProgressDialog dialog = createDialog(payEntry);
		
		// 将类型 11 的插件绑定到确认按钮
		boolean showPayDialogSuccess = showPayDialog(dialog, payEntry);
		
		// 将类型 10 的插件绑定到取消按钮
		boolean showSecondaryPayDialogResult = showSecondaryPayDialog(dialog, payEntry);
        
        // 两个插件都可用时显示对话框
        if(showPayDialogSuccess && showSecondaryPayDialogResult) {
            // 显示对话框 - show dialog
            dialog.show();
        
            // 上报数据
			HashMap<String, String> latestOrderInfo = OrderPayManager.getInstance().getOrderTempInfo();

			// The report is sent only when OrderPayManager holds non-empty temporary order info; a
			// null or empty map sends nothing, but the dialog is already on screen by then.
			if (latestOrderInfo != null && !latestOrderInfo.isEmpty()) {
				HashMap paramsD = new HashMap();
				String sWpdSNDev = DeviceInfoHelper.getPlatformSerial();
				// Keys are produced at run time by StringDecryptor.decrypt2 or
				// XorCipher.decodeXor. A field missing from the order info is stored as null,
				// which HashMap accepts.
				paramsD.put(StringDecryptor.decrypt2(new byte[]{}, 26), sWpdSNDev);

				String sWpdDevInf = DeviceInfoHelper.getDeviceIdentifier();
				paramsD.put(XorCipher.decodeXor(new byte[]{}, 176), sWpdDevInf);

				String sWpdOID = latestOrderInfo.get(XorCipher.decodeXor(new byte[]{}, 47));
				paramsD.put(StringDecryptor.decrypt2(new byte[]{}, 112), sWpdOID);

				String sWpdOCurrency = latestOrderInfo.get(XorCipher.decodeXor(new byte[]{}, 204));
				paramsD.put(StringDecryptor.decrypt2(new byte[]{}, 124), sWpdOCurrency);

				String sWpdOPrice = latestOrderInfo.get(XorCipher.decodeXor(new byte[]{}, 98));
				paramsD.put(StringDecryptor.decrypt2(new byte[]{}, 60), sWpdOPrice);
				
				String sWpdOName = latestOrderInfo.get(StringDecryptor.decrypt2(new byte[]{}, 63));
				paramsD.put(XorCipher.decodeXor(new byte[]{}, 65), sWpdOName);

				String sWpdTID = latestOrderInfo.get(XorCipher.decodeXor(new byte[]{}, 127));
				paramsD.put(XorCipher.decodeXor(new byte[]{}, 212), sWpdTID);
		
				// Custom parameters are merged last with PrefsUtils.parseStringMap, so any key
				// they share with the fields above overwrites that field. If parsing throws, the
				// error is logged and the event still goes out without them.
				String customParams = latestOrderInfo.get(XorCipher.decodeXor(new byte[]{}, 199));
				if (customParams != null && customParams.length() > 0) {
					try {
						paramsD.putAll(PrefsUtils.parseStringMap(customParams));
					} catch (Exception e) {
						Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 129), XorCipher.decodeXor(new byte[]{}, 116) + e.toString());
					}
				}
                         
				// The event is sent with SdkManager's context, not with the activity passed to
				// startPay.
				PluginManager.getInstance().event(SdkManager.getSdkManager().getContext(), XorCipher.decodeXor(new byte[]{}, 64), paramsD);
			}
        } else if (showPayDialogSuccess || showSecondaryPayDialogResult) {
            // 仅有一个插件可用 - only one of the plugins is available
            PaySdk.orderPay(payEntry.getPageLimit(), payEntry.getFlags(), 
                showPayDialogSuccess ? 11 : 10,
                payEntry.getRegion(), payEntry.getAgent());
        } else {
			// 两个插件都不可用时通知失败 - neither plugin is available: report the failure
			payEntry.setStatus(-2);
			notifyFailure(payEntry);
        }
	}
	
	/**
	 * Returns false without touching the dialog when no type 11 plugin exists or it is not ready.
	 * Otherwise it installs a result callback and the positive-button listener and returns true.
	 */
	public final boolean showPayDialog(DownloadProgressDialog dialog, ConfigOptions param) {
		PayPlugin plugin = SdkManager.getSdkManager().findPluginByType(11);
		if (plugin != null && plugin.isReady()) {
			// 设置插件回调 - Set plugin callback
			plugin.setResultCallback(new PayPlugin.ResultCallback() {
					@Override public void onResult(ConfigOptions payEntry) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				
			// The order is rebuilt from a map of param, so the setters below for layout mode 2 and
			// page 11 act on the new object, not on param.
			HashMap<String, String> map = ConfigOptions.toMap(param);
			final ConfigOptions payEntry = new ConfigOptions(map);
			payEntry.setLayoutMode(2);
			payEntry.setPages(11);

			dialog.setPositiveListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						// Host is read from the original param while the other fields come from
						// the copy. Extras are put last, so an extra whose key matches a field set
						// above replaces it.
						Map orderInfo = new HashMap<>();
						Integer pageLimit = payEntry.getPageLimit();
						orderInfo.put(StringDecryptor.decrypt2(new byte[]{}, 129), pageLimit);
						Integer flags = payEntry.getFlags();
						orderInfo.put(XorCipher.decodeXor(new byte[]{}, 173), flags);
						String host = param.getHost();
						orderInfo.put(StringDecryptor.decrypt2(new byte[]{}, 221), host);
						Integer pages = payEntry.getPages();
						orderInfo.put(StringDecryptor.decrypt2(new byte[]{}, 196), pages);
						String region = payEntry.getRegion();
						orderInfo.put(XorCipher.decodeXor(new byte[]{}, 208), region);
						String agent = payEntry.getAgent();
						orderInfo.put(StringDecryptor.decrypt2(new byte[]{}, 165), agent);
						HashMap extras = payEntry.getExtraEntries();
						if (extras != null && !extras.isEmpty()) {
							for (String key : (Set<String>) extras.keySet()) {
								orderInfo.put(key, extras.get(key));
							}
						}
						// The temporary order info is read only after orderPay returns, so the
						// event below uses whatever OrderPayManager holds at that point.
						OrderPayManager.getInstance().orderPay(orderInfo);
					
						HashMap<String, String> latestOrderInfo = OrderPayManager.getInstance().getOrderTempInfo();

						if (latestOrderInfo != null && !latestOrderInfo.isEmpty()) {
							HashMap paramsD = new HashMap();
							String sWpdSNDev = DeviceInfoHelper.getPlatformSerial();
							paramsD.put(XorCipher.decodeXor(new byte[]{}, 9), sWpdSNDev);

							String sWpdDevInf = DeviceInfoHelper.getDeviceIdentifier();
							paramsD.put(StringDecryptor.decrypt2(new byte[]{}, 253), sWpdDevInf);

							String sWpdOID = latestOrderInfo.get(StringDecryptor.decrypt2(new byte[]{}, 82));
							paramsD.put(StringDecryptor.decrypt2(new byte[]{}, 141), sWpdOID);
							
							// Unlike the event sent when the dialog is shown, this payload carries
							// one more order field and the plugin type.
							String sWpdEx = latestOrderInfo.get(StringDecryptor.decrypt2(new byte[]{}, 174));
							paramsD.put(StringDecryptor.decrypt2(new byte[]{}, 182), sWpdEx);

							String sWpdOCurrency = latestOrderInfo.get(XorCipher.decodeXor(new byte[]{}, 151));
							paramsD.put(XorCipher.decodeXor(new byte[]{}, 69), sWpdOCurrency);

							String sWpdOPrice = latestOrderInfo.get(StringDecryptor.decrypt2(new byte[]{}, 21));
							paramsD.put(XorCipher.decodeXor(new byte[]{}, 129), sWpdOPrice);
							
							String sWpdOName = latestOrderInfo.get(XorCipher.decodeXor(new byte[]{}, 80));
							paramsD.put(XorCipher.decodeXor(new byte[]{}, 219), sWpdOName);
							
							// The type is sent as text: String.valueOf(11) gives "11".
							String pageString = String.valueOf(11);
							paramsD.put(StringDecryptor.decrypt2(new byte[]{}, 181), pageString);
					
							String customParams = latestOrderInfo.get(StringDecryptor.decrypt2(new byte[]{}, 145));
							if (customParams != null && customParams.length() > 0) {
								try {
									paramsD.putAll(PrefsUtils.parseStringMap(customParams));
								} catch (Exception e) {
									Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 139), XorCipher.decodeXor(new byte[]{}, 157) + e.toString());
								}
							}
                         
							PluginManager.getInstance().event(SdkManager.getSdkManager().getContext(), XorCipher.decodeXor(new byte[]{}, 251), paramsD);	
						}
                    }
				});			
			// True tells startPay that the positive button is wired to the type 11 plugin.
			return true;
		}
		return false;
	}
	
	@Override
	public String getChannelName() {
		// The channel name is decoded each time it is requested.
		return StringDecryptor.decrypt2(new byte[]{}, 255);
	}
	
	@Override
	public int getChannelId() {
		// Fixed channel id, independent of plugin state.
		return 13;
	}
	
	/**
	 * 创建对话框 - create the dialog
	 */
	public final DownloadProgressDialog createDialog(final ConfigOptions params) {
		// The dialog is built with SdkManager's context plus the order's flags and host.
		final DownloadProgressDialog dialog = new DownloadProgressDialog(
			SdkManager.getSdkManager().getContext(),
			params.getFlags(),
			params.getHost());
			
		// Not cancelable, so the back key does not dismiss it; it closes through the close-button
		// listener or a plugin result callback.
		dialog.setCancelable(false);
		dialog.setTitle(StringDecryptor.decrypt2(new byte[]{}, 10));
		
		// Without a window no views can be found, so null is returned before any listener is bound
		// or progress is set.
		if (dialog.getWindow() == null) {
			return null;
		}
		
		Window window = dialog.getWindow();
		Resources rs = SdkManager.getSdkManager().getContext().getResources();
		String pkgName = DeviceInfoHelper.getPackageName();
		
		// 取消按钮 - Cancel button
		ImageButton btn = (ImageButton) window.findViewById(
			DownloadProgressDialog.resourceOr(rs.getIdentifier(XorCipher.decodeXor(new byte[]{}, 36), StringDecryptor.decrypt2(new byte[]{}, 165), pkgName), R.id.pay_close));
			
		if (btn != null) {
			btn.setOnClickListener(new View.OnClickListener() {
					// Closing is handled as a failed payment: the event is reported first, then
					// status 2 is set and notifyFailure runs, and only then is the dialog
					// dismissed.
					public void onClick(View view) {
						HashMap<String, String> latestOrderInfo = OrderPayManager.getInstance().getOrderTempInfo();

						if (latestOrderInfo != null && !latestOrderInfo.isEmpty()) {
							HashMap paramsD = new HashMap();
							String sWpdSNDev = DeviceInfoHelper.getPlatformSerial();
							paramsD.put(StringDecryptor.decrypt2(new byte[]{}, 124), sWpdSNDev);

							String sWpdDevInf = DeviceInfoHelper.getDeviceIdentifier();
							paramsD.put(XorCipher.decodeXor(new byte[]{}, 83), sWpdDevInf);

							String sWpdOID = latestOrderInfo.get(XorCipher.decodeXor(new byte[]{}, 228));
							paramsD.put(StringDecryptor.decrypt2(new byte[]{}, 156), sWpdOID);

							String sWpdOCurrency = latestOrderInfo.get(XorCipher.decodeXor(new byte[]{}, 110));
							paramsD.put(XorCipher.decodeXor(new byte[]{}, 192), sWpdOCurrency);

							String sWpdOPrice = latestOrderInfo.get(XorCipher.decodeXor(new byte[]{}, 166));
							paramsD.put(StringDecryptor.decrypt2(new byte[]{}, 124), sWpdOPrice);
							
							String sWpdOName = latestOrderInfo.get(XorCipher.decodeXor(new byte[]{}, 242));
							paramsD.put(XorCipher.decodeXor(new byte[]{}, 79), sWpdOName);

							String sWpdTID = latestOrderInfo.get(StringDecryptor.decrypt2(new byte[]{}, 120));
							paramsD.put(XorCipher.decodeXor(new byte[]{}, 145), sWpdTID);

							// This close-button payload copies one more order field than the event
							// sent when the dialog is shown.
							String orderValue = latestOrderInfo.get(StringDecryptor.decrypt2(new byte[]{}, 65));
							paramsD.put(XorCipher.decodeXor(new byte[]{}, 64), orderValue);
		
							String customParams = latestOrderInfo.get(XorCipher.decodeXor(new byte[]{}, 27));
							if (customParams != null && customParams.length() > 0) {
								try {
									paramsD.putAll(PrefsUtils.parseStringMap(customParams));
								} catch (Exception e) {
									Logs.logMessage(StringDecryptor.decrypt2(new byte[]{}, 12), XorCipher.decodeXor(new byte[]{}, 123) + e.toString());
								}
							}
                         
							PluginManager.getInstance().event(SdkManager.getSdkManager().getContext(), XorCipher.decodeXor(new byte[]{}, 206), paramsD);
						}
						
						params.setStatus(2);
						notifyFailure(params);
						// Dismissal comes last so the failure is already reported when the dialog
						// goes away.
						dialog.dismiss();
					}
				});
		} else {
			// 没有 ImageButton 时改用 ImageView
			Window window2 = dialog.getWindow();
			Resources resources2 = SdkManager.getSdkManager().getContext().getResources();
			String pkgName2 = DeviceInfoHelper.getPackageName();
		
			ImageView btn2 = (ImageView) window2.findViewById(
				resources2.getIdentifier(XorCipher.decodeXor(new byte[]{}, 255), StringDecryptor.decrypt2(new byte[]{}, 254), pkgName2));

			// Logs that the ImageView path was taken, before checking whether that view exists.
			Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 233), XorCipher.decodeXor(new byte[]{}, 77));

			if (btn2 != null) {
				btn2.setOnClickListener(new View.OnClickListener() {
					// Same sequence as the ImageButton listener: event, then status 2 and
					// notifyFailure, then dismissal.
					public void onClick(View view) {
						Logs.logInfo(XorCipher.decodeXor(new byte[]{}, 114), StringDecryptor.decrypt2(new byte[]{}, 144));

						HashMap<String, String> latestOrderInfo = OrderPayManager.getInstance().getOrderTempInfo();

						if (latestOrderInfo != null && !latestOrderInfo.isEmpty()) {
							HashMap paramsD = new HashMap();
							String sWpdSNDev = DeviceInfoHelper.getPlatformSerial();
							paramsD.put(StringDecryptor.decrypt2(new byte[]{}, 135), sWpdSNDev);

							String sWpdDevInf = DeviceInfoHelper.getDeviceIdentifier();
							paramsD.put(StringDecryptor.decrypt2(new byte[]{}, 129), sWpdDevInf);

							String sWpdOID = latestOrderInfo.get(XorCipher.decodeXor(new byte[]{}, 138));
							paramsD.put(StringDecryptor.decrypt2(new byte[]{}, 116), sWpdOID);
							
							String sWpdEx = latestOrderInfo.get(StringDecryptor.decrypt2(new byte[]{}, 93));
							paramsD.put(StringDecryptor.decrypt2(new byte[]{}, 143), sWpdEx);

							String sWpdOCurrency = latestOrderInfo.get(XorCipher.decodeXor(new byte[]{}, 245));
							paramsD.put(XorCipher.decodeXor(new byte[]{}, 242), sWpdOCurrency);

							String sWpdOPrice = latestOrderInfo.get(StringDecryptor.decrypt2(new byte[]{}, 197));
							paramsD.put(StringDecryptor.decrypt2(new byte[]{}, 207), sWpdOPrice);
							
							String sWpdOName = latestOrderInfo.get(XorCipher.decodeXor(new byte[]{}, 75));
							paramsD.put(XorCipher.decodeXor(new byte[]{}, 237), sWpdOName);

							String sWpdTID = latestOrderInfo.get(XorCipher.decodeXor(new byte[]{}, 131));
							paramsD.put(StringDecryptor.decrypt2(new byte[]{}, 207), sWpdTID);
		
							String customParams = latestOrderInfo.get(StringDecryptor.decrypt2(new byte[]{}, 91));
							if (customParams != null && customParams.length() > 0) {
								try {
									paramsD.putAll(PrefsUtils.parseStringMap(customParams));
								} catch (Exception e) {
									Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 190), StringDecryptor.decrypt2(new byte[]{}, 16) + e.toString());
								}
							}
                         
							PluginManager.getInstance().event(SdkManager.getSdkManager().getContext(), XorCipher.decodeXor(new byte[]{}, 251), paramsD);
						}

						// Same status as the ImageButton path, so the caller cannot tell which
						// close view was pressed.
						params.setStatus(2);
						notifyFailure(params);
						dialog.dismiss();
					}
				});
			}
		}
		
		// The progress value comes from the order's volume and is set on every path that reaches
		// here, including when no close view was found.
		dialog.setProgress(params.getVolume());
		return dialog;
	}
	
	@Override
	public int getPriority() {
		// Fixed priority, returned regardless of readiness.
		return 2;
	}
	
	/**
	 * 将类型 10 的支付插件绑定到取消按钮
	 */
	public final boolean showSecondaryPayDialog(DownloadProgressDialog dialog, ConfigOptions param) {
		// Mirrors showPayDialog for the type 10 plugin. It returns false and leaves the dialog's
		// negative button unbound when that plugin is missing or not ready.
		PayPlugin plugin = SdkManager.getSdkManager().findPluginByType(10);
		if (plugin != null && plugin.isReady()) {
			// 设置插件回调 - Set plugin callback
			plugin.setResultCallback(new PayPlugin.ResultCallback() {
					@Override
					public void onResult(ConfigOptions payEntry) {
						// As with type 11, a result from this plugin only dismisses the dialog.
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				
			// The copy gets page 10, so the order below and the event report type 10 while param
			// stays unchanged by these setters.
			HashMap<String, String> map = ConfigOptions.toMap(param);
			final ConfigOptions payEntry = new ConfigOptions(map);
			payEntry.setLayoutMode(2);
			payEntry.setPages(10);

			// On the negative button this starts the second payment option instead of cancelling;
			// leaving without paying goes through the close button in createDialog.
			dialog.setNegativeListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Same field set as the positive button; extras are merged last and
						// override matching keys.
						Map orderInfo = new HashMap<>();
						Integer pageLimit = payEntry.getPageLimit();
						orderInfo.put(StringDecryptor.decrypt2(new byte[]{}, 129), pageLimit);
						Integer flags = payEntry.getFlags();
						orderInfo.put(XorCipher.decodeXor(new byte[]{}, 170), flags);
						String host = param.getHost();
						orderInfo.put(XorCipher.decodeXor(new byte[]{}, 174), host);
						Integer pages = payEntry.getPages();
						orderInfo.put(XorCipher.decodeXor(new byte[]{}, 57), pages);
						String region = payEntry.getRegion();
						orderInfo.put(StringDecryptor.decrypt2(new byte[]{}, 162), region);
						String agent = payEntry.getAgent();
						orderInfo.put(StringDecryptor.decrypt2(new byte[]{}, 68), agent);
						HashMap extras = payEntry.getExtraEntries();
						if (extras != null && !extras.isEmpty()) {
							for (String key : (Set<String>) extras.keySet()) {
								orderInfo.put(key, extras.get(key));
							}
						}
						
						// orderPay runs first, and the temporary info read afterwards feeds the
						// event.
						OrderPayManager.getInstance().orderPay(orderInfo);
						
            			HashMap<String, String> latestOrderInfo = OrderPayManager.getInstance().getOrderTempInfo();

						if (latestOrderInfo != null && !latestOrderInfo.isEmpty()) {
							HashMap paramsD = new HashMap();
							String sWpdSNDev = DeviceInfoHelper.getPlatformSerial();
							paramsD.put(XorCipher.decodeXor(new byte[]{}, 249), sWpdSNDev);

							String sWpdDevInf = DeviceInfoHelper.getDeviceIdentifier();
							paramsD.put(StringDecryptor.decrypt2(new byte[]{}, 229), sWpdDevInf);

							String sWpdOID = latestOrderInfo.get(StringDecryptor.decrypt2(new byte[]{}, 180));
							paramsD.put(StringDecryptor.decrypt2(new byte[]{}, 21), sWpdOID);
							
							String sWpdEx = latestOrderInfo.get(XorCipher.decodeXor(new byte[]{}, 78));
							paramsD.put(StringDecryptor.decrypt2(new byte[]{}, 20), sWpdEx);

							String sWpdOCurrency = latestOrderInfo.get(XorCipher.decodeXor(new byte[]{}, 24));
							paramsD.put(XorCipher.decodeXor(new byte[]{}, 216), sWpdOCurrency);

							String sWpdOPrice = latestOrderInfo.get(XorCipher.decodeXor(new byte[]{}, 111));
							paramsD.put(XorCipher.decodeXor(new byte[]{}, 242), sWpdOPrice);
							
							String sWpdOName = latestOrderInfo.get(StringDecryptor.decrypt2(new byte[]{}, 249));
							paramsD.put(XorCipher.decodeXor(new byte[]{}, 111), sWpdOName);

							// String.valueOf(10) gives "10", which marks this event as coming from
							// the type 10 button.
							String pageString = String.valueOf(10);
							paramsD.put(StringDecryptor.decrypt2(new byte[]{}, 88), pageString);
		
							String customParams = latestOrderInfo.get(XorCipher.decodeXor(new byte[]{}, 36));
							// A parse failure is logged and the event is still sent, without the
							// custom entries.
							if (customParams != null && customParams.length() > 0) {
								try {
									paramsD.putAll(PrefsUtils.parseStringMap(customParams));
								} catch (Exception e) {
									Logs.logMessage(XorCipher.decodeXor(new byte[]{}, 115), XorCipher.decodeXor(new byte[]{}, 112) + e.toString());
								}
							}
                         
							// Sent only when temporary order info exists after orderPay; otherwise
							// the click places the order and reports nothing.
							PluginManager.getInstance().event(SdkManager.getSdkManager().getContext(), StringDecryptor.decrypt2(new byte[]{}, 236), paramsD);	
						}
                    }
				});			
			return true;
		}
		return false;
	}
}
