package app.util;

// Prefix of the legacy manifest meta-data keys.
public final class PrefKeys {
    public static final String KEY_PREFIX = "";
}
