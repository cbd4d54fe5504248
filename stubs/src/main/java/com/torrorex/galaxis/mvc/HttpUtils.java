/*
 * Stand-in for the galaxis framework, which the host application supplies and which can't be had here.
 * Only the members that the design code calls.
 */
package com.torrorex.galaxis.mvc;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * HTTP 工具
 */
public class HttpUtils {
    /**
     * 以给定的类型写出文本
     */
    public static void writeToResponse(HttpServletResponse resp, String contentType, String content) throws IOException {
        resp.setContentType(contentType);
        resp.getWriter().write(content);
    }
}
