package com.xiaomi.gamecenter.channel.stamp.qw;

// An APK whose signing block can't be read.
public class SignatureException extends Exception {
    public SignatureException(String message) {
        super(message);
    }
}
