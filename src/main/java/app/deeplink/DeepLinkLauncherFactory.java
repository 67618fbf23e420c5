/*
 * Returns a new DeepLinkLauncherImpl on every create() call.
 */
package app.deeplink;

public class DeepLinkLauncherFactory {
    public static DeepLinkLauncher create() {
        return new DeepLinkLauncherImpl();
    }
}
