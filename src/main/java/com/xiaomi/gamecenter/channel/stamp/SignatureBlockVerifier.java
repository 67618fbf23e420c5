/*
 * Computes a message digest of an archive as if one entry had been removed from the signing block
 * stored just before its central directory. computeDigest locates the end-of-central-directory
 * record, checks that the block sits directly before the central directory, and reads the bytes
 * before the block, the block itself and the central directory. parsePairs splits the block into
 * id-keyed entries and serializePairs rebuilds the block without the removed entry. The digest
 * pass then streams the file, substituting the rebuilt block and patching the central directory
 * offset in the footer so it matches the shorter block. It returns null when the file is missing
 * or the entry is absent.
 */
package com.xiaomi.gamecenter.channel.stamp;

import com.xiaomi.gamecenter.channel.frs.FrsArchive;
import com.xiaomi.gamecenter.channel.stamp.qw.SignatureException;
import com.xiaomi.gamecenter.channel.stamp.zip.ZipEocdLocator;
import com.xiaomi.gamecenter.channel.stamp.zip.ZipFooterReader;
import com.xiaomi.ad.common.io.IoUtils;

import app.crypto.StringDecryptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds the offsets and buffers of one archive layout; the static methods below do not read these
 * fields.
 */
public class SignatureBlockVerifier {
    private final ByteBuffer headBuffer;
    private final long centralDirOffset;
    private final long centralDirSize;
    private final long footerOffset;
    private final ByteBuffer footerBuffer;


    public SignatureBlockVerifier(ByteBuffer headBuffer,
                                  long centralDirOffset,
                                  long centralDirSize,
                                  long footerOffset,
                                  ByteBuffer footerBuffer) {
        this.headBuffer = headBuffer;
        this.centralDirOffset = centralDirOffset;
        this.centralDirSize = centralDirSize;
        this.footerOffset = footerOffset;
        this.footerBuffer = footerBuffer;
    }

