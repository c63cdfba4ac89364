// Stand-in for CDT
package org.eclipse.cdt.managedbuilder.core;

public interface IOptionApplicability {

	boolean isOptionEnabled(IConfiguration configuration, ITool tool, IOption option);

}
