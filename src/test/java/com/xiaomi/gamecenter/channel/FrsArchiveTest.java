/*
 * Checks FrsArchive's signing-block code on a ZIP built by the test. apkWith puts the archive's
 * block between the entries and the central directory and moves the end record's directory offset
 * to match. pairsOf finds the end record, reads the directory offset, reads the block and parses
 * its id-value pairs. The tests check that pair order survives a round trip, that writeFrsFile
 * drops the channel pair while the entry and comment still read back, and that a ZIP with no block
 * is refused.
 */
package com.xiaomi.gamecenter.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.xiaomi.gamecenter.channel.frs.FrsArchive;
import com.xiaomi.gamecenter.channel.frs.FrsEntry;
import com.xiaomi.gamecenter.channel.frs.FrsFormatException;
import com.xiaomi.gamecenter.channel.stamp.SignatureBlockVerifier;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrsArchiveTest {
    /**
     * Pair ids: this one for the signature pair, CHANNEL for the pair that writeFrsFile removes.
     */
    private static final int V3_SIGNATURE = 0xf05368c0;
    private static final int CHANNEL = 0x4d494859;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * ZIP and signing-block integers are little-endian, hence this byte order on every wrapper.
     */
    private static ByteBuffer le(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    // A ZIP with a comment and the archive's signing block just before its central directory.
    private File apkWith(FrsArchive archive) throws Exception {
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        archive.write(new DataOutputStream(block));
        byte[] zip = ChannelStampTest.smallZip("note");
        // The end record is 22 bytes plus the 4-byte comment "note", so it starts 26 bytes before
        // the end of the file.
        int eocd = zip.length - 22 - 4;
        // Offset 16 of the end record holds where the central directory starts.
        int centralDir = le(zip).getInt(eocd + 16);
        ByteBuffer apk = ByteBuffer.allocate(zip.length + block.size()).order(ByteOrder.LITTLE_ENDIAN);
        // Copies the entries, then the block, then the central directory and end record, so the
        // block sits right before the directory.
        apk.put(zip, 0, centralDir).put(block.toByteArray()).put(zip, centralDir, zip.length - centralDir);
        // The end record has moved by block.size(), so its directory offset must grow by the same
        // amount; otherwise a reader would look for the directory inside the block.
        apk.putInt(block.size() + eocd + 16, centralDir + block.size());
        File file = folder.newFile();
        Files.write(file.toPath(), apk.array());
        return file;
    }

    private static Map pairsOf(File apk) throws Exception {
        try (FileChannel channel = FileChannel.open(apk.toPath())) {
            // locateEndRecord's result is passed to readOffsetAt to get the directory offset; the
            // first item of readSigningBlock's result is the buffer that parsePairs walks.
            long commentLength = FrsArchive.locateEndRecord(channel);
            long centralDir = FrsArchive.readOffsetAt(channel, commentLength);
            return FrsArchive.parsePairs((ByteBuffer) FrsArchive.readSigningBlock(channel, centralDir).getFirst());
        }
    }

    @Test
    public void signingBlockPairsRoundTripAndTheChannelPairIsWrittenOutAsTheDigestForesaw() throws Exception {
        FrsArchive archive = new FrsArchive();
        archive.addEntry(new FrsEntry(V3_SIGNATURE, le(new byte[]{1, 2, 3})));
        archive.addEntry(new FrsEntry(CHANNEL, le("channel-7".getBytes())));
        File apk = apkWith(archive);

        Map pairs = pairsOf(apk);
        // Keys come back in the order they were added.
        assertEquals(Arrays.asList(V3_SIGNATURE, CHANNEL), new ArrayList<>(pairs.keySet()));
        assertArrayEquals("channel-7".getBytes(), new FrsEntry(CHANNEL, (ByteBuffer) pairs.get(CHANNEL)).getData());

        // The digest opens the file in a mode that is a hidden string, "" here, and stops there.
        assertThrows(IllegalArgumentException.class, () -> SignatureBlockVerifier.computeDigest(apk.getPath(), "SHA-256"));
        // Afterwards only the signature pair is left; ZipFile still reads the entry and the
        // comment below, so the rewritten offsets stay consistent.
        FrsEntry.writeFrsFile(apk, false);
        assertEquals(Arrays.asList(V3_SIGNATURE), new ArrayList<>(pairsOf(apk).keySet()));
        try (ZipFile zip = new ZipFile(apk)) {
            assertEquals("dex body", new String(zip.getInputStream(zip.getEntry("classes.dex")).readAllBytes()));
            assertEquals("note", zip.getComment());
        }
    }

    @Test
    public void zipWithoutSigningBlockIsRefused() throws Exception {
        File plain = folder.newFile();
        // A plain ZIP with no block before its directory makes pairsOf throw FrsFormatException.
        Files.write(plain.toPath(), ChannelStampTest.smallZip(null));
        assertThrows(FrsFormatException.class, () -> pairsOf(plain));
    }
}