    /**
     * Throws SignatureException when the layout checks fail and returns the result as a hex string
     * of the named algorithm's digest.
     */
    public static String computeDigest(String filePath, String digstString) throws SignatureException, IOException, NoSuchAlgorithmException {
        File file = new File(filePath);
        if(!file.exists()) {
            return null;
        }
        RandomAccessFile fih = new RandomAccessFile(file, StringDecryptor.decrypt2(new byte[]{}, 201));
        BufferOffsetPair<ByteBuffer, Long> footerbop = ZipEocdLocator.findEocd(fih);
        ByteBuffer footer = footerbop.getFirst();
        long footerOffset = footerbop.getSecond();
        // Archives with a Zip64 locator are rejected, so all offsets here fit the 32-bit footer
        // fields.
        if (ZipFooterReader.hasZip64Locator(fih, footerOffset)) {
            throw new SignatureException(StringDecryptor.decrypt2(new byte[]{}, 89));
        }
        long centralDirOffset = ZipFooterReader.getCentralDirectoryOffset(footer);
        // The central directory must end exactly where the footer starts; any gap would shift the
        // position where the signing block is expected.
        if (centralDirOffset > footerOffset) {
            throw new SignatureException(StringDecryptor.decrypt2(new byte[]{}, 44) + centralDirOffset + StringDecryptor.decrypt2(new byte[]{}, 87) + footerOffset);
        }
        if (centralDirOffset + ZipFooterReader.getCentralDirectorySize(footer) != footerOffset) {
            throw new SignatureException(StringDecryptor.decrypt2(new byte[]{}, 63));
        }
        // At least 32 bytes must precede the central directory: the 8-byte leading size plus the
        // 24-byte trailer (size and 16-byte magic).
        if (centralDirOffset < 32) {
            throw new SignatureException(StringDecryptor.decrypt2(new byte[]{}, 240) + centralDirOffset);
        }
        ByteBuffer candidateSignature = ByteBuffer.allocate(24);
        candidateSignature.order(ByteOrder.LITTLE_ENDIAN);
        final int SIZE_FROM_START = 0;
        // Reads the 24-byte trailer that ends right at the central directory: an 8-byte size
        // followed by the two magic halves.
        fih.seek(centralDirOffset - candidateSignature.capacity());
        fih.readFully(candidateSignature.array(), candidateSignature.arrayOffset(), candidateSignature.capacity());
        // the two halves of the signing block magic that ends the block
        if (candidateSignature.getLong(8) != 2334950737559900225L ||
                candidateSignature.getLong(16) != 3617552046287187010L) {
            throw new SignatureException(StringDecryptor.decrypt2(new byte[]{}, 219));
        }
        final long sizeFromStart = candidateSignature.getLong(SIZE_FROM_START);
        // The size must cover at least the trailer, and adding the 8-byte leading field must still
        // fit an int buffer.
        if (sizeFromStart < candidateSignature.capacity() || sizeFromStart > Integer.MAX_VALUE - 8) {
            throw new SignatureException(StringDecryptor.decrypt2(new byte[]{}, 180) + sizeFromStart);
        }
        // Despite its name, this is the file offset where the block starts; for example, a central
        // directory at 5096 with size 4088 gives 5096 - 4096 = 1000.
        final long mDigestsAreaSize = centralDirOffset - (sizeFromStart + Long.BYTES);
        if (mDigestsAreaSize < 0) {
            throw new SignatureException(StringDecryptor.decrypt2(new byte[]{}, 0) + mDigestsAreaSize);
        }

        final int totalSize = (int) (sizeFromStart + 8);
        ByteBuffer buffer = ByteBuffer.allocate(totalSize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        fih.seek(mDigestsAreaSize);
        fih.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity());
        // The leading size field must equal the trailing one, or the block is inconsistent.
        long sizeFromStart2 = buffer.getLong(SIZE_FROM_START);
        if (sizeFromStart2 != sizeFromStart) {
            throw new SignatureException(StringDecryptor.decrypt2(new byte[]{}, 191) + sizeFromStart2 + StringDecryptor.decrypt2(new byte[]{}, 156) + sizeFromStart);
        }

        BufferOffsetPair<ByteBuffer, Long> body = BufferOffsetPair.of(buffer, mDigestsAreaSize);
        ByteBuffer tailBuffer = SignatureBlockVerifier.readRange(fih, centralDirOffset, (int) (footerOffset - centralDirOffset));
        BufferOffsetPair<ByteBuffer, Long> tail = BufferOffsetPair.of(tailBuffer, centralDirOffset);
        // The head covers bytes 0 up to the block start, and the tail is the central directory
        // alone.
        BufferOffsetPair<ByteBuffer, Long> head = BufferOffsetPair.of(readRange(fih, 0, (int) (long)body.getSecond()), 0L);
        fih.close();
        ChannelStamp stamp = new ChannelStamp();
        stamp.head = head;
        stamp.body = body;
        stamp.tail = tail;
        stamp.footer = footerbop;
        Map<Integer, ByteBuffer> pairs = parsePairs(body.getFirst());
        // A block without this id is rejected as malformed, while a block missing the id removed
        // below only yields null.
        if (!pairs.containsKey(-262969152)) {
            throw new SignatureException(StringDecryptor.decrypt2(new byte[]{}, 174));
        }
        if (!pairs.containsKey(1296648281)) {
            return null;
        }
        pairs.remove(1296648281);
        ByteBuffer padddingData = serializePairs(pairs);
        byte[] bytes = padddingData.array();

        // Digest the file with the signing block replaced by the rebuilt one
        // and the central directory offset in the footer adjusted to match.
        int headLen = stamp.head.getFirst().remaining();
        long bodyLen = stamp.body.getFirst().remaining();
        long tailoffset = stamp.tail.getSecond();
        // Offset 16 inside the end-of-central-directory record is the 4-byte central directory
        // offset field, so footerLen is the file position of that field.
        int footerLen = (int)(long) stamp.footer.getSecond() + 16;
        RandomAccessFile apkFile = new RandomAccessFile(filePath, StringDecryptor.decrypt2(new byte[]{}, 186));
        byte[] buff = new byte[8192];
        int chunkSize = 8192;
        int currentPosition = 0;
        long apkSize = apkFile.length();
        MessageDigest messageDigest = MessageDigest.getInstance(digstString);
        boolean headAuthored = false;
        boolean bodyAuthored = false;
        boolean tailAuthored = false;
        boolean footerAuthored = false;
        while (currentPosition < apkSize) {
            // Runs once, right after the head is fully digested: the rebuilt block replaces the
            // original one, and the file jumps to the central directory while the position counter
            // advances by the old block length.
            if (headAuthored && !bodyAuthored) {
                messageDigest.update(bytes);
                apkFile.seek(tailoffset);
                bodyAuthored = true;
                currentPosition += bodyLen;
            }
            // Runs once, when reading has stopped just before the footer's offset field: a new
            // offset is digested in its place and the original 4 bytes are skipped.
            if (footerAuthored && !tailAuthored) {
                // New offset is the old one minus the bytes removed; for example, a central
                // directory at 5096 with the block shrinking from 4096 to 3000 bytes gives 4000.
                int size = (int)(long)stamp.tail.getSecond() - (int)(bodyLen - padddingData.remaining());
                byte[] sizeBuffer = new byte[4];
                // Writes the offset in little-endian order, as the ZIP footer stores it.
                sizeBuffer[0] = (byte) size;
                sizeBuffer[1] = (byte) (size >> 8);
                sizeBuffer[2] = (byte) (size >> 16);
                sizeBuffer[3] = (byte) (size >>> 24);

                messageDigest.update(sizeBuffer);
                apkFile.skipBytes(4);
                currentPosition += 4;
                tailAuthored = true;

            }
            int readSize = 0;
            // Shortens the read that would cross a boundary so it ends exactly at the head end or
            // at the footer offset field, setting the flag that triggers the substitution on the
            // next pass.
            if (!headAuthored && currentPosition + chunkSize > headLen) {
                readSize = headLen - currentPosition;
                headAuthored = true;
            } else if (!footerAuthored && currentPosition + chunkSize > footerLen) {
                readSize = footerLen - currentPosition;
                footerAuthored = true;
            } else {
                readSize = (int) (apkSize - currentPosition > chunkSize ? chunkSize : (apkSize - currentPosition));
            }
            // A short read only advances the position by what was read, so the boundary checks
            // above use the true position on the next pass.
            int size = apkFile.read(buff, 0, readSize);
            if (size == -1) {
                break;
            }
            currentPosition += size;
            messageDigest.update(buff, 0, size);
        }
        apkFile.close();

        return IoUtils.toHex(messageDigest.digest());
    }

