/*
 * Provides Triple DES (DESede) encryption helpers and a self-contained Base64 codec. encode and
 * decode work on text: they use the class-level key and IV in CBC mode with PKCS5 padding, go
 * through UTF-8, and carry the ciphertext as Base64 from the nested class. decode accepts exactly
 * the format encode produces. des3EncodeECB and des3DecodeECB work on raw bytes in ECB mode with a
 * key the caller supplies. padding zero-fills a string's UTF-8 form to a multiple of eight bytes.
 */
package com.solnelio.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

 public class MyScret {
	 /**
	  * DESedeKeySpec uses the first 24 bytes of secretKey.getBytes() in the platform default
	  * charset, and throws InvalidKeyException if there are fewer.
	  */
	 private static final String secretKey = "PLACEHOLDER_SECRET_KEY__";   
	 
	 /**
	  * The DESede block size is 8 bytes, so the IV's bytes must number exactly 8 or cipher.init
	  * throws InvalidAlgorithmParameterException.
	  */
	 private static final String iv = "23435657";    
	 private static final String encoding = "utf-8";   
	 //编码     
	 public static String encode(String value) throws Exception{     

		 //生成key         
		 DESedeKeySpec dks = new DESedeKeySpec(secretKey.getBytes());         

		 SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");         
		 SecretKey key = keyFactory.generateSecret(dks);         

		 //加密         
		 Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");         
		 IvParameterSpec ips = new IvParameterSpec(iv.getBytes());         
		 cipher.init(Cipher.ENCRYPT_MODE, key, ips);         
		 // PKCS5 always pads to the next multiple of 8. For example, "hello" is 5 bytes and
		 // becomes 8 bytes of ciphertext, which is 12 Base64 characters, while an 8-byte input
		 // grows to 16.
		 byte[] bytes = cipher.doFinal(value.getBytes(encoding));
		 // Uses the nested Base64 rather than a platform codec, so long outputs contain a space
		 // after every 60 characters.
		 return Base64.encode(bytes);     
		 } 
	 //解码    
	 public static String decode(String values) throws Exception{     
		 //生成key         
		 DESedeKeySpec dks = new DESedeKeySpec(secretKey.getBytes());        
		 SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");         
		 SecretKey key = keyFactory.generateSecret(dks);         
		 //解密         
		 Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");         
		 IvParameterSpec ips = new IvParameterSpec(iv.getBytes());         
		 cipher.init(Cipher.DECRYPT_MODE, key, ips);  
		 // The nested decoder skips those spaces. Text not produced under the same key and IV
		 // normally fails the padding check in doFinal, which then throws.
		 byte[] bytes = Base64.decode(values); 
		 bytes = cipher.doFinal(bytes);         
		 return new String(bytes, encoding);     
		 } 
	 /**
	  * ECB takes no IV and enciphers each 8-byte block independently. The key array must hold at
	  * least 24 bytes, and both input and output are raw bytes with no Base64 step.
	  */
	 public static byte[] des3EncodeECB(byte[] key, byte[] data) throws Exception {
		 DESedeKeySpec spec = new DESedeKeySpec(key);
		 SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
		 SecretKey deskey = keyfactory.generateSecret(spec);
		 Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
		 cipher.init(Cipher.ENCRYPT_MODE, deskey);
		 return cipher.doFinal(data);
	 }

	 public static byte[] des3DecodeECB(byte[] key, byte[] data) throws Exception {
		 DESedeKeySpec spec = new DESedeKeySpec(key);
		 SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
		 SecretKey deskey = keyfactory.generateSecret(spec);
		 Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
		 cipher.init(Cipher.DECRYPT_MODE, deskey);
		 return cipher.doFinal(data);
	 }

	 /**
	  * 填充字符串以使其长度是8的倍数
	  * @param in
	  * @return
	  */
	 public static String padding(String in){
		 String out = in;
		 try {
			 byte[] inBytes = in.getBytes("UTF8");
			 // If the length is already a multiple of 8, a whole block is still added. For
			 // example, 5 bytes gain 3 zeros to make 8, and 8 bytes gain 8 zeros to make 16.
			 int padding = 8 - inBytes.length % 8;

			 byte[] outBytes = new byte[inBytes.length + padding];
			 System.arraycopy(inBytes, 0, outBytes, 0, inBytes.length);

			 for (int i = inBytes.length; i < outBytes.length; ++i) {
				 outBytes[i] = 0;
			 }
			 // The zero bytes survive the round trip as U+0000 characters at the end of the
			 // returned string.
			 out = new String(outBytes, "UTF8");
		 } 
		 catch (UnsupportedEncodingException ex) {
			 System.out.println("Crypter.padding UnsupportedEncodingException");
			 // null is returned only when the UTF8 charset is unavailable; otherwise the padded
			 // string is returned.
			 return null;
		 }
		 return out;
	 }

	 public static class Base64 {

		 private final static char[] legalChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
		 public static String encode(byte[] data) {
			 int start = 0;
			 int len = data.length;
			 StringBuffer buf = new StringBuffer(data.length * 3 / 2);

			 int end = len - 3;
			 int i = start;
			 int n = 0;
			 while (i <= end) {
				 // Packs three bytes into a 24-bit int. Masking with 0x0ff stops a negative byte
				 // from sign-extending into the upper bits.
				 int d = ((data[i] & 0x0ff) << 16) | ((data[i + 1] & 0x0ff) << 8) | (data[i + 2] & 0x0ff);

				 buf.append(legalChars[(d >> 18) & 63]);
				 buf.append(legalChars[(d >> 12) & 63]);
				 buf.append(legalChars[(d >> 6) & 63]);
				 buf.append(legalChars[d & 63]);
				 i += 3;
				 // n counts completed groups, so a space is appended after every 15 groups, which
				 // is 60 characters.
				 if (n++ >= 14) {
					 n = 0;
					 buf.append(" ");
				 }

			 }
			 // Two leftover bytes give three characters plus "=", and one leftover byte gives two
			 // plus "==". For example, the single byte 0x4D yields indices 19 and 16, giving
			 // "TQ==".
			 if (i == start + len - 2) {
				 int d = ((data[i] & 0x0ff) << 16) | ((data[i + 1] & 255) << 8);
				 buf.append(legalChars[(d >> 18) & 63]);
				 buf.append(legalChars[(d >> 12) & 63]);
				 buf.append(legalChars[(d >> 6) & 63]);
				 buf.append("=");
			 }
			 else if (i == start + len - 1) {
				 int d = (data[i] & 0x0ff) << 16;
				 buf.append(legalChars[(d >> 18) & 63]);
				 buf.append(legalChars[(d >> 12) & 63]);
				 buf.append("==");
			 }

			 return buf.toString();
		 }

		 /**
		  * Maps a character to its 6-bit value. '=' maps to 0 so padding adds nothing to the
		  * group, and any character outside the alphabet throws RuntimeException.
		  */
		 private static int decode(char c) {
			 if (c >= 'A' && c <= 'Z')
				 return c - 65;
			 else if (c >= 'a' && c <= 'z')
				 return c - 97 + 26;
			 else if (c >= '0' && c <= '9')
				 return c - 48 + 26 + 26;
			 else
				 switch (c) {
				 case '+':
					 return 62;
				 case '/':
					 return 63;
				 case '=':
					 return 0;
				 default:
					 throw new RuntimeException("unexpected code: " + c);
				 }
		 }

		 /**
		  * Decodes the given Base64 encoded String to a new byte array. The byte array holding the decoded data is returned.
		  **/

		 public static byte[] decode(String s) {
			 ByteArrayOutputStream bos = new ByteArrayOutputStream();
			 try {
				 decode(s, bos);

			 } catch (IOException e) {
				 // ByteArrayOutputStream writes do not throw IOException, so this branch is not
				 // reached with the stream used here.
				 throw new RuntimeException();
			 }
			 byte[] decodedBytes = bos.toByteArray();
			 try {
				 bos.close();
			 }
			 catch (IOException ex) {
				 System.err.println("Error while decoding BASE64: " + ex.toString());
			 }
			 return decodedBytes;
		 }

		 private static void decode(String s, OutputStream os) throws IOException {
			 int i = 0;
			 int len = s.length();
			 while (true) {
				 // Any character at or below ' ' is skipped, but only between 4-character groups;
				 // this is what lets the spaces inserted by encode through.
				 while (i < len && s.charAt(i) <= ' ') {
					 i++;
				 }
				 if (i == len)
					 break;

				 // Four characters are read at once. If the non-whitespace length is not a
				 // multiple of 4, charAt throws StringIndexOutOfBoundsException.
				 int tri = (decode(s.charAt(i)) << 18) + (decode(s.charAt(i + 1)) << 12) + (decode(s.charAt(i + 2)) << 6) + (decode(s.charAt(i + 3)));
				 os.write((tri >> 16) & 255);
				 // '=' in the third position means the group held one byte, and in the fourth
				 // position two bytes. Decoding stops at the first padded group.
				 if (s.charAt(i + 2) == '=')
					 break;
				 os.write((tri >> 8) & 255);
				 if (s.charAt(i + 3) == '=')
					 break;
				 os.write(tri & 255);

				 i += 4;
			 }
		 }

	 }

}
