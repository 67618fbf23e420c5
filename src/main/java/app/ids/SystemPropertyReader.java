package app.ids;

import java.lang.reflect.Method;

// Reads Android system properties (android.os.SystemProperties, hidden from the SDK) by reflection: "" for a
// property that isn't set, null when the properties can't be read.
public final class SystemPropertyReader {
    public static String getProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPropertyOrDefault(String key, String defaultValue) {
        String value = getProperty(key);
        return value == null || value.isEmpty() ? defaultValue : value;
    }
}
