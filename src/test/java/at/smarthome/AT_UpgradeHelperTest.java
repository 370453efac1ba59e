/*
 * Checks AT_UpgradeHelper's asynchronous version check and download against the server
 * CloudStandIn.start opens on the configured port. doVersionCheck answers through a listener, and
 * check() turns that into a blocking call with a 5 s limit. downLoadTask reports progress and its
 * result on the main thread, so the test waits with AppDriver.until and reads the recorded results
 * from a queue.
 */
package at.smarthome;

import static org.junit.Assert.*;

import at.icool.phone.ATApplication;
import at.icool.phone.AppDriver;
import at.icool.phone.utils.ConfigUtils;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CloudStandIn;

/** Version check and download against the update stand-in at ConfigUtils.getUpdateUrl(). */
@RunWith(RobolectricTestRunner.class)
public class AT_UpgradeHelperTest {

	@After
	public void tearDown() {
		// Each test starts the server itself, so it is stopped after every test even if an
		// assertion failed mid-way.
		CloudStandIn.stop();
	}

	private static AT_UpgradeHelper.VersionInfo check(String product) throws Exception {
		final BlockingQueue<Object[]> got = new LinkedBlockingQueue<Object[]>();
		AT_UpgradeHelper.doVersionCheck(product, new AT_UpgradeHelper.VersionCheckListener() {
			public void onCheckOver(boolean result, AT_UpgradeHelper.VersionInfo vInfo) {
				got.add(new Object[] { result, vInfo });
			}
		});
		Object[] r = got.poll(5, TimeUnit.SECONDS);
		// The listener's contract: result is true exactly when a VersionInfo is given.
		assertEquals(r[1] != null, r[0]);
		return (AT_UpgradeHelper.VersionInfo) r[1];
	}

	@Test
	public void checksThenDownloadsWithProgress() throws Exception {
		CloudStandIn.start(ConfigUtils.getServerPort());
		AT_UpgradeHelper.VersionInfo info = check("ssb");
		assertEquals(2, info.version);
		assertTrue(info.versionurl.endsWith(".apk"));

		final BlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
		AT_UpgradeHelper.downLoadTask(ATApplication.getContext(), info, new AT_UpgradeHelper.DownLoadListner() {
			// Holds the latest progress so each call can check it never goes backwards.
			int last;

			public void downLoadPrepare() {
			}

			public void publishProgress(int progress, AT_UpgradeHelper.VersionInfo i) {
				assertTrue(progress >= last);
				last = progress;
			}

			public void downLoadOver(AT_UpgradeHelper.ResultCode code, String filePath) {
				got.add(code);
				// The code is queued before the path and final progress, which are joined with '|'
				// and split apart below.
				got.add(filePath + "|" + last);
			}
		});
		// Progress and the end are handed to the main thread.
		assertTrue(AppDriver.until(() -> !got.isEmpty()));
		assertEquals(AT_UpgradeHelper.ResultCode.RESULT_DOWNLOAD_SUCCESS, got.poll());
		String[] pathAndLast = ((String) got.poll(1, TimeUnit.SECONDS)).split("\\|");
		// The written file must be exactly the size the version info announced, and the last
		// progress must be 100.
		assertEquals(info.filesize, new File(pathAndLast[0]).length());
		assertEquals("100", pathAndLast[1]);
	}

	@Test
	public void failedCheckAndFailedDownloadSaySo() throws Exception {
		CloudStandIn.start(ConfigUtils.getServerPort());
		// An unknown product and an unreachable server both end with a null VersionInfo.
		assertNull(check("no-such-product"));
		CloudStandIn.stop();
		assertNull(check("ssb"));

		AT_UpgradeHelper.VersionInfo gone = new AT_UpgradeHelper.VersionInfo();
		// The download URL is built from the update URL by swapping the file name. With the server
		// already stopped, the download cannot succeed.
		gone.versionurl = ConfigUtils.getUpdateUrl().replace("version.json", "gone.apk");
		final BlockingQueue<Object> got = new LinkedBlockingQueue<Object>();
		AT_UpgradeHelper.downLoadTask(ATApplication.getContext(), gone, new AT_UpgradeHelper.DownLoadListner() {
			public void downLoadPrepare() {
			}

			public void publishProgress(int progress, AT_UpgradeHelper.VersionInfo i) {
			}

			public void downLoadOver(AT_UpgradeHelper.ResultCode code, String filePath) {
				got.add(code + "|" + filePath);
			}
		});
		assertTrue(AppDriver.until(() -> !got.isEmpty()));
		// A failed download reports a null path, which concatenates as "null".
		assertEquals("RESULT_DOWNLOAD_FAIL|null", got.poll());
	}
}
