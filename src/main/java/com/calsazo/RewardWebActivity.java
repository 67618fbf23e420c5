/*
 * Hosts a WebView reward page whose address, title and close-button flag arrive as intent extras,
 * and returns results to the caller through setResult codes 2 and 3. onCreate configures the
 * WebView and wires in four collaborators, which share the activity's fields: a page-load client,
 * a chrome client, a download listener and a JavaScript bridge. The load client and the title
 * tap-to-retry handler share loadErrorFlag and the loading and error views to switch between a
 * spinner, the page and an error layout. The chrome client keeps the page's file-chooser callback
 * in filePathCallback until onActivityResult answers it, and the download listener asks for
 * confirmation before queueing a DownloadManager task.
 */
package com.calsazo;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.qqdzz.mi.R;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.download.model.DownloadRequest;
import app.download.work.DownloadManager;
import app.util.Logs;

import java.math.BigDecimal;

public class RewardWebActivity extends Activity {
	
	public RelativeLayout errorLayout;
	public WebView webView;
	
	public TextView titleView;
	
	/**
	 * Last load progress reported by the chrome client, 0 to 100 as WebView reports it; only
	 * stored here.
	 */
	public int progress;
	/**
	 * Set to 1 by either onReceivedError and reset to 0 only by the title-tap retry, so
	 * onPageFinished keeps showing the error layout for later pages until the user retries.
	 */
	public int loadErrorFlag = 0;
	public View loadingView = null;
	
	/**
	 * Pending answer for the page's file input; held from onShowFileChooser until onActivityResult
	 * delivers a value and clears it.
	 */
	public ValueCallback<Uri[]> filePathCallback;
	
	/**
	 * Opens a system chooser for a content pick; request code 36865 is the value onActivityResult
	 * matches to route the result back to filePathCallback.
	 */
	public final void startFileChooser() {
		
		Intent photoPickerIntent = new Intent(XorCipher.decodeXor(new byte[] {}, 89));
		photoPickerIntent.addCategory(XorCipher.decodeXor(new byte[] {}, 223));
		photoPickerIntent.setType(XorCipher.decodeXor(new byte[] {}, 8));
		
		startActivityForResult(Intent.createChooser(photoPickerIntent, StringDecryptor.decrypt2(new byte[] {}, 71)), 36865);
	}
	
