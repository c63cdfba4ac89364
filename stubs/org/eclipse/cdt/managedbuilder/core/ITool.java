// Stand-in for CDT
package org.eclipse.cdt.managedbuilder.core;

public interface ITool {

	int FILTER_C = 0;

	/**
	 * CDT also defines FILTER_BOTH as 2; this stub lacks it.
	 */
	int FILTER_CC = 1;

	Object getParent();

	IOption[] getOptions();

	boolean isEnabled();

	int getNatureFilter();

}
