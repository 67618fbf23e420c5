package com.xiaomi.gamecenter.channel.stamp.zip;

import com.xiaomi.gamecenter.channel.stamp.BufferOffsetPair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

// Finds the ZIP end of central directory record, which ends the file followed only by its comment.
public final class ZipEocdLocator {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;
    private static final int MAX_COMMENT_LENGTH = 0xFFFF;

    // The record with its comment, as a little-endian buffer, and the record's offset in the file.
    public static BufferOffsetPair<ByteBuffer, Long> findEocd(RandomAccessFile file) throws IOException {
        long fileSize = file.length();
        if (fileSize < EOCD_SIZE) {
            throw new ZipFormatException("File too short for a ZIP: " + fileSize);
        }
        int tailSize = (int) Math.min(fileSize, EOCD_SIZE + MAX_COMMENT_LENGTH);
        ByteBuffer tail = ByteBuffer.allocate(tailSize).order(ByteOrder.LITTLE_ENDIAN);
        file.seek(fileSize - tailSize);
        file.readFully(tail.array());
        for (int start = tailSize - EOCD_SIZE; start >= 0; start--) {
            if (tail.getInt(start) == EOCD_SIGNATURE
                    && ZipFooterReader.getUnsignedShort(tail, start + 20) == tailSize - EOCD_SIZE - start) {
                tail.position(start);
                ByteBuffer eocd = tail.slice().order(ByteOrder.LITTLE_ENDIAN);
                return BufferOffsetPair.of(eocd, fileSize - tailSize + start);
            }
        }
        throw new ZipFormatException("No ZIP end of central directory record");
    }
}
