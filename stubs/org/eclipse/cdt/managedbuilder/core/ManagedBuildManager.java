// Stand-in for CDT
package org.eclipse.cdt.managedbuilder.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;

public class ManagedBuildManager {

	private static final Map<IProject, IManagedBuildInfo> buildInfos = new ConcurrentHashMap<>();

	// As CDT does for a project created on a tool chain
	public static void setDefaultConfiguration(IProject project, IConfiguration configuration) {
		buildInfos.put(project, () -> configuration);
	}

	public static IManagedBuildInfo getBuildInfo(IProject project) {
		return buildInfos.get(project);
	}

}
