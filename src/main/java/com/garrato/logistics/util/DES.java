/*
 * Encrypts UTF-8 text with DES in ECB mode with PKCS5 padding and returns Base64 without line
 * breaks. The key's UTF-8 bytes are cut or zero-padded to exactly 8, so a 3-byte key gains five
 * zero bytes.
 */
package com.garrato.logistics.util;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DES {

	public static String encryptDES(String data, String key) throws Exception {
		SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 8), "DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, spec);
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
