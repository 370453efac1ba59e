/*
 * checkNum streams the file in 4096-byte chunks to total its bytes, and getByte packs that total
 * and a length into the header array.
 */
package at.smarthome;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The header sent before a firmware image: the image's checksum and its length.
 */
public class FileUtil {

	/**
	 * Sum of all the file's bytes, each taken unsigned.
	 */
	public static int checkNum(String filePath) throws IOException {
		int sum = 0;
		InputStream in = new FileInputStream(filePath);
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				for (int i = 0; i < len; i++) {
					// Without & 0xff, bytes above 127 would be subtracted; a total past int range
					// wraps around.
					sum += buffer[i] & 0xff;
				}
			}
		} finally {
			in.close();
		}
		return sum;
	}

	/**
	 * Eight header bytes: the checksum, then the length, each four bytes, high byte first.
	 */
	public static byte[] getByte(int checkNum, int length) {
		byte[] buf = new byte[8];
		for (int i = 0; i < 4; i++) {
			// Example: a checkNum of 0x01020304 gives the bytes 01 02 03 04 at the front.
			buf[i] = (byte) (checkNum >>> (24 - 8 * i));
			buf[4 + i] = (byte) (length >>> (24 - 8 * i));
		}
		return buf;
	}
}
