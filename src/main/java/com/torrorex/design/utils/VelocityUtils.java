/*
 * Renders a classpath Velocity template to a string. Each call builds a new engine from fixed
 * properties, then copies the caller's parameters and the two helper singletons into a context. It
 * evaluates the template text and returns either the output or an error message with a stack
 * trace.
 */
package com.torrorex.design.utils;

import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import lombok.SneakyThrows;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/**
 * Velocity 模板引擎的封装
 */
public class VelocityUtils {
    /**
     * Velocity引擎属性
     */
    private static final Properties INIT_PROP;

    static {
        INIT_PROP = new Properties();
        // Sends Velocity's own logging through Log4J under the logger named "velocity".
        INIT_PROP.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.Log4JLogChute");
        INIT_PROP.setProperty("runtime.log.logsystem.log4j.logger", "velocity");
        // Loads resources from the classpath, matching how the template itself is opened below.
        INIT_PROP.setProperty("resource.loader", "class");
        INIT_PROP.setProperty("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
    }

    private VelocityUtils() {
        // Throwing here, not just hiding the constructor, also blocks instantiation through
        // reflection.
        throw new UnsupportedOperationException();
    }

    /**
     * 生成导出的字符串
     */
    @SneakyThrows
    public static String generate(String templatePosition, Map<String, Object> params) {
        VelocityEngine velocityEngine = new VelocityEngine(INIT_PROP);
        VelocityContext velocityContext = new VelocityContext();
        if (params != null) {
            // Writes into the caller's map, so the caller sees these two entries afterwards; with
            // null params the template gets no helpers at all.
            params.put("nameUtils", NameUtils.getInstance());
            params.put("typeUtils", TypeUtils.getInstance());
            params.forEach(velocityContext::put);
        }

        // The path is resolved by Class.getResourceAsStream, so a leading "/" means the classpath
        // root.
        Reader reader = new InputStreamReader(VelocityUtils.class.getResourceAsStream(templatePosition));
        StringWriter writer = new StringWriter();
        try {
            velocityEngine.evaluate(velocityContext, writer, "Velocity Code Generate", reader);
            return writer.toString();
        } catch (Exception e) {
            StringBuilder error = new StringBuilder();
            error.append("在生成代码时，模板发生了如下语法错误：\n");
            // The stack trace goes into the same writer, so any partial output already rendered
            // comes before the trace in the returned text.
            e.printStackTrace(new PrintWriter(writer));
            error.append(writer.toString());
            return error.toString().replace("\r", "");
        } finally {
            writer.flush();
            writer.close();
            // The reader is closed even when evaluation fails, which releases the resource stream.
            reader.close();
        }
    }

    public static void main(String[] args) {
        Map<String, Object> params = new HashMap<>();
        // Renders a sample template with an empty map and discards the result.
        VelocityUtils.generate("/templates/ceshi.vm", params);
    }
}
