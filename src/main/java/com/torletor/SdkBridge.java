/*
 * Static facade over the SocialManager singleton: apart from noOp and the native declarations,
 * each method forwards its arguments to the matching SocialManager call for sharing, invites,
 * login and logout, user info, page and mini-program launches, and opening the app, returning its
 * result unchanged. The agent int selects which social backend a call targets; its meaning is
 * defined by SocialManager. The class keeps no state, so any required call order is
 * SocialManager's.
 */
package com.torletor;

import com.jyn.social.SocialManager;

import java.util.HashMap;

@SuppressWarnings("all")
public final class SdkBridge {

    /**
     * Has an empty body.
     */
    public static void noOp() {}

    public static void share2(HashMap<String, String> params) {
        SocialManager.getInstance().share(params);
    }

    public static void invite2(HashMap<String, String> params) {
        SocialManager.getInstance().invite(params);
    }

    public static boolean isInviteEnabled(HashMap<String, String> params) {
        return SocialManager.getInstance().inviteEnable(params);
    }

    public static boolean isSocialAgentSupported(int agent) {
        return SocialManager.getInstance().isSupportSocialAgent(agent);
    }

    public static void login(int agent, int loginType) {
        SocialManager.getInstance().login(agent, loginType);
    }

    public static void login2(int agent) {
        SocialManager.getInstance().login(agent);
    }

    public static boolean isInited2(int agent) {
        return SocialManager.getInstance().isInited(agent);
    }

    public static boolean isLogined2(int agent) {
        return SocialManager.getInstance().isLogined(agent);
    }

    /**
     * Argument order differs from SocialManager's: requestCode moves first and agent moves last,
     * so edits here must keep that reordering.
     */
    public static void askForHelp(int agent, String[] types, String title, String description, int requestCode) {
        SocialManager.getInstance().askPeopleForSomething(requestCode, types, title, description, agent);
    }

    public static void launchPage2(int agent, String page, String extra) {
        SocialManager.getInstance().launchPage(agent, page, extra);
    }

    public static void launchMiniProgram2(int agent, String programId, String path) {
        SocialManager.getInstance().launchMiniProgram(agent, programId, path);
    }

    public static void openApplication2(int agent) {
        SocialManager.getInstance().openApplication(agent);
    }

    public static void logout2(int agent) {
        SocialManager.getInstance().logout(agent);
    }

    public static void updateUserInfo2(int agent, int type) {
        SocialManager.getInstance().updateUserInfo(agent, type);
    }

    /**
     * Returns SocialManager's map as is; nothing here copies it, so callers get whatever object
     * SocialManager hands out.
     */
    public static HashMap<String, String> getLoginResult2(int agent) {
        return SocialManager.getInstance().getLoginResult(agent);
    }

    public static void setUserInfo(int agent, HashMap<String, String> params) {
        SocialManager.getInstance().setUserInfo(agent, params);
    }

    public static HashMap<String, String> getUserInfo2(int agent) {
        return SocialManager.getInstance().getUserInfo(agent);
    }

    /**
     * These native methods have no Java body; calling one whose native library is not loaded
     * throws UnsatisfiedLinkError.
     */
    public static native void QIOLDbJdavZaUGTzhP(HashMap<String, String> params);

    public static native void UySinvOaCPcyYnhIqNa(int agent, HashMap<String, String> params);

    public static native void iBgEHZVkZFiud(HashMap<String, String> params);

    public static native void xgdmvH(HashMap<String, String> params);

    public static native void eeuYoH(int agent, HashMap<String, String> params);

    public static native void nUfvq(int agent, HashMap<String, String> params);

    public static native void XgQZzHrMs(int agent, int value);

    public static native void rfenPVmMwCCbfW(int agent, HashMap<String, String> params);
}
