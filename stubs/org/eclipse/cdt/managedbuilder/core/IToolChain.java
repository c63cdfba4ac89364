// Stand-in for CDT
package org.eclipse.cdt.managedbuilder.core;

public interface IToolChain {

	String getId();

	ITool[] getTools();

	IConfiguration getParent();

}
