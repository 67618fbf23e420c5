/*
 * Holds one typed record as a little-endian ByteBuffer and exposes its type, a copy of its
 * remaining bytes, and a precomputed record size. The size matches what FrsArchive.write emits per
 * entry: an 8-byte length, a 4-byte type, then the data.
 */
package com.xiaomi.gamecenter.channel.frs;

import app.crypto.XorCipher;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * FRS 文件中的一条记录。
 *
 */
public class FrsEntry
{
    private final int type;
    private final ByteBuffer data;
    private final int size;

    public FrsEntry(int type, ByteBuffer data) {
        this.type = type;
        // Little-endian order is required to match the record layout FrsArchive reads and writes.
        if(data.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException(XorCipher.decodeXor(new byte[]{}, 53));
        }
        this.data = data;
        // The size is fixed at construction: 10 remaining bytes give 22. Later position changes on
        // the shared buffer do not update it.
        size = 12 + data.remaining();
    }

    /**
     * 将内容写到文件
     *
     * @param outFile    包含实体的文件
     * @throws IOException 如果写文件异常
     */
    public static void writeFrsFile( File outFile, boolean overWrite ) throws FrsFormatException, IOException {
            // Passes a fixed integer and false to FrsFileWriter.write.
            FrsFileWriter.write( outFile, 1296648281, false );
    }

    public int getType()
    {
        return type;
    }

    /**
     * Needs an array-backed buffer. Copies the bytes between position and limit, adding
     * arrayOffset so sliced buffers work. The buffer's position is untouched, so repeated calls
     * return the same bytes.
     */
    public byte[] getData()
    {
        byte dataBytes[] = data.array();
        int dataOffset = data.arrayOffset();

        int position = data.position();
        int startOffset = dataOffset + position;
        int endOffset = dataOffset + data.limit();

        return Arrays.copyOfRange(dataBytes, startOffset, endOffset);
    }

    public int getSize() {
        return size;
    }
}
