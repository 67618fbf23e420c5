/*
 * Validates a 15- or 18-character identity number and returns a result string. validateIdNumber
 * first brings the input to a 17-character body. It then checks that body with isNumericBody,
 * checks its date part with isBirthdayFormat and calendar bounds, looks up its first two
 * characters in the table from getRegionCodes, and derives a check character from a weighted digit
 * sum. Each failed check returns its own string, and the final return is shared by success and any
 * caught exception. No state is shared: every method is static and getRegionCodes builds a new
 * table on each call.
 */
package app.net.client;

import app.crypto.StringDecryptor;
import app.crypto.XorCipher;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdCardValidator {
    /**
	 *
	 * 1、出生日期验证 
	 */
	public static boolean isBirthdayFormat(String year) 
    {
	    
        // The pattern is compiled on every call, and matches() requires the whole input to fit it,
        // not just a prefix.
        String regex = StringDecryptor.decrypt2(new byte[]{}, 90);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(year);
        if (matcher.matches()) {
            return true;
        }
        return false;
	}

    /**
     *
     * 3、获得地区代码
     *
     */
    public static Hashtable getRegionCodes() 
    {
        // A new Hashtable is built per call, so a caller that changes the returned table does not
        // affect later lookups.
        Hashtable areaCode = new Hashtable();
        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 111), XorCipher.decodeXor(new byte[]{}, 109));
        areaCode.put(XorCipher.decodeXor(new byte[]{}, 170), StringDecryptor.decrypt2(new byte[]{}, 184));
        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 44), StringDecryptor.decrypt2(new byte[]{}, 205));
        areaCode.put(XorCipher.decodeXor(new byte[]{}, 86), StringDecryptor.decrypt2(new byte[]{}, 8));
        areaCode.put(XorCipher.decodeXor(new byte[]{}, 80), XorCipher.decodeXor(new byte[]{}, 91));
        areaCode.put(XorCipher.decodeXor(new byte[]{}, 127), StringDecryptor.decrypt2(new byte[]{}, 236));
        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 24), XorCipher.decodeXor(new byte[]{}, 48));
        areaCode.put(XorCipher.decodeXor(new byte[]{}, 156), XorCipher.decodeXor(new byte[]{}, 202));
        areaCode.put(XorCipher.decodeXor(new byte[]{}, 189), XorCipher.decodeXor(new byte[]{}, 43));
        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 153), XorCipher.decodeXor(new byte[]{}, 61));
        areaCode.put(XorCipher.decodeXor(new byte[]{}, 220), XorCipher.decodeXor(new byte[]{}, 142));
        areaCode.put(XorCipher.decodeXor(new byte[]{}, 201), XorCipher.decodeXor(new byte[]{}, 189));

        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 130), XorCipher.decodeXor(new byte[]{}, 202));
        areaCode.put(XorCipher.decodeXor(new byte[]{}, 73), StringDecryptor.decrypt2(new byte[]{}, 147));
        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 209), StringDecryptor.decrypt2(new byte[]{}, 125));
        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 130), StringDecryptor.decrypt2(new byte[]{}, 104));
        areaCode.put(XorCipher.decodeXor(new byte[]{}, 83), XorCipher.decodeXor(new byte[]{}, 205));
        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 19), XorCipher.decodeXor(new byte[]{}, 35));
        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 45), StringDecryptor.decrypt2(new byte[]{}, 120));
        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 81), StringDecryptor.decrypt2(new byte[]{}, 102));
        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 185), XorCipher.decodeXor(new byte[]{}, 178)); 

        areaCode.put(XorCipher.decodeXor(new byte[]{}, 20), StringDecryptor.decrypt2(new byte[]{}, 254)); 
        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 233), XorCipher.decodeXor(new byte[]{}, 193));

        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 80), StringDecryptor.decrypt2(new byte[]{}, 107));
        areaCode.put(XorCipher.decodeXor(new byte[]{}, 236), XorCipher.decodeXor(new byte[]{}, 190));
        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 37), StringDecryptor.decrypt2(new byte[]{}, 39));
        areaCode.put(XorCipher.decodeXor(new byte[]{}, 27), StringDecryptor.decrypt2(new byte[]{}, 219));
        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 160), XorCipher.decodeXor(new byte[]{}, 214)); 
        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 225), XorCipher.decodeXor(new byte[]{}, 157));
        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 19), StringDecryptor.decrypt2(new byte[]{}, 91));
        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 99), XorCipher.decodeXor(new byte[]{}, 192));
        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 228), StringDecryptor.decrypt2(new byte[]{}, 236));
        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 60), XorCipher.decodeXor(new byte[]{}, 109));
        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 79), StringDecryptor.decrypt2(new byte[]{}, 145));
        areaCode.put(StringDecryptor.decrypt2(new byte[]{}, 228), StringDecryptor.decrypt2(new byte[]{}, 136));

	    
        return areaCode;
    }

	
	/**
	 * 
	 * 身份认证的方法，身份验证最高级别，除了元素内容的验证，同时对该元素进行算法验证。
	 */
	public static String validateIdNumber(String idCard) 
    {
		
		// Eleven check characters, one for each possible remainder 0 to 10 of the weighted sum.
		String[] validateCode = { StringDecryptor.decrypt2(new byte[]{}, 193), StringDecryptor.decrypt2(new byte[]{}, 219), XorCipher.decodeXor(new byte[]{}, 75), 
		                          StringDecryptor.decrypt2(new byte[]{}, 87), XorCipher.decodeXor(new byte[]{}, 54), XorCipher.decodeXor(new byte[]{}, 249), 
		                          StringDecryptor.decrypt2(new byte[]{}, 251), XorCipher.decodeXor(new byte[]{}, 10), XorCipher.decodeXor(new byte[]{}, 200), 
		                          StringDecryptor.decrypt2(new byte[]{}, 30), StringDecryptor.decrypt2(new byte[]{}, 231) };
		String[] weight = { };
		try {
			// Only lengths 15 and 18 go further; a null idCard throws here, is caught below and
			// reaches the final return.
			if (idCard.length() != 15 && idCard.length() != 18) {
                return XorCipher.decodeXor(new byte[]{}, 78);
			}
            String idNumber;
			// An 18-character input drops its last character; a 15-character input gets a decoded
			// string inserted after its sixth character, taken from indices 0-5 and 6-14.
			if (idCard.length() == 18) {
                idNumber = idCard.substring(0, 17);  

			} else if (idCard.length() == 15) {
                idNumber = idCard.substring(0, 6)+StringDecryptor.decrypt2(new byte[]{}, 23) + idCard.substring(6, 15);     
			} else {
                // Unreachable after the length check, but needed so idNumber is definitely
                // assigned.
                idNumber = "";
			}
			if (isNumericBody(idNumber) == false) {
                return StringDecryptor.decrypt2(new byte[]{}, 44);
			}
			// The offsets assume the 17-character layout, so a body "110105" + "1990" + "03" +
			// "07" + "123" gives proCode "1990", birthday "03" and birthdate "07".
			String proCode = idNumber.substring(6, 10);
			String birthday = idNumber.substring(10, 12);
			String birthdate = idNumber.substring(12, 14);
			// The three parts are joined with decoded separators so the string has the shape the
			// pattern in isBirthdayFormat expects.
			if (!isBirthdayFormat(proCode + StringDecryptor.decrypt2(new byte[]{}, 87) + birthday + StringDecryptor.decrypt2(new byte[]{}, 164) + birthdate)) {
                return StringDecryptor.decrypt2(new byte[]{}, 96);
			}

			GregorianCalendar curDay = new GregorianCalendar();
			SimpleDateFormat format = new SimpleDateFormat(XorCipher.decodeXor(new byte[]{}, 149));
			// Rejects a year more than 150 below the current year, or a date that parses later
			// than now; a ParseException is caught below and leads to the shared final return.
			if (curDay.get(GregorianCalendar.YEAR) - Integer.parseInt(proCode) > 150 || (curDay.getTime().getTime() - format.parse(proCode + XorCipher.decodeXor(new byte[]{}, 40) + birthday + XorCipher.decodeXor(new byte[]{}, 107) + birthdate).getTime()) < 0) {
                return StringDecryptor.decrypt2(new byte[]{}, 173);
			}
			// This step only bounds the month to 1-12 and the day to 1-31, so on its own it does
			// not reject a day such as 31 in a 30-day month.
			if (Integer.parseInt(birthday) > 12 || Integer.parseInt(birthday) == 0) {
                return XorCipher.decodeXor(new byte[]{}, 11);
			}
			if (Integer.parseInt(birthdate) > 31 || Integer.parseInt(birthdate) == 0) {
                return StringDecryptor.decrypt2(new byte[]{}, 223);
			}
			// The first two characters of the body must be a key in the region table.
			if (getRegionCodes().get(idNumber.substring(0, 2)) == null) {
                return XorCipher.decodeXor(new byte[]{}, 146);
			}
			// 加权求和，取模得到校验位
			int wSum = 0;
			// Each of the 17 digits is multiplied by the weight at the same index and summed; for
			// example a sum of 100 gives 100 % 11 = 1, selecting validateCode[1].
			for (int i = 0; i < 17; ++i) {
				wSum += Integer.parseInt(String.valueOf(idNumber.charAt(i))) * Integer.parseInt(weight[i]);
			}
			idNumber = idNumber + validateCode[wSum % 11];
			// Only 18-character input is compared, case-sensitively, with the rebuilt number; for
			// 15-character input the check character is appended but never compared.
			if (idCard.length() == 18 && !idNumber.equals(idCard)) {
                return XorCipher.decodeXor(new byte[]{}, 39);
            }
		} catch (Exception e) {
			// After printing, execution falls through to the same return used on success.
			e.printStackTrace();
		}
        // Returned both when every check passes and after any exception is caught.
        return StringDecryptor.decrypt2(new byte[]{}, 231);
	}

   /**
	 *
	 * 2、号码主体（不含校验位）验证 
	 */
	public static boolean isNumericBody(String param)  
    {				
				
		// The pattern is applied with a full match to the 17-character body and compiled anew on
		// each call.
		String regex = XorCipher.decodeXor(new byte[]{}, 239);
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(param);
		if (matcher.matches()) {		
			return true;

		}  
		return false;
	}
}
