/*
 * Checks that SPUtils.put stores a value of each supported type and that get returns it with the
 * same type. The default passed to get matches the stored type in every call. It also checks that
 * SPUtils writes the same preferences file LoginActivity reads, and that ATApplication turns a
 * null password into an empty string.
 */
package at.icool.phone.utils;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import at.icool.phone.ATApplication;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {
	/**
	 * Robolectric gives each test a fresh application, so preferences start empty in every test.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void valuesComeBackWithTheirType() {
		SPUtils.put(context, "s", "text");
		SPUtils.put(context, "i", 7);
		SPUtils.put(context, "b", false);
		SPUtils.put(context, "f", 1.5f);
		SPUtils.put(context, "l", 1234567890123L);
		assertEquals("text", SPUtils.get(context, "s", ""));
		assertEquals(7, SPUtils.get(context, "i", 0));
		assertEquals(false, SPUtils.get(context, "b", true));
		assertEquals(1.5f, SPUtils.get(context, "f", 0f));
		// The default is written as (long) 0, not 0, matching the stored long just as 0f matches
		// the float.
		assertEquals(1234567890123L, (long) SPUtils.get(context, "l", (long) 0));
	}

	@Test
	public void missingKeysGiveTheDefault() {
		// These keys are never written here, so each call returns its default unchanged.
		assertEquals(true, SPUtils.get(context, "firstOpenApp", true));
		assertEquals(0L, SPUtils.get(context, "last_update_weather_time", (long) 0));
		assertEquals("", SPUtils.get(context, "userIconPath", ""));
	}

	@Test
	public void loginScreenAndAccountReadWhatIsStored() {
		// RegistTowActivity stores the new number through SPUtils; LoginActivity reads its own file
		SPUtils.put(context, "last_phone_number", "13800000000");
		// Reads the raw "LoginActivity" file in MODE_PRIVATE to show that the value SPUtils wrote
		// landed there.
		assertEquals("13800000000", context.getSharedPreferences("LoginActivity", Context.MODE_PRIVATE)
				.getString("last_phone_number", ""));
		ATApplication.setAccount("13800000000");
		// Stores null as the password; getPassword then returns "" rather than null.
		ATApplication.setPassword(null);
		assertEquals("13800000000", ATApplication.getAccount());
		assertEquals("", ATApplication.getPassword());
	}
}
