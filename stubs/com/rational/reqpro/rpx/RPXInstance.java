/*
 * Stand-in for the project server's Java API: one server instance, which opens a project
 * file of this stand-in's own XML format (see stubs/sample/).
 */
package com.rational.reqpro.rpx;

import java.io.File;

public class RPXInstance {
  /** Related projects option: open those that the project file lists; any other option opens none. */
  public static final int REL_PROJ_AS_SPECIFIED = 1;

  private Project project;

  public Project getProject() {
    return project;
  }

  /** Opens the project file for the user; the host ID is not used by this stand-in. */
  public Project openProject(String path, String hostID, String userID, String password, int relatedProjectOption) {
    Project opened = new Project(new File(path));
    opened.changeUser(userID, password);
    if (relatedProjectOption == REL_PROJ_AS_SPECIFIED)
      opened.openRelatedProjects();
    project = opened;
    return project;
  }
}
