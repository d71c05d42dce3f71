/*
 * Encrypts and decrypts strings with DES (ECB) or AES (CBC, with the key bytes also used as the
 * IV), carrying the ciphertext as Base64 text. It also converts hex strings to bytes. Every cipher
 * method catches all exceptions and returns an empty string, so a caller cannot tell a failure
 * from an empty result.
 */
package com.raltenex.sdk.common;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Des {
    /**
     * DES 加密
     */
    public static String encryptDES(String text, String keyStr) {
		try {
			// Key and text bytes come from getBytes(), which uses the platform default charset, so
			// both sides must share that charset.
			SecretKeySpec key =new SecretKeySpec(keyStr.getBytes(), "DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);

			// Removing CR, LF and spaces gives single-line Base64, whatever line wrapping the
			// encoder adds.
			String result = Base64.encode(cipher.doFinal(text.getBytes())).replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", "");
			return result;
		}
		catch(Exception e){

		}
		return "";

    }

	/**
	 * DES 解密
	 */
	public static String decryptDES(String context, String keyStr) {
		try {
			Base64 base64 = new Base64();
			byte[] bt1 = base64.decode(context);
			SecretKeySpec key = new SecretKeySpec(keyStr.getBytes(),"DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] bt = cipher.doFinal(bt1);
			return new String(bt);

		}catch (Exception ex){

		}
		return "";
	}

    //AES加密，密钥同时作为IV
    public static String encryptAES(String text, String keyStr) {
		try {
			SecretKeySpec key =new SecretKeySpec(keyStr.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// CBC requires a 16-byte IV, so only a 16-byte key works here. A 24- or 32-byte key
			// fails at init, and the method then returns an empty string.
			IvParameterSpec iv=new IvParameterSpec(keyStr.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);

			String result = Base64.encode(cipher.doFinal(text.getBytes())).replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", "");
			return result;
		}
		catch(Exception e){

		}
		return "";

    }

	//AES解密，密钥同时作为IV
	public static String decryptAES(String context, String keyStr) {
		try {
			Base64 base64 = new Base64();
			byte[] bt1 = base64.decode(context);
			SecretKeySpec key = new SecretKeySpec(keyStr.getBytes(),"AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec iv=new IvParameterSpec(keyStr.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, key,iv);
			byte[] bt = cipher.doFinal(bt1);
			return new String(bt);

		}catch (Exception ex){

		}
		return "";
	}
    
	
	public static byte[] HexStringToBinary(String hexstring) {
		// Integer halving drops an odd trailing character.
		byte abyte0[] = new byte[hexstring.length() / 2];
		int i = 0;
		do {
			if (i >= abyte0.length) {
				return abyte0;
			}
			// Shift binds tighter than &, so each byte is (0xff & hi<<4) | (0xff & lo). For "A3",
			// 10<<4 = 160 and 160|3 = 163, stored as byte -93. Only uppercase digits are in the
			// table, and any other character makes indexOf return -1.
			abyte0[i] = (byte) (0xff & hexStr.indexOf(hexstring.charAt(i * 2)) << 4 | 0xff & hexStr
					.indexOf(hexstring.charAt(i * 2 + 1)));
			i++;
		} while (true);
	}
	
	private static String hexStr = "0123456789ABCDEF";

}
