package com.garralin.sbh.tool.lists.logcats;

import static org.junit.Assert.*;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogUitlTest {

	@Test
	public void tagAndSwitch() {
		LogUitl.setShowLogcat("icool", true);
		LogUitl.d("shown");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("icool");
		assertEquals(1, logs.size());
		assertEquals(Log.VERBOSE, logs.get(0).type);
		assertEquals("========>shown", logs.get(0).msg);

		// A null tag keeps "icool"; switched off, nothing is written.
		LogUitl.setShowLogcat(null, false);
		assertEquals("icool", LogUitl.TAG);
		LogUitl.d("hidden");
		assertEquals(1, ShadowLog.getLogsForTag("icool").size());
	}
}
