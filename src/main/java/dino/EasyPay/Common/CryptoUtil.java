/*
 * Encrypts and decrypts text with AES, carrying the ciphertext as URL-safe Base64 text. Both
 * directions build their cipher through the same helper, so encrypt and decrypt must be given the
 * same key string.
 */
package dino.EasyPay.Common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加解密: AES, 密钥取密钥串的SHA-256前16字节, 密文以URL安全的Base64文本传递
 */
public class CryptoUtil {

	public static String encrypt(String data, String key) throws Exception {
		// The UTF-8 bytes are padded to whole 16-byte blocks, so text of 5 bytes becomes one
		// block, which encodes to 24 Base64 characters.
		byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
		return Base64.getUrlEncoder().encodeToString(out);
	}

	public static String decrypt(String data, String key) throws Exception {
		// Surrounding whitespace such as a trailing newline is dropped first, because the Base64
		// decoder rejects it.
		byte[] in = Base64.getUrlDecoder().decode(data.trim());
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The first 16 of the 32 digest bytes make an AES-128 key, whatever the length of the key
		// string.
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
		return cipher;
	}
}
