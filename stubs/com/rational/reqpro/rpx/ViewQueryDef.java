/*
 * Stand-in for the project server's Java API: a view's query, run on the project file, and
 * the XML stream of the requirements that it selects, one cell per column of the view.
 */
package com.rational.reqpro.rpx;

import com.rational.reqpro.queryengine.ProjStructSpecifier;
import com.rational.reqpro.queryengine.QueryDef;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class ViewQueryDef extends QueryDef {
  private final View view;

  ViewQueryDef(View view) {
    this.view = view;
  }

  public String getProjStructSpec() {
    Element el = view.el();
    return el.getAttribute("project") + ":" + el.getAttribute("reqtype");
  }

  public int[] execute() {
    ProjStructSpecifier spec = new ProjStructSpecifier(getProjStructSpec());
    List<Element> reqs = view.project.getRelatedProject(spec.getProjGUID()).getReqs(spec.getStructKey());
    int[] keys = new int[reqs.size()];
    for (int i = 0; i < keys.length; i++)
      keys[i] = Integer.parseInt(reqs.get(i).getAttribute("key"));
    return keys;
  }

  public String getReqsXML(int[] reqKeys) {
    ProjStructSpecifier spec = new ProjStructSpecifier(getProjStructSpec());
    Project proj = view.project.getRelatedProject(spec.getProjGUID());
    boolean bOwn = proj == view.project;
    Element reqType = (Element)proj.getReqType(spec.getStructKey(), 1);
    NodeList columns = view.el().getElementsByTagName("column");

    StringBuilder sb = new StringBuilder("<rqipos_stream>\n<obj type=\"-1\">");
    nvp(sb, "requirements", reqType.getAttribute("name"));
    for (int c = 0; c < columns.getLength(); c++) {
      Element column = (Element)columns.item(c);
      Element attr = Project.find(reqType, "attr", "key", column.getAttribute("name"));
      nvp(sb, column.getAttribute("name"), (attr != null ? attr : column).getAttribute("label"));
    }
    sb.append("\n</obj>");

    for (int k = 0; k < reqKeys.length; k++) {
      Element req = proj.find("req", "key", String.valueOf(reqKeys[k]));
      if (req == null)
        continue;
      int nLevel = 0;
      Element rootReq = req;
      for (Element parent = req; parent != null; parent = proj.find("req", "key", parent.getAttribute("parent"))) {
        rootReq = parent;
        nLevel++;
      }
      sb.append("\n<obj type=\"3\" key=\"").append(reqKeys[k]).append("\">");
      nvp(sb, "requirements", req.getAttribute("tag"));
      nvp(sb, "projprefix", bOwn ? "" : proj.getPrefix());
      nvp(sb, "projGUID", bOwn ? "" : proj.getGUID());
      nvp(sb, "name", req.getAttribute("name"));
      nvp(sb, "text", req.getAttribute("text"));
      nvp(sb, "tglvl", String.valueOf(nLevel - 1));
      nvp(sb, "hasdiscs", req.getAttribute("discussions"));
      for (int c = 0; c < columns.getLength(); c++) {
        String sColumn = ((Element)columns.item(c)).getAttribute("name");
        if (Project.find(reqType, "attr", "key", sColumn) != null) {
          Element value = Project.find(req, "value", "attr", sColumn);
          obj(sb, 9, sColumn, value == null ? "" : value.getTextContent()).append("/>");
          continue;
        }
        switch (sColumn) {
          case "author":
            Element user = proj.find("user", "id", req.getAttribute("author"));
            obj(sb, 39, req.getAttribute("author"), user == null ? req.getAttribute("author") : user.getAttribute("name")).append("/>");
            break;
          case "revision":
          case "date":
          case "reason":
            nvp(sb, sColumn, req.getAttribute(sColumn));
            break;
          case "root tag":
            nvp(sb, sColumn, rootReq.getAttribute("tag"));
            break;
          case "unique id":
            nvp(sb, sColumn, req.getAttribute("uid"));
            break;
          case "traceto":
            obj(sb, 6, "", "").append(">");
            NodeList traces = req.getElementsByTagName("trace");
            for (int t = 0; t < traces.getLength(); t++) {
              Element trace = (Element)traces.item(t);
              Element to = proj.find("req", "tag", trace.getAttribute("tag"));
              obj(sb, 5, "", trace.getAttribute("tag")).append(">");
              nvp(sb, "available", to == null ? "0" : "1");
              nvp(sb, "key", to == null ? "" : to.getAttribute("key"));
              nvp(sb, "suspect", trace.getAttribute("suspect"));
              nvp(sb, "projname", proj.getName());
              nvp(sb, "projGUID", bOwn ? "" : proj.getGUID());
              sb.append("\n</obj>");
            }
            sb.append("\n</obj>");
            break;
          case "location":
            obj(sb, 11, String.valueOf(reqKeys[k]), req.getAttribute("document")).append(">");
            nvp(sb, "bookmark", req.getAttribute("bookmark"));
            sb.append("\n</obj>");
            break;
          case "package":
            Element pkg = proj.find("package", "key", req.getAttribute("package"));
            obj(sb, 90, req.getAttribute("package"), pkg == null ? "" : pkg.getAttribute("name")).append("/>");
            break;
        }
      }
      sb.append("\n</obj>");
    }
    return sb.append("\n</rqipos_stream>\n").toString();
  }

  /** Appends an obj element, left open for its children or its end. */
  private static StringBuilder obj(StringBuilder sb, int nType, String key, String disp) {
    return sb.append("\n<obj type=\"").append(nType).append("\" key=\"").append(escape(key))
        .append("\" disp=\"").append(escape(disp)).append('"');
  }

  private static void nvp(StringBuilder sb, String name, String value) {
    sb.append("\n<nvp name=\"").append(escape(name)).append("\" value=\"").append(escape(value)).append("\"/>");
  }

  /** Escapes a value for an XML attribute, line ends included. */
  private static String escape(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (char c : value.toCharArray()) {
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\n': sb.append("&#10;"); break;
        case '\r': sb.append("&#13;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
