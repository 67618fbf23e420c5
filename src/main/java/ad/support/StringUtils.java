/*
 * String checks that accept null and treat it like an empty string.
 */
package ad.support;

/**
 * 字符串帮助类。
 *
 */
public final class StringUtils {

    public static String nullToEmpty(String in) {
        return in == null ? "" : in;
    }

    public static boolean isEmpty(String in) {
        return in == null || in.length() == 0;
    }

    public static boolean isNotEmpty(String in) {
        return !isEmpty(in);
    }

    // A path naming a file that exists.
    public static boolean isValidPath(String path) {
        // isNotEmpty keeps File from being built on null, and isFile is false for directories and
        // missing paths.
        return isNotEmpty(path) && new java.io.File(path).isFile();
    }
}
