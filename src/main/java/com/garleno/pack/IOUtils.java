/*
 * Copies one stream into another; PlistExtractor uses it to read an asset wholly into memory.
 */
package com.garleno.pack;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helper: copy copies in 1024-byte chunks until the end of the input. Neither stream is
 * closed here.
 */
public class IOUtils {

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		// -1 marks the end of input; a shorter read writes only the bytes it read.
		while((read = in.read(buffer)) != -1){
			out.write(buffer, 0, read);
		}
	}
}
