package com.vstc.infrasevercheck;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES for the key libraries kept on the card: the key text (did::pwd) is hashed
 * with MD5 and its first 8 bytes make the DES key; the cipher text is Base64.
 */
public class KeysUtil {

	public static String desEncrypt(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
		byte[] out = cipher.doFinal(data.getBytes("UTF-8"));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String desDecrypt(String data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
		byte[] out = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
		return new String(out, "UTF-8");
	}

	private static SecretKey secretKey(String key) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(md5));
	}
}
