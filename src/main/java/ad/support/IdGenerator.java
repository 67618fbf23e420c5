/*
 * Makes a fresh id by hashing a random UUID with Md5Utils.md5.
 */
package ad.support;

import java.util.UUID;

/**
 * ID 生成器。
 *
 */
public final class IdGenerator {

    public static String createId() {
        String in = UUID.randomUUID().toString();
        return Md5Utils.md5(in);
    }
}
