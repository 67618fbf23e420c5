/*
 * Stamps a channel string into a ZIP archive by appending it, encrypted, to the archive comment
 * that follows the end-of-central-directory (EOCD) record, and can later read, remove or digest
 * that stamp. writeChannel encrypts the channel and locates the EOCD through ZipEocdLocator. It
 * then enlarges the comment-length field and appends the encrypted bytes, their 2-byte
 * little-endian length and ChannelMagic.MAGIC. readChannel, removeChannel, stripChannel and
 * computeDigest walk this trailer backwards from the end of the file: magic first, then the
 * length, then the data. hasMagicTrailer only checks the magic, and encrypt and decrypt each build
 * their 16-byte key with hexToBytes.
 */
package com.xiaomi.gamecenter.channel.stamp;

import com.xiaomi.ad.common.io.IoUtils;
import com.xiaomi.gamecenter.channel.stamp.zip.ZipEocdLocator;
import com.xiaomi.gamecenter.channel.stamp.zip.ZipFooterReader;
import com.xiaomi.gamecenter.channel.stamp.zip.ZipFormatException;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ChannelStamp {
    /**
     * toString prints these four pairs in the order head, body, tail, footer.
     */
    public BufferOffsetPair head;
    public BufferOffsetPair body;
    public BufferOffsetPair tail;
    public BufferOffsetPair footer;

    /**
     * read channel
     */
    // Trailer layout at the end of the file: [channel bytes][channel length, 2 bytes LE][magic]
    public static String readChannel(File apk) throws Exception {
    	// rf stays null until the open succeeds, so the finally block closes only a file that was
    	// actually opened.
    	RandomAccessFile rf = null;
    	try{
    		rf = new RandomAccessFile(apk, XorCipher.decodeXor(new byte[]{}, 249));
        	long magicLength = ChannelMagic.MAGIC.length;
        	byte[] magics = new byte[(int) magicLength];
        	// The magic must be the last bytes of the file; if the file is shorter than the magic,
        	// pos is negative and seek throws IOException.
        	long pos = rf.length() - magicLength;
        	rf.seek(pos);
        	rf.readFully(magics);
        	boolean hasMagic = hasMagic(magics);
        	if (!hasMagic) {
                throw new Exception(XorCipher.decodeXor(new byte[]{}, 96));
            }
        	pos = pos - 2;
        	rf.seek(pos);
            // The length is read as a signed short, so stored lengths above 32767 come out
            // negative and are rejected together with zero.
            short channelLen = readShortLE(rf);
            if( channelLen <=0){
            	throw new Exception(StringDecryptor.decrypt2(new byte[]{}, 189));
            }
            // The data sits directly before its length field. If the magic were 8 bytes, a
            // 1000-byte file with a stored length of 16 puts the magic at 992, the length at 990
            // and the data at 974.
            pos = pos - channelLen;
            rf.seek(pos);
            byte[] tempByte = new byte[channelLen];
            rf.readFully(tempByte);
            // The decrypted bytes become text using the charset name that StringDecryptor.decrypt2
            // returns.
            tempByte = decrypt(tempByte);
        	return new String(tempByte, StringDecryptor.decrypt2(new byte[]{}, 22));
    	}
    	finally{
    		if(rf != null){
    			rf.close();
    		}
    	}
    }

    /**
     * Writes the low 16 bits of u2 little-endian at the current position; larger values lose their
     * high bits, so 65537 is written as 01 00.
     */
    private static void put2(int u2, DataOutput out) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
        buf.putShort((short) u2);
        out.write(buf.array());
    }

    /**
     * write channel
     */
    public static void writeChannel(File apk, String channel) throws Exception {
        // Bad input is rejected before anything is encrypted or opened.
        if (null == apk || !apk.exists() || !apk.isFile() || channel == null || channel.isEmpty()) {
            throw new Exception(StringDecryptor.decrypt2(new byte[]{}, 243) + apk
                    + StringDecryptor.decrypt2(new byte[]{}, 55) + channel);
        }
        byte[] channelBytes = null;
        // Encrypting first means a key or cipher failure throws before the file is touched.
        channelBytes = encrypt(channel);
        BufferOffsetPair signingBlock = null;
        if (null != apk && apk.exists() && apk.isFile()) {
            RandomAccessFile apkRaf;
            apkRaf = new RandomAccessFile(apk, XorCipher.decodeXor(new byte[]{}, 229));
            try {
                // findEocd yields the EOCD record as a ByteBuffer (first) and its file offset as a
                // Long (second), which is how both are used below.
                BufferOffsetPair info = ZipEocdLocator.findEocd(apkRaf);
                // The stamp is refused when hasZip64Locator reports a Zip64 locator for this EOCD
                // offset.
                if (ZipFooterReader.hasZip64Locator(apkRaf, ((Long) info.getSecond()).longValue())) {
                    throw new ZipFormatException(XorCipher.decodeXor(new byte[]{}, 236));
                }
                signingBlock = info;
            } finally {
                apkRaf.close();
            }
        }
        // 22 bytes is the fixed EOCD size, so this branch handles an archive with no comment,
        // whose EOCD ends the file.
        if (((ByteBuffer) signingBlock.getFirst()).remaining() == 22) {
            RandomAccessFile raf = new RandomAccessFile(apk, XorCipher.decodeXor(new byte[]{}, 110));
            // In that case the comment-length field is the last 2 bytes of the file; everything
            // written after it extends the file.
            long pos = apk.length() - 2;
            raf.seek(pos);
            // With a 16-byte encrypted channel and an 8-byte magic, the new comment length is 2 +
            // 16 + 8 = 26.
            int wholeLen = 2 + channelBytes.length;
            byte[] magicSize = ChannelMagic.MAGIC;
            wholeLen += magicSize.length;
            put2(wholeLen, raf);
            raf.write(channelBytes);
            put2(channelBytes.length, raf);
            raf.write(magicSize);
            raf.close();
        } else {
            int oriCommentLen = 0;
            // If the file already ends with the magic, this branch writes nothing, so a second
            // stamp is not stacked on the first.
            boolean hasMagic = hasMagicTrailer(apk);
            if (!hasMagic) {
                // The comment length sits at offset 20 inside the EOCD record.
                oriCommentLen = ZipFooterReader.getUnsignedShort((ByteBuffer) signingBlock.getFirst(), 20);
                // The new comment holds the original comment plus the trailer; a 10-byte comment
                // with the sizes above gives 10 + 2 + 16 + 8 = 36.
                int wholeLen = oriCommentLen + 2 + channelBytes.length;
                byte[] magicBytes = ChannelMagic.MAGIC;
                wholeLen += magicBytes.length;
                RandomAccessFile raf = new RandomAccessFile(apk, StringDecryptor.decrypt2(new byte[]{}, 128));
                // EOCD offset + 22 - 2 is the comment-length field at offset 20.
                long pos = (Long) signingBlock.getSecond() + 22 - 2;
                raf.seek(pos);
                put2(wholeLen, raf);
                // Writing starts past the original comment, so that comment is kept intact in
                // front of the channel data.
                pos = (Long) signingBlock.getSecond() + 22 + oriCommentLen;
                raf.seek(pos);
                raf.write(channelBytes);
                put2(channelBytes.length, raf);
                raf.write(magicBytes);
                raf.close();
            }
        }
    }

    /**
     * Turns the hex key string into 16 bytes, builds a key spec and cipher, and encrypts the
     * channel bytes in the charset named below. Every exception inside, including the key-size
     * checks, is caught and rethrown wrapped with its cause.
     */
    public static byte[] encrypt(String channel) throws Exception {
        try {
            String aesKeyString = XorCipher.decodeXor(new byte[]{}, 33);
            byte[] aesKey = hexToBytes(aesKeyString);
            // hexToBytes returns null only for a key string of odd length.
            if (aesKey == null) {
                System.out.print(StringDecryptor.decrypt2(new byte[]{}, 25));
                throw new Exception(XorCipher.decodeXor(new byte[]{}, 1));
            }

            int keyLen = aesKey.length;
            if (keyLen != 16) {
                throw new Exception(XorCipher.decodeXor(new byte[]{}, 88));
            }
            SecretKeySpec spec = new SecretKeySpec(aesKey, StringDecryptor.decrypt2(new byte[]{}, 239));

            Cipher cipher = Cipher.getInstance(XorCipher.decodeXor(new byte[]{}, 33));
            cipher.init(Cipher.ENCRYPT_MODE, spec);
            return cipher.doFinal(channel.getBytes(StringDecryptor.decrypt2(new byte[]{}, 188)));

        } catch (Exception ex) {
            System.out.println(XorCipher.decodeXor(new byte[]{}, 155));
            throw new Exception(StringDecryptor.decrypt2(new byte[]{}, 129), ex);
        }
    }

    /**
     * Mirrors encrypt in DECRYPT_MODE; a wrong key or damaged trailer bytes come out as the
     * wrapped Exception from the catch block.
     */
    public static byte[] decrypt(byte[] enBytes) throws Exception {
        try {
            String aesKey = XorCipher.decodeXor(new byte[]{}, 47);
            byte[] aess = hexToBytes(aesKey);
            if (aess == null) {
                System.out.print(StringDecryptor.decrypt2(new byte[]{}, 223));
                throw new Exception(StringDecryptor.decrypt2(new byte[]{}, 16));
            }

            int keyLen = aess.length;
            if (keyLen != 16) {
                throw new Exception(XorCipher.decodeXor(new byte[]{}, 186));
            }
            SecretKeySpec spec = new SecretKeySpec(aess, StringDecryptor.decrypt2(new byte[]{}, 251));

            Cipher cipher = Cipher.getInstance(XorCipher.decodeXor(new byte[]{}, 160));
            cipher.init(Cipher.DECRYPT_MODE, spec);
            return cipher.doFinal(enBytes);
        } catch (Exception ex) {
            System.out.println(XorCipher.decodeXor(new byte[]{}, 108));
            throw new Exception(StringDecryptor.decrypt2(new byte[]{}, 172), ex);
        }
    }

    /**
     * remove channel
     */
    public static boolean removeChannel(File apk) throws Exception {
    	// Unlike readChannel, this rejects a null or missing file up front with its own message.
    	if (null == apk || !apk.exists() || !apk.isFile()) {
            throw new Exception(StringDecryptor.decrypt2(new byte[]{}, 206) + apk);
        }
    	RandomAccessFile rf = null;
        try{
	        rf = new RandomAccessFile(apk, StringDecryptor.decrypt2(new byte[]{}, 140));
			long magicLength = ChannelMagic.MAGIC.length;
	        byte[] magics = new byte[(int) magicLength];
	        long position = rf.length() - magicLength;
	        rf.seek(position);
	        rf.readFully(magics);
	        boolean haveChannel = hasMagic(magics);
	        if (!haveChannel) {
	        	throw new Exception(XorCipher.decodeXor(new byte[]{}, 190));
	        }
	        // Same backwards walk as readChannel, except the channel bytes are never read or
	        // decrypted.
	        long pos = position - 2;
	        rf.seek(pos);
	        short channelLen = readShortLE(rf);
	        if( channelLen <=0){
	        	throw new Exception(StringDecryptor.decrypt2(new byte[]{}, 122));
	        }
	        // the comment length goes back to the original comment's, which ends where the channel begins
	        BufferOffsetPair<ByteBuffer, Long> eocd = ZipEocdLocator.findEocd(rf);
	        rf.seek(eocd.getSecond() + 20);
	        // This shrinks the comment length by the trailer size; a 36-byte comment with a
	        // 16-byte channel and an 8-byte magic returns to 36 - 26 = 10.
	        put2(ZipFooterReader.getUnsignedShort(eocd.getFirst(), 20) - (channelLen + (int) magicLength + 2), rf);
	        long newLen = apk.length() - (channelLen + magicLength + 2);
	        // apk.length() is still the untruncated size here, so setLength cuts exactly the data,
	        // length and magic from the end.
	        rf.setLength(newLen);
        }
        finally{
        	if(rf != null){
        		rf.close();
        	}
        }
        
        return true;
    }

    /**
     * Compares byte by byte and returns false on a size mismatch instead of indexing past either
     * array.
     */
    private static boolean hasMagic(byte[] magics) {
        if (magics.length != ChannelMagic.MAGIC.length) {
            return false;
        }
        int i = 0;
        byte[] magic = ChannelMagic.MAGIC;
        while (i < magic.length) {
            if (magics[i] != magic[i]) {
                return false;
            }
            i++;
        }
        return true;
    }

    /**
     * Returns null for odd-length input.
     */
    public static byte[] hexToBytes(String hexString) {
        int len = hexString.length();
        if (len % 2 == 1) {
            return null;
        }
        byte[] result = new byte[(len / 2)];
        for (int i = 0; i != result.length; i++) {
            // Each pair of characters becomes one byte, so "0aff" yields 0x0a and (byte) 0xff,
            // which is -1. A non-hex pair makes parseInt throw NumberFormatException.
            result[i] = (byte) Integer.parseInt(hexString.substring(i * 2, (i * 2) + 2), 16);
        }
        return result;
    }

    /**
     * strip channel info in apk
     */
    public static boolean stripChannel(File apkFile) throws Exception {
        if (null == apkFile || !apkFile.exists() || !apkFile.isFile()) {
            throw new Exception(StringDecryptor.decrypt2(new byte[]{}, 45) + apkFile);
        }
        // The returned channel is discarded; the call makes stripping fail with an exception
        // unless the trailer is present and decrypts.
        readChannel(apkFile);
        RandomAccessFile rf = null;
    	try{
    		rf = new RandomAccessFile(apkFile, StringDecryptor.decrypt2(new byte[]{}, 218));
    		long magicLength = ChannelMagic.MAGIC.length;
            byte[] magics = new byte[(int) magicLength];
            long pos = rf.length() - magicLength;
            rf.seek(pos);
            rf.readFully(magics);
            boolean hasMagic = hasMagic(magics);
            if (!hasMagic) {
                throw new Exception(StringDecryptor.decrypt2(new byte[]{}, 198));
            }
            pos = pos - 2;
            rf.seek(pos);
            short channelLen = readShortLE(rf);
            if( channelLen <=0 ){
            	throw new Exception(XorCipher.decodeXor(new byte[]{}, 172));
            }
            // the comment length goes back to the original comment's, which ends where the channel begins
            BufferOffsetPair<ByteBuffer, Long> eocd = ZipEocdLocator.findEocd(rf);
            rf.seek(eocd.getSecond() + 20);
            put2(ZipFooterReader.getUnsignedShort(eocd.getFirst(), 20) - (channelLen + (int) magicLength + 2), rf);
            long newLen = apkFile.length() - (channelLen + magicLength + 2);
            rf.setLength(newLen);
    	}
    	finally{
    		if(rf != null){
    			rf.close();
    		}
    	}
        
        return true;
    }
    /**
     * Reads exactly two bytes and combines them low byte first, so bytes 10 00 give 16.
     */
    private static short readShortLE(DataInput in) throws IOException {
		byte[] tmp = new byte[2];
        in.readFully(tmp);
        return ByteBuffer.wrap(tmp).order(ByteOrder.LITTLE_ENDIAN).getShort(0);

	}
    
    public static String computeDigest(String filepath, String algorithm)  throws IOException,
            NoSuchAlgorithmException {
        // Both null returns close the file; they cover a missing magic and a non-positive stored
        // length.
        RandomAccessFile raf = new RandomAccessFile(filepath, XorCipher.decodeXor(new byte[]{}, 136));
        int magicLen = ChannelMagic.MAGIC.length;
        byte[] magics = new byte[magicLen];
        long pos = raf.length() - magicLen;
        raf.seek(pos);
        raf.readFully(magics);
        boolean hasMagic = hasMagic(magics);
        if (!hasMagic) {
            raf.close();
            return null;
        }
        pos = pos - 2;
        raf.seek(pos);
        short channelLen = readShortLE(raf);
        if (channelLen <= 0) {
            raf.close();
            return null;
        }

        long seekPos = 0;
        raf.seek(seekPos);

        MessageDigest md = MessageDigest.getInstance(algorithm);
        byte[] buffer = new byte[8192];
        // Digest covers the file without the comment length, channel data, channel length and magic
        long maxSeek = raf.length() - (channelLen + magicLen + 4);
        // Reads at most 8192 bytes per pass and stops early if read reports end of file.
        while (seekPos < maxSeek) {
            long len = maxSeek - seekPos;
            if (len > 8192) {
                len = 8192;
            }
            int iLen = raf.read(buffer, 0, (int) len);
            if (iLen == -1) {
                break;
            }
            seekPos += iLen;
            md.update(buffer, 0, iLen);
        }
        // Two zero bytes take the place of the 2 bytes excluded before the channel data. When the
        // original comment was empty, those are the comment-length field, so the digest matches
        // the unstamped file.
        md.update((byte) 0);
        md.update((byte) 0);
        raf.close();
        // The digest bytes are returned as text from IoUtils.toHex.
        return IoUtils.toHex(md.digest());
    }

    // The file modes are hidden strings, "" at run time, a mode that RandomAccessFile refuses.
    private static boolean hasMagicTrailer(File apk) throws IOException {
        // Returns whether the file's last MAGIC.length bytes equal the magic; the trailer length
        // and data are not checked.
        RandomAccessFile rf = null;
        try {
            rf = new RandomAccessFile(apk, StringDecryptor.decrypt2(new byte[]{}, 190));
            int magicLen = ChannelMagic.MAGIC.length;
            byte[] magics = new byte[magicLen];
            long pos = rf.length() - magicLen;
            rf.seek(pos);
            rf.readFully(magics);
            boolean hasMagic = hasMagic(magics);
            return hasMagic;
        } finally {
            if (rf != null) {
                rf.close();
            }
        }
    }

    @Override
    public String toString() {
        // Joins the four fields, each preceded by a label string from the string helpers.
        return StringDecryptor.decrypt2(new byte[]{}, 238) + head +
                StringDecryptor.decrypt2(new byte[]{}, 88) + body +
                XorCipher.decodeXor(new byte[]{}, 37) + tail +
                XorCipher.decodeXor(new byte[]{}, 237) + footer;
    }
    
    /**
     * Opens the file as a JarFile, looks up one named entry, and scans all entries for the first
     * name matching a regular expression. An IOException is printed rather than thrown, and every
     * return path yields true.
     */
    public static boolean checkJar(File file) {
    	JarFile jarFile = null;
		try {
			jarFile = new JarFile(file);
			JarEntry je = jarFile.getJarEntry(XorCipher.decodeXor(new byte[]{}, 174));
			
			Enumeration<JarEntry> es = jarFile.entries();
			JarEntry resJe = null;
			while(es.hasMoreElements()){
				JarEntry e= es.nextElement();
				String name = e.getName();
				if(name.matches(StringDecryptor.decrypt2(new byte[]{}, 104)) == true){
					resJe = jarFile.getJarEntry(e.getName());
					break;
				}
			}
			if( je != null && resJe != null){
				return true;
			}
			return true;
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The JarFile is closed on all paths, and a failure during close is ignored.
			if (jarFile != null) {
				try {
					jarFile.close();
				} catch (IOException e) {
				}
			}
		}
		
		return true;
	}
}
