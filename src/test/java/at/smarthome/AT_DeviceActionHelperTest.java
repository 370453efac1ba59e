package at.smarthome;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AT_DeviceActionHelperTest {
	@Test
	public void placeholder() {
		assertNotNull(new AT_PortFinalManager());
	}
}
