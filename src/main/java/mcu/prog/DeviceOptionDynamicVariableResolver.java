/*
 * Resolves a dynamic string variable to the device command of the microcontroller project behind
 * the current selection. resolveValue turns the selected resource path into its project and checks
 * that it is a C project. It then checks that the project's default configuration uses a toolchain
 * whose id starts with "mcu.". It walks that toolchain's tools from last to first, asking
 * getDeviceName for each eligible tool, and returns the first non-empty result.
 */
package mcu.prog;

import org.eclipse.cdt.core.CCProjectNature;
import org.eclipse.cdt.core.CProjectNature;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.IDynamicVariable;
import org.eclipse.core.variables.IDynamicVariableResolver;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;

public class DeviceOptionDynamicVariableResolver implements IDynamicVariableResolver {

	private String getDeviceName(ITool tool) {
		// The configuration is reached through the tool's parent toolchain; a tool whose parent is
		// not an IToolChain would fail this cast.
		IConfiguration config = ((IToolChain)tool.getParent()).getParent();
		for (IOption option : tool.getOptions()) {
			// Only options that are currently enabled (no applicability calculator counts as
			// enabled) and that sit in a category whose id ends with ".options.hardware" are
			// considered.
			if (((option.getApplicabilityCalculator() == null) || option.getApplicabilityCalculator().isOptionEnabled(config, tool, option))
					&& option.getCategory().getId().endsWith(".options.hardware")) {
				IOption base = option;
				// Walk up to the root option definition so its id can be compared
				while (option.getSuperClass() != null) {
					option = option.getSuperClass();
				}
				// The device option is recognised by the id of its root definition, so derived
				// options with other ids still match.
				if ("mcu.option.device".equals(option.getId())) {
					try {
						// The enum command is read from the original option rather than the root,
						// so it reflects the value selected in this tool; on BuildException the
						// scan continues with the next option.
						return base.getEnumCommand(base.getSelectedEnum());
					} catch (BuildException ex) {
						// Ignore
					}
				}
			}
		}
		// An empty string signals "no device found" to resolveValue, which then tries the next
		// tool.
		return "";
	}

	@Override
	public String resolveValue(IDynamicVariable variable, String argument) throws CoreException {
		IStringVariableManager m = VariablesPlugin.getDefault().getStringVariableManager();
		String resource = null;
		IProject project = null;
		try {
			// The selected resource path is obtained by substituting the built-in
			// selected_resource_path variable, and its project is looked up in the workspace.
			resource = m.performStringSubstitution("${selected_resource_path}");
			project = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(resource)).getProject();
		} catch (CoreException e) {
			throw new CoreException(new Status(Status.ERROR, VariablesPlugin.getUniqueIdentifier(),
					VariablesPlugin.INTERNAL_ERROR, "Unable to resolve variable ${mcu}. Please select a valid microcontroller project.", null));
		}
		if (!project.hasNature(CProjectNature.C_NATURE_ID)) {
			throw new CoreException(new Status(Status.ERROR, VariablesPlugin.getUniqueIdentifier(),
					VariablesPlugin.INTERNAL_ERROR, "Unable to resolve variable ${mcu}. The selected project is not a valid microcontroller project.", null));
		}
		// Only the default build configuration is examined, not every configuration of the
		// project.
		IConfiguration config = ManagedBuildManager.getBuildInfo(project).getDefaultConfiguration();
		IToolChain toolchain = config.getToolChain();
		if (!toolchain.getId().startsWith("mcu.")) {
			throw new CoreException(new Status(Status.ERROR, VariablesPlugin.getUniqueIdentifier(),
					VariablesPlugin.INTERNAL_ERROR, "Unable to resolve variable ${mcu}. The selected project is not a valid microcontroller project.", null));
		}
		ITool [] tools = toolchain.getTools();
		// Search tools from last to first, skipping tools whose nature filter excludes this project's language
		for (int i = tools.length-1; i >= 0; i--) {
			// For a C++ project, tools filtered to C only are skipped; for a plain C project,
			// tools filtered to C++ only are skipped; disabled tools are always skipped.
			if (tools[i].isEnabled() && (project.hasNature(CCProjectNature.CC_NATURE_ID) ? tools[i].getNatureFilter() != ITool.FILTER_C : tools[i].getNatureFilter() != ITool.FILTER_CC)) {
				String name = getDeviceName(tools[i]);
				if (!name.isEmpty()) {
					return name;
				}
			}
		}
		// Reached when no eligible tool carries an enabled device option with a resolvable
		// command.
		throw new CoreException(new Status(Status.ERROR, VariablesPlugin.getUniqueIdentifier(),
				VariablesPlugin.INTERNAL_ERROR, "Unable to resolve variable ${mcu}. Please select a valid microcontroller in the 'C/C++ Build' settings of the project's properties page.", null));
	}

}
