/*
 * SocialManager keeps one process-wide list of SocialAgent objects and sends login, invite, share,
 * user-info, permission and activity lifecycle calls to the agent whose getId matches a given
 * agent type. init runs once per instance: it reads class names from config entries parsed as XML,
 * loads and starts each class that is a SocialAgent, and then picks a default agent type from an
 * XML asset. An agent joins the list only when its startWithContext callback runs, so getAgent
 * returns null for that type until then. Many calls are posted through HandlerUtils and report to
 * SdkBridge or to the caller's ResultCallback. An app id given to setWxAppid reaches callbacks
 * whether they register before or after it arrives.
 */
package com.jyn.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.s.agent.SocialAgent;
import com.torletor.SdkBridge;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import app.lifecycle.Payload;
import app.lifecycle.ResultCallback;
import app.lifecycle.TrackListener;
import app.config.facade.ConfigFacade;
import sdk.lifecycle.SdkManager;
import app.util.RemoteConfigReader;
import app.util.HandlerUtils;
import app.util.Logs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SocialManager {
	/**
	 * Created on the first getInstance call and then kept for the life of the process.
	 */
	private static SocialManager instance = null;
	/**
	 * Filled only from startWithContext ready callbacks, in the order the agents report ready.
	 * getAgent scans from the front, so when two agents share an id the one added first wins.
	 */
	private List<SocialAgent> agents = new ArrayList<SocialAgent>();
	/**
	 * Makes init do its work only once, even though activityOnCreate calls init every time an
	 * activity is created.
	 */
	private boolean inited = false;
	/**
	 * Agent type used by getDefaultAgent. It is 0 before init, init sets it to 1, and the asset's
	 * first matching element can then change it to 2, 3 or 4.
	 */
	private int defaultAgent = 0;
	/**
	 * volatile so that a value written by setWxAppid is seen by registerWxConfigCallback on
	 * another thread. Null or empty means the id is not known yet.
	 */
	private volatile String wxAppId;
	/**
	 * Callbacks waiting for the app id. The list stays null until the first
	 * registerWxConfigCallback call, and each entry is removed after it has been notified once.
	 */
	private CopyOnWriteArrayList<TrackListener> wxConfigCallbacks;

	public static SocialManager getInstance() {
		if (instance == null) {
			instance = new SocialManager();
		}
		return instance;
	}

	/**
	 * Runs under the instance lock in a fixed order: class names, then agents, then the default
	 * type. Any exception while opening or parsing the asset is swallowed. Agents started here may
	 * still be pending when init returns, because each is added from its own ready callback.
	 */
	public void init() {
		synchronized (this) {
			if (!inited) {
				inited = true;
				loadAgentClassNames(SdkManager.getSdkManager().getContext());
				for (String className : agentClassNames) {
					loadAgent(className);
				}
				// Set before the asset is read, so a missing or unreadable asset, or text that
				// matches none of the four names, still leaves the type at 1.
				defaultAgent = 1;
				try {
					InputStream inputStream = SdkManager.getSdkManager().getContext().getAssets()
							.open(StringDecryptor.decrypt2(new byte[] {}, 98));
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document document = builder.parse(inputStream);
					Element rootElement = document.getDocumentElement();
					if (rootElement != null) {
						final NodeList items = rootElement.getElementsByTagName(XorCipher.decodeXor(new byte[] {}, 79));
						Element item;
						// Only the first element with that tag is read. item(0) returns null on an
						// empty list, which skips the mapping.
						item = (Element) items.item(0);
						if (item != null) {
							final String typeName = item.getTextContent();
							// The comparison ignores case and the first of the four names that
							// matches decides the type; for example, text equal to the third name
							// gives type 3.
							if (typeName.equalsIgnoreCase(XorCipher.decodeXor(new byte[] {}, 89))) {
								defaultAgent = 1;
							} else if (typeName.equalsIgnoreCase(StringDecryptor.decrypt2(new byte[] {}, 162))) {
								defaultAgent = 2;
							} else if (typeName.equalsIgnoreCase(XorCipher.decodeXor(new byte[] {}, 198))) {
								defaultAgent = 3;
							} else if (typeName.equalsIgnoreCase(XorCipher.decodeXor(new byte[] {}, 129))) {
								defaultAgent = 4;
							}

						}
					}
				} catch (Exception exception) {
				}
			}
		}
	}

	/**
	 * Static, so it is shared by every instance; loadAgentClassNames rebuilds it each time it
	 * runs. The empty anonymous subclass behaves like a plain ArrayList.
	 */
	private static final List<String> agentClassNames = new ArrayList<String>() {
	};

	/**
	 * Clears the list, gets a key from ConfigFacade, reads entries through RemoteConfigReader,
	 * parses each entry as XML and takes one class name from each. A null context returns before
	 * the clear, so the previous names stay. An I/O or parser exception ends the loop but keeps
	 * the names added so far; other runtime exceptions reach the caller.
	 */
	private void loadAgentClassNames(Context context) {
		Logs.logTrace(XorCipher.decodeXor(new byte[] {}, 14), StringDecryptor.decrypt2(new byte[] {}, 200));
		if (context == null) {
			return;
		}
		agentClassNames.clear();
		try {
			final String cfg = ConfigFacade.shared().decryptKey(StringDecryptor.decrypt2(new byte[] {}, 75));
			Logs.logTrace(StringDecryptor.decrypt2(new byte[] {}, 237), StringDecryptor.decrypt2(new byte[] {}, 217) + cfg);
			List<String> contentList = RemoteConfigReader.loadEntries(context, cfg);
			Logs.logTrace(XorCipher.decodeXor(new byte[] {}, 1), XorCipher.decodeXor(new byte[] {}, 208) + contentList);
			// A null or empty list leaves agentClassNames empty, so init then starts no agents.
			if (contentList != null && contentList.size() != 0) {
				for (String content : contentList) {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder = factory.newDocumentBuilder();
					// getBytes converts each entry to bytes with the platform default charset.
					Document document = builder.parse(new ByteArrayInputStream(content.getBytes()));
					Element rootElement = document.getDocumentElement();
					if (rootElement != null) {
						Logs.logTrace(StringDecryptor.decrypt2(new byte[] {}, 247), StringDecryptor.decrypt2(new byte[] {}, 57));

						NodeList items = rootElement.getElementsByTagName(StringDecryptor.decrypt2(new byte[] {}, 34));
						// An entry adds at most one class name, the text of the first element with
						// that tag. An entry without that element adds nothing.
						Element item = (Element) items.item(0);
						if (item != null) {
							agentClassNames.add(item.getTextContent());
							Logs.logTrace(XorCipher.decodeXor(new byte[] {}, 116), XorCipher.decodeXor(new byte[] {}, 169) + item.getTextContent());
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} finally {
			Logs.logTrace(StringDecryptor.decrypt2(new byte[] {}, 112), XorCipher.decodeXor(new byte[] {}, 178));
		}
	}

	// Starts an agent that the program creates itself and adds it once it is ready, as loadAgent does.
	public void addAgent(final SocialAgent agent) {
		// There is no duplicate check. If an agent already in the list has the same id, getAgent
		// keeps returning that earlier one.
		agent.startWithContext(SdkManager.getSdkManager().getContext(), new Runnable() {
			@Override
			public void run() {
				agents.add(agent);
			}
		});
	}

	/**
	 * Loads the class through this class's loader and accepts it only if it is SocialAgent or a
	 * subtype. A missing class, or any exception while loading, leaves objectClass null and the
	 * name is skipped without notice.
	 */
	private void loadAgent(String className) {
		Logs.logTrace(StringDecryptor.decrypt2(new byte[] {}, 33), XorCipher.decodeXor(new byte[] {}, 147) + className);
		if (className == null) {
			return;
		}
		Class<?> baseClass = SocialAgent.class;
		ClassLoader loader = this.getClass().getClassLoader();
		Class<?> objectClass;
		Class<?> agentClass;
		objectClass = null;
		try {
			agentClass = loader.loadClass(className);
			// Accepts only SocialAgent subtypes, so the cast after newInstance holds.
			if (baseClass.isAssignableFrom(agentClass)) {
				objectClass = agentClass;
			}
		} catch (Exception e) {
			objectClass = null;
		}
		if (objectClass != null) {
			final SocialAgent agent;
			Object object;
			try {
				// newInstance needs an accessible no-argument constructor. Abstract classes and
				// constructor failures throw here, and the catch below swallows the exception.
				object = objectClass.newInstance();
				Logs.logTrace(StringDecryptor.decrypt2(new byte[] {}, 142), StringDecryptor.decrypt2(new byte[] {}, 115));
				agent = (SocialAgent) object;

				// The agent is added only from this callback. If startWithContext never calls it,
				// getAgent never finds the agent.
				agent.startWithContext(SdkManager.getSdkManager().getContext(), new Runnable() {
					@Override
					public void run() {
						Logs.logTrace(StringDecryptor.decrypt2(new byte[] {}, 157), StringDecryptor.decrypt2(new byte[] {}, 180) + className);
						agents.add(agent);
					}
				});

			} catch (Exception e) {
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void invite(final HashMap<String, String> info) {
		HandlerUtils.post(new Runnable() {
			@Override
			public void run() {
				if (info == null) {
					return;
				}
				if (info.get(StringDecryptor.decrypt2(new byte[] {}, 128)) == null) {
					return;
				}
				// The value must be decimal text; for example, "2" selects the agent whose getId
				// returns 2. Non-numeric text makes parseInt throw NumberFormatException inside
				// the posted task.
				int socialAgentType = Integer.parseInt(info.get(StringDecryptor.decrypt2(new byte[] {}, 22)));
				SocialAgent agent = getInstance().getAgent(socialAgentType);
				if (agent != null) {
					agent.invite(info, new ResultCallback() {

						@Override
						public void onResult(Payload payload) {
						}
					});
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	public Boolean inviteEnable(HashMap<String, String> info) {
		Boolean ret = false;
		if (info == null) {
			return ret;
		}
		if (info.get(XorCipher.decodeXor(new byte[] {}, 49)) == null) {
			return ret;
		}
		int socialAgentType = Integer.parseInt(info.get(StringDecryptor.decrypt2(new byte[] {}, 160)));
		SocialAgent agent = getInstance().getAgent(socialAgentType);
		if (agent != null) {
			ret = agent.isInviteEnabled();
		}
		return ret;
	}

	/**
	 * Posts the login and passes the payload extras, with the agent type, to
	 * SdkBridge.UySinvOaCPcyYnhIqNa. If no agent has that type, nothing is reported.
	 */
	public void login(final int agentType) {
		HandlerUtils.post(new Runnable() {
			@Override
			public void run() {
				SocialAgent agent = getInstance().getAgent(agentType);
				if (agent != null) {
					agent.login(new ResultCallback() {
						@Override
						public void onResult(Payload payload) {
							SdkBridge.UySinvOaCPcyYnhIqNa(agentType, payload.getExtras(new HashMap<>()));
						}
					});
				}
			}
		});
	}

	/**
	 * Sends the result to the caller instead of SdkBridge. When no agent matches, callback
	 * receives null, so callback must be non-null and must accept a null payload.
	 */
	public void login(final int agentType, final ResultCallback callback) {
		HandlerUtils.post(new Runnable() {
			@Override
			public void run() {
				SocialAgent agent = getInstance().getAgent(agentType);
				if (agent != null) {
					agent.login(callback);
				} else {
					callback.onResult(null);
				}
			}
		});
	}

	/**
	 * Passes type through to loginWithType and reports to SdkBridge.eeuYoH.
	 */
	public void login(final int agentType, final int type) {
		HandlerUtils.post(new Runnable() {
			@Override
			public void run() {
				SocialAgent agent = getInstance().getAgent(agentType);
				if (agent != null) {
					agent.loginWithType(type, new ResultCallback() {
						@Override
						public void onResult(Payload payload) {
							SdkBridge.eeuYoH(agentType, payload.getExtras(new HashMap<>()));
						}
					});
				}
			}
		});
	}

	/**
	 * Posted, gives no result, and does nothing when no agent matches.
	 */
	public void logout(final int agentType) {
		HandlerUtils.post(new Runnable() {
			@Override
			public void run() {
				SocialAgent agent = getInstance().getAgent(agentType);
				if (agent != null) {
					agent.logout();
				}
			}
		});
	}

	/**
	 * This check and the two after it run on the caller's thread. Each returns false both when the
	 * agent says false and when no agent of that type has been added yet.
	 */
	public boolean isInited(int agentType) {
		SocialAgent agent = getInstance().getAgent(agentType);
		if (agent != null) {
			return agent.isInited();
		}
		return false;
	}

	public boolean isSupportSocialAgent(int agentType) {
		SocialAgent agent = getInstance().getAgent(agentType);
		if (agent != null) {
			return agent.isSupportSocialAgent();
		}
		return false;
	}

	public boolean isLogined(int agentType) {
		SocialAgent agent = getInstance().getAgent(agentType);
		if (agent != null) {
			return agent.isLogined();
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, String> getLoginResult(int agentType) {
		SocialAgent agent = getInstance().getAgent(agentType);
		if (agent != null) {
			Payload payload = agent.getLoginResult();
			if (payload != null) {
				return payload.getExtras(new HashMap<>());
			}
		}
		return null;
	}

	/**
	 * mode 0 calls updateUserInfo; any other value, negatives included, goes to updateUserInfoMode
	 * with mode passed through. Both report the extras to SdkBridge.nUfvq.
	 */
	public void updateUserInfo(final int agentType, final int mode) {
		HandlerUtils.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				SocialAgent agent = getInstance().getAgent(agentType);
				if (agent != null) {
					if (mode == 0) {
						agent.updateUserInfo(new ResultCallback() {
							@Override
							public void onResult(Payload payload) {
								SdkBridge.nUfvq(agentType, payload.getExtras(new HashMap<>()));
							}
						});
					} else {
						agent.updateUserInfoMode(new ResultCallback() {
							@Override
							public void onResult(Payload payload) {
								SdkBridge.nUfvq(agentType, payload.getExtras(new HashMap<>()));
							}
						}, mode);
					}
				}

			}
		});
	}

	/**
	 * Like the callback form of login: callback receives null when no agent of that type is
	 * registered.
	 */
	public void updateUserInfo(final int agentType, final ResultCallback callback) {
		HandlerUtils.post(new Runnable() {
			@Override
			public void run() {
				SocialAgent agent = getInstance().getAgent(agentType);
				if (agent != null) {
					agent.updateUserInfo(callback);
				} else {
					callback.onResult(null);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	public HashMap<String, String> getUserInfo(int agentType) {
		SocialAgent agent = getInstance().getAgent(agentType);
		if (agent != null) {
			Payload payload = agent.getUserInfo();
			if (payload != null) {
				return payload.getExtras(new HashMap<>());
			}
		}
		return null;
	}

	/**
	 * Runs on the caller's thread and has no effect when no agent matches.
	 */
	public void setUserInfo(int agentType, HashMap<String, String> userInfo) {
		SocialAgent agent = getInstance().getAgent(agentType);
		if (agent != null) {
			agent.setUserInfo(userInfo);
		}
	}

	/**
	 * Returns null before init, because type 0 matches only an agent whose getId is 0. It also
	 * returns null while the chosen type is not yet registered.
	 */
	public SocialAgent getDefaultAgent() {
		return getAgent(this.defaultAgent);
	}

	/**
	 * Linear scan that returns the first agent whose getId equals agentType, or null.
	 */
	public SocialAgent getAgent(int agentType) {
		SocialAgent ret = null;
		for (SocialAgent agent : agents) {
			if (agent.getId() == agentType) {
				ret = agent;
				break;
			}
		}
		return ret;
	}

	/**
	 * Acts only for type 3; every other type does nothing. getPackageInfo throws when the package
	 * is not installed, and the catch then starts a second intent built from q instead of w. An
	 * exception from the first startActivity also leads to that catch.
	 */
	public void launchPage(int type, String w, String q) {
		if (type == 3) {
			try {
				SdkManager.getSdkManager().getContext().getPackageManager().getPackageInfo(XorCipher.decodeXor(new byte[] {}, 5), 0);
				Intent intent = new Intent(XorCipher.decodeXor(new byte[] {}, 219), Uri.parse(XorCipher.decodeXor(new byte[] {}, 232) + w));
				// Starting an activity from a context that is not an Activity needs
				// FLAG_ACTIVITY_NEW_TASK, and SdkManager's context may not be one.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SdkManager.getSdkManager().getContext().startActivity(intent);
			} catch (Exception e) {
				Intent intent = new Intent(XorCipher.decodeXor(new byte[] {}, 200), Uri.parse(StringDecryptor.decrypt2(new byte[] {}, 85) + q));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SdkManager.getSdkManager().getContext().startActivity(intent);
			}
		}
	}

	/**
	 * Runs on the caller's thread and does nothing when no agent matches.
	 */
	public void launchMiniProgram(int agentType, String appId, String originId) {
		SocialAgent agent = getInstance().getAgent(agentType);
		if (agent != null) {
			agent.launchMiniProgram(appId, originId);
		}
	}

	/**
	 * Posted, and does nothing when no agent matches.
	 */
	public void openApplication(final int agentType) {
		HandlerUtils.post(new Runnable() {
			@Override
			public void run() {
				SocialAgent agent = getInstance().getAgent(agentType);
				if (agent != null) {
					agent.openApplication();
				}
			}
		});
	}

	/**
	 * Calls init first, so the first activity creation triggers loading. Agents that their ready
	 * callback has not yet added do not receive this onCreate.
	 */
	public void activityOnCreate(Activity activity) {
		init();
		for (SocialAgent agent : agents) {
			agent.onCreate(activity);
		}
	}

	/**
	 * This and the following forwarders iterate agents in the order they were added and do not
	 * call init. Until init or addAgent has run, they reach no agent.
	 */
	public void activityOnDestroy(Activity activity) {
		for (SocialAgent agent : agents) {
			agent.onDestroy(activity);
		}
	}

	public void activityOnStop(Activity activity) {
		for (SocialAgent agent : agents) {
			agent.onStop(activity);
		}
	}

	public void activityonStart(Activity activity) {
		for (SocialAgent agent : agents) {
			agent.onStart(activity);
		}
	}

	public void activityOnPause(Activity activity) {
		for (SocialAgent agent : agents) {
			agent.onPause(activity);
		}
	}

	public void activityOnResume(Activity activity) {
		for (SocialAgent agent : agents) {
			agent.onResume(activity);
		}
	}

	public void activityOnSaveInstanceState(Activity activity, Bundle outState) {
		for (SocialAgent agent : agents) {
			agent.onSaveInstanceState(activity, outState);
		}
	}

	public void activityOnConfigurationChanged(Activity activity, Configuration newConfig) {
		for (SocialAgent agent : agents) {
			agent.onConfigurationChanged(activity, newConfig);
		}
	}

	public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		for (SocialAgent agent : agents) {
			agent.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public void activityOnNewIntent(Activity activity, Intent intent) {
		for (SocialAgent agent : agents) {
			agent.onNewIntent(activity, intent);
		}
	}

	public void activityOnRestart(Activity activity) {
		for (SocialAgent agent : agents) {
			agent.onRestart(activity);
		}
	}

	/**
	 * Runs on the caller's thread, not posted. It passes the permission request to the agent and
	 * reports the payload extras to SdkBridge.rfenPVmMwCCbfW.
	 */
	public void askPeopleForSomething(int permissionrequestCode, String[] permissions, String title, String deniedMessage, final int agentType) {
		SocialAgent agent = getInstance().getAgent(agentType);
		if (agent != null) {

			agent.request(permissionrequestCode, permissions, title, deniedMessage, new ResultCallback() {

				@SuppressWarnings("unchecked")
				@Override
				public void onResult(Payload payload) {
					SdkBridge.rfenPVmMwCCbfW(agentType, payload.getExtras(new HashMap<>()));
				}
			});
		}
	}

	/**
	 * Posted. It reads the agent type from the map the same way invite does, and a missing key
	 * ends the task without a report.
	 */
	public void share(final HashMap<String, String> info) {
		HandlerUtils.post(new Runnable() {
			@Override
			public void run() {
				if (info == null) {
					return;
				}
				if (info.get(XorCipher.decodeXor(new byte[] {}, 148)) == null) {
					return;
				}

				int socialAgentType = Integer.parseInt(info.get(StringDecryptor.decrypt2(new byte[] {}, 139)));
				SocialAgent agent = getInstance().getAgent(socialAgentType);
				if (agent != null) {
					agent.share(info, new ResultCallback() {
						@Override
						public void onResult(Payload result) {
							// Only a non-null result reaches SdkBridge.XgQZzHrMs, which receives
							// its message.
							if (result != null) {
								SdkBridge.XgQZzHrMs(socialAgentType, result.getMessage());
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Stores the id before notifying so callbacks read the new value. A null or empty id is still
	 * passed to callbacks that are waiting.
	 */
	public void setWxAppid(String wxAppId) {
		this.wxAppId = wxAppId;
		notifyWxConfigCallbacks();
	}

	/**
	 * Locks on the class object, not the instance. CopyOnWriteArrayList iterates over a snapshot,
	 * so removing each callback after it is notified does not disturb the loop.
	 */
	private void notifyWxConfigCallbacks() {
		synchronized (SocialManager.class) {
			if (null == wxConfigCallbacks || 0 == wxConfigCallbacks.size()) {
				Logs.logMessage(XorCipher.decodeXor(new byte[] {}, 52), StringDecryptor.decrypt2(new byte[] {}, 5));
				return;
			}
			for (TrackListener callback : wxConfigCallbacks) {
				callback.onEvent(wxAppId);
				wxConfigCallbacks.remove(callback);
			}
		}
	}

	/**
	 * When an id is already known, the callback runs at once on the caller's thread and is not
	 * stored; otherwise it waits for setWxAppid. A null callback is ignored, but the list is still
	 * created.
	 */
	public void registerWxConfigCallback(TrackListener callback) {
		if (null == wxConfigCallbacks) {
			wxConfigCallbacks = new CopyOnWriteArrayList<>();
		}
		if (null == callback) {
			return;
		}
		if (!TextUtils.isEmpty(wxAppId)) {
			callback.onEvent(wxAppId);
			return;
		}
		wxConfigCallbacks.add(callback);
	}

	/**
	 * Always looks up agent type 1, and passes null to callback when no such agent is registered.
	 */
	public void openWxCustomer(final String appId, final String path, final ResultCallback callback) {
		HandlerUtils.post(new Runnable() {
			@Override
			public void run() {
				SocialAgent wxAgent = getInstance().getAgent(1);
				if (wxAgent != null) {
					wxAgent.openWxCustomer(appId, path, callback);
				} else {
					callback.onResult(null);
				}
			}
		});
	}
}
