/*
 * Drives the page over HTTP against a running server and checks the HTML and CSV it sends back.
 * Each test installs a new cookie manager, so it starts a session of its own, and it signs in by
 * posting the sign-in form with a project file. request keeps the last connection and body for the
 * row and assert helpers. fetch sends an explicit cookie so that two sessions can run side by
 * side.
 */
package cynovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;

/**
 * Runs the page in Jetty as a user does: each test has a session of its own, signed in
 * through the sign-in stand-in with the sample project of stubs/sample.
 */
public class ReqsViewAttrPageIT {
  /**
   * The server port comes from the jetty.test.port system property and defaults to 8091.
   */
  private static final String BASE = "http://localhost:" + System.getProperty("jetty.test.port", "8091");
  /**
   * The path is made absolute because it is posted to the server, which must find the same file
   * wherever it resolves relative paths.
   */
  private static final String SAMPLE = new File("stubs/sample/project.xml").getAbsolutePath();
  private static final String PAGE = "/ReqsViewAttr_Page.jsp";

  /**
   * The last response's connection and body, which row, assertHas and assertLacks read.
   */
  private HttpURLConnection conn;
  private String body;

  @Before
  public void newSession() {
    // The default cookie handler is shared by the whole JVM, so replacing it drops every earlier
    // cookie and the next request opens a new session.
    CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
  }

  /** Requests the path, posting the form if there is one, and reads the answer into body. */
  private String request(String path, String form) throws Exception {
    conn = (HttpURLConnection)new URL(BASE + path).openConnection();
    // Redirects are followed only for a form post, so a sign-in lands on the page it was sent back
    // to, while a GET leaves a 302 and its Location header to inspect.
    conn.setInstanceFollowRedirects(form != null);
    if (form != null) {
      conn.setDoOutput(true);
      try (OutputStream out = conn.getOutputStream()) {
        out.write(form.getBytes(StandardCharsets.UTF_8));
      }
    }
    // getInputStream throws for error codes, so those bodies are read from the error stream
    // instead.
    body = read(conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream());
    return body;
  }

