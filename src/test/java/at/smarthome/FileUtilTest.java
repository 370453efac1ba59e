/*
 * Checks FileUtil's firmware header helpers. checkNum sums a file's bytes as unsigned values, and
 * getByte packs two ints big-endian into 8 bytes. Both are used together on one file here: its
 * checksum and its length.
 */
package at.smarthome;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;

public class FileUtilTest {

	@Test
	public void firmwareHeader() throws Exception {
		File f = File.createTempFile("firmware", ".bin");
		// The file is removed when the JVM exits.
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] { 1, 2, (byte) 0xff, (byte) 0x80 });
		out.close();
		// Bytes count unsigned: 1 + 2 + 255 + 128.
		assertEquals(386, FileUtil.checkNum(f.getPath()));
		// 386 is 0x00000182, giving 0, 0, 1, 0x82, and the 4-byte length gives 0, 0, 0, 4.
		assertArrayEquals(new byte[] { 0, 0, 1, (byte) 0x82, 0, 0, 0, 4 },
				FileUtil.getByte(FileUtil.checkNum(f.getPath()), (int) f.length()));
		// 0xa1020304 is negative as an int, yet its top byte still comes out as 0xa1. 0x050006
		// fills the second half as 0, 5, 0, 6.
		assertArrayEquals(new byte[] { (byte) 0xa1, 2, 3, 4, 0, 5, 0, 6 },
				FileUtil.getByte(0xa1020304, 0x050006));
		try {
			// A missing file throws IOException rather than returning 0.
			FileUtil.checkNum(f.getPath() + ".missing");
			fail();
		} catch (IOException expected) {
		}
	}
}
