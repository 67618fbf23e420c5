/*
 * Reads and writes a block of typed records stored just before the end record of a ZIP-style
 * archive. locateEndRecord scans back from the file tail to find the comment length, and
 * readOffsetAt uses it to read a 4-byte offset from the end record. readSigningBlock reads and
 * checks a block ending at a given offset, and parsePairs splits it into a type-to-buffer map
 * through sliceBody and sliceBuffer. write emits the same layout from the entries list: an 8-byte
 * size, then length-type-value records, then the repeated size and two fixed 8-byte values.
 */
package com.xiaomi.gamecenter.channel.frs;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import com.xiaomi.gamecenter.channel.stamp.BufferOffsetPair;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个包含了所有记录的 FRS 存档
 */
public class FrsArchive
{
    /**
     * Raw list of FrsEntry objects in insertion order; write emits them in this order.
     */
    private final List entries = new ArrayList();

    /**
     * Returns the comment length, not a position. For example, a 1000-byte file with a 10-byte
     * comment has its 22-byte end record at 968, which is matched at offset 10.
     */
    public static long locateEndRecord(final FileChannel channel) throws IOException {
        long fileSize = channel.size();
        if(fileSize < 22) {
            throw new IOException(XorCipher.decodeXor(new byte[]{}, 108));
        }

        long position = fileSize - 22;
        // The scan goes back at most 65535 bytes, the largest length a 16-bit comment field can
        // give, and never before the file start.
        long file_comment_offset = Math.min(position, 65535);

        for(int offset = 0; offset <= file_comment_offset; offset ++ ) {
            long comment_length_offset = position - offset;
            ByteBuffer length = ByteBuffer.allocate(4);
            channel.position(comment_length_offset);
            channel.read(length);
            length.order(ByteOrder.LITTLE_ENDIAN);
            // A matching signature alone is not accepted. The comment length stored 20 bytes later
            // must equal the distance scanned, which rejects matching bytes that happen to lie
            // inside a comment.
            if(length.getInt(0) == 101010256) {
                ByteBuffer file_length = ByteBuffer.allocate(2);
                channel.position(comment_length_offset + 18 + 2);
                channel.read(file_length);
                file_length.order(ByteOrder.LITTLE_ENDIAN);
                short comment_length = file_length.getShort(0);
                if(comment_length == offset) {
                    return comment_length;
                }
            }
        }
        // Reached when no candidate position passes both checks.
        throw new IOException(StringDecryptor.decrypt2(new byte[]{}, 224));
    }

    /**
     * Reads the 4 little-endian bytes 6 bytes before the comment. With the example above that is
     * 1000 - 10 - 6 = 984. The int is sign-extended when returned as a long.
     */
    public static long readOffsetAt(final FileChannel channel, long comment_length) throws IOException {
        ByteBuffer file_length = ByteBuffer.allocate(4);
        file_length.order(ByteOrder.LITTLE_ENDIAN);
        long position = channel.size();
        channel.position(position - comment_length - 4 - 2);
        channel.read(file_length);
        return file_length.getInt(0);
    }

    /**
     * Returns a view of the next capacity bytes that shares content with buffer, and advances
     * buffer past them. The finally block restores the original limit even if slicing throws.
     */
    public static ByteBuffer sliceBuffer( final ByteBuffer buffer, final int capacity )
    {
        if( capacity < 0 )
            throw new IllegalArgumentException(StringDecryptor.decrypt2(new byte[]{}, 117) + capacity);

        final int limit = buffer.limit();
        final int position = buffer.position();

        int newLimit = position + capacity;

        // newLimit < position catches int overflow when capacity is large.
        if( newLimit < position || newLimit > limit )
            throw new BufferUnderflowException();

        ((Buffer) buffer).limit( newLimit );

        try
        {
            final ByteBuffer result = buffer.slice();
            // slice() always starts big-endian, so the parent's order is copied.
            result.order( buffer.order() );
            ((Buffer) buffer).position( newLimit );
            return result;
        }
        finally
        {
            ((Buffer) buffer).limit( limit );
        }
    }

