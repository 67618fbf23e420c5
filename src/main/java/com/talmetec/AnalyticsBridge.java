/*
 * Static pass-through that forwards each game analytics call to the PluginManager singleton,
 * keeping no state of its own. Methods whose target needs an Android context read it from
 * SdkManager at the moment of the call.
 */
package com.talmetec;

import com.plugin.manager.PluginManager;

import sdk.lifecycle.SdkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class AnalyticsBridge
{
	public static void recordProfileSignIn(String id, String account)
	{
		PluginManager.getInstance().profileSignIn(id, account);
	}

	public static void recordFinishLevel(String channel, String result)
	{
		PluginManager.getInstance().finishLevel(channel, result);
	}

	public static void recordEvent(String eventId, String channel)
	{
		// The context is looked up on each call and not cached, so it is whatever SdkManager holds
		// at that time.
		PluginManager.getInstance().event(SdkManager.getSdkManager().getContext(), eventId, channel);
	}

	public static void recordFailLevel(String code, String number)
	{
		PluginManager.getInstance().failLevel(code, number);
	}

	public static void recordPay(double previousMoney, double price, int level)
	{
		PluginManager.getInstance().pay(previousMoney, price, level);
	}

	public static void recordPageStart(String taken)
	{
		PluginManager.getInstance().onPageStart(taken);
	}

	public static void recordFirstLaunchEvent(HashMap<String, String> data)
	{
		// Only the keys are forwarded and the values are dropped, so {"a":"1","b":"2"} sends
		// ["a","b"] in HashMap iteration order, which is unspecified. A null map throws
		// NullPointerException here.
		Set<String> keySet = data.keySet();
		ArrayList<String> eventKeys = new ArrayList<String>();
		eventKeys.addAll(keySet);

		PluginManager.getInstance().setFirstLaunchEvent(SdkManager.getSdkManager().getContext(), eventKeys);
	}

	public static void recordEventValue(String player, HashMap<String, String> time, int eventId)
	{
		PluginManager.getInstance().eventValue(SdkManager.getSdkManager().getContext(), player, time, eventId);
	}

	public static void recordUse(String itemName, int price, double millis)
	{
		PluginManager.getInstance().use(itemName, price, millis);
	}

	public static void recordPageEnd(String taken)
	{
		PluginManager.getInstance().onPageEnd(taken);
	}

	public static void recordEventWithParams(String eventId, HashMap<String, String> params)
	{
		// Same event call as recordEvent, but it carries a parameter map instead of a channel
		// string.
		PluginManager.getInstance().event(SdkManager.getSdkManager().getContext(), eventId, params);
	}

	public static void recordSimpleEvent(String eventId)
	{
		// Overload with only the event id and the context.
		PluginManager.getInstance().event(SdkManager.getSdkManager().getContext(), eventId);
	}

	public static void recordBuy(String item, int amount, double price)
	{
		PluginManager.getInstance().buy(item, amount, price);
	}

	public static void recordPlayerLevel(int level)
	{
		PluginManager.getInstance().setPlayerLevel(level);
	}

	public static void recordProfileSignInById(String id)
	{
		// Overload of recordProfileSignIn that omits the account argument.
		PluginManager.getInstance().profileSignIn(id);
	}

	public static void recordBonus(double price, int quantity)
	{
		PluginManager.getInstance().bonus(price, quantity);
	}

	public static void recordBonusWithItem(String item, int amount, double price, int orderId)
	{
		PluginManager.getInstance().bonus(item, amount, price, orderId);
	}

	public static void recordProfileSignOff()
	{
		PluginManager.getInstance().profileSignOff();
	}

	public static void recordPayWithDetail(double currency, String value, int amount, double price, int type)
	{
		// The second pay overload, with extra value, amount and type arguments.
		PluginManager.getInstance().pay(currency, value, amount, price, type);
	}

	public static void recordStartLevel(String level)
	{
		PluginManager.getInstance().startLevel(level);
	}

}