	/**
	 * Answers filePathCallback: RESULT_OK for request 36865 passes a one-element array, whose
	 * entry is null when no data intent came back, and RESULT_CANCELED passes null. Any other
	 * result code, or another request code, returns early and leaves the callback set.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		String sDebug = new StringBuilder()
			.append(XorCipher.decodeXor(new byte[] {}, 42))
			.append(requestCode)
			.append(XorCipher.decodeXor(new byte[] {}, 98))
			.toString();
		Log.d(StringDecryptor.decrypt2(new byte[] {}, 51), sDebug);
		
		switch (resultCode)
		{
			case Activity.RESULT_OK:
			{
				switch (requestCode)
				{
					case 36865:
					{
						if(null == filePathCallback)
						{
							return;
						}
						Uri r = null;
						if(null != data)
						{
							r = data.getData();
						}
						filePathCallback.onReceiveValue(new Uri[]{r});
						break;
					}
					// Other request codes are not this activity's picker, so the pending callback
					// is kept.
					default:
						return;
				}
				break;
			}
			case Activity.RESULT_CANCELED:
			{
				if(null == filePathCallback)
				{
					return;
				}
				filePathCallback.onReceiveValue(null);
				break;
			}
			default:
				return;
		}
		// Cleared only after a value was delivered, since WebView expects each callback to be
		// answered once.
		filePathCallback = null;
		return;
	}
	
	/**
	 * Back always closes the activity; WebView history is never walked back.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	
	public void onCloseButtonClick(View v) {
		onBackPressed();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getPackageName();
		
		setContentView(R.layout.xxr);
		loadingView = findViewById(R.id.o11);
		errorLayout = findViewById(R.id.gj5);
		titleView = findViewById(R.id.ljv);
		errorLayout.setVisibility(View.GONE);
		
		// The description text is replaced with a decoded string unless the device language
		// matches a decoded language code.
		TextView WebDesc = findViewById(R.id.pxf);
		if (null != WebDesc) {
			String lang = getResources().getConfiguration().locale.getLanguage();
			if (!lang.equalsIgnoreCase(StringDecryptor.decrypt2(new byte[] {}, 30)))
			{
				WebDesc.setText(StringDecryptor.decrypt2(new byte[] {}, 23));
			}
		}
		
		webView = findViewById(R.id.p7r);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowFileAccessFromFileURLs(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//设置是否允许JS打开新窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDisplayZoomControls(false);
		// Mixed-content mode exists only from API 21 and Safe Browsing only from API 26, hence the
		// version checks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			webSettings.setSafeBrowsingEnabled(true);
		}
		
		// The URL, close-button flag and title are read from intent extras under decoded key
		// names.
		final Intent ax = getIntent();
		String url = ax.getStringExtra(StringDecryptor.decrypt2(new byte[] {}, 58));
		String closeBtn = ax.getStringExtra(XorCipher.decodeXor(new byte[] {}, 77));
		String title = ax.getStringExtra(XorCipher.decodeXor(new byte[] {}, 214));
		
		// Built-in zoom is turned on only when the title equals one of two decoded values; an
		// empty or null title leaves it off.
		if (!TextUtils.isEmpty(title) && (title.equals(StringDecryptor.decrypt2(new byte[] {}, 75)) || title.equals(XorCipher.decodeXor(new byte[] {}, 55))))
		{
			webSettings.setBuiltInZoomControls(true);
		}
		else
		{
			webSettings.setBuiltInZoomControls(false);
		}
		
		int nCurOrientation = this.getResources().getConfiguration().orientation;
		if (nCurOrientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			//横屏时不做调整
		}
		else if (nCurOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			//竖屏
			
			if (!TextUtils.isEmpty(title) && (title.equals(StringDecryptor.decrypt2(new byte[] {}, 87))))
			{
				// For one decoded title in portrait, text zoom scales 250 by screen width over an
				// 860 px column: 1080 px gives 1080/860 = 1.2558, rounded half-up to 1.26, and 250
				// × 1.26 = 315.
				float currentDensity = getResources().getDisplayMetrics().widthPixels;
				int nWebColumnWidth = 860;
				float fScale = currentDensity / (float)nWebColumnWidth;
				int nCurrZoom = 250;
				double factor = new BigDecimal(fScale).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				
				// The compound assignment multiplies as a double and truncates the result back to
				// int.
				nCurrZoom *= factor;
				webSettings.setTextZoom(nCurrZoom);
				
			}
		}
		
		// Without a URL a localized toast is shown and finish() is requested; finish() does not
		// return early, so the setup below still runs.
		if(null != url)
		{
			webView.loadUrl(url);
		}
		else
		{
			String lang = getResources().getConfiguration().locale.getLanguage();
			String errTips="";
			if(lang.equalsIgnoreCase(XorCipher.decodeXor(new byte[] {}, 7)))
			{
				errTips=XorCipher.decodeXor(new byte[] {}, 208);
			}
			else
			{
				errTips = XorCipher.decodeXor(new byte[] {}, 99);
			}
			Toast.makeText(this, errTips, Toast.LENGTH_SHORT).show();
			finish();
		}
		
		{
			String debugText = new StringBuilder().append(StringDecryptor.decrypt2(new byte[] {}, 143)).append(url).toString();
			Logs.logInfo(XorCipher.decodeXor(new byte[] {}, 142), debugText);
		}
		
		// Tapping the title fades it in, hides the error layout, clears loadErrorFlag and reloads
		// the original URL; with an empty URL only the fade and hide happen.
		titleView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View btn) {
				ObjectAnimator.ofFloat(btn, View.ALPHA, new float[] { 0.0f, 1.0f }).setDuration(300L).start();
				
				if(webView != null) {
					errorLayout.setVisibility(View.GONE);
					if(! TextUtils.isEmpty(url) )
					{
						if( null != loadingView )
						{
                            loadingView.setVisibility(View.VISIBLE);
						}
						
						loadErrorFlag = 0;
						webView.loadUrl(url);
					}
				}
			}
		});
		
		// These listeners are attached after loadUrl is called, before the activity's first frame
		// is drawn.
		webView.setWebViewClient(new RewardWebViewClient());
		webView.setWebChromeClient(new RewardChromeClient());
		webView.setDownloadListener(new DownloadHandler());
		webView.addJavascriptInterface(new JsBridge(), StringDecryptor.decrypt2(new byte[] {}, 107));
		
		if (title != null)
		{
			TextView titleText = this.findViewById(R.id.uhw);
			titleText.setText(title);
		}
		
		// Any close-button extra removes the image button and stretches the WebView to fill the
		// parent below view f7t with zero margins; nothing changes if the button is not found.
		if (closeBtn != null)
		{
			ImageButton imageBtn = findViewById(R.id.yq7);
			if (null != imageBtn)
			{
				ViewGroup parentView = (ViewGroup) imageBtn.getParent();
				if(null != parentView)
				{
					parentView.removeView(imageBtn);
				}
				
				
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				lp.addRule(RelativeLayout.BELOW, R.id.f7t);
				lp.setMargins(0, 0, 0, 0);
				webView.setLayoutParams(lp);
			}
		}
	}
	
	/**
	 * Result code 2 is the same code JsBridge.giveReward sets, but here it carries no data intent.
	 */
	public void onFreegetButtonClick(View v) {
		setResult(2);
		finish();
	}
	
