/*
 * Starts a sample Spring Boot host, first creating target/demo/server so that the folder exists
 * before startup.
 */
package com.torrorex.design.host;

import java.io.File;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 示例宿主应用: 配置 wotu.design.url 后自动加载设计器的后端
 */
@SpringBootApplication
public class DesignHostApplication {

    public static void main(String[] args) {
        // GroovyScriptEngine 只把启动时已存在的文件夹当作根目录
        new File("target/demo/server").mkdirs();
        SpringApplication.run(DesignHostApplication.class, args);
    }
}