    /**
     * Returns a view from byte 8 up to limit, skipping the leading 8-byte size. The finally block
     * restores the caller's position and limit, so buffer looks unchanged afterwards.
     */
    public static ByteBuffer sliceBody( ByteBuffer buffer, int capacity, int limit )
    {
        // A limit below 8 would not even cover the size prefix being skipped.
        if( limit < 8 )
            throw new IllegalArgumentException(XorCipher.decodeXor(new byte[]{}, 254) + limit + XorCipher.decodeXor(new byte[]{}, 204));
        int bufferCapacity = buffer.capacity();
        if( limit > buffer.capacity() )
            throw new IllegalArgumentException(StringDecryptor.decrypt2(new byte[]{}, 155) + limit + XorCipher.decodeXor(new byte[]{}, 54) + bufferCapacity);


        int bufferLimit = buffer.limit();
        int bufferPosition = buffer.position();

        try
        {
            ((Buffer) buffer).position( 0 );
            ((Buffer) buffer).limit( limit );

            // start after the prepended size

            ((Buffer) buffer).position( 8 );

            final ByteBuffer result = buffer.slice();
            result.order( buffer.order() );
            return result;
        }
        finally
        {

            ((Buffer) buffer).position( 0 );
            ((Buffer) buffer).limit( bufferLimit );
            ((Buffer) buffer).position( bufferPosition );
        }
    }

    /**
     * 将签名块解析为 Id-值 对。
     *
     * @param signingBlock 表示 FRS 头的存档中的一段内容，即从 Enrty 列表开头到文件尾的内容。
     * @return 从类型 ID 到签名块体的类型称为 Id-值 对。
     * @throws FrsFormatException 如果签名块内容非法。
     */
    public static Map parsePairs( final ByteBuffer signingBlock ) throws FrsFormatException
    {
        // Little-endian order is required because lengths and types are read with getLong and
        // getInt.
        if( signingBlock.order() != ByteOrder.LITTLE_ENDIAN )
            throw new IllegalArgumentException(XorCipher.decodeXor(new byte[]{}, 142));

        // Subtracting 24 drops the footer, and sliceBody then skips the leading size. For a block
        // written with one 10-byte entry (capacity 54), pairs covers bytes 8..30: exactly one
        // 22-byte record.
        int capacity = signingBlock.capacity() - 24;
        final ByteBuffer pairs = sliceBody( signingBlock, 8, capacity );
        int index = 0;
        final Map result = new LinkedHashMap();
        while( pairs.hasRemaining() )
        {
            index ++;
            // Each record must at least hold its 8-byte length.
            if( pairs.remaining() < 8 )
                throw new FrsFormatException(XorCipher.decodeXor(new byte[]{}, 195) + index );
            final long length = pairs.getLong();
            // The length counts the 4-byte type plus the value, so anything below 4 is malformed.
            // Anything above Integer.MAX_VALUE cannot index a buffer.
            if( length < 4 || length > Integer.MAX_VALUE )
                throw new FrsFormatException(XorCipher.decodeXor(new byte[]{}, 108) + index + StringDecryptor.decrypt2(new byte[]{}, 0) + length );
            final int len = (int) length;
            // The end position is taken before the type is read, so the loop resumes right after
            // this record.
            int newPosition = pairs.position() + len;
            if( len > pairs.remaining() )
                throw new FrsFormatException(StringDecryptor.decrypt2(new byte[]{}, 221) + index
                        + StringDecryptor.decrypt2(new byte[]{}, 232) + len + XorCipher.decodeXor(new byte[]{}, 162) + pairs.remaining() );
            // A repeated type replaces the earlier slice but keeps its first-seen position in the
            // LinkedHashMap.
            Integer type = Integer.valueOf( pairs.getInt() );

            // The value is the len - 4 bytes after the type, sharing content with signingBlock.
            result.put( type, sliceBuffer( pairs, len - 4 ));

            ((Buffer) pairs).position( newPosition );
        }
        return result;
    }