	/**
	 * Back is consumed here and routed to onBackPressed, so it finishes the activity rather than
	 * going to WebView history.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				this.onBackPressed();
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
	
	
	/**
	 * Methods exposed to page script under a decoded interface name; WebView calls them on its own
	 * background thread, not the UI thread.
	 */
	public final class JsBridge {
		
		/**
		 * Stores result code 2 with the page's data under a decoded extra key; the caller receives
		 * it only when the activity later finishes, and a later call replaces it.
		 */
		@JavascriptInterface
		public void giveReward(String data) {
			Intent intent = new Intent();
			intent.putExtra(StringDecryptor.decrypt2(new byte[] {}, 2), data);
			RewardWebActivity.this.setResult(2, intent);
		}
		
		@JavascriptInterface
		public void goback() {
			RewardWebActivity.this.onBackPressed();
		}
		
		/**
		 * Stores result code 3 with the URL, again without finishing; whichever of giveReward or
		 * jumpTo runs last decides the result.
		 */
		@JavascriptInterface
		public void jumpTo(String url) {
			Intent intent = new Intent();
			intent.putExtra(XorCipher.decodeXor(new byte[] {}, 191), url);
			RewardWebActivity.this.setResult(3, intent);
		}
		
		
	}
	
	
	public class RewardChromeClient extends WebChromeClient {
		
		@Override
		public void onProgressChanged(WebView view, int i) {
			super.onProgressChanged(view, i);
			String sDebug = new StringBuilder()
				.append(StringDecryptor.decrypt2(new byte[] {}, 153))
				.append(i)
				.toString();
			Log.d(XorCipher.decodeXor(new byte[] {}, 91), sDebug);
			progress = i;
		}
		
		/**
		 * Shows the alert as a native dialog and confirms the JsResult at once, so page script
		 * continues without waiting for the user. The title and button text switch to a second
		 * decoded pair when the language differs from a decoded code.
		 */
		@Override
		public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
			
			String sDebug = new StringBuilder()
				.append(XorCipher.decodeXor(new byte[] {}, 215))
				.append(message)
				.toString();
			Log.d(XorCipher.decodeXor(new byte[] {}, 30), sDebug);
			
			AlertDialog.Builder b2 = new AlertDialog.Builder(webView.getContext());
			b2.setTitle(StringDecryptor.decrypt2(new byte[] {}, 163));
			String strOk = StringDecryptor.decrypt2(new byte[] {}, 196);
			b2.setMessage(message);
			
			String lang = getResources().getConfiguration().locale.getLanguage();
			
			if (!lang.equalsIgnoreCase(StringDecryptor.decrypt2(new byte[] {}, 133)))
			{
				b2.setTitle(StringDecryptor.decrypt2(new byte[] {}, 194));
				strOk = StringDecryptor.decrypt2(new byte[] {}, 125);
				
			}
			
