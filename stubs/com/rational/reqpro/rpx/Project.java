/*
 * Stand-in for the project server's Java API: a project, read from its XML project file.
 * The file is read again whenever it has changed, so every answer follows the file.
 */
package com.rational.reqpro.rpx;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Project {
  private final File file;
  private long loaded;
  private Element root;
  private final Map<String, Project> related = new HashMap<String, Project>();

  Project(File file) {
    this.file = file;
    root();
  }

  synchronized Element root() {
    if (root == null || file.lastModified() != loaded) {
      try {
        loaded = file.lastModified();
        root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
      } catch (Exception e) {
        throw new IllegalStateException("The project file could not be read: " + file, e);
      }
    }
    return root;
  }

  Element find(String tag, String attrName, String value) {
    return find(root(), tag, attrName, value);
  }

  /** The first element of this name under scope whose attribute has the value, or null. */
  static Element find(Element scope, String tag, String attrName, String value) {
    NodeList nl = scope.getElementsByTagName(tag);
    for (int i = 0; i < nl.getLength(); i++) {
      Element el = (Element)nl.item(i);
      if (el.getAttribute(attrName).equals(value))
        return el;
    }
    return null;
  }

  /** The requirements of a type, in the file's order. */
  List<Element> getReqs(int reqTypeKey) {
    List<Element> reqs = new ArrayList<Element>();
    NodeList nl = root().getElementsByTagName("req");
    for (int i = 0; i < nl.getLength(); i++) {
      Element el = (Element)nl.item(i);
      if (el.getAttribute("type").equals(String.valueOf(reqTypeKey)))
        reqs.add(el);
    }
    return reqs;
  }

  public String getGUID() {
    return root().getAttribute("guid");
  }

  public String getName() {
    return root().getAttribute("name");
  }

  String getPrefix() {
    return root().getAttribute("prefix");
  }

  /** The requirement type; this stand-in gives every attribute whatever the display option. */
  public Object getReqType(int reqTypeKey, int attrDispOption) {
    Element reqType = find("reqtype", "key", String.valueOf(reqTypeKey));
    if (reqType == null)
      throw new IllegalArgumentException("No requirement type " + reqTypeKey + " in " + getName());
    return reqType;
  }

  public View getView(int viewKey) {
    return new View(this, viewKey);
  }

  /** Checks the user who signs in to the open project: an unknown user or a wrong password is refused. */
  public void changeUser(String userID, String password) {
    Element user = find("user", "id", userID);
    if (user == null || !user.getAttribute("password").equals(password))
      throw new SecurityException("Unknown user or wrong password for " + getName() + ": " + userID);
  }

  void openRelatedProjects() {
    NodeList nl = root().getElementsByTagName("related");
    for (int i = 0; i < nl.getLength(); i++) {
      Project relProj = new Project(new File(file.getParentFile(), ((Element)nl.item(i)).getAttribute("file")));
      related.put(relProj.getGUID(), relProj);
    }
  }

  /** The project of this GUID: this one, for an empty GUID or its own, else an open related one. */
  public Project getRelatedProject(String guid) {
    if (guid.length() == 0 || guid.equals(getGUID()))
      return this;
    Project relProj = related.get(guid);
    if (relProj == null)
      throw new IllegalArgumentException("No related project open with GUID " + guid);
    return relProj;
  }
}
