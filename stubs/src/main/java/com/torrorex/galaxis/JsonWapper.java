/*
 * Stand-in for the galaxis framework, which the host application supplies and which can't be had here.
 * Only the members that the design code calls; JSON through Jackson.
 */
package com.torrorex.galaxis;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 包装一个 JSON 对象, 按键取值
 */
public class JsonWapper {
    private static final TypeReference<LinkedHashMap<String, Object>> MAP_TYPE = new TypeReference<LinkedHashMap<String, Object>>() {
    };

    private final Map<String, Object> innerMap;

    public JsonWapper() {
        this.innerMap = new LinkedHashMap<>();
    }

    public JsonWapper(InputStream is) {
        try {
            this.innerMap = YvanUtil.MAPPER.readValue(is, MAP_TYPE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public JsonWapper(String json) {
        try {
            this.innerMap = YvanUtil.MAPPER.readValue(json, MAP_TYPE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 按键的路径逐层取值, 没有时为 null
     */
    public Object get(String... keys) {
        Object value = innerMap;
        for (String key : keys) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    public String asStr(String... keys) {
        return Conv.asString(get(keys));
    }

    public boolean asBoolean(String... keys) {
        Object value = get(keys);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(Conv.asString(value));
    }

    public JsonWapper set(String key, Object value) {
        innerMap.put(key, value);
        return this;
    }

    public Map<String, Object> getInnerMap() {
        return innerMap;
    }
}
