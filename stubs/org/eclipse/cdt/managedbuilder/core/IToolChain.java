// Stand-in for CDT's managed build model
package org.eclipse.cdt.managedbuilder.core;

public interface IToolChain {

	String getId();

	ITool[] getTools();

	IConfiguration getParent();

}
