// Stand-in for an obfuscated outside SDK (com.okwxoc) that the pay limit asks for the player's status under a key.
// Its service isn't here and nobody is verified by a stand-in, so every key answers "unverified", which keeps the
// pay limit in force.
package com.okwxoc;

public class aedyai {
    public static String NTubZj(String key) {
        return "unverified";
    }
}
