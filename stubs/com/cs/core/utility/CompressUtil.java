// Stand-in for the maker's framework class com.cs.core.utility.CompressUtil (text compression).
// Format: Base64 text of GZIP data that holds a Java-serialized String.
package com.cs.core.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressUtil {

	public static String compress(String str) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(new GZIPOutputStream(bos));
		oos.writeObject(str);
		oos.close();
		return Base64.getEncoder().encodeToString(bos.toByteArray());
	}

	public static String compressString2Sting(String str) throws Exception {
		return compress(str);
	}

	/** Throws when the text is not in the format written by compress. */
	public static String decompressString2String(String str) throws Exception {
		byte[] data = Base64.getMimeDecoder().decode(str);
		ObjectInputStream ois = new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(data)));
		try {
			return (String) ois.readObject();
		} finally {
			ois.close();
		}
	}
}
