/*
 * Serves the design tool's HTTP API under the configured URL prefix, passes each path to a
 * WotuDesignModuleService call and writes the result as JSON. GET requests are normalized, checked
 * against the prefix and matched on what follows it. POST requests are matched by URI suffix and
 * first read their JSON body into a JsonWapper. Both handlers catch every exception, set status
 * 500 and still answer with a JSON failure model. The only non-JSON replies are /ok, the redirects
 * and the early returns.
 */
package com.torrorex.design;

import com.google.common.base.Strings;
import com.torrorex.design.file.FileUtil;
import com.torrorex.galaxis.JsonWapper;
import com.torrorex.galaxis.YvanUtil;
import com.torrorex.galaxis.mvc.HttpUtils;
import com.torrorex.galaxis.mvc.Model;
import com.torrorex.galaxis.mvc.ModelOps;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 接口层面的实现类
 */

public class WotuDesignServlet extends HttpServlet {
    private static final Logger log = LoggerFactory.getLogger(WotuDesignServlet.class);

    /**
     * Both fields are filled by Spring only because the servlet is created as a bean. If it is
     * built any other way they stay null, and doGet then returns before routing.
     */
    @Autowired
    private WotuDesignModuleService wotuDesignModuleService;
    @Autowired
    private WotuDesignProperties properties;

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse resp) throws ServletException, IOException {

        String url = request.getRequestURI();
        // The path is normalized before the prefix comparison so that the startsWith check and the
        // substring length below act on the same form of the path.
        url = FileUtil.normalizePath(url);
        // Returning without writing leaves the container's default empty 200 response.
        if (properties == null || Strings.isNullOrEmpty(properties.getUrl())) {
            return;
        }
        if (!url.startsWith(properties.getUrl())) {
            return;
        }
        // For the prefix /design, the URI /design/module_tree leaves /module_tree for the route
        // checks.
        url = url.substring(properties.getUrl().length());
        // Routes that do not assign a result serialize this empty string as their JSON body.
        Object result = "";
        try {

            if (url.equalsIgnoreCase("/ok")) {
                HttpUtils.writeToResponse(resp, "text/plain", "OK");
                return;
            }

            // Unlike the exact, case-insensitive routes, the endsWith routes are case-sensitive
            // and match any remainder ending in that name. For example, /x/db_meta_query is
            // handled too.
            if (url.endsWith("/db_meta_query")) {
                result = wotuDesignModuleService.dbMetaQuery();
            }

            else if (url.equalsIgnoreCase("/load_sql")) {
               String namespace = request.getParameter("namespace");
               String sqlId = request.getParameter("sqlId");

            }

            else if (url.endsWith("/check_module_last_modify")) {
                String modulePath = request.getParameter("path");
                result = wotuDesignModuleService.moduleCheck(modulePath);
            }

            else if (url.equalsIgnoreCase("/datasource_content")) {
                String modulePath = request.getParameter("path");
                String name = request.getParameter("name");
                result = wotuDesignModuleService.getDataSource(modulePath, name);
            }

            else if (url.equalsIgnoreCase("/module_content")) {
                String modulePath = request.getParameter("path");
                result = wotuDesignModuleService.moduleContent(modulePath);
            }

            else if (url.equalsIgnoreCase("/module_tree")) {
                result = wotuDesignModuleService.moduleTree(request);
            }

            else if (url.equalsIgnoreCase("/meta")) {
                // The redirect target is an absolute path, so it leaves the design prefix.
                resp.sendRedirect("/meta");
                return;
            }

            else if (url.equalsIgnoreCase("/meta_reload")) {
                resp.sendRedirect("/meta_reload");
                return;
            }

            else if (url.equalsIgnoreCase("/sql_tree")) {
                result = ModelOps.newSuccess();
            }

            else {
                // Unknown GET paths get 404 with a JSON failure body, while unknown POST paths end
                // up as 500.
                resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
                result = Model.newFail("not support");
            }

        } catch (Exception e) {
            // toString() includes the exception class name, so the message is never null here.
            result = Model.newFail(e.toString());
            resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            log.error("YvanUIDesign", e);
        }
        HttpUtils.writeToResponse(resp, "application/json;charset=utf-8", YvanUtil.toJson(result));
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse resp) throws ServletException, IOException {
        // Unlike doGet, the URI is not normalized and not checked against the prefix. Only the
        // servlet mapping limits what reaches these suffix checks.
        String url = request.getRequestURI();
        Object result;
        try {

            if (url.endsWith("/saveFile")) {
                // try-with-resources closes the request stream once the body has been parsed and
                // the service call returns.
                try (InputStream is = request.getInputStream()) {
                    JsonWapper jw = new JsonWapper(is);
                    result = wotuDesignModuleService.saveFile(jw);
                }
            }

            else if (url.endsWith("/deleteFile")) {
                try (InputStream is = request.getInputStream()) {
                    JsonWapper jw = new JsonWapper(is);
                    result = wotuDesignModuleService.deleteFile(jw, request);
                }
            }

            else if (url.endsWith("/createFolder")) {
                try (InputStream is = request.getInputStream()) {
                    JsonWapper jw = new JsonWapper(is);
                    result = wotuDesignModuleService.createFolder(jw);
                }
            }

            else if (url.endsWith("/rename")) {
                try (InputStream is = request.getInputStream()) {
                    JsonWapper jw = new JsonWapper(is);
                    result = wotuDesignModuleService.rename(jw, request);
                }
            }

            else if (url.endsWith("/createSingleTableCrud")) {
                try (InputStream is = request.getInputStream()) {
                    JsonWapper jw = new JsonWapper(is);
                    result = wotuDesignModuleService.createSingleTableCrud(jw);
                }
            }

            else if (url.endsWith("/saveModelData")) {
                try (InputStream is = request.getInputStream()) {
                    JsonWapper jw = new JsonWapper(is);
                    result = wotuDesignModuleService.saveModelData(jw);
                }
            }

            else if (url.endsWith("/getModelContent")) {
                try (InputStream is = request.getInputStream()) {
                    JsonWapper jw = new JsonWapper(is);
                    result = wotuDesignModuleService.getModelContent(jw);
                }
            }

            else if (url.endsWith("/saveDataSource")) {
                try (InputStream is = request.getInputStream()) {
                    JsonWapper jw = new JsonWapper(is);
                    result = wotuDesignModuleService.saveDataSource(jw);
                }
            }

            else if (url.endsWith("/createModule")) {
                try (InputStream is = request.getInputStream()) {
                    JsonWapper jw = new JsonWapper(is);
                    result = wotuDesignModuleService.createModule(jw);
                }
            }

            else {
                // Thrown on purpose so that the catch below replies with status 500 and a failure
                // model whose message is "not supported".
                throw new RuntimeException("not supported");
            }

        } catch (Exception e) {
            // getMessage() can be null for some exceptions, unlike the toString() used in doGet,
            // so the failure message may be empty.
            result = Model.newFail(e.getMessage());
            resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            log.error("yvanui", e);
        }
        HttpUtils.writeToResponse(resp, "application/json;charset=utf-8", YvanUtil.toJson(result));
    }


}
