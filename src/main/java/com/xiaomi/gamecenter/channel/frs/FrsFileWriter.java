package com.xiaomi.gamecenter.channel.frs;

import com.xiaomi.gamecenter.channel.stamp.BufferOffsetPair;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

// Writes a file's signing block anew through FrsArchive: the pair of the given type stays only when asked,
// the central directory and its end record follow the new block, and the end record points at the moved directory.
public final class FrsFileWriter {

    public static void write(File apk, int type, boolean keepType) throws FrsFormatException, IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            long commentLength = FrsArchive.locateEndRecord(file.getChannel());
            long centralDirOffset = FrsArchive.readOffsetAt(file.getChannel(), commentLength);
            BufferOffsetPair block = FrsArchive.readSigningBlock(file.getChannel(), centralDirOffset);
            Map pairs = FrsArchive.parsePairs(block.getFirst());
            FrsArchive archive = new FrsArchive();
            for (Object id : pairs.keySet()) {
                if (keepType || (Integer) id != type) {
                    archive.addEntry(new FrsEntry((Integer) id, (ByteBuffer) pairs.get(id)));
                }
            }
            ByteArrayOutputStream newBlock = new ByteArrayOutputStream();
            archive.write(new DataOutputStream(newBlock));

            ByteBuffer rest = ByteBuffer.allocate((int) (file.length() - centralDirOffset)).order(ByteOrder.LITTLE_ENDIAN);
            file.seek(centralDirOffset);
            file.readFully(rest.array());
            long blockOffset = block.getSecond();
            // the central directory offset is 6 bytes before the end of the record, which the comment follows
            rest.putInt(rest.capacity() - (int) commentLength - 6, (int) (blockOffset + newBlock.size()));
            file.seek(blockOffset);
            file.write(newBlock.toByteArray());
            file.write(rest.array());
            file.setLength(file.getFilePointer());
        }
    }
}
