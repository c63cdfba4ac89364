package mcu.prog;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Runs the tests in the UI thread of the started workbench, prints their counts and ends the process.
 */
public class TestRunner implements IStartup {

	@Override
	public void earlyStartup() {
		Result[] result = new Result[1];
		Display.getDefault().syncExec(() -> result[0] = JUnitCore.runClasses(BundleTest.class));
		for (Failure failure : result[0].getFailures()) {
			System.out.println(failure.getTestHeader() + ": " + failure.getTrace());
		}
		int failed = result[0].getFailureCount();
		System.out.println();
		System.out.println((result[0].getRunCount() - failed) + " passed, " + failed + " failed");
		System.exit(failed == 0 ? 0 : 1);
	}

}
