// Stand-in for CDT
package org.eclipse.cdt.managedbuilder.core;

public interface IOption {

	IOptionApplicability getApplicabilityCalculator();

	IOptionCategory getCategory();

	IOption getSuperClass();

	String getId();

	String getSelectedEnum() throws BuildException;

	String getEnumCommand(String id) throws BuildException;

}
