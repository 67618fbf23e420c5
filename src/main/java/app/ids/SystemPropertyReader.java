package app.ids;

import java.lang.reflect.Method;

// Reads Android system properties (android.os.SystemProperties, hidden from the SDK) by reflection.
public final class SystemPropertyReader {
    public static String getProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return value == null || value.isEmpty() ? null : value;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPropertyOrDefault(String key, String defaultValue) {
        String value = getProperty(key);
        return value == null ? defaultValue : value;
    }
}