			b2.setPositiveButton(strOk, null);
			// Returning true consumes every key, including back, and the dialog is not cancelable,
			// so only the positive button dismisses it.
			b2.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					String sDebug = new StringBuilder()
						.append(StringDecryptor.decrypt2(new byte[] {}, 255))
						.append(keyCode)
						.append(StringDecryptor.decrypt2(new byte[] {}, 147))
						.append(event)
						.toString();
					Log.v(StringDecryptor.decrypt2(new byte[] {}, 125), sDebug);
					return true;
				}
			});
			
			b2.setCancelable(false);
			b2.create().show();
			result.confirm();
			return true;
		}
		
		/**
		 * The page's own title fills the title view only when the intent's title extra, read under
		 * a decoded key, is null or empty.
		 */
		@Override
		public void onReceivedTitle(WebView webview, String strTitle)
		{
			super.onReceivedTitle(webview, strTitle);
			String sDebug = new StringBuilder()
				.append(XorCipher.decodeXor(new byte[] {}, 69))
				.append(strTitle)
				.toString();
			Log.d(StringDecryptor.decrypt2(new byte[] {}, 19), sDebug);
			
			Intent intent = getIntent();
			String titlePara = intent.getStringExtra(StringDecryptor.decrypt2(new byte[] {}, 255));
			
			TextView ti = findViewById(R.id.uhw);
			if (null == titlePara || titlePara.length() == 0)
			{
				ti.setText(strTitle);
			}
		}
		
		/**
		 * Returning true tells WebView this client will answer the callback; a pending callback
		 * from an earlier call is overwritten.
		 */
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			Log.d(XorCipher.decodeXor(new byte[] {}, 115), XorCipher.decodeXor(new byte[] {}, 251));
			RewardWebActivity.this.filePathCallback = filePathCallback;
			startFileChooser();
			return true;
		}
	}
	
	
	public class RewardWebViewClient extends WebViewClient {
		
		
		/**
		 * URLs that start with neither of two decoded prefixes are handed to another app through
		 * an intent with a decoded action, and true stops WebView from loading them. If starting
		 * that activity throws, false lets WebView load the URL itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String s) {
			Log.d(XorCipher.decodeXor(new byte[] {}, 54), StringDecryptor.decrypt2(new byte[] {}, 1));
			
			errorLayout.setVisibility(View.GONE);
			
			if (! (s.startsWith(XorCipher.decodeXor(new byte[] {}, 47)) || s.startsWith(StringDecryptor.decrypt2(new byte[] {}, 100))) )
			{
				try{
					Uri uri= Uri.parse(s);
					Intent intent = new Intent( XorCipher.decodeXor(new byte[] {}, 172), uri);
					startActivity(intent);
				} catch(Exception e){
					return false;
				}
				
				return true;
			}
			
			return false;
		}
		
		/**
		 * Each new load hides the error layout and shows the spinner; onPageFinished or
		 * onReceivedError hides the spinner again.
		 */
		@Override
		public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
			super.onPageStarted(webView, s, bitmap);
			Log.d(StringDecryptor.decrypt2(new byte[] {}, 68), StringDecryptor.decrypt2(new byte[] {}, 100));
			
			errorLayout.setVisibility(View.GONE);
			
			if( null != loadingView )
			{
				loadingView.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * An error load still ends here, so loadErrorFlag decides whether the error layout stays
		 * visible once loading ends.
		 */
		@Override
		public void onPageFinished(WebView webView, String s) {
			
			Log.d(StringDecryptor.decrypt2(new byte[] {}, 148), XorCipher.decodeXor(new byte[] {}, 48));
			if( null != loadingView )
			{
				loadingView.setVisibility(View.GONE);
			}
			
			if( 1 == loadErrorFlag )
			{
				//加载失败时显示错误页面
				if(errorLayout != null)
				{
					errorLayout.setVisibility(View.VISIBLE);
				}
				
			}
			
		}
		
		/**
		 * Legacy error callback, used for every failed load on older APIs: it flags the error,
		 * hides the spinner and shows the error layout.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			String sDebug = new StringBuilder()
				.append(StringDecryptor.decrypt2(new byte[] {}, 146))
				.append(description)
				.toString();
			Log.d(XorCipher.decodeXor(new byte[] {}, 88), sDebug);
			// Set before the loads below so the onPageFinished they trigger keeps the error layout
			// visible.
			loadErrorFlag = 1;
			if( null != loadingView )
			{
				loadingView.setVisibility(View.GONE);
			}
			
			// Loads a decoded URL into the reporting view, then a joined decoded URL into the
			// activity's WebView field, which is the same view here.
			if (view != null) {
				view.loadUrl(XorCipher.decodeXor(new byte[] {}, 191));
				
				webView.loadUrl(StringDecryptor.decrypt2(new byte[] {}, 44) + StringDecryptor.decrypt2(new byte[] {}, 76));
				
			}
			
			if(errorLayout != null)
			{
				errorLayout.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * API >= 23 的方法
		 */
		@Override
		@TargetApi(Build.VERSION_CODES.M)
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			// 只处理主页面的错误 - a failed image or other resource leaves the page as it is
			if (!request.isForMainFrame()) {
				// Subresource failures return before loadErrorFlag is set, so they never show the
				// error layout.
				return;
			}
			String sDebug = new StringBuilder()
				.append(XorCipher.decodeXor(new byte[] {}, 112))
				.append(error)
				.toString();
			Log.d(StringDecryptor.decrypt2(new byte[] {}, 252), sDebug);
			loadErrorFlag = 1;
			if( null != loadingView )
			{
				loadingView.setVisibility(View.GONE);
			}
			
			if (view != null) {
				view.loadUrl(XorCipher.decodeXor(new byte[] {}, 40));
				
				webView.loadUrl(StringDecryptor.decrypt2(new byte[] {}, 51) + StringDecryptor.decrypt2(new byte[] {}, 35));
				
			}
			
			if(errorLayout != null)
			{
				errorLayout.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	
	/**
	 * Turns WebView download requests into a confirmation dialog and, on yes, a DownloadManager
	 * task; only the URL is used from each request.
	 */
	public class DownloadHandler implements DownloadListener {
		public String downloadUrl;
		public Dialog downloadDialog;
		
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
		                            long contentLength) {
			showDownloadDialog(url);
		}
		
		/**
		 * Only one dialog exists at a time: downloadUrl is overwritten on every call, so
		 * confirming an open dialog downloads the most recent URL.
		 */
		public final void showDownloadDialog(String url) {
			downloadUrl = url;
			// The dialog field is nulled by yes, no or cancel, which lets the next download
			// request build a new dialog.
			if (this.downloadDialog == null) {
				
				String strTitle = StringDecryptor.decrypt2(new byte[] {}, 82);
				String strMsg = XorCipher.decodeXor(new byte[] {}, 178); 
				
				String stryesBtn = XorCipher.decodeXor(new byte[] {}, 208);
				String strNoBtn = StringDecryptor.decrypt2(new byte[] {}, 157);
				
				String lang = getResources().getConfiguration().locale.getLanguage();
				if (!lang.equalsIgnoreCase(StringDecryptor.decrypt2(new byte[] {}, 48)))
				{
					strTitle = XorCipher.decodeXor(new byte[] {}, 175);
					strMsg = XorCipher.decodeXor(new byte[] {}, 231); 
					
					stryesBtn = XorCipher.decodeXor(new byte[] {}, 107);
					strNoBtn = StringDecryptor.decrypt2(new byte[] {}, 19);
				}
				
				this.downloadDialog = new AlertDialog.Builder(RewardWebActivity.this)
					.setTitle(strTitle).setMessage(strMsg)
					.setPositiveButton(stryesBtn, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DownloadHandler.this.enqueueDownload(DownloadHandler.this.downloadUrl);
							DownloadHandler.this.downloadDialog = null;
						}
					})
					.setNegativeButton(strNoBtn, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DownloadHandler.this.downloadDialog = null;
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							DownloadHandler.this.downloadDialog = null;
						}
					}).show();
				// Outside touches do not dismiss the dialog, but back still cancels it, which runs
				// onCancel and clears the field.
				this.downloadDialog.setCanceledOnTouchOutside(false);
			}
		}
		
		/**
		 * Picks a file name by device language and submits a task built from the URL and that
		 * name; the other DownloadRequest fields are set on the request but not passed to the
		 * task.
		 */
		public final void enqueueDownload(String url) {
			DownloadRequest cd = new DownloadRequest();
			cd.wifiOnly = 0;
			cd.retryCount = 0;
			cd.priority = 1;
			String fn = null;
			
			String lang = getResources().getConfiguration().locale.getLanguage();
			
			if(lang.equalsIgnoreCase(XorCipher.decodeXor(new byte[] {}, 159)))
			{
				fn = StringDecryptor.decrypt2(new byte[] {}, 144);
			}
			else
			{
				fn = XorCipher.decodeXor(new byte[] {}, 140);
			}
			
			cd.fileName = fn;
			cd.url = url;
			cd.flags = 0x00;
			
			DownloadManager dm2 = DownloadManager.getInstance(RewardWebActivity.this);
			
			DownloadManager.DownloadTask dt = new DownloadManager.DownloadTask(cd.url);
			
			
			dt.setFileName(cd.fileName);
			// The MIME type is a decoded prefix followed by the current time in milliseconds, so
			// it differs on every call.
			dt.setMimeType(StringDecryptor.decrypt2(new byte[] {}, 165) + System.currentTimeMillis());
			
			dm2.submitTask(dt);
		}
		
	}
	
	
}