    /**
     * Reads exactly size bytes starting at the given offset; readFully throws if the file ends
     * first.
     */
    private static ByteBuffer readRange(RandomAccessFile fih, long beginOffsource, int size) throws IOException {
        ByteBuffer bigBlockBuffer = ByteBuffer.allocate(size);
        bigBlockBuffer.order(ByteOrder.LITTLE_ENDIAN);
        fih.seek(beginOffsource);
        fih.readFully(bigBlockBuffer.array(), bigBlockBuffer.arrayOffset(), bigBlockBuffer.capacity());
        return bigBlockBuffer;
    }


    /**
     * Layout: leading 8-byte size, then per entry an 8-byte length, 4-byte id and value, then the
     * trailing size and the two magic halves; the map's iteration order fixes the entry order.
     */
    private static ByteBuffer serializePairs(Map<Integer, ByteBuffer> pairs) {
        if (pairs == null || pairs.isEmpty()) {
            throw new RuntimeException(StringDecryptor.decrypt2(new byte[]{}, 214));
        }
        // the block size counts the trailing size field and the 16-byte magic
        long entrySizeSum = 24L;
        int LITTLE_INT_LEN = 4;
        int LITTLE_LONG_LEN = 8;
        for (Map.Entry<Integer, ByteBuffer> entry : pairs.entrySet()) {
            // Each entry costs 12 bytes of header (length and id) plus its value bytes.
            final int entryLength = LITTLE_LONG_LEN + LITTLE_INT_LEN + entry.getValue().remaining();
            entrySizeSum += entryLength;
        }

        int signLen = LITTLE_LONG_LEN;
        // The buffer adds the leading size field, which the stored size does not count; one
        // 100-byte entry gives 24 + 112 = 136 stored and 144 allocated.
        int signingBlockLength = (int)(entrySizeSum + signLen);

        ByteBuffer signingBlockBuffer = ByteBuffer.allocate(signingBlockLength);
        signingBlockBuffer.order(ByteOrder.LITTLE_ENDIAN);
        signingBlockBuffer.putLong(entrySizeSum);

        for (Map.Entry<Integer, ByteBuffer> pair : pairs.entrySet()) {
            ByteBuffer entribyteBufferue = pair.getValue();
            // The stored length counts the 4-byte id together with the value.
            signingBlockBuffer.putLong(LITTLE_INT_LEN + entribyteBufferue.remaining());
            signingBlockBuffer.putInt(pair.getKey());
            signingBlockBuffer.put(entribyteBufferue.array(), entribyteBufferue.arrayOffset() + entribyteBufferue.position(), entribyteBufferue.remaining());
        }

        signingBlockBuffer.putLong(entrySizeSum);
        signingBlockBuffer.putLong(2334950737559900225L);
        signingBlockBuffer.putLong(3617552046287187010L);
        // The buffer must be filled exactly; leftover space means the precomputed length disagreed
        // with what was written.
        if (signingBlockBuffer.remaining() > 0) {
            throw new RuntimeException(StringDecryptor.decrypt2(new byte[]{}, 202));
        }
        ((Buffer) signingBlockBuffer).flip();
        return signingBlockBuffer;
    }

