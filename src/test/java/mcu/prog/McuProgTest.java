package mcu.prog;

import static org.junit.Assert.assertEquals;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.junit.Test;
import org.junit.runner.*;
import org.osgi.framework.Bundle;

// Runs in the workbench's UI thread, then ends it
public class McuProgTest implements IStartup {

	private static Result result;

	@Override
	public void earlyStartup() {
		Display.getDefault().syncExec(() -> result = JUnitCore.runClasses(McuProgTest.class));
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		int failed = result.getFailureCount();
		System.out.println("\n" + (result.getRunCount() - failed) + " passed, " + failed + " failed");
		System.exit(failed);
	}

	@Test
	public void testActive() {
		assertEquals(Bundle.ACTIVE, Platform.getBundle("mcu.prog").getState());
	}

}
