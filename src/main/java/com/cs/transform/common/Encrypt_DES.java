/*
 * Encrypts text with DES in CBC mode and returns Base64, and reverses that, using the key and IV
 * strings held in fields. encrypt encodes the text as UTF-8, then doPadding adds zero bytes up to
 * a multiple of 8, because NoPadding accepts only whole blocks, and doEncrypt and inDES run the
 * cipher. decrypt Base64-decodes the text and runs outDes, and cutPadding then keeps only the
 * bytes before the first zero. Because of that cut, text containing a NUL character does not
 * round-trip intact.
 */
package com.cs.transform.common;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import java.util.Base64;

/**
 * DES 加密和解密（DES/CBC/NoPadding，末尾补零）。
 */
public class Encrypt_DES {

	/**
	 * Its bytes become the DES key, which the cipher requires to be 8 bytes long; the IV below
	 * must also be 8 bytes for CBC.
	 */
	String key = "CHANGEME"; // 密钥

	String iv = "CHANGEME";
	
	/**
	 * The same mode is used both ways; with NoPadding, doFinal fails unless the input length is a
	 * multiple of 8.
	 */
	String operMode = "DES/CBC/NoPadding";
	/**
	 * 加密
	 * 
	 * @param sourceByte
	 *            字节
	 * @param key
	 *            密钥
	 */
	private byte[] inDES(byte[] sourceByte, SecretKey key, String operMode, IvParameterSpec iv) {
		// Any cipher error is printed and null is returned; callers pass that null on, so it
		// surfaces later as an exception out of encrypt or decrypt.
		try {
			// 加密
			Cipher cipher = Cipher.getInstance(operMode); // 按操作模式创建 cipher 实例
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);//用密钥和向量初始化 cipher，用来加密
			return cipher.doFinal(sourceByte);//返回加密后的字节数组
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return null;
		}
	}

	/**
	 * 解密
	 * 
	 * @param sourceByte
	 *            字节
	 * @param key
	 *            密钥
	 */
	private byte[] outDes(byte[] sourceByte, SecretKey key, String operMode, IvParameterSpec iv) {
		try {
			// 解密
			Cipher cipher = Cipher.getInstance(operMode);// 实例对象用来解密
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			return cipher.doFinal(sourceByte);// 对字节数组进行解密，返回新的字节数组
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return null;
		}
	}
	
	// 用 0 补齐到 8 字节的整数倍
	private static byte[] doPadding(byte[] sourceByte)
	{
		byte[] returnByte = null;
		int bytelen = sourceByte.length;
		// Example: 10 bytes gives 1.25, which rounds up to 2 blocks, so the result is a 16-byte
		// array with bytes 10 to 15 set to zero. 16 bytes gives exactly 2.0, and the original
		// array is returned as is; so is an empty one.
		double douValue = (double)bytelen/8;
		int intValue = (int)douValue;
		if(douValue > intValue)
		{
			intValue = intValue + 1;
			returnByte = new byte[intValue*8];
			for(int i=0;i<bytelen;i++)
			{
				returnByte[i] = sourceByte[i];
			}
			for(int i=bytelen;i<intValue*8;i++)
			{
				returnByte[i] = 0;
			}
		}
		else
		{
			returnByte = new byte[intValue*8];
			returnByte = sourceByte;
		}
		return returnByte;
	}
	
	// 截掉第一个 0 字节及其后的内容
	private static byte[] cutPadding(byte[] sourceByte)
	{
		int bytelen = 0;
		// bytelen ends at the index of the first zero byte, or at the full length if there is
		// none; for example, 61 61 00 00 00 00 00 00 keeps 2 bytes.
		for(int i=0;i<sourceByte.length;i++)
		{
			if(sourceByte[i] == 0)
			{
				bytelen = i;
				break;
			}
			else
			{
				bytelen = sourceByte.length;
			}
		}
		byte[] returnByte = new byte[bytelen];
		for(int i=0;i<bytelen;i++)
		{
			returnByte[i]=sourceByte[i];
		}
		return returnByte;
	}

	private static SecretKey genDESKey(byte[] key_byte) throws Exception {
		SecretKey key = null;
		key = new SecretKeySpec(key_byte, "DES");
		return key;
	}
	
	private static IvParameterSpec genDESIv(byte[] iv_byte) throws Exception {
		
		IvParameterSpec iv = null;
		iv = new IvParameterSpec(iv_byte);
		return iv;
	}
	
	private byte[] doEncrypt(byte[] inByte){
		try {
			byte[] use_source = doPadding(inByte);//原文
			SecretKey use_key = genDESKey(key.getBytes());//密钥
			
			IvParameterSpec use_iv = genDESIv(iv.getBytes());
			
			String use_operMode = operMode;//操作模式
			byte[] out_byte = inDES(use_source, use_key, use_operMode, use_iv);
			// Prints the ciphertext as colon-separated hex to standard output on every encryption.
			System.out.println("???????:" + byte2hex(out_byte));
			return out_byte;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return null;
		}
	}
	
	private byte[] doDecrypt(byte[] inByte){
		try {
			
			SecretKey use_key = genDESKey(key.getBytes());//密钥
			
			IvParameterSpec use_iv = genDESIv(iv.getBytes());
			
			String use_operMode = operMode;//操作模式
			byte[] out_byte = outDes(inByte, use_key, use_operMode, use_iv);
			out_byte = cutPadding(out_byte);
			return out_byte;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return null;
		}
	}

	/**
	 * 获取字节的16进制方式
	 * 
	 * @param b
	 *            字节
	 */
	private static String byte2hex(byte[] b) {
		String hs = "";
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			// Masking with 0xFF maps negative bytes to 0 to 255, and single digits get a leading
			// zero, so {0x0A, (byte)0xFF} becomes 0A:FF.
			stmp = Integer.toHexString(b[n] & 0xFF);
			if (stmp.length() == 1)
				hs = hs + "0" + stmp;
			else
				hs = hs + stmp;
			if (n < b.length - 1)
				hs = hs + ":";
		}
		return hs.toUpperCase();
	}

	
	public String encrypt(String inString) throws Exception{
		//将字符串按 UTF-8 编码为字节数组
		byte[] utf8String = inString.getBytes("UTF-8");
		//补零后按 DES/CBC/NoPadding 加密
		byte[] encryptedString = doEncrypt(utf8String);
		//Base64 编码成字符串
		String encodedString = Base64.getMimeEncoder().encodeToString(encryptedString);
		return encodedString;
		
	}
	public String decrypt(String inString) throws Exception{
		// The MIME encoder in encrypt breaks its output into lines of at most 76 characters, and
		// the MIME decoder here ignores those line breaks.
		byte[] decodedString = Base64.getMimeDecoder().decode(inString);
		byte[] decryptedByte = doDecrypt(decodedString);
		// Decodes as UTF-8, matching the encoding used in encrypt.
		String gbkString = new String(decryptedByte, "UTF-8");
		return gbkString;
	}
	
	public static void main(String[] args) {
		try {
			Encrypt_DES des = new Encrypt_DES();
			// Round-trips a short string and prints the result.
			String temp = des.decrypt(des.encrypt("aa"));
			System.out.println("/////"+temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
