/*
 * Checks that EthernetUtil51 reads and changes the Ethernet state and its dhcp or static mode when
 * a package named com.android.settings is installed. installSettings registers that package with
 * Robolectric's package manager and gives it a data directory inside the test app's own. Each test
 * gets a fresh Robolectric environment, so the second test runs with no such package and sees only
 * the defaults.
 */
package at.smarthome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EthernetUtil51Test {

	private Context installSettings() {
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = "com.android.settings";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		// The package gets a data directory under the test app's data directory.
		info.applicationInfo.dataDir = new File(context.getDataDir(), "settings").getPath();
		shadowOf(context.getPackageManager()).installPackage(info);
		return context;
	}

	@Test
	public void stateAndMode() {
		Context context = installSettings();
		// With the package present, Ethernet starts enabled and in dhcp mode.
		assertTrue(EthernetUtil51.getEthernetState(context));
		assertTrue(EthernetUtil51.EthernetDisable(context));
		assertFalse(EthernetUtil51.getEthernetState(context));
		assertTrue(EthernetUtil51.EthernetEnable(context));
		assertTrue(EthernetUtil51.getEthernetState(context));

		assertEquals("dhcp", EthernetUtil51.EthernetMode(context));
		// Address, netmask, gateway and first DNS server, with an empty second DNS server.
		assertTrue(EthernetUtil51.EthernetModeStatic(context, "192.168.1.20", "255.255.255.0", "192.168.1.1",
				"192.168.1.1", ""));
		assertEquals("static", EthernetUtil51.EthernetMode(context));
		// A bad address is refused and the mode stays.
		assertFalse(EthernetUtil51.EthernetModeStatic(context, "192.168.1", "255.255.255.0", "192.168.1.1", null, null));
		assertEquals("static", EthernetUtil51.EthernetMode(context));
		assertTrue(EthernetUtil51.EthernetModeDHCP(context));
		assertEquals("dhcp", EthernetUtil51.EthernetMode(context));
	}

	@Test
	public void withoutSettingsAppGivesDefaults() {
		Context context = RuntimeEnvironment.getApplication();
		// Without the package, every call answers false, and the mode answers "unknown".
		assertFalse(EthernetUtil51.getEthernetState(context));
		assertFalse(EthernetUtil51.EthernetEnable(context));
		assertEquals("unknown", EthernetUtil51.EthernetMode(context));
		assertFalse(EthernetUtil51.EthernetModeDHCP(context));
	}
}
