package app.strings;

// Strings of the app's hidden table that are decoded at start: the default address of the analytics report,
// empty until the start sets it.
public final class StringTable {
    public static String decodedString = "";
}
