package mcu.prog;

import static org.junit.Assert.assertEquals;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class BundleTest {

	@Test
	public void testActive() {
		assertEquals(Bundle.ACTIVE, Platform.getBundle("mcu.prog").getState());
	}

}
