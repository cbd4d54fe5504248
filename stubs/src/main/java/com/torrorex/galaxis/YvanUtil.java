/*
 * Stand-in for the galaxis framework, which the host application supplies and which can't be had here.
 * Only the members that the design code calls; JSON through Jackson.
 */
package com.torrorex.galaxis;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * JSON 与文件的常用工具
 */
public class YvanUtil {
    static final ObjectMapper MAPPER = new ObjectMapper();

    public static String toJson(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static List<Map> jsonToList(String json) {
        try {
            return MAPPER.readValue(json, new TypeReference<List<Map>>() {
            });
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 写入文件 (UTF-8), 缺少的文件夹一并创建
     */
    public static void saveToFile(String path, String content) {
        try {
            Path file = Paths.get(path);
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            Files.write(file, content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 数组中第一个符合条件的元素, 没有时为 null
     */
    public static <T> T find(T[] array, Predicate<T> predicate) {
        for (T item : array) {
            if (predicate.test(item)) {
                return item;
            }
        }
        return null;
    }
}
