package com.xiaomi.gamecenter.channel.stamp;

// The marker that ends a channel trailer in the ZIP comment: [channel][u16 length][MAGIC].
// Its bytes are not in the recovered tree, whose own strings are hidden; it stays empty, as they are at run time.
public final class ChannelMagic {
    public static final byte[] MAGIC = new byte[0];
}