    /**
     *
     * @param in  文件通道。
     * @param ecdOffset   EOCD 表中的第一个字节的位置。
     * @return 头段（entries 实体 + 24 个字节的 footer ）及其偏移。
     * @throws FrsFormatException 如果头非法。
     */
    public static BufferOffsetPair readSigningBlock(FileChannel in, long ecdOffset) throws FrsFormatException, IOException {

        // 32 bytes is the smallest possible block: the 8-byte leading size plus the 24-byte
        // footer.
        if(ecdOffset < 32) {
            throw new FrsFormatException(XorCipher.decodeXor(new byte[]{}, 192) + ecdOffset);
        }

        // The footer is the 24 bytes just before ecdOffset: the size, then two fixed longs checked
        // next.
        long position = ecdOffset - 24;
        in.position(position);
        ByteBuffer footer = ByteBuffer.allocate(24);
        in.read(footer);
        footer.order(ByteOrder.LITTLE_ENDIAN);
        if(footer.getLong(8) != 2334950737559900225L || footer.getLong(16) != 3617552046287187010L) {
            throw new FrsFormatException(XorCipher.decodeXor(new byte[]{}, 233));
        }

        long capacity = footer.getLong(0);
        // The size must at least cover the footer and leave room to add 8 without int overflow.
        if (capacity < footer.capacity() || capacity > Integer.MAX_VALUE - 8) {
            throw new FrsFormatException(StringDecryptor.decrypt2(new byte[]{}, 183) + capacity);
        }

        // The stored size counts everything after the leading 8-byte field, so 8 is added to get
        // the whole block.
        int totalSize = (int) (8 + capacity);

        long offset = ecdOffset - totalSize;
        if (offset < 0) {
            throw new FrsFormatException(StringDecryptor.decrypt2(new byte[]{}, 137) + offset);
        }

        in.position(offset);
        ByteBuffer block = ByteBuffer.allocate(totalSize);
        in.read(block);
        block.order(ByteOrder.LITTLE_ENDIAN);
        long signingLengthRepeat = block.getLong(0);
        // The leading size must equal the footer's copy, which confirms the computed start offset.
        if (signingLengthRepeat != capacity) {
            throw new FrsFormatException(XorCipher.decodeXor(new byte[]{}, 211) + signingLengthRepeat
                    + StringDecryptor.decrypt2(new byte[]{}, 28) + capacity);
        }
        // Returns the whole block, both sizes and footer included, together with its file offset.
        return BufferOffsetPair.of(block, offset);
    }

    /**
     * 写入整个 FRS 头文件。
     *
     * @param out 要写入的地方。
     * @return 写入字节的总数。
     * @throws IOException 如果由于任意原因没能写入文件时抛出异常。
     */
    public long write( DataOutput out) throws IOException
    {
        // size counts each record (12 header bytes plus data) and the 24-byte footer, but not the
        // leading field. Entries of 10 and 0 bytes give 22 + 12 + 24 = 58, with 66 bytes written.
        // The method returns size, not the 66.
        long size = 0;

        for(int idx = 0; idx < entries.size(); idx ++) {
            // getData returns a fresh copy on every call.
            FrsEntry entry = (FrsEntry) entries.get(idx);
            size += entry.getData().length + 12;
        }
        size += 24;

        ByteBuffer sizeHead = ByteBuffer.allocate(8);
        sizeHead.order(ByteOrder.LITTLE_ENDIAN);
        sizeHead.putLong(size);
        ((Buffer) sizeHead).flip();

        out.write(sizeHead.array());

        for(int idx = 0; idx < entries.size(); idx ++) {
            FrsEntry entry = (FrsEntry) entries.get(idx);
            byte[] content = entry.getData();

            ByteBuffer buffer = ByteBuffer.allocate(8);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // The record length is the data plus the 4-byte type, the value parsePairs checks and
            // subtracts.
            buffer.putLong(content.length + 4);
            ((Buffer) buffer).flip();
            out.write(buffer.array());

            ByteBuffer type = ByteBuffer.allocate(4);
            type.order(ByteOrder.LITTLE_ENDIAN);
            type.putInt(entry.getType());
            ((Buffer) type).flip();
            out.write(type.array());

            out.write(content);
        }

        // The repeated size and the two fixed longs form the 24-byte footer that readSigningBlock
        // validates.
        ByteBuffer sizeRepeat = ByteBuffer.allocate(8);
        sizeRepeat.order(ByteOrder.LITTLE_ENDIAN);
        sizeRepeat.putLong(size);
        ((Buffer) sizeRepeat).flip();

        out.write(sizeRepeat.array());

        ByteBuffer sigBlock42 = ByteBuffer.allocate(8);
        sigBlock42.order(ByteOrder.LITTLE_ENDIAN);
        sigBlock42.putLong(2334950737559900225L);
        ((Buffer) sigBlock42).flip();

        out.write(sigBlock42.array());

        ByteBuffer sigBlock32 = ByteBuffer.allocate(8);
        sigBlock32.order(ByteOrder.LITTLE_ENDIAN);
        sigBlock32.putLong(3617552046287187010L);
        ((Buffer) sigBlock32).flip();

        out.write(sigBlock32.array());

        return size;
    }

    /**
     * Returns the live list, so changes made through it affect later write calls.
     */
    public List getEntries() {
        return entries;
    }

    public void addEntry(FrsEntry frsEntry)
    {
        entries.add(frsEntry);
    }
}
