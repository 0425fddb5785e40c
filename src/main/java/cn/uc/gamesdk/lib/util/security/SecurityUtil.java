/*
 * Loads one RSA public key once, in the static initializer, and uses it to encrypt text with
 * PKCS#1 v1.5 padding, returning the ciphertext as Base64. If loading fails the error is only
 * logged and publicKey stays null, which hasKeyPair reports.
 */
package cn.uc.gamesdk.lib.util.security;

import android.util.Base64;

import cn.uc.gamesdk.lib.log.Logger;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用SDK服务器的公钥加密
 * 
 */
public class SecurityUtil {
	public static final String CLASS_NAME = "SecurityUtil";
	/** 设置：SDK服务器的RSA公钥（X.509，Base64） */
	public static final String SERVER_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDMTdccM5/pR8AArAKhHnE67bhSqOcWt1O7+wjDm3O9NXKJukTPzI+nw3YXTcNE7gNOVrK7AGM5N1SJvYQzLCE+lzFn5fcOtiBMnBx+e0Bc94eJny+oUihh0CHuof2liWSrnVm/5F0Rhikkn56SdbCG4ntXUX+RkYPLt1wFAzSd7QIDAQAB";

	private static PublicKey publicKey;

	static {
		try {
			publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(SERVER_PUBLIC_KEY, Base64.DEFAULT)));
		} catch (Exception e) {
			Logger.reportError(CLASS_NAME, "init", "security", "公钥加载失败", e, 2, "core_4.1.9.2");
		}
	}

	public static boolean hasKeyPair() {
		return publicKey != null;
	}

	/**
	 * securityFmt 1：RSA加密原文；2：RSA加密原文的MD5
	 */
	public static String encrypt(int securityFmt, String text) throws Exception {
		if (securityFmt == 2) {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// Format 2 first replaces text with its 32-digit lowercase hex MD5; %032x keeps
			// leading zeros that BigInteger would drop.
			text = String.format("%032x", new BigInteger(1, md5));
		}
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		// With a null key, init throws and the exception reaches the caller.
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// Any format other than 2 encrypts the text as it is. The ciphertext is as long as the key
		// modulus, whatever the text length, and text longer than the modulus minus 11 bytes makes
		// doFinal throw.
		return new String(Base64Encoder.encode(cipher.doFinal(text.getBytes("UTF-8"))));
	}
}
