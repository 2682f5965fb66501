package com.rational.reqweb.webclasses;

/**
 * A servlet of the larger program; this page uses only the calls that all servlets share.
 */
public class ServPkgExplorer extends ServReqWebServlet {
}
