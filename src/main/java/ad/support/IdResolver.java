/*
 * Looks up the application's resource ids by type and name, and reads int arrays from a class
 * loaded by reflection under the app's package name. Each findType method and each named getter
 * passes a fixed type string to getResourceId, which asks Resources.getIdentifier through the
 * context held by AppContext.
 */
package ad.support;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.lang.reflect.Field;

public class IdResolver {

    /**
     * Scans the loaded class's public fields for an exact name match and returns that static
     * field's value. Any Throwable, including a missing class or a field that is not an int[],
     * gives a new empty array, while a matching field that holds null is returned as null.
     */
    public static int[] getResourceIntArray(Context context, String resourceName) {
        try {
            Class<?> styleableClass = Class.forName(
                context.getPackageName() + StringDecryptor.decrypt2(new byte[] { }, 223));
            
            for (Field field : styleableClass.getFields()) {
                if (TextUtils.equals(field.getName(), resourceName)) {
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable throwable) {
            // Silently ignore the exception
        }
        return new int[0];
    }

    public static int findTypeOne(String name) {
        // Each findType method differs only in the fixed type string it passes, and the name
        // argument is used unchanged.
        return getResourceId(StringDecryptor.decrypt2(new byte[] { }, 214), name);
    }

    public static int findTypeTwo(String name) {
        return getResourceId(XorCipher.decodeXor(new byte[] { }, 38), name);
    }

    public static int getResourceId(String type, String name) {
        // AppContext must hold a context before the first call, because a null context fails here
        // with a NullPointerException.
        Context context = AppContext.getContext();
        Resources resources = context.getResources();
        return resources.getIdentifier(name, type, context.getPackageName());
    }

    public static int findTypeThree(String name) {
        return getResourceId(XorCipher.decodeXor(new byte[] { }, 153), name);
    }

    public static int findTypeFour(String name) {
        return getResourceId(XorCipher.decodeXor(new byte[] { }, 44), name);
    }

    public static int findTypeFive(String name) {
        return getResourceId(XorCipher.decodeXor(new byte[] { }, 167), name);
    }

    public static int findTypeSix(String name) {
        return getResourceId(StringDecryptor.decrypt2(new byte[] { }, 94), name);
    }

    public static int findTypeSeven(String name) {
        return getResourceId(StringDecryptor.decrypt2(new byte[] { }, 226), name);
    }

    public static int findTypeEight(String name) {
        return getResourceId(XorCipher.decodeXor(new byte[] { }, 70), name);
    }

    // Resource ids by resource type and name; 0 when the app has no such resource.
    public static int getLayoutId(String name) {
        return getResourceId("layout", name);
    }

    public static int getViewId(String name) {
        return getResourceId("id", name);
    }

    public static int getDrawableId(String name) {
        return getResourceId("drawable", name);
    }

    public static int getColorId(String name) {
        return getResourceId("color", name);
    }

    public static int getAnimId(String name) {
        return getResourceId("anim", name);
    }
}
