package com.xiaomi.gamecenter.channel.stamp.zip;

import java.io.IOException;

// A file that isn't the ZIP the channel code can stamp.
public class ZipFormatException extends IOException {
    public ZipFormatException(String message) {
        super(message);
    }
}
