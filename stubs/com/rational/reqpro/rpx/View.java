/*
 * Stand-in for the project server's Java API: a view of the project file, read anew at
 * each call so that it follows the file.
 */
package com.rational.reqpro.rpx;

import com.rational.reqpro.queryengine.QueryDef;

import org.w3c.dom.Element;

public class View {
  final Project project;
  private final int key;

  View(Project project, int key) {
    this.project = project;
    this.key = key;
    el();
  }

  Element el() {
    Element view = project.find("view", "key", String.valueOf(key));
    if (view == null)
      throw new IllegalArgumentException("No view " + key + " in " + project.getName());
    return view;
  }

  public int getKey() {
    return key;
  }

  public String getName() {
    return el().getAttribute("name");
  }

  /** 1 attributes, 2 traceability matrix, 3 traceability tree. */
  public int getViewType() {
    return Integer.parseInt(el().getAttribute("type"));
  }

  public String getPropertyString() {
    Element view = el();
    return "ShowName=" + view.getAttribute("showname") + ";ShowText=" + view.getAttribute("showtext")
        + ";Forward=" + view.getAttribute("forward");
  }

  public QueryDef getQueryDef() {
    return new ViewQueryDef(this);
  }
}