    private static Map<Integer, ByteBuffer> parsePairs(ByteBuffer signatureBlock) throws SignatureException {
        if (signatureBlock.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException(StringDecryptor.decrypt2(new byte[]{}, 2));
        }
        int MAGIC_LOW_HALF = 8;
        int MAGIC_HIGH_HALF = 16;
        // Skips the 8-byte leading size at the start and the 24-byte trailer at the end, leaving
        // only the entries.
        ByteBuffer pairs = FrsArchive.sliceBody(
                signatureBlock,
                Long.BYTES,
                signatureBlock.capacity() - (MAGIC_LOW_HALF + MAGIC_HIGH_HALF));

        // LinkedHashMap keeps file order for serialization, and a repeated id keeps its first
        // position but takes the later value.
        Map<Integer, ByteBuffer> idBlockMap = new LinkedHashMap<>();
        int entrySize = 0;
        while (pairs.hasRemaining()) {
            // This counter is the 1-based entry index used in the error messages.
            entrySize++;
            if (pairs.remaining() < Long.BYTES) {
                throw new SignatureException(StringDecryptor.decrypt2(new byte[]{}, 175) + entrySize);
            }
            final int MIN_ENTRY_SIZE = 4;
            final int MAX_ENTRY_SIZE = Integer.MAX_VALUE;
            final long entryLength = pairs.getLong();
            // A length below 4 could not hold the id, and anything above Integer.MAX_VALUE would
            // not fit the int casts below.
            if (entryLength < MIN_ENTRY_SIZE || entryLength > MAX_ENTRY_SIZE) {
                throw new SignatureException(StringDecryptor.decrypt2(new byte[]{}, 101) + entrySize + StringDecryptor.decrypt2(new byte[]{}, 139) + entryLength);
            }

            // The next entry's position is computed before the id and value are read, so the loop
            // jumps past each entry regardless of how the slice moves the position.
            final int nextOffset = (int) (pairs.position() + entryLength);
            if (entryLength > pairs.remaining()) {
                throw new SignatureException(StringDecryptor.decrypt2(new byte[]{}, 222) + entrySize + StringDecryptor.decrypt2(new byte[]{}, 178) + entryLength + StringDecryptor.decrypt2(new byte[]{}, 238) + pairs.remaining());
            }
            int id = pairs.getInt();
            // The value is whatever follows the 4-byte id within the entry's length.
            ByteBuffer data = FrsArchive.sliceBuffer(pairs, (int) entryLength - 4/*id*/);
            idBlockMap.put(id, data);
            ((Buffer) pairs).position(nextOffset);
        }
        // An empty entry area counts as an error rather than an empty map.
        if (idBlockMap.isEmpty()) {
            throw new SignatureException(StringDecryptor.decrypt2(new byte[]{}, 24) + entrySize);
        }
        return idBlockMap;
    }

}
