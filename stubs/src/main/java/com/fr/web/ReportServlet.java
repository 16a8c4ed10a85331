package com.fr.web;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the report engine's servlet, a vendor jar that no package registry serves.
 * It only lets FrReportServletConfig compile and register /ReportServer; it renders no reports
 * and answers every request with a plain-text notice.
 */
public class ReportServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("text/plain;charset=UTF-8");
        response.getWriter().write("ReportServer stand-in: the report engine is not installed.");
    }
}
