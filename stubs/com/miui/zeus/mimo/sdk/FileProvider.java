// Stand-in for the ad SDK's FileProvider, which is androidx's under the SDK's own name.
package com.miui.zeus.mimo.sdk;

public class FileProvider extends androidx.core.content.FileProvider {
}
