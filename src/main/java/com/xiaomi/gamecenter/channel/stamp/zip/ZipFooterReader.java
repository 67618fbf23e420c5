package com.xiaomi.gamecenter.channel.stamp.zip;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

// Fields of the ZIP end of central directory record (a little-endian buffer that starts at the record).
public final class ZipFooterReader {
    private static final int ZIP64_LOCATOR_SIGNATURE = 0x07064b50;
    private static final int ZIP64_LOCATOR_SIZE = 20;

    // A ZIP64 file has its end of central directory locator just before the record.
    public static boolean hasZip64Locator(RandomAccessFile file, long eocdOffset) throws IOException {
        if (eocdOffset < ZIP64_LOCATOR_SIZE) {
            return false;
        }
        file.seek(eocdOffset - ZIP64_LOCATOR_SIZE);
        return Integer.reverseBytes(file.readInt()) == ZIP64_LOCATOR_SIGNATURE;
    }

    public static int getUnsignedShort(ByteBuffer buffer, int offset) {
        return buffer.getShort(offset) & 0xFFFF;
    }

    public static long getCentralDirectorySize(ByteBuffer eocd) {
        return eocd.getInt(12) & 0xFFFFFFFFL;
    }

    public static long getCentralDirectoryOffset(ByteBuffer eocd) {
        return eocd.getInt(16) & 0xFFFFFFFFL;
    }
}
