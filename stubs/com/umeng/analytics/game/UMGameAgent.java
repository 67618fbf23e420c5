package com.umeng.analytics.game;

import com.umeng.analytics.MobclickAgent;

// Stand-in for the com.umeng game analytics API (no SDK or server here): records each call in MobclickAgent.calls.
public final class UMGameAgent {
    private static void record(String call) {
        synchronized (MobclickAgent.calls) {
            MobclickAgent.calls.add(call);
        }
    }

    public static void pay(double money, double coin, int source) {
        record("pay " + money + " " + coin + " " + source);
    }

    public static void pay(double money, String item, int count, double price, int source) {
        record("pay " + money + " " + item + " " + count + " " + price + " " + source);
    }

    public static void startLevel(String level) {
        record("startLevel " + level);
    }

    public static void finishLevel(String level) {
        record("finishLevel " + level);
    }

    public static void failLevel(String level) {
        record("failLevel " + level);
    }

    public static void setPlayerLevel(int level) {
        record("playerLevel " + level);
    }

    public static void buy(String item, int count, double price) {
        record("buy " + item + " " + count + " " + price);
    }

    public static void use(String item, int count, double price) {
        record("use " + item + " " + count + " " + price);
    }

    public static void bonus(String item, int count, double price, int source) {
        record("bonus " + item + " " + count + " " + price + " " + source);
    }

    public static void bonus(double coin, int source) {
        record("bonus " + coin + " " + source);
    }
}
