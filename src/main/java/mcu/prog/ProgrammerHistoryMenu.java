/*
 * Builds a dynamic menu listing programmer launches from the programmer launch group's history.
 * Each entry fires the run-programmer command with the entry's index as a parameter.
 * RunProgrammerCommandHandler reads the same history and uses that index to choose the
 * configuration, so both rely on the history order being the same when the menu is built and when
 * an entry is clicked.
 */
package mcu.prog;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchHistory;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CompoundContributionItem;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

public class ProgrammerHistoryMenu extends CompoundContributionItem {

	@Override
	protected IContributionItem[] getContributionItems() {
		LaunchHistory history = DebugUIPlugin.getDefault().getLaunchConfigurationManager().getLaunchHistory("mcu.launchGroup.programmer");
		ILaunchConfiguration[] historyList = history.getCompleteLaunchHistory();
		// With an empty history no separator is added either, so the menu contributes nothing.
		if (historyList.length == 0) {
			return new IContributionItem[0];
		}
		// One extra slot holds a separator, placed after all history entries.
		IContributionItem[] menuItems = new IContributionItem[historyList.length+1];
		menuItems[historyList.length] = new Separator();
		for (int i = 0; i < historyList.length; i++) {
			ILaunchConfiguration launch = historyList[i];
			Map<String,String> cmdparams = new HashMap<String, String>();
			// The zero-based history index is passed as the command parameter, for example "0" for
			// the first entry.
			cmdparams.put("mcu.commandParameter.programmer", String.format("%d", i));
			CommandContributionItemParameter params =
					new CommandContributionItemParameter(
							PlatformUI.getWorkbench(), null,
							"mcu.command.runprogrammer", cmdparams,
							null, null, null,
							String.format("%d %s", i+1, launch.getName()),
							null, null,
							CommandContributionItem.STYLE_PUSH, null, true);
			menuItems[i] = new CommandContributionItem(params);
		}
		return menuItems;
	}

}
