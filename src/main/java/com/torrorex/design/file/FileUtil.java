/*
 * Static helpers that join paths with forward slashes and that read, write, check and delete
 * files, with all text as UTF-8. IO failures during reads and writes become UncheckedIOException,
 * while existence checks and deletes report through booleans or not at all. saveFile relies on
 * makeFolders to create the parent folders before writing.
 */
package com.torrorex.design.file;

import com.torrorex.galaxis.Tuple;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 文件与路径工具类
 */
public class FileUtil {

    /**
     * Throws, so the class cannot be instantiated, even by reflection.
     */
    private FileUtil() {
        throw new UnsupportedOperationException();
    }

    /**
     * 用 / 连接各段路径, 统一分隔符并去掉重复的 /
     *
     * @param paths 各段路径
     * @return 规范的路径
     */
    public static String normalizePath(String... paths) {
        // Backslashes become / before runs of slashes collapse. For example, ("a/", "x\y") joins
        // to "a//x\y", then becomes "a//x/y", then "a/x/y".
        return String.join("/", paths).replace('\\', '/').replaceAll("/{2,}", "/");
    }

    /**
     * 读取文件的全部内容 (UTF-8)
     */
    public static String readContent(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 读取文件中同时包含所有关键字的行, 文件不存在时为空
     *
     * @param path  文件路径
     * @param words 关键字
     * @return 符合的行
     */
    public static List<String> readContent(String path, String... words) {
        // A missing file, or a path naming a folder, yields an empty list instead of an exception.
        if (!isFileExist(path)) {
            return Collections.emptyList();
        }
        try {
            return Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8).stream()
                    .filter(line -> Arrays.stream(words).allMatch(line::contains))
                    .collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * 读取文件的全部内容, 文件不存在时为 ""
     */
    public static String readContentSafe(String path) {
        // Returns "" for a missing file, so callers cannot tell a missing file from an empty one.
        return isFileExist(path) ? readContent(new File(path)) : "";
    }

    /**
     * 写入文件 (UTF-8), 缺少的文件夹一并创建
     */
    public static void saveFile(String path, String content) {
        // Parent folders come first. A false result from makeFolders, such as when the folders
        // already exist, is ignored, and Files.write then replaces any existing content.
        makeFolders(path);
        try {
            Files.write(new File(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static boolean isFileExist(String path) {
        return new File(path).isFile();
    }

    public static boolean isFolderExist(String path) {
        return new File(path).isDirectory();
    }

    /**
     * Returns false when nothing was deleted, for example for a missing path or a folder that
     * still has content.
     */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * 删除文件夹下的全部内容
     *
     * @param path           文件夹
     * @param deleteThisPath 是否连文件夹本身一起删除
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        // Works depth first: each subfolder is emptied and removed before its parent, and failed
        // deletes are ignored. A missing path or a plain file has null children, so only the
        // deleteThisPath step runs, and it deletes a plain file as well.
        File folder = new File(path);
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteFolderFile(child.getPath(), true);
                } else {
                    child.delete();
                }
            }
        }
        if (deleteThisPath) {
            folder.delete();
        }
    }

    /**
     * 创建路径中最后一个 / 之前的各级文件夹
     *
     * @param path 文件路径, 以 / 结尾时即为文件夹本身
     * @return 是否创建了文件夹
     */
    public static boolean makeFolders(String path) {
        String normalized = path.replace('\\', '/');
        int pos = normalized.lastIndexOf('/');
        // pos > 0 skips paths with no slash or with only a leading one. mkdirs returns false when
        // the folder already exists, so false does not mean failure. For example, "out/a/B.java"
        // creates "out/a".
        return pos > 0 && new File(normalized.substring(0, pos)).mkdirs();
    }

    /**
     * 把路径拆为文件夹与名称
     */
    public static Tuple<String, String> splitPathName(String path) {
        // Only / counts as a separator. "/demo/User" gives ("/demo", "User"), "/x" gives ("",
        // "x"), and a path with no slash has pos -1, giving ("", the whole path).
        int pos = path.lastIndexOf('/');
        return new Tuple<>(path.substring(0, Math.max(pos, 0)), path.substring(pos + 1));
    }
}
