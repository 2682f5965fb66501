/*
 * Holds the project of the instance that the page took from the pool, and resolves related
 * projects by GUID. readProjInfo must run before checkNchangeLoginUser, which works on the kept
 * project.
 */
package com.rational.reqweb.webclasses;

import com.rational.reqpro.queryengine.ProjStructSpecifier;
import com.rational.reqpro.queryengine.QueryDef;
import com.rational.reqpro.rpx.Project;
import com.rational.reqpro.rpx.RPXInstance;

import javax.servlet.jsp.PageContext;

/**
 * The session's project and its related projects.
 */
public class ServProject extends ServReqWebServlet {
  private Project project;

  /** Keeps the instance's open project for the session. */
  public void readProjInfo(RPXInstance rpxInstance) {
    project = rpxInstance.getProject();
    trace("ServProject: project " + project.getName() + " " + project.getGUID());
  }

  /** Signs the session's user in to the project, which a pooled instance may hold open for another user. */
  public void checkNchangeLoginUser(String sUserID, String sPassword) {
    project.changeUser(sUserID, sPassword);
  }

  public int getEnumRelProjOptionAsSpecified() {
    return RPXInstance.REL_PROJ_AS_SPECIFIED;
  }

  /** The open or related project that holds the requirements that the query selects. */
  public Project GetQDefProjContainingReqs(RPXInstance rpxInstance, QueryDef qDef) {
    // The query's project structure spec is parsed for the GUID of the project that holds its
    // requirements; a fresh status array is passed, so no status comes back to the caller.
    return getBaseRelProjByGUID(rpxInstance, new ProjStructSpecifier(qDef.getProjStructSpec()).getProjGUID(), new int[] {0});
  }

  public boolean isSameGUIDAsSessionProj(String sProjGUID) {
    // Needs the page context set by initialize, and a ServSession stored in session scope as
    // s_svSession; a null sProjGUID throws.
    ServSession svSession = (ServSession)pageContext.getAttribute("s_svSession", PageContext.SESSION_SCOPE);
    return sProjGUID.equals(svSession.getProjGUID());
  }

  /** The related project of this GUID; the status array is the caller's and is left as it is. */
  public Project getBaseRelProjByGUID(RPXInstance rpxInstance, String sProjGUID, int[] nStatus) {
    return rpxInstance.getProject().getRelatedProject(sProjGUID);
  }
}
