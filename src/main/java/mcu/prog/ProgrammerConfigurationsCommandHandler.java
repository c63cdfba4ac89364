/*
 * Opens the launch configuration dialog for the programmer launch group when its command runs.
 */
package mcu.prog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.debug.ui.DebugUITools;

public class ProgrammerConfigurationsCommandHandler extends AbstractHandler implements IHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Null shell and null selection are passed, so the dialog is opened with no initial
		// selection.
		DebugUITools.openLaunchConfigurationDialogOnGroup(null, null, "mcu.launchGroup.programmer");
		return null;
	}

}
