package com.xiaomi.gamecenter.channel.frs;

// A signing block whose ID-value pairs can't be read.
public class FrsFormatException extends Exception {
    public FrsFormatException(String message) {
        super(message);
    }
}
