/*
 * Runs as an Eclipse startup hook. earlyStartup runs the JUnit tests of this class on the UI
 * thread, prints each failure trace and a pass/fail count, and exits the VM with the number of
 * failures as its status. testMcu gives an "avr" project various natures, selects it in Project
 * Explorer, installs a fake tool chain through ManagedBuildManager, and checks what ${mcu}
 * resolves to. testProgrammerMenu drives the "Programmer" menu bar menu: its dialog entry, its
 * launch history order, and relaunching from that history.
 */
package mcu.prog;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.eclipse.cdt.core.*;
import org.eclipse.cdt.managedbuilder.core.*;
import org.eclipse.core.resources.*;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.*;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchConfigurationsDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.*;
import org.eclipse.ui.*;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.junit.Test;
import org.junit.runner.*;

// Runs in the workbench's UI thread, then ends it
public class McuProgTest implements IStartup {

	/**
	 * Static because Tool.getParent and the attiny85 applicability lambda both read it, so
	 * configure must run before any tool or option is queried.
	 */
	private static Chain toolChain;

	private static Result result;

	private final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("avr");

	private final ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();

	/**
	 * Serves as both tool chain and configuration: getParent and getToolChain return itself, so
	 * the configuration passed to an applicability check is the same object as toolChain, which
	 * the config == toolChain test relies on.
	 */
	record Chain(String getId, ITool... getTools) implements IToolChain, IConfiguration {
		public Chain getParent() {
			return this;
		}

		public Chain getToolChain() {
			return this;
		}
	}

	record Tool(boolean isEnabled, int getNatureFilter, IOption... getOptions) implements ITool {
		public Object getParent() {
			return toolChain;
		}
	}

	/**
	 * getEnumCommand returns its argument unchanged, so an option's command is just its selected
	 * enum value, such as "attiny85".
	 */
	record Option(String getId, IOption getSuperClass, IOptionApplicability getApplicabilityCalculator, String getSelectedEnum) implements IOption {
		public IOptionCategory getCategory() {
			return () -> "mcu.avr.options.hardware";
		}

		public String getEnumCommand(String id) {
			return id;
		}
	}

	@Override
	public void earlyStartup() {
		// syncExec blocks until the tests finish on the UI thread, which they need because they
		// use Display.getCurrent and the workbench UI.
		Display.getDefault().syncExec(() -> result = JUnitCore.runClasses(McuProgTest.class));
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		int failed = result.getFailureCount();
		System.out.println("\n" + (result.getRunCount() - failed) + " passed, " + failed + " failed");
		System.exit(failed);
	}

	@Test
	public void testMcu() throws Exception {
		selectProject(CProjectNature.C_NATURE_ID);
		// The test expects a C-only project to give attiny85, the option whose applicability
		// returns true, and a C plus C++ project to give atmega32 from the filter-1 tool.
		configure("mcu.avr", new Tool(true, 2, device("atmega8", (config, tool, option) -> false), device("attiny85", (config, tool, option) -> config == toolChain)),
				new Tool(true, 1, device("atmega32", null)), new Tool(false, 2, device("atmega16", null)));
		assertEquals("attiny85", mcu());
		selectProject(CProjectNature.C_NATURE_ID, CCProjectNature.CC_NATURE_ID);
		assertEquals("atmega32", mcu());
		selectProject();
		// With no natures the lookup throws, and mcu() returns that error message.
		assertEquals("Unable to resolve variable ${mcu}. The selected project is not a valid microcontroller project.", mcu());
	}

	@Test
	public void testProgrammerMenu() throws Exception {
		// A one-element array lets the lambda below store the group id.
		String[] group = new String[1];
		// Queued before the click because the click opens a modal dialog; the dialog's own event
		// loop runs this, records the group and closes the dialog, so the click can return.
		Display.getCurrent().asyncExec(() -> {
			LaunchConfigurationsDialog dialog = (LaunchConfigurationsDialog) LaunchConfigurationsDialog.getCurrentlyVisibleLaunchConfigurationDialog();
			group[0] = dialog.getLaunchGroup().getIdentifier();
			dialog.close();
		});
		menu()[0].notifyListeners(SWT.Selection, new Event()); // no history yet
		assertEquals("mcu.launchGroup.programmer", group[0]);
		ILaunchConfiguration first = run("first");
		run("second");
		// Newest launch comes first, numbered, then a separator and the dialog entry.
		assertEquals("[MenuItem {1 second}, MenuItem {2 first}, MenuItem {|}, MenuItem {Programmer Configurations...}]", Arrays.toString(menu()));
		manager.removeLaunches(manager.getLaunches());
		// Index 1 is "2 first", so the older configuration is relaunched.
		menu()[1].notifyListeners(SWT.Selection, new Event());
		// Polls for at most 1000 × 10 ms, dispatching UI events, until a launch exists and has
		// terminated.
		for (int i = 0; i < 1000 && (manager.getLaunches().length == 0 || !manager.getLaunches()[0].isTerminated()); i++) {
			Display.getCurrent().readAndDispatch();
			Thread.sleep(10);
		}
		assertEquals(first, manager.getLaunches()[0].getLaunchConfiguration());
		assertEquals("program", manager.getLaunches()[0].getLaunchMode());
	}

	/**
	 * Returns the exception message instead of throwing, so tests can assert on the error text.
	 */
	private static String mcu() {
		try {
			return VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution("${mcu}");
		} catch (CoreException e) {
			return e.getMessage();
		}
	}

	/**
	 * Creates the project once, then replaces its natures on each call; the ${mcu} lookups follow
	 * the Project Explorer selection made here.
	 */
	private void selectProject(String... natures) throws Exception {
		if (!project.exists()) {
			project.create(null);
			project.open(null);
		}
		IProjectDescription description = project.getDescription();
		description.setNatureIds(natures);
		project.setDescription(description, null);
		((ISetSelectionTarget) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(IPageLayout.ID_PROJECT_EXPLORER))
				.selectReveal(new StructuredSelection(project));
	}

	private void configure(String id, ITool... tools) {
		toolChain = new Chain(id, tools);
		ManagedBuildManager.setDefaultConfiguration(project, toolChain);
	}

	private static IOption device(String command, IOptionApplicability applicability) {
		return new Option("mcu.option.device.avr", new Option("mcu.option.device", null, null, null), applicability, command);
	}

	private ILaunchConfiguration run(String name) throws Exception {
		// An external tools program that runs /usr/bin/true, which exits at once, so each launch
		// terminates quickly.
		ILaunchConfigurationWorkingCopy programmer = manager.getLaunchConfigurationType("org.eclipse.ui.externaltools.ProgramLaunchConfigurationType").newInstance(null, name);
		programmer.setAttribute("org.eclipse.ui.externaltools.ATTR_LOCATION", "/usr/bin/true");
		return programmer.doSave().launch("program", null).getLaunchConfiguration();
	}

	private static MenuItem[] menu() {
		MenuItem programmer = Arrays.stream(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getMenuBar().getItems())
				.filter(item -> item.getText().equals("Pro&grammer")).findFirst().get();
		// Sends the menu's Show event so its listeners fill in the items before they are read.
		programmer.getMenu().notifyListeners(SWT.Show, new Event());
		return programmer.getMenu().getItems();
	}

}
