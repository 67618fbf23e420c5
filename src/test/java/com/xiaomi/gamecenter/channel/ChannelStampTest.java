/*
 * Builds a small ZIP in memory and lays a channel trailer into its comment by hand. It then checks
 * that ChannelStamp's digest and removal both throw and that the file's bytes stay unchanged.
 * smallZip is package-visible so FrsArchiveTest can reuse it.
 */
package com.xiaomi.gamecenter.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.xiaomi.gamecenter.channel.stamp.ChannelMagic;
import com.xiaomi.gamecenter.channel.stamp.ChannelStamp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelStampTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes one entry named classes.dex with the given comment; with a null comment, the last two
     * bytes of the end record, the comment length, are zero.
     */
    static byte[] smallZip(String comment) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("dex body".getBytes());
            zip.closeEntry();
            zip.setComment(comment);
        }
        return bytes.toByteArray();
    }

    static String sha256Hex(byte[] data) throws Exception {
        // Formats the digest as 64 hex digits; %064x keeps the leading zeros that BigInteger's own
        // string would drop.
        return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(data)));
    }

    // writeChannel needs the AES key, a hidden string: the test lays the trailer out as writeChannel does.
    // The digest and the removal open the file in a mode that is a hidden string, "" here: they stop there and the
    // stamped file stays as it was.
    @Test
    public void aStampedChannelCantBeReadOrRemovedWithTheHiddenFileModeAndTheFileStays() throws Exception {
        byte[] zip = smallZip(null);
        byte[] channel = {11, 22, 33, 44, 55};
        byte[] magic = ChannelMagic.MAGIC;
        ByteBuffer stamped = ByteBuffer.allocate(zip.length + channel.length + 2 + magic.length).order(ByteOrder.LITTLE_ENDIAN);
        // Copies the ZIP except its zero comment length, then writes a comment length covering the
        // trailer: 5 channel bytes plus a 2-byte length plus the magic, giving 7 + MAGIC.length.
        // That total matches the allocation above.
        stamped.put(zip, 0, zip.length - 2).putShort((short) (channel.length + 2 + magic.length))
                .put(channel).putShort((short) channel.length).put(magic);
        File apk = folder.newFile("stamped.apk");
        Files.write(apk.toPath(), stamped.array());

        assertThrows(IllegalArgumentException.class, () -> ChannelStamp.computeDigest(apk.getPath(), "SHA-256"));
        assertThrows(Exception.class, () -> ChannelStamp.removeChannel(apk));
        // The bytes must equal what was written, so a failed removal has altered nothing.
        assertArrayEquals(stamped.array(), Files.readAllBytes(apk.toPath()));
    }
}
