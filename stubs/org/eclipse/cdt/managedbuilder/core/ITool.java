// Stand-in for CDT
package org.eclipse.cdt.managedbuilder.core;

public interface ITool {

	Object getParent();

	IOption[] getOptions();

	boolean isEnabled();

	int getNatureFilter();

}