  private static String read(InputStream in) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    for (int b; (b = in.read()) != -1;)
      bytes.write(b);
    return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
  }

  /** Requests the path in the session of the cookie, apart from the test's own session. */
  private static String fetch(String path, String cookie) throws Exception {
    HttpURLConnection c = (HttpURLConnection)new URL(BASE + path).openConnection();
    // The cookie is set by hand; the concurrent test first removes the default handler, so this
    // header is the only session a request carries.
    c.setRequestProperty("Cookie", cookie);
    return read(c.getInputStream());
  }

  private String get(String path) throws Exception {
    return request(path, null);
  }

  private void signIn(String context, String projectFile) throws Exception {
    // The project path is URL-encoded because it holds path separators and may hold spaces.
    request(context + "/Login_Page.jsp", "user=ann&password=secret&project=" + URLEncoder.encode(projectFile, "UTF-8"));
  }

  /** The table row that holds the requirement's tag link, without its line ends. */
  private String row(String tag) {
    // The tag's link text ends with the closing anchor, which finds the first link showing exactly
    // that tag. The row runs from the last "<tr>" before it up to, but not including, "</tr>", and
    // line ends are removed so the match does not depend on how the page breaks lines.
    int at = body.indexOf("\">" + tag + "</a>");
    assertTrue(tag + " in " + body, at > 0);
    return body.substring(body.lastIndexOf("<tr>", at), body.indexOf("</tr>", at)).replaceAll("\r?\n", "");
  }

  private void assertHas(String text) {
    assertTrue("expected " + text + " in " + body, body.contains(text));
  }

  private void assertLacks(String text) {
    assertFalse("unexpected " + text + " in " + body, body.contains(text));
  }

  /**
   * The expected export of view 1: a header line, then one line per requirement, every field
   * quoted with inner quotes doubled, and each line ending in CRLF. The body also carries one
   * extra CRLF, which the tests add.
   */
  private static final String FEATURES_CSV =
      "\"FEAT Tag\",\"Text\",\"Name\",\"Priority\",\"CQ Record\",\"Stability\",\"Author\",\"Revision\",\"Date\",\"Reason\",\"Root Tag\",\"Unique ID\",\"Traced-to\",\"Location\",\"Package\"\r\n"
      + "\"FEAT1\",\"Users export a view as a CSV file.\",\"Export to \"\"CSV\"\", quickly\",\"High\",\"SAMPL00000012\",\"Stable\",\"Administrator\",\"1.2\",\"2026-11-02\",\"Reviewed\",\"FEAT1\",\"{A1000001}\",\"\",\"Vision.doc\",\"Features\"\r\n"
      + "\"FEAT2\",\"Show levels < 3 & keep their order.\",\"Levels\",\"Medium\",\"\",\"Unknown\",\"Ann Analyst\",\"1.0\",\"2026-11-05\",\"Created\",\"FEAT2\",\"{A1000002}\",\"\",\"Vision.doc\",\"Reporting\"\r\n"
      + "\"FEAT3\",\"Fields are quoted.\",\"Quoted fields\",\"Low\",\"\",\"\",\"Administrator\",\"1.1\",\"2026-11-07\",\"Split\",\"FEAT1\",\"{A1000003}\",\"FEAT2(s), [Requirement not available: FEAT9]\",\"\",\"Features\"\r\n";

  @Test
  public void showsTheViewInItsAttributesLayout() throws Exception {
    signIn("", SAMPLE);
    get(PAGE + "?ViewKey=1");
    // Every header cell ends in "&nbsp;", just as the data cells that htmlCell builds do.
    assertHas("<tr><th align=\"left\">Feature&nbsp;</th><th align=\"left\">Priority&nbsp;</th><th align=\"left\">CQ Record&nbsp;</th>"
        + "<th align=\"left\">Stability&nbsp;</th><th align=\"left\">Author&nbsp;</th><th align=\"left\">Revision&nbsp;</th>"
        + "<th align=\"left\">Date&nbsp;</th><th align=\"left\">Reason&nbsp;</th><th align=\"left\">Root Tag&nbsp;</th>"
        + "<th align=\"left\">Unique ID&nbsp;</th><th align=\"left\">Traced-to&nbsp;</th><th align=\"left\">Location&nbsp;</th>"
        + "<th align=\"left\">Package&nbsp;</th></tr>");
    // ProjGUID is empty because the requirement belongs to the open project, and the package link
    // has no ProjName because none is passed for it. The name's quotes are HTML-encoded, the empty
    // Traced-to cell holds only "&nbsp;", and the location links to its bookmark.
    assertEquals("<tr><td align=\"left\"><a href=\"ReqTabbedProp_Ctl.jsp?ReqKey=1&amp;ProjGUID=\">FEAT1</a>"
        + "&nbsp;Export to &quot;CSV&quot;, quickly<br>Users export a view as a CSV file.&nbsp;</td>"
        + "<td align=\"left\">High&nbsp;</td>"
        + "<td align=\"left\"><a href=\"CQIntHandler_Ctl.jsp?ReqKey=1&amp;AttrKey=102\">SAMPL00000012</a>&nbsp;</td>"
        + "<td align=\"left\">Stable&nbsp;</td><td align=\"left\">Administrator&nbsp;</td>"
        + "<td align=\"left\"><a href=\"ReqTabbedProp_Ctl.jsp?ReqKey=1&amp;ProjGUID=\">1.2</a>&nbsp;</td>"
        + "<td align=\"left\">2026-11-02&nbsp;</td><td align=\"left\">Reviewed&nbsp;</td><td align=\"left\">FEAT1&nbsp;</td>"
        + "<td align=\"left\">{A1000001}&nbsp;</td><td align=\"left\">&nbsp;</td>"
        + "<td align=\"left\"><a href=\"Vision.doc#_Feat1\">Vision.doc</a>&nbsp;</td>"
        + "<td align=\"left\"><a href=\"PackageExplorer_Page.jsp?PkgKey=1&amp;ProjGUID=\">Features</a>&nbsp;</td>", row("FEAT1"));
    assertHas("name=\"NewReqFromAttr\" value=\"New Requirement\"");
    // The legend shows the view's name, followed by the marks that the cells use.
    assertHas("<td>Features</td><td>(D) has discussions</td>");
    assertHas("<p class=\"Footer\">");
  }

  @Test
  public void rowsEncodeTheirValuesAndMarkLevelsDiscussionsAndTraces() throws Exception {
    signIn("", SAMPLE);
    get(PAGE + "?ViewKey=1");
    // FEAT2 has discussions, so "(D)" follows its link, and its text is HTML-encoded.
    assertTrue(row("FEAT2").contains("FEAT2</a>&nbsp;(D)&nbsp;Levels<br>Show levels &lt; 3 &amp; keep their order."));
    // FEAT3 sits one level down, so its tag cell opens with one indent of four non-breaking
    // spaces.
    assertTrue(row("FEAT3").startsWith("<tr><td align=\"left\">&nbsp;&nbsp;&nbsp;&nbsp;<a "));
    // A suspect trace keeps its "(s)" mark inside the link, and a requirement that cannot be found
    // is named in plain text.
    assertTrue(row("FEAT3").contains("<td align=\"left\"><a href=\"ReqTabbedProp_Ctl.jsp?ReqKey=2&amp;ProjGUID=\">FEAT2(s)</a>, "
        + "[Requirement not available:&nbsp;FEAT9]&nbsp;</td>"));
    assertTrue(row("FEAT3").contains("<td align=\"left\">FEAT1&nbsp;</td>"));
  }

  @Test
  public void exportsTheViewAsCSV() throws Exception {
    signIn("", SAMPLE);
    get(PAGE + "?ViewKey=1&isExportToCSV=true");
    // An export is sent as UTF-8 plain text with an attachment file name built from the view's
    // name.
    assertEquals("text/plain;charset=utf-8", conn.getContentType().toLowerCase());
    assertEquals("attachment; filename=\"Features.CSV\";", conn.getHeaderField("Content-Disposition"));
    assertEquals(FEATURES_CSV + "\r\n", body);
  }

  @Test
  public void aViewShowsNameAndTextOnlyWhereItSaysSo() throws Exception {
    signIn("", SAMPLE);
    get(PAGE + "?ViewKey=1");
    get(PAGE + "?ViewKey=2");
    // View 2 sets neither name nor text, so the tag cell holds the link alone and the table has
    // only two columns.
    assertEquals("<tr><th align=\"left\">Feature&nbsp;</th><th align=\"left\">Priority&nbsp;</th></tr>",
        body.substring(body.indexOf("<tr><th"), body.indexOf("</tr>", body.indexOf("<tr><th")) + 5));
    assertTrue(row("FEAT1").contains("FEAT1</a>&nbsp;</td>"));
    get(PAGE + "?isExportToCSV=true");
    assertEquals("attachment; filename=\"Feature%20Priorities.CSV\";", conn.getHeaderField("Content-Disposition"));
    assertEquals("\"FEAT Tag\",\"Priority\"\r\n\"FEAT1\",\"High\"\r\n\"FEAT2\",\"Medium\"\r\n\"FEAT3\",\"Low\"\r\n\r\n", body);

    newSession();
    // A copy of the project gains a view 7 that shows names but not text, inserted before view 5,
    // so its export carries a Name column but no Text column.
    signIn("", copySample("<view key=\"5\"", "<view key=\"7\" name=\"Tags\" type=\"1\" forward=\"1\" project=\"\" reqtype=\"1\" showname=\"1\" showtext=\"0\"/>"
        + "<view key=\"5\"").getPath());
    get(PAGE + "?ViewKey=7&isExportToCSV=true");
    assertEquals("\"FEAT Tag\",\"Name\"\r\n\"FEAT1\",\"Export to \"\"CSV\"\", quickly\"\r\n\"FEAT2\",\"Levels\"\r\n\"FEAT3\",\"Quoted fields\"\r\n\r\n", body);
  }

  /** Writes the file with one text replaced, into target, which may be the file itself. */
  private static void replace(File source, File target, String from, String to) throws Exception {
    // The whole file is read before it is written, which is what lets the target be the source
    // itself.
    String text = new String(Files.readAllBytes(source.toPath()), StandardCharsets.UTF_8);
    Files.write(target.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
  }

  /** A copy of the sample project, with one text replaced, beside a copy of its related project. */
  private static File copySample(String from, String to) throws Exception {
    // Each copy goes into its own temporary directory under target, so tests never share or alter
    // the sample.
    File dir = Files.createTempDirectory(new File("target").toPath(), "project").toFile();
    Files.copy(new File("stubs/sample/related.xml").toPath(), new File(dir, "related.xml").toPath());
    File project = new File(dir, "project.xml");
    replace(new File(SAMPLE), project, from, to);
    return project;
  }

  @Test
  public void anExportReusesTheRequirementsReadUntilTheViewChanges() throws Exception {
    // copySample("", "") gives an unaltered copy that this test can then edit.
    File project = copySample("", "");
    signIn("", project.getPath());
    get(PAGE + "?ViewKey=2");
    replace(project, project, ">High<", ">Urgent<");
    // The modification time is moved two seconds on, so the edited file also looks newer.
    project.setLastModified(project.lastModified() + 2000);
    get(PAGE + "?isExportToCSV=true");
    // The export still shows "High", because the requirements read for view 2 are reused; naming
    // view 1 changes the view, so they are read again and show "Urgent".
    assertHas("\"FEAT1\",\"High\"");
    get(PAGE + "?ViewKey=1&isExportToCSV=true");
    assertHas("\"Urgent\"");
  }

  @Test
  public void sendsAVisitorWhoIsNotSignedInToTheSignInPage() throws Exception {
    get(PAGE + "?ViewKey=1");
    // Without a session, the page answers with a script that sends the whole window to the sign-in
    // page and keeps the query string.
    assertHas("window.top.location.href='Login_Page.jsp?ViewKey=1'");
    signIn("", SAMPLE);
    // Signing in follows the redirect back to the page that was first asked for.
    assertTrue(conn.getURL().toString().endsWith(PAGE + "?ViewKey=1"));
    assertTrue(row("FEAT1").contains("High"));

    newSession();
    get(PAGE + "?isExportToCSV=true");
    // An export without a session sends both the window that opened it and its own window to the
    // sign-in page.
    assertHas("self.opener.top.location.href='Login_Page.jsp'");
    assertHas("window.top.location.href='Login_Page.jsp'\r\n");
  }

  @Test
  public void handsTreeAndMatrixViewsToTheirPages() throws Exception {
    signIn("", SAMPLE);
    get(PAGE + "?ViewKey=3");
    // Tree and matrix views are redirected to their own pages, with the view key and a starting
    // position.
    assertEquals(302, conn.getResponseCode());
    assertEquals(BASE + "/ReqsViewTree_Page.jsp?ViewKey=3&ViewPosRow=1", conn.getHeaderField("Location"));
    get(PAGE + "?ViewKey=4");
    assertEquals(BASE + "/ReqsViewMatrix_Page.jsp?ViewKey=4&ViewPosRow=1&ViewPosCol=1", conn.getHeaderField("Location"));
  }

  @Test
  public void saysThatAViewHoldsNoRequirements() throws Exception {
    signIn("", SAMPLE);
    get(PAGE);
    // With no ViewKey and no view chosen before, the page says the view holds no requirements.
    assertHas("<td class=\"error\">There are no requirements in this view.</td>");
    get(PAGE + "?ViewKey=5");
    // View 5 selects nothing: the header row is empty, and no requirement links appear.
    assertHas("<tr></tr>");
    assertHas("<td class=\"error\">There are no requirements in this view.</td>");
    assertLacks("ReqTabbedProp_Ctl.jsp");
    get(PAGE + "?isExportToCSV=true");
    // An export of an empty view falls back to an HTML error that links to the home page, not to a
    // CSV file.
    assertHas("<td class=\"error\">There are no requirements in this view.</td></tr><tr><td><a href=\"MainFrame.jsp\">");
    assertEquals("text/html;charset=utf-8", conn.getContentType().toLowerCase());
  }

  @Test
  public void showsTracesWithLogForTheRestOfTheSession() throws Exception {
    signIn("", SAMPLE);
    get(PAGE + "?ViewKey=1");
    // Traces stay hidden until a request asks for them with log=1.
    assertLacks("<br>key cache is good with a count of: 3");
    get(PAGE + "?ViewKey=1&log=1");
    assertHas("<br>key cache is good with a count of: 3");
    assertHas("<br>ServView: read the requirements of view 1");
    get(PAGE + "?ViewKey=1");
    // Once traces are turned on, they stay on for later requests in the same session.
    assertHas("<br>key cache is good with a count of: 3");
  }

  @Test
  public void showsAViewOfARelatedProjectsRequirements() throws Exception {
    signIn("", SAMPLE);
    get(PAGE + "?ViewKey=1");
    get(PAGE + "?ViewKey=6");
    assertHas("<tr><th align=\"left\">Need&nbsp;</th><th align=\"left\">Benefit&nbsp;</th><th align=\"left\">Traced-to&nbsp;</th>");
    // The package link of a related project carries its GUID and its name, both URL-encoded.
    assertTrue(row("RP.NEED1").contains("<a href=\"PackageExplorer_Page.jsp?PkgKey=7&amp;ProjGUID=%7B5B1F0C2A-0002-4E6D-9A1B-000000000002%7D"
        + "&amp;ProjName=Related%20Project\">Needs</a>"));
    assertTrue(row("RP.NEED1").contains(">Related Project.NEED2</a>"));
    // A view of a related project's requirements offers no button for a new requirement, while
    // view 5 of the open project does.
    assertLacks("NewReqFromAttr");
    get(PAGE + "?isExportToCSV=true");
    assertTrue(body.contains("\r\n\"RP.NEED1\",\"Traceable exports\",\"Critical\",\"NEED2\",\"Needs\"\r\n"));
    get(PAGE + "?ViewKey=5");
    assertHas("NewReqFromAttr");
  }

  @Test
  public void anExportAndADisplayAtTheSameTimeKeepToTheirOwnView() throws Exception {
    signIn("", SAMPLE);
    // Each session's first cookie is taken to be its session cookie.
    String exporter = ((CookieManager)CookieHandler.getDefault()).getCookieStore().getCookies().get(0).toString();
    newSession();
    signIn("", SAMPLE);
    String viewer = ((CookieManager)CookieHandler.getDefault()).getCookieStore().getCookies().get(0).toString();
    // Removing the default handler means that only the cookie set in fetch reaches the server.
    CookieHandler.setDefault(null);
    fetch(PAGE + "?ViewKey=1", exporter);
    fetch(PAGE + "?ViewKey=2", viewer);
    // each session's requests one after another, the two sessions' at the same time
    ExecutorService exporting = Executors.newSingleThreadExecutor(), displaying = Executors.newSingleThreadExecutor();
    List<Future<String>> exports = new ArrayList<>(), displays = new ArrayList<>();
    for (int i = 0; i < 40; i++) {
      exports.add(exporting.submit(() -> fetch(PAGE + "?isExportToCSV=true", exporter)));
      displays.add(displaying.submit(() -> fetch(PAGE, viewer)));
    }
    for (int i = 0; i < exports.size(); i++) {
      // Every export must be view 1's full CSV, and every display must show view 2's two-column
      // layout, so neither session picks up the other's view.
      assertEquals(FEATURES_CSV + "\r\n", exports.get(i).get());
      body = displays.get(i).get();
      assertTrue(row("FEAT3").endsWith("FEAT3</a>&nbsp;</td><td align=\"left\">Low&nbsp;</td>"));
    }
    exporting.shutdown();
    displaying.shutdown();
  }

  @Test
  public void reportsAMissingConfigurationFile() throws Exception {
    signIn("/noconfig", SAMPLE);
    get("/noconfig" + PAGE + "?ViewKey=1");
    // These contexts run with a missing or wrong configuration: the error shows instead of the
    // table and links back to the sign-in page.
    assertHas(" configuration file could not be read: ");
    assertHas("config.txt</td></tr><tr><td><a href=\"Login_Page.jsp\">");
    assertLacks("<table id=\"attr-matrix-table\"");
  }

  @Test
  public void reportsAnInstallTypeOtherThan1Or2() throws Exception {
    signIn("/badinstall", SAMPLE);
    get("/badinstall" + PAGE + "?ViewKey=1");
    assertHas("<td class=\"error\">The configuration file names an install type that is not supported. The install type must be 1 or 2.</td>");
    assertLacks("<table id=\"attr-matrix-table\"");
  }

  @Test
  public void reportsAFailureWhileWritingTheRows() throws Exception {
    // A package value that cannot be read makes a row fail: rows written before the failure stay
    // on the page, the error follows them, and the button for a new requirement is left out.
    signIn("", copySample("package=\"2\"", "package=\"none\"").getPath());
    get(PAGE + "?ViewKey=1");
    assertTrue(row("FEAT1").contains("High"));
    assertHas("<td class=\"error\">An error occurred while writing a requirement.</td></tr><tr><td><a href=\"MainFrame.jsp\">Back</a>");
    assertLacks("NewReqFromAttr");
  }
}
