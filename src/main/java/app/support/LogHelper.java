/*
 * Wraps one PrefsStore, created when the class loads, to read a stored string with an empty
 * default and to store a message.
 */
package app.support;

import ad.support.PrefsStore;
import app.crypto.StringDecryptor;
import app.crypto.XorCipher;

public class LogHelper {
    public static PrefsStore logger=new PrefsStore(StringDecryptor.decrypt2(new byte[0], 194));
    public static String getLogPath(){
        return logger.getString(XorCipher.decodeXor(new byte[0], 225),"");
    }
    public static void logMessage(String message){
        logger.putString(StringDecryptor.decrypt2(new byte[0], 8),message);
    }
}
