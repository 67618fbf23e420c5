package com.xiaomi.gamecenter.gamesdk.datasdk.bean;

/** Stand-in for the data SDK's item shown on a page; the app only hands lists of them on. */
public class ItemBean {
}
