/*
 * Loads only when the wotu.design.url property is set, binding the wotu.design.* settings into
 * WotuDesignProperties. It creates the module service and the servlet as beans and maps the
 * servlet under that URL prefix, so Spring fills the servlet's autowired fields.
 */
package com.torrorex.design;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnProperty(name = {"wotu.design.url"})
@EnableConfigurationProperties(WotuDesignProperties.class)
public class WotuDesignAutoConfiguration {
    private final static Logger log = LoggerFactory.getLogger(WotuDesignAutoConfiguration.class);
    @Autowired
    public WotuDesignProperties properties;

    @Bean
    public WotuDesignModuleService wotuDesignModuleService() {
        return new WotuDesignModuleService(properties);
    }

    @Bean
    public WotuDesignServlet wotuDesignServlet() {
        return new WotuDesignServlet();
    }

    @Bean
    public ServletRegistrationBean<WotuDesignServlet> getServletDesign() {
        String url = properties.getUrl() + "/*";
        log.info("\r\n=================================\r\n DesignServerLessServlet Registration : \"{}\"\r\n================================", url);
        // Because this is a @Configuration class, calling wotuDesignServlet() here returns the
        // same managed bean, so the registered servlet is the one with injected fields.
        return new ServletRegistrationBean(wotuDesignServlet(), url);
    }
}
