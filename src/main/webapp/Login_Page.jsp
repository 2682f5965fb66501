<%--
  Stand-in for the sign-in page of the larger program: it checks no password itself (opening
  the project does), it only fills the session's sign-in and sends the user on.
--%><%@ page contentType="text/html;charset=UTF-8" import="com.rational.reqweb.webclasses.ServSession" %><%
if ("POST".equals(request.getMethod())) {
  request.setCharacterEncoding("UTF-8");
  ServSession s_svSession = (ServSession)session.getAttribute("s_svSession");
  if (s_svSession == null) {
    s_svSession = new ServSession();
    session.setAttribute("s_svSession", s_svSession);
  }
  s_svSession.setRQSFilePath(request.getParameter("project"));
  s_svSession.setUserID(request.getParameter("user"));
  s_svSession.setUserPWD(request.getParameter("password"));
  session.setAttribute("s_bLogin", Boolean.TRUE);
  String sRequestPage = (String)session.getAttribute("s_sRequestPage");
  session.removeAttribute("s_sRequestPage");
  response.sendRedirect(sRequestPage != null ? sRequestPage : "ReqsViewAttr_Page.jsp");
  return;
}
%><html>
<head><title>Sign in</title></head>
<body>
<form method="post" action="Login_Page.jsp">
<table border="0">
<tr><td>User</td><td><input name="user"></td></tr>
<tr><td>Password</td><td><input type="password" name="password"></td></tr>
<tr><td>Project file</td><td><input name="project" size="80"></td></tr>
<tr><td></td><td><input type="submit" value="Sign in"></td></tr>
</table>
</form>
</body>
</html>
