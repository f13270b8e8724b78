/*
 * Hashes a string's bytes in the platform default charset with MD5 and returns 32 lowercase hex
 * characters, or an empty string if MD5 is unavailable.
 */
package com.android.dazhihui.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

	public static String md5(String val) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(val.getBytes());
			byte[] hash = digest.digest();// 摘要
			StringBuffer buffer = new StringBuffer("");
			for (int i = 0; i < hash.length; i++) {
				int b = hash[i];
				// Bytes are signed, so -1 becomes 255. Values below 16 get a leading zero to keep
				// two digits.
				if (b < 0)
					b += 256;
				if (b < 16)
					buffer.append("0");
				buffer.append(Integer.toHexString(b));
			}
			String result = buffer.toString();
			System.out.println("result: " + buffer.toString());
			System.out.println("result: " + buffer.toString().substring(8, 24));
			return result;
		} catch (NoSuchAlgorithmException e){
			e.printStackTrace();
			return "";
		}
	}
	
	
}
