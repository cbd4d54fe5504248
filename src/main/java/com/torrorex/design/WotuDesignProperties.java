/*
 * Holds the settings bound from keys under wotu.design, such as wotu.design.url. Unknown keys
 * under that prefix are ignored instead of failing the bind. Only url has a default, the empty
 * string, so auth and the location settings stay null unless they are configured.
 */
package com.torrorex.design;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "wotu.design", ignoreUnknownFields = true)
public class WotuDesignProperties {
    private String auth;
    private String url = "";
    private String clientSrcLocation;
    private String serverSrcLocation;
    private String bpmSrcLocation;
    private String modelSrcLocation;
    private String groovyPrefix;
    private String mapperLocation;

    public String getAuth() {
        return auth;
    }

    public String getUrl() {
        return url;
    }

    public String getClientSrcLocation() {
        return clientSrcLocation;
    }

    public String getServerSrcLocation() {
        return serverSrcLocation;
    }

    public String getBpmSrcLocation() {
        return bpmSrcLocation;
    }

    public String getModelSrcLocation() {
        return modelSrcLocation;
    }

    public String getGroovyPrefix() {
        return groovyPrefix;
    }

    public String getMapperLocation() {
        return mapperLocation;
    }

    public void setAuth(final String auth) {
        this.auth = auth;
    }

    /**
     * The servlet removes exactly this many characters from the front of the request path and then
     * compares the remainder with names starting with "/". So /design works, but /design/ leaves
     * "module_tree" instead of "/module_tree", which matches no exact route.
     */
    public void setUrl(final String url) {
        this.url = url;
    }

    public void setClientSrcLocation(final String clientSrcLocation) {
        this.clientSrcLocation = clientSrcLocation;
    }

    public void setServerSrcLocation(final String serverSrcLocation) {
        this.serverSrcLocation = serverSrcLocation;
    }

    public void setBpmSrcLocation(final String bpmSrcLocation) {
        this.bpmSrcLocation = bpmSrcLocation;
    }

    public void setModelSrcLocation(final String modelSrcLocation) {
        this.modelSrcLocation = modelSrcLocation;
    }

    public void setGroovyPrefix(final String groovyPrefix) {
        this.groovyPrefix = groovyPrefix;
    }

    public void setMapperLocation(final String mapperLocation) {
        this.mapperLocation = mapperLocation;
    }
}
