/*
 * Runs a programmer launch chosen from the programmer launch group's history. The history index
 * comes from the command parameter set by ProgrammerHistoryMenu and is used to pick a
 * configuration from the current history. That configuration is then launched in the "program"
 * mode.
 */
package mcu.prog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchHistory;
import org.eclipse.debug.ui.DebugUITools;

public class RunProgrammerCommandHandler extends AbstractHandler implements IHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String progid = event.getParameter("mcu.commandParameter.programmer");
		LaunchHistory history = DebugUIPlugin.getDefault().getLaunchConfigurationManager().getLaunchHistory("mcu.launchGroup.programmer");
		ILaunchConfiguration[] historyList = history.getCompleteLaunchHistory();
		// The parameter is parsed as a zero-based index into the complete history; a missing,
		// non-numeric or out-of-range value causes a runtime exception here.
		ILaunchConfiguration config = historyList[Integer.parseInt(progid)];
		// The configuration is launched in the "program" launch mode rather than run or debug.
		DebugUITools.launch(config, "program");
		return null;
	}

}
