package com.xiaomi.gamecenter.channel.stamp;

import java.nio.ByteBuffer;

// A part of a file read into a buffer, with the offset in the file where it starts.
public final class BufferOffsetPair<A extends ByteBuffer, B extends Long> {
    private final A first;
    private final B second;

    private BufferOffsetPair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A extends ByteBuffer, B extends Long> BufferOffsetPair<A, B> of(A first, B second) {
        return new BufferOffsetPair<>(first, second);
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
