/*
 * Backs a browser-based designer that lists, reads, writes, renames and deletes module files under
 * configured client, BPM, model and server source roots. It also generates Groovy and JavaScript
 * scaffolding from Velocity templates, and maintains paired Groovy query methods and MyBatis
 * select statements. Almost every caller-supplied path is resolved with normalizePath against one
 * root and then passed through requireUnder, which rejects anything that normalizes outside that
 * root. A model Groovy class is found through a marker line in the matching ".model.js" file
 * (getModelGroovyPath). It is compiled by the GroovyScriptEngine that afterPropertiesSet creates,
 * and its annotated fields become a tree of maps in getModelData.
 */
package com.torrorex.design;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.torrorex.design.db.DatabaseQuery;
import com.torrorex.design.db.DatabaseQueryFactory;
import com.torrorex.design.file.FileUtil;
import com.torrorex.design.utils.DateUtils;
import com.torrorex.design.utils.VelocityUtils;
import com.torrorex.galaxis.Conv;
import com.torrorex.galaxis.JsonWapper;
import com.torrorex.galaxis.MapBuilder;
import com.torrorex.galaxis.StringUtils;
import com.torrorex.galaxis.Tuple;
import com.torrorex.galaxis.YvanUtil;
import com.torrorex.galaxis.groovy.annotation.VoField;
import com.torrorex.galaxis.groovy.annotation.VoProp;
import com.torrorex.galaxis.groovy.annotation.VoTable;
import com.torrorex.galaxis.mvc.Model;
import com.torrorex.galaxis.mvc.ModelOps;
import com.torrorex.galaxis.util.CommonStream;

import groovy.util.GroovyScriptEngine;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.joda.time.DateTime;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

import static com.torrorex.design.file.FileUtil.normalizePath;
import static com.torrorex.design.file.FileUtil.readContent;
import static com.torrorex.galaxis.mvc.Model.newFail;
import static com.torrorex.galaxis.mvc.Model.newSuccess;

/**
 * Spring bean that gets its settings through the constructor and its DataSource through field
 * injection. The engine field is null until afterPropertiesSet runs, so any method that loads
 * scripts needs the bean to be fully initialised first.
 */
@Slf4j
public class WotuDesignModuleService implements InitializingBean {

    /**
     * Supplies every root location and the groovy and mapper path patterns, so all path resolution
     * in this class depends on it.
     */
    private final WotuDesignProperties properties;
    /**
     * Script engine rooted at the server source location; moduleContent and getModelContent load
     * model classes through it by root-relative name.
     */
    public GroovyScriptEngine engine;

    /**
     * Used only by dbMetaQuery, which builds a fresh DatabaseQuery from it on each call.
     */
    @Autowired
    private DataSource dataSource;

    /**
     * Method body appended to an existing Groovy class by saveDataSource. String.replace
     * substitutes every {name} and {methodName}, so the statement id "{name}.{methodName}" matches
     * the mapper namespace and select id that the BATIS templates write for the same name and
     * method.
     */
    static final String GROOVY_METHOD_TEMPLATE = "\n\n    static def {methodName}(params) {\n        PageDb pageDb = new PageDb(params.page, params.limit)\n        params.page = pageDb\n        def list = Dao.selectListAny(\"{name}.{methodName}\", params)\n        return Model.newSuccess(pageDb, list)\n    }\n";
    /**
     * Whole Groovy class written when the target file is missing or empty. {namespace} comes from
     * parseNamespace, {time} is the creation timestamp, and the method body is the same as
     * GROOVY_METHOD_TEMPLATE, so created and appended methods behave alike.
     */
    static final String GROOVY_FILE_TEMPLATE = "package {namespace}\n\nimport com.baomidou.dynamic.datasource.annotation.DS;\nimport com.torrorex.galaxis.groovy.jdbc.Dao\nimport com.torrorex.galaxis.groovy.jdbc.utils.DbValueUtils\nimport com.torrorex.galaxis.mvc.Model\nimport com.torrorex.galaxis.mvc.PageDb\nimport org.joda.time.DateTime\nimport org.springframework.beans.factory.annotation.Autowired\nimport com.jztd.service.IdService\n\n\n/**\n * 新建 class\n *\n * @since {time}\n */\nclass {name} {\n\n    static def {methodName}(params) {\n        PageDb pageDb = new PageDb(params.page, params.limit)\n        params.page = pageDb\n        def list = Dao.selectListAny(\"{name}.{methodName}\", params)\n        return Model.newSuccess(pageDb, list)\n    }\n}";
    /**
     * Single select element inserted into an existing mapper. It has no {name} placeholder, so the
     * {name} replacement applied to it changes nothing; {content} is inserted verbatim as the SQL
     * body.
     */
    static final String BATIS_METHOD_TEMPLATE = "\n\n    <select id=\"{methodName}\" resultType=\"map\">\n{content}\n    </select>\n";
    /**
     * Whole mapper file; its namespace is the class simple name, which is what the Groovy side
     * prefixes to the method name when it calls Dao.selectListAny.
     */
    static final String BATIS_FILE_TEMPLATE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE mapper PUBLIC \"-//mybatis.org//DTD Mapper 3.0//EN\" \"http://mybatis.org/dtd/mybatis-3-mapper.dtd\">\n<mapper namespace=\"{name}\">\n\n    <select id=\"{methodName}\" resultType=\"map\">\n{content}\n    </select>\n</mapper>";

    public WotuDesignModuleService(WotuDesignProperties properties) {
        this.properties = properties;
    }

    /**
     * Runs after injection; the engine resolves script names relative to the server source
     * location, which is why callers strip a leading "/" before loadScriptByName.
     */
    public void afterPropertiesSet() throws Exception {
        engine = new GroovyScriptEngine(properties.getServerSrcLocation());
    }

    /**
     * Collects database name, tables, columns and primary keys in one call and returns them in a
     * LinkedHashMap, so the keys keep this insertion order in the response.
     */
    public Model<Object> dbMetaQuery() {
        DatabaseQuery query = new DatabaseQueryFactory(dataSource).newInstance();
        return newSuccess(MapBuilder.newLinkedHashMap()
                .put("database", query.getDataBase())
                .put("tables", query.getTables())
                .put("columns", query.getTableColumns())
                .put("primaryKeys", query.getPrimaryKeys())
                .getMap());
    }

    /**
     * Suffix dispatch picks both the root and the reported type. Order matters: "view.ts" and
     * "view.js" are tested before ".ts" and ".js" because they also end with those suffixes. Any
     * suffix not recognised is treated as a model path whose Groovy file is located via
     * getModelGroovyPath. It throws when the resolved file does not exist; otherwise it returns
     * the module path, the type and the modification time in epoch milliseconds as a string.
     */
    Model moduleCheck(String modulePath) {
        String path;
        String type;
        if (modulePath.endsWith("view.ts") || modulePath.endsWith("view.js")) {
            path = requireUnder(this.properties.getClientSrcLocation(), normalizePath(this.properties.getClientSrcLocation(), modulePath));
            type = "view";
        } else if (!modulePath.endsWith(".ts") && !modulePath.endsWith(".js")) {
            if (!modulePath.endsWith(".entity.xml") && !modulePath.endsWith(".database.xml")) {
                if (modulePath.endsWith(".bpmn")) {
                    path = requireUnder(this.properties.getBpmSrcLocation(), normalizePath(this.properties.getBpmSrcLocation(), modulePath));
                    type = "bpmn";
                } else {
                    // getModelGroovyPath returns a path relative to the server root, for example
                    // "sales/OrderModel.groovy", which is resolved here against that root.
                    String groovyPath = this.getModelGroovyPath(modulePath);
                    path = normalizePath(this.properties.getServerSrcLocation(), groovyPath);
                    type = "model_groovy";
                }
            } else {
                path = requireUnder(this.properties.getModelSrcLocation(), normalizePath(this.properties.getModelSrcLocation(), modulePath));
                type = "model";
            }
        } else {
            path = requireUnder(this.properties.getClientSrcLocation(), normalizePath(this.properties.getClientSrcLocation(), modulePath));
            if (modulePath.endsWith(".ts")) {
                type = "ts";
            } else {
                type = "js";
            }
        }
        File file = new File(path);
        if (!file.exists()) {
            throw new RuntimeException("非法的模块" + modulePath);
        } else {
            Map<String, Object> fileContentMap = Maps.newLinkedHashMap();
            fileContentMap.put("path", modulePath);
            fileContentMap.put("type", type);
            // The time is turned into a string by concatenation so the client receives it as text.
            fileContentMap.put("lastModifyTime", "" + file.lastModified());
            return newSuccess(fileContentMap);
        }
    }

    /**
     * Same suffix dispatch as moduleCheck, but it also returns content. For model_groovy the
     * content is the field tree built by getModelData instead of file text, and a missing marker
     * or Groovy file yields a fail result rather than an exception.
     */
    @SneakyThrows
    Model<Object> moduleContent(String modulePath) {
        Map<String, Object> fileContentMap = Maps.newLinkedHashMap();
        String path;
        String type;
        if (!modulePath.endsWith("view.ts") && !modulePath.endsWith("view.js")) {
            if (!modulePath.endsWith(".ts") && !modulePath.endsWith(".js")) {
                if (!modulePath.endsWith(".entity.xml") && !modulePath.endsWith(".database.xml")) {
                    if (modulePath.endsWith(".bpmn")) {
                        path = requireUnder(this.properties.getBpmSrcLocation(), normalizePath(this.properties.getBpmSrcLocation(), modulePath));
                        type = "bpmn";
                    } else {
                        String groovyPath = this.getModelGroovyPath(modulePath);
                        if (groovyPath == null) {
                            return newFail("Model Groovy文件不存在");
                        }

                        // The engine resolves names relative to its root, so a leading slash is
                        // dropped: "/sales/OrderModel.groovy" becomes "sales/OrderModel.groovy".
                        String fileName = groovyPath.startsWith("/") ? groovyPath.substring(groovyPath.indexOf("/") + 1, groovyPath.length()) : groovyPath;
                        Class<?> theClass = this.engine.loadScriptByName(fileName);
                        List<Map<String, Object>> result = Lists.newArrayList();
                        // Reflects over the compiled script class; only fields carrying a Schema
                        // annotation become nodes.
                        this.getModelData(theClass.getDeclaredFields(), result);
                        type = "model_groovy";
                        fileContentMap.put("content", result);
                        path = normalizePath(this.properties.getServerSrcLocation(), groovyPath);
                    }
                } else {
                    path = requireUnder(this.properties.getModelSrcLocation(), normalizePath(this.properties.getModelSrcLocation(), modulePath));
                    type = "model";
                }
            } else {
                path = requireUnder(this.properties.getClientSrcLocation(), normalizePath(this.properties.getClientSrcLocation(), modulePath));
                if (modulePath.endsWith(".ts")) {
                    type = "ts";
                } else {
                    type = "js";
                }
            }
        } else {
            path = requireUnder(this.properties.getClientSrcLocation(), normalizePath(this.properties.getClientSrcLocation(), modulePath));
            type = "view";
        }
        File file = new File(path);
        if (!file.exists()) {
            throw new RuntimeException("非法的模块" + modulePath);
        } else {
            String content = readContent(file);
            fileContentMap.put("path", modulePath);
            fileContentMap.put("type", type);
            // The file is read for every type, but for model_groovy the field tree stored earlier
            // is kept and the text is discarded.
            if (!fileContentMap.containsKey("content")) {
                fileContentMap.put("content", content);
            }

            fileContentMap.put("lastModifyTime", "" + file.lastModified());
            return newSuccess(fileContentMap);
        }
    }


    /**
     * The "type" request parameter is a comma list of extensions, for example
     * ".view.js,.model.js". Client files are collected per extension, rows sharing a path go
     * through CommonStream.distinctByKey, and the rest are grouped by the name before the first
     * dot. A group becomes one row only when it holds at least as many files as there are
     * extensions. For example, with two extensions, Order.view.js plus Order.model.js gives one
     * "Order" row, while Order.view.js alone gives nothing. Empty-directory rows have no groupName
     * and are kept unchanged.
     */
    Model<List<Map<String, Object>>> moduleTree(HttpServletRequest request) {
        List<Map<String, Object>> result = Lists.newArrayList();
        String types = request.getParameter("type");
        List<String> fileExts = Splitter.on(",").splitToList(types);
        String name;
        if (!Strings.isNullOrEmpty(this.properties.getClientSrcLocation())) {
            name = normalizePath(this.properties.getClientSrcLocation());
            File file = new File(name);
            moduleTreeTrav(result, file, "", types);
            List<Map<String, Object>> fileList = result.stream().filter(CommonStream.distinctByKey((e) -> e.get("path"))).filter((e) -> Objects.nonNull(e.get("groupName"))).collect(Collectors.toList());
            Map<String, List<Map<String, Object>>> fileGroupMap = fileList.stream().collect(Collectors.groupingBy((e) -> e.get("groupName").toString()));
            List<Map<String, Object>> folderList = result.stream().filter((e) -> Objects.isNull(e.get("groupName"))).collect(Collectors.toList());
            // The collected rows are replaced in place: folder rows first, then one synthetic row
            // per complete group, whose type is the list of the group's extensions.
            result.clear();
            result.addAll(folderList);
            Iterator<String> it = fileGroupMap.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                List<Map<String, Object>> list = fileGroupMap.get(key);
                if (list.size() >= fileExts.size()) {
                    Map<String, Object> row0 = list.get(0);
                    Map<String, Object> row = Maps.newLinkedHashMap();
                    row.put("path", row0.get("groupPath"));
                    row.put("name", row0.get("groupName"));
                    row.put("type", list.stream().map((c) -> c.get("type")).collect(Collectors.toList()));
                    // The group row reports the first member's modification time, not the newest
                    // one.
                    row.put("lastModified", row0.get("lastModified"));
                    result.add(row);
                }
            }
        }

        // BPM and model roots are listed with an empty extension argument, and their rows are
        // appended after the client rows without any grouping.
        if (!Strings.isNullOrEmpty(this.properties.getBpmSrcLocation())) {
            name = normalizePath(this.properties.getBpmSrcLocation());
            File file = new File(name);
            moduleTreeTrav(result, file, "", "");
        }

        if (!Strings.isNullOrEmpty(this.properties.getModelSrcLocation())) {
            name = normalizePath(this.properties.getModelSrcLocation());
            File file = new File(name);
            moduleTreeTrav(result, file, "", "");
        }

        return newSuccess(result);
    }

    /**
     * Depth-first walk that adds rows to list. parentLocation is the root-relative directory,
     * built as "/a/b", so every row path starts with "/". Non-empty directories are only descended
     * into, and empty ones become "emptyDir" rows. A file gets one row for each extension it ends
     * with, compared case-insensitively, so one file can produce several rows. A null listing,
     * such as a non-directory or an I/O error, adds nothing.
     */
    void moduleTreeTrav(List<Map<String, Object>> list, File dir, String parentLocation, String types) {
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            List<String> fileExts = Splitter.on(",").splitToList(types);
            for (File f : files) {
                if (f.isDirectory()) {
                    if (f.listFiles() != null && f.listFiles().length > 0) {
                        this.moduleTreeTrav(list, f, parentLocation + "/" + f.getName(), types);
                    } else {
                        Map<String, Object> row = Maps.newLinkedHashMap();
                        row.put("path", parentLocation + "/" + f.getName());
                        row.put("name", f.getName());
                        row.put("type", "emptyDir");
                        row.put("lastModified", "" + f.lastModified());
                        list.add(row);
                    }
                } else {
                    String nameLow = f.getName().toLowerCase();
                    for (String ext : fileExts) {
                        if (nameLow.endsWith(ext.toLowerCase())) {
                            Map<String, Object> row = Maps.newLinkedHashMap();
                            // The group key is everything before the first dot: "Order.view.js"
                            // gives "Order", with groupPath "/sales/Order" when parentLocation is
                            // "/sales"; a name with no dot is its own group.
                            String groupName = f.getName().contains(".") ? f.getName().substring(0, f.getName().indexOf(".")) : f.getName();
                            row.put("path", parentLocation + "/" + f.getName());
                            row.put("name", f.getName());
                            row.put("type", ext);
                            row.put("lastModified", "" + f.lastModified());
                            row.put("groupName", groupName);
                            row.put("groupPath", parentLocation + "/" + groupName);
                            list.add(row);
                        }
                    }
                }
            }
        }

    }

    /**
     * Validates the path shape first, then resolves the parent directory under the root that
     * matches the suffix (getParentDirAndSimpleName applies requireUnder), and writes the content.
     * It confirms the file exists afterwards and returns its new modification time.
     */
    public Model saveFile(JsonWapper jw) {
        String modulePath = jw.asStr("modulePath");
        String moduleContent = jw.asStr("moduleContent");
        this.checkModulePathValid(modulePath);
        Tuple<File, String> tp = this.getParentDirAndSimpleName(modulePath);
        File parentDir = tp.v1();
        String moduleSimpleName = tp.v2();
        String path = parentDir.getAbsolutePath() + "/" + moduleSimpleName;
        YvanUtil.saveToFile(path, moduleContent);
        File file = new File(path);
        if (!file.exists()) {
            throw new RuntimeException("非法的模块" + modulePath);
        } else {
            Map<String, String> re = Maps.newLinkedHashMap();
            re.put("path", modulePath);
            re.put("lastModifyTime", "" + file.lastModified());
            return newSuccess(re).setMsg("保存成功!");
        }
    }

    /**
     * For a folder, the path is resolved under the client root and removed if it exists. For a
     * file, the path is a base name without extension and each extension from the "type" parameter
     * is appended: "/sales/Order" with ".view.js,.js" removes "/sales/Order.view.js" and
     * "/sales/Order.js", skipping any that are absent. The response is an empty success map either
     * way.
     */
    public Model deleteFile(JsonWapper jw, HttpServletRequest request) throws IOException {
        String path = jw.asStr("path");
        boolean isFolder = jw.asBoolean("isFolder");
        String types = request.getParameter("type");
        List<String> fileExts = Splitter.on(",").splitToList(types);
        String fileFullPath;
        if (isFolder) {
            fileFullPath = requireUnder(this.properties.getClientSrcLocation(), normalizePath(this.properties.getClientSrcLocation(), path));
            if (FileUtil.isFolderExist(fileFullPath)) {
                FileUtil.deleteFolderFile(fileFullPath, true);
            }
        } else {
            for (String ext : fileExts) {
                fileFullPath = requireUnder(this.properties.getClientSrcLocation(), normalizePath(this.properties.getClientSrcLocation(), path + ext));
                if (FileUtil.isFileExist(fileFullPath)) {
                    FileUtil.deleteFile(fileFullPath);
                }
            }
        }

        Map<String, String> re = Maps.newLinkedHashMap();
        return newSuccess(re).setMsg("删除成功!");
    }

    /**
     * A blank parentPath skips the parent check and creates the folder directly under the client
     * root; otherwise the parent must already exist.
     */
    public Model createFolder(JsonWapper jw) {
        boolean createFolderSuccess = false;
        String parentPath = jw.asStr("parentPath");
        String filename = jw.asStr("filename");
        String parentFullPath;
        if (StringUtils.isNotBlank(parentPath)) {
            parentFullPath = requireUnder(this.properties.getClientSrcLocation(), normalizePath(this.properties.getClientSrcLocation(), parentPath, ""));
            if (!FileUtil.isFolderExist(parentFullPath)) {
                throw new RuntimeException("父文件夹不存在:" + parentPath);
            }
        }

        parentFullPath = requireUnder(this.properties.getClientSrcLocation(), normalizePath(this.properties.getClientSrcLocation(), parentPath, filename));
        // An existing target folder is rejected. A false result from makeFolders still produces a
        // success result, and only the message text tells the two outcomes apart.
        if (FileUtil.isFolderExist(parentFullPath)) {
            throw new RuntimeException("新建文件夹已存在:" + filename);
        } else {
            createFolderSuccess = FileUtil.makeFolders(parentFullPath + File.separator);
            Map<String, String> re = Maps.newLinkedHashMap();
            return newSuccess(re).setMsg(createFolderSuccess ? "创建文件夹成功" : "创建文件夹失败");
        }
    }

    /**
     * Renames a folder, or a set of files that share a base name, inside the client root. For
     * files, each extension from the "type" parameter is applied to both the old and the new base
     * name. The steps run one extension at a time, so an exception on a later extension leaves the
     * earlier ones already renamed.
     */
    public Model rename(JsonWapper jw, HttpServletRequest request) {
        String filename = jw.asStr("filename");
        String newFilename = jw.asStr("newFilename");
        boolean isFolder = jw.asBoolean("isFolder");
        String types = request.getParameter("type");
        List<String> fileExts = Splitter.on(",").splitToList(types);
        String fileFullPath;
        String parentPath;
        String newFileFullPath;
        if (isFolder) {
            fileFullPath = requireUnder(this.properties.getClientSrcLocation(), normalizePath(this.properties.getClientSrcLocation(), filename));
            if (!FileUtil.isFolderExist(fileFullPath)) {
                throw new RuntimeException("文件夹不存在:" + filename);
            }

            // Splits on the last "/" of the resolved path, so the new folder name is placed beside
            // the old one; requireUnder on the result keeps a newFilename containing ".." inside
            // the root.
            parentPath = fileFullPath.substring(0, fileFullPath.lastIndexOf("/"));
            newFileFullPath = requireUnder(this.properties.getClientSrcLocation(), parentPath + File.separator + newFilename);
            if (FileUtil.isFolderExist(newFileFullPath)) {
                throw new RuntimeException("文件夹已存在:" + newFilename);
            }

            File sourceFile = new File(fileFullPath);
            if (!sourceFile.renameTo(new File(newFileFullPath))) {
                throw new RuntimeException("重命名失败:" + filename);
            }
        } else {
            for (String ext : fileExts) {
                // Requires filename to start with "/" and each filename+ext to end with a
                // recognised suffix, so every entry in "type" must be one of those suffixes.
                this.checkModulePathValid(filename + ext);
                fileFullPath = normalizePath(this.properties.getClientSrcLocation(), filename + ext);
                if (!FileUtil.isFileExist(fileFullPath)) {
                    throw new RuntimeException("源文件不存在:" + filename);
                }

                // getParentDirAndSimpleName applies requireUnder to the source path, so the source
                // is bounded here even though the line above only normalizes it.
                Tuple<File, String> tp = this.getParentDirAndSimpleName(filename + ext);
                File parentDir = tp.v1();
                newFileFullPath = requireUnder(this.properties.getClientSrcLocation(), parentDir.getAbsolutePath() + File.separator + newFilename + ext);
                if (FileUtil.isFileExist(newFileFullPath)) {
                    throw new RuntimeException("文件已存在:" + newFilename);
                }

                File sourceFile = new File(fileFullPath);
                if (!sourceFile.renameTo(new File(newFileFullPath))) {
                    throw new RuntimeException("重命名失败:" + filename);
                }
            }
        }

        Map<String, String> re = Maps.newLinkedHashMap();
        return newSuccess(re).setMsg("");
    }

    public Model createSingleTableCrud(JsonWapper jw) {
        String parentPath = jw.asStr("parentPath");
        String filename = jw.asStr("filename");
        Map<String, String> re = Maps.newLinkedHashMap();
        return newSuccess(re).setMsg("");
    }

    /**
     * Scaffolds a module named by filename, which must be non-empty and start with an ASCII
     * capital letter. For "Order" with parentPath "/sales", it writes "/sales/Order.view.js",
     * "/sales/Order.js" and "/sales/Order.model.js" under the client root. It writes entityPath +
     * "OrderModel.groovy" and servicePath + "Order.groovy" under the server root. Missing trailing
     * slashes are added first, so "/sales" and "/sales/" give the same paths.
     */
    public Model createModule(JsonWapper jw) {
        String parentPath = jw.asStr("parentPath");
        String filename = jw.asStr("filename");
        String entityPath = jw.asStr("entityPath");
        String servicePath = jw.asStr("servicePath");
        if (filename.length() == 0) {
            return newFail("文件名不能为空！");
        } else {
            char[] cs = filename.toCharArray();
            if (cs[0] >= 'A' && cs[0] <= 'Z') {
                if (!parentPath.endsWith("/")) {
                    parentPath = parentPath + "/";
                }

                if (!entityPath.endsWith("/")) {
                    entityPath = entityPath + "/";
                }

                if (!servicePath.endsWith("/")) {
                    servicePath = servicePath + "/";
                }

                String viewJsPath = parentPath + filename + ".view.js";
                String controllerJsPath = parentPath + filename + ".js";
                String dataJsPath = parentPath + filename + ".model.js";
                String entityGroovyPath = entityPath + filename + "Model.groovy";
                String serviceGroovyPath = servicePath + filename + ".groovy";
                String viewJsFullPath = requireUnder(this.properties.getClientSrcLocation(), normalizePath(this.properties.getClientSrcLocation(), viewJsPath));
                String controllerJsFullPath = requireUnder(this.properties.getClientSrcLocation(), normalizePath(this.properties.getClientSrcLocation(), controllerJsPath));
                String dataJsFullPath = requireUnder(this.properties.getClientSrcLocation(), normalizePath(this.properties.getClientSrcLocation(), dataJsPath));
                String entityGroovyFullPath = requireUnder(this.properties.getServerSrcLocation(), normalizePath(this.properties.getServerSrcLocation(), entityGroovyPath));
                String serviceGroovyFullPath = requireUnder(this.properties.getServerSrcLocation(), normalizePath(this.properties.getServerSrcLocation(), serviceGroovyPath));
                // The parent directories of the two Groovy targets are cut at the last "/" and
                // created if absent; the client-side directories are not created by this method.
                String entityGroovyParentPath = entityGroovyFullPath.substring(0, entityGroovyFullPath.lastIndexOf("/"));
                String serviceGroovyParentPath = serviceGroovyFullPath.substring(0, serviceGroovyFullPath.lastIndexOf("/"));
                if (!FileUtil.isFolderExist(entityGroovyParentPath)) {
                    FileUtil.makeFolders(entityGroovyParentPath + File.separator);
                }

                if (!FileUtil.isFolderExist(serviceGroovyParentPath)) {
                    FileUtil.makeFolders(serviceGroovyParentPath + File.separator);
                }

                String serviceGroovyClassName = filename;
                String entityGroovyClassName = serviceGroovyClassName + "Model";
                // All five templates render from this one map, and "root" is an empty list, so the
                // generated entity and model start with no fields.
                Map vMap = Maps.newHashMap();
                vMap.put("root", new ArrayList());
                vMap.put("groovyFileName", entityGroovyPath);
                vMap.put("groovyClassName", entityGroovyClassName);
                vMap.put("serviceGroovyClassName", serviceGroovyClassName);
                vMap.put("serviceGroovyPath", serviceGroovyPath);
                vMap.put("filename", filename);
                String entityContent = VelocityUtils.generate("/templates/vo.vm", vMap);
                YvanUtil.saveToFile(entityGroovyFullPath, entityContent);
                String serviceContent = VelocityUtils.generate("/templates/service.vm", vMap);
                YvanUtil.saveToFile(serviceGroovyFullPath, serviceContent);
                String dataContent = VelocityUtils.generate("/templates/model.vm", vMap);
                YvanUtil.saveToFile(dataJsFullPath, dataContent);
                String viewContent = VelocityUtils.generate("/templates/view.vm", vMap);
                YvanUtil.saveToFile(viewJsFullPath, viewContent);
                String jscContent = VelocityUtils.generate("/templates/jsc.vm", vMap);
                YvanUtil.saveToFile(controllerJsFullPath, jscContent);
                Map<String, String> re = Maps.newLinkedHashMap();
                return newSuccess(re);
            } else {
                return newFail("文件名必须大写字母开头！");
            }
        }
    }

    /**
     * Walks the designer's node tree, whose children sit under "items" rather than the "children"
     * key getModelData produces. Each "prop" node gets an initial value looked up in modelDataJW
     * by its dotted path; a prop "createDate" inside obj "order" is read at ["order",
     * "createDate"]. A value in the short date format becomes an expression that adds the
     * DateUtils.daysBetween count to today's date, with type "Date". Any other value is stored
     * as-is with type "String".
     */
    private void setModelDefaultValue(List<Map> list, String parentPath, JsonWapper modelDataJW) {
        for (Map m : list) {
            String name = Conv.asString(m.get("name"));
            String type = Conv.asString(m.get("type"));
            List<Map> items = (List) m.get("items");
            if (items != null && type.equals("obj")) {
                // The dotted path grows only through "obj" nodes; at the top level parentPath is
                // empty, so the name is used alone.
                String childPath = parentPath.equals("") ? name : parentPath + "." + name;
                this.setModelDefaultValue(items, childPath, modelDataJW);
            }

            if (type.equals("prop")) {
                String propPath = parentPath.equals("") ? name : parentPath + "." + name;
                Object value = modelDataJW.get(propPath.split("\\."));
                if (DateUtils.isShortDateFormatStr(Conv.asString(value))) {
                    Date date = DateUtils.parse(Conv.asString(value), DateUtils.FORMAT_SHORT);
                    int day = DateUtils.daysBetween(new Date(), date);
                    m.put("initValue", "Ext.util.Format.date(Ext.Date.add(new Date(), Ext.Date.DAY, " + day + "), 'Y-m-d')");
                    m.put("initValueType", "Date");
                } else {
                    m.put("initValue", value);
                    m.put("initValueType", "String");
                }
            }
        }

    }

    /**
     * Regenerates both the model Groovy class and the ".model.js" file from the posted node tree.
     * Default values are merged into the tree first, and only when modelJsData is non-blank. If
     * the ".model.js" file already exists, the Groovy file is the one its marker names, and a
     * missing marker returns a fail result. If it does not exist, a new "<jsFilePath>Model.groovy"
     * is created, along with its directories.
     */
    public Model saveModelData(JsonWapper jw) {
        String root = jw.asStr("root");
        String modelJsData = jw.asStr("modelJsData");
        List<Map> rootList = YvanUtil.jsonToList(root);
        String jsFilePath = jw.asStr("jsFilePath");
        if (StringUtils.isNotBlank(modelJsData)) {
            this.setModelDefaultValue(rootList, "", new JsonWapper(modelJsData));
        }

        String dataJsFileName = jsFilePath + ".model.js";
        String dataJsFileFullPath = requireUnder(this.properties.getClientSrcLocation(), normalizePath(this.properties.getClientSrcLocation(), dataJsFileName));
        String groovyFileName = "";
        String groovyClassName = "";
        String groovyClassPackageName = "";
        String groovyFileFullPath = "";
        if (FileUtil.isFileExist(dataJsFileFullPath)) {
            groovyFileName = this.getModelGroovyPath(jsFilePath);
            if (groovyFileName == null) {
                return newFail("Model Groovy文件不存在");
            }
            groovyFileFullPath = normalizePath(this.properties.getServerSrcLocation(), groovyFileName);
            // The class name is the file name without directory or extension:
            // "sales/OrderModel.groovy" gives "OrderModel".
            groovyClassName = groovyFileName.substring(groovyFileName.lastIndexOf("/") + 1, groovyFileName.length());
            groovyClassName = groovyClassName.replaceAll(".groovy", "").trim();
        } else {
            groovyFileName = jsFilePath + "Model.groovy";
            groovyFileFullPath = requireUnder(this.properties.getServerSrcLocation(), normalizePath(this.properties.getServerSrcLocation(), groovyFileName));
            String groovyParentPath = groovyFileFullPath.substring(0, groovyFileFullPath.lastIndexOf("/"));
            if (!FileUtil.isFolderExist(groovyParentPath)) {
                FileUtil.makeFolders(groovyParentPath + File.separator);
            }

            // For a new file the class name is the last path segment plus "Model": "/sales/Order"
            // gives "OrderModel".
            groovyClassName = jsFilePath.substring(jsFilePath.lastIndexOf("/") + 1, jsFilePath.length()) + "Model";
        }

        // The package is the Groovy file's directory with slashes turned into dots:
        // "sales/order/OrderModel.groovy" gives "sales.order".
        groovyClassPackageName = groovyFileName.substring(0, groovyFileName.lastIndexOf("/")).replaceAll("/", ".");
        Map vMap = Maps.newHashMap();
        vMap.put("root", rootList);
        vMap.put("groovyFileName", groovyFileName);
        vMap.put("groovyClassName", groovyClassName);
        vMap.put("groovyClassPackageName", groovyClassPackageName);
        // vo.vm renders the Groovy class and model.vm renders the JS model, both from the same
        // map, so the two files stay in step.
        String content = VelocityUtils.generate("/templates/vo.vm", vMap);
        YvanUtil.saveToFile(groovyFileFullPath, content);
        String content2 = VelocityUtils.generate("/templates/model.vm", vMap);
        YvanUtil.saveToFile(dataJsFileFullPath, content2);
        Map<String, String> re = Maps.newLinkedHashMap();
        return newSuccess(re).setMsg("");
    }

    /**
     * Turns the declared fields of a model class into tree nodes added to result, recursing into
     * nested types. Only fields with a Schema annotation appear, and their title becomes
     * "remarks". VoProp is tested before VoField, so a field carrying both becomes a plain prop
     * without column metadata. "leaf" is stored as the string "true", not a boolean.
     */
    private void getModelData(Field[] fields, List result) {
        for (Field f : fields) {
            String name = f.getName();
            Class<?> type = f.getType();
            Schema schema = (Schema) YvanUtil.find(f.getAnnotations(), (anno) -> {
                return anno.annotationType() == Schema.class;
            });
            if (schema != null) {
                // A List field produces an "array" node only when its generic type is
                // parameterized; a raw List with Schema is skipped.
                if (type.equals(List.class)) {
                    Type genericType = f.getGenericType();
                    if (genericType instanceof ParameterizedType) {
                        ParameterizedType pt = (ParameterizedType) genericType;
                        // The first type argument is the element class whose fields become the
                        // children, for example OrderLine in List<OrderLine>.
                        Class<?> actualTypeArgument = (Class) pt.getActualTypeArguments()[0];
                        Map<String, Object> map = Maps.newLinkedHashMap();
                        map.put("name", name);
                        map.put("remarks", schema.title());
                        map.put("type", "array");
                        map.put("iconCls", "x-fa fa-list-ul");
                        List<Map<String, Object>> children = Lists.newArrayList();
                        map.put("children", children);
                        this.getModelData(actualTypeArgument.getDeclaredFields(), children);
                        result.add(map);
                    }
                } else {
                    VoField voField = (VoField) YvanUtil.find(f.getAnnotations(), (anno) -> {
                        return anno.annotationType() == VoField.class;
                    });
                    VoProp voProp = (VoProp) YvanUtil.find(f.getAnnotations(), (anno) -> {
                        return anno.annotationType() == VoProp.class;
                    });
                    Map<String, Object> map;
                    if (voProp != null) {
                        map = Maps.newLinkedHashMap();
                        map.put("name", name);
                        map.put("remarks", schema.title());
                        map.put("iconCls", "x-fa fa-caret-right");
                        map.put("type", "prop");
                        map.put("leaf", "true");
                        result.add(map);
                    } else if (voField != null) {
                        VoTable voTable = (VoTable) YvanUtil.find(f.getAnnotations(), (anno) -> {
                            return anno.annotationType() == VoTable.class;
                        });
                        map = Maps.newLinkedHashMap();
                        map.put("name", name);
                        map.put("remarks", schema.title());
                        map.put("tableName", voTable.value());
                        map.put("columnName", voField.value());
                        map.put("isRequire", schema.required());
                        map.put("dataLen", voField.dataLength());
                        map.put("dataType", voField.dataType());
                        map.put("iconCls", "x-fa fa-caret-right");
                        map.put("type", "prop");
                        map.put("leaf", "true");
                        result.add(map);
                    } else {
                        // Any other annotated field is treated as a nested object, and that
                        // field's own type supplies the children.
                        map = Maps.newLinkedHashMap();
                        map.put("name", name);
                        map.put("remarks", schema.title());
                        map.put("type", "obj");
                        map.put("iconCls", "x-fa fa-book");
                        List<Map<String, Object>> children = Lists.newArrayList();
                        map.put("children", children);
                        this.getModelData(type.getDeclaredFields(), children);
                        result.add(map);
                    }
                }
            }
        }

    }

    /**
     * Returns the same field tree as the model_groovy branch of moduleContent, but reports type
     * "model" and returns a fail result instead of throwing when the Groovy file is missing.
     */
    @SneakyThrows
    Model<Object> getModelContent(JsonWapper jw) {
        String modelPath = jw.asStr("modelPath");
        String groovyPath = this.getModelGroovyPath(modelPath);
        if (groovyPath == null) {
            return newFail("Model Groovy文件不存在");
        }

        String fileName = groovyPath.startsWith("/") ? groovyPath.substring(groovyPath.indexOf("/") + 1, groovyPath.length()) : groovyPath;
        Class<?> theClass = this.engine.loadScriptByName(fileName);
        List<Map<String, Object>> result = Lists.newArrayList();
        this.getModelData(theClass.getDeclaredFields(), result);
        Map<String, Object> fileContentMap = Maps.newLinkedHashMap();
        fileContentMap.put("path", modelPath);
        fileContentMap.put("content", result);
        fileContentMap.put("type", "model");
        String fullGroovyPath = normalizePath(this.properties.getServerSrcLocation(), groovyPath);
        File file = new File(fullGroovyPath);
        if (!file.exists()) {
            return newFail("非法的模块" + modelPath);
        } else {
            fileContentMap.put("lastModifyTime", "" + file.lastModified());
            return newSuccess(fileContentMap);
        }
    }

    /**
     * Reads the marker line from "<modelPath>.model.js" under the client root and turns it into a
     * Groovy path relative to the server root. It returns null unless FileUtil.readContent yields
     * exactly one matching line and the resulting file exists. For example, "// groovy:
     * sales/OrderModel.groovy" loses "//", every "groovy" and ":", leaving "sales/OrderModel.";
     * after trimming, "groovy" is appended to restore "sales/OrderModel.groovy".
     */
    public String getModelGroovyPath(String modelPath) {
        String jsDataPath = modelPath + ".model.js";
        String jsDataFullPath = requireUnder(this.properties.getClientSrcLocation(), normalizePath(this.properties.getClientSrcLocation(), jsDataPath));
        List<String> lines = FileUtil.readContent(jsDataFullPath, "//", "groovy", ":");
        if (lines.size() != 1) {
            return null;
        } else {
            String groovyPath = lines.get(0);
            groovyPath = groovyPath.replaceAll("//", "");
            groovyPath = groovyPath.replaceAll("groovy", "");
            groovyPath = groovyPath.replaceAll(":", "");
            // Because every "groovy" substring was removed, including the one in the extension,
            // appending it back rebuilds the file name; a directory named with "groovy" inside it
            // would also lose that text.
            groovyPath = groovyPath.trim() + "groovy";
            String fullPath = requireUnder(this.properties.getServerSrcLocation(), normalizePath(this.properties.getServerSrcLocation(), groovyPath));
            File file = new File(fullPath);
            if (!file.exists()) {
                return null;
            } else {
                return groovyPath;
            }
        }
    }

    /**
     * Accepts only paths beginning with "/" and ending in ".js", ".ts", ".bpmn", ".entity.xml" or
     * ".database.xml"; anything else throws.
     */
    void checkModulePathValid(String modulePath) {
        if (!modulePath.startsWith("/")) {
            throw new RuntimeException("模块名必须以 / 开头");
        } else if (!modulePath.endsWith(".js") && !modulePath.endsWith(".ts") && !modulePath.endsWith(".bpmn") && !modulePath.endsWith(".entity.xml") && !modulePath.endsWith(".database.xml")) {
            throw new RuntimeException("模块名必须以 .js 或 .ts 或 bpmn 或 .entity.xml 或 .database.xml 结尾");
        }
    }

    /**
     * Picks the root by suffix the same way the read methods do and resolves the path under it
     * with requireUnder. It then returns the resolved parent directory plus the last path segment
     * of modulePath. For example, "/sales/Order.js" gives <clientRoot>/sales and "Order.js".
     * Callers pass paths already accepted by checkModulePathValid.
     */
    Tuple<File, String> getParentDirAndSimpleName(String modulePath) {
        String jsonPath = "";
        if (!modulePath.endsWith(".ts") && !modulePath.endsWith(".js")) {
            if (modulePath.endsWith("bpmn")) {
                jsonPath = requireUnder(this.properties.getBpmSrcLocation(), normalizePath(this.properties.getBpmSrcLocation(), modulePath));
            } else if (modulePath.endsWith(".entity.xml") || modulePath.endsWith(".database.xml")) {
                jsonPath = requireUnder(this.properties.getModelSrcLocation(), normalizePath(this.properties.getModelSrcLocation(), modulePath));
            }
        } else {
            jsonPath = requireUnder(this.properties.getClientSrcLocation(), normalizePath(this.properties.getClientSrcLocation(), modulePath));
        }

        File parentDir = new File(jsonPath.substring(0, jsonPath.lastIndexOf("/")));
        String moduleSimpleName = modulePath.substring(modulePath.lastIndexOf("/") + 1);
        return new Tuple(parentDir, moduleSimpleName);
    }

    /**
     * Both paths are made absolute and normalized, so ".." segments are resolved before comparing.
     * "<root>/a/../../x" therefore falls outside the root. Path.startsWith compares whole name
     * elements, so a sibling directory whose name merely begins with the root's name does not
     * count as under it.
     */
    private boolean isUnder(String base, String fullPath) {
        Path root = Paths.get(normalizePath(base)).toAbsolutePath().normalize();
        Path target = Paths.get(fullPath).toAbsolutePath().normalize();
        return target.startsWith(root);
    }

    /**
     * Returns its argument unchanged, so callers can wrap a normalizePath expression and keep
     * using the result.
     */
    private String requireUnder(String base, String fullPath) {
        if (!isUnder(base, fullPath)) {
            throw new RuntimeException("非法的模块路径:" + fullPath);
        }
        return fullPath;
    }

    /**
     * Derives a Groovy package from a file's location under the server root. The path must start
     * with the normalized root string and also pass isUnder. The part after the root is split with
     * FileUtil.splitPathName, and its v1 part is cut on "/" with empty pieces dropped and joined
     * with dots. For example, a v1 of "/sales/order" gives "sales.order".
     */
    private String parseNamespace(String groovyFullPath) {
        String rootGroovyPath = normalizePath(this.properties.getServerSrcLocation());
        if (!groovyFullPath.startsWith(rootGroovyPath) || !isUnder(this.properties.getServerSrcLocation(), groovyFullPath)) {
            throw new RuntimeException("非法的 groovy class 路径");
        } else {
            String path = groovyFullPath.substring(rootGroovyPath.length());
            Tuple<String, String> tp = FileUtil.splitPathName(path);
            List<String> sps = Splitter.on("/").omitEmptyStrings().splitToList(tp.v1);
            return Joiner.on(".").join(sps);
        }
    }

    /**
     * Keeps a Groovy method and a mapper select in step for one query. Both file locations come
     * from the configured patterns with {path} and {name} filled from the split "path" argument.
     * The Groovy class is created when it is missing or empty, left untouched when a method with
     * that name already exists, and otherwise extended. The mapper is created, has its matching
     * select replaced, or gets a new select appended. The response reports what happened in
     * groovyMode and mapperMode, where an empty string means no change.
     */
    @SneakyThrows
    public Model<Object> saveDataSource(JsonWapper jw) {
        Tuple<String, String> tp = FileUtil.splitPathName(jw.asStr("path"));
        String groovyLoc = this.properties.getGroovyPrefix();
        String groovyFullName = groovyLoc.replace("{path}", tp.v1).replace("{name}", tp.v2);
        String groovyFullPath = FileUtil.normalizePath(groovyFullName);
        String namespace = this.parseNamespace(groovyFullPath);
        String groovyMode = "";
        String mapperMode = "";
        String name = jw.asStr("name");
        String groovyFileContent = FileUtil.readContentSafe(groovyFullPath);
        String content;
        int lastPos;
        if (Strings.isNullOrEmpty(groovyFileContent)) {
            content = GROOVY_FILE_TEMPLATE.replace("{namespace}", namespace).replace("{name}", tp.v2).replace("{time}", (new DateTime()).toString("yyyy-MM-dd HH:mm:ss")).replace("{methodName}", name);
            groovyMode = "create";
            FileUtil.saveFile(groovyFullPath, content);
        } else {
            // An existing "static def <name>" means the method is already present; its body is
            // never rewritten, and groovyMode stays empty.
            lastPos = groovyFileContent.indexOf("static def " + name);
            if (lastPos < 0) {
                // The scan starts just before the class's final "}" and stops at the nearest
                // brace. For a file ending with a method's "}" then the class "}", it stops at the
                // method's brace. The prefix is then cut just after it, and the class's own
                // closing brace is replaced by the new method followed by a fresh "}".
                lastPos = groovyFileContent.lastIndexOf("}");
                int startPos = lastPos - 1;

                // walk back from the class's closing brace to the end of the previous block
                while (startPos >= 0) {
                    char c = groovyFileContent.charAt(startPos);
                    if ('}' == c || '{' == c) {
                        break;
                    }

                    --startPos;
                }

                if (startPos == 0) {
                    return (Model) ModelOps.newFail("groovy 方法替换错误:" + groovyFullPath);
                }

                String prefix = groovyFileContent.substring(0, startPos + 1).trim();
                content = GROOVY_METHOD_TEMPLATE.replace("{name}", tp.v2).replace("{methodName}", name) + "}\n";
                groovyMode = "append";
                FileUtil.saveFile(groovyFullPath, prefix + content);
            }
        }

        String mapperLoc = this.properties.getMapperLocation();
        String mapperFullName = mapperLoc.replace("{path}", tp.v1).replace("{name}", tp.v2);
        String mapperFullPath = FileUtil.normalizePath(mapperFullName);
        String mapperFileContent = FileUtil.readContentSafe(mapperFullPath);
        if (Strings.isNullOrEmpty(mapperFileContent)) {
            content = BATIS_FILE_TEMPLATE.replace("{name}", tp.v2).replace("{methodName}", name).replace("{content}", jw.asStr("content"));
            mapperMode = "create";
            FileUtil.saveFile(mapperFullPath, content);
        } else {
            String mapperFileContentUpper = mapperFileContent.toUpperCase();
            // The match is made on upper-cased text, so id "list" also finds id="LIST"; the
            // positions found are used to cut the original, not the upper-cased, text.
            int startPos = mapperFileContentUpper.indexOf("<SELECT ID=\"" + name.toUpperCase() + "\"");
            if (startPos > 0) {
                int endPos = mapperFileContentUpper.indexOf("</SELECT>", startPos);
                if (endPos < 0) {
                    return (Model) ModelOps.newFail("groovy 文件非法:" + mapperFullPath);
                }

                // Everything from the old opening tag through its "</select>" is dropped and
                // replaced by the new element; both sides are trimmed, and the template's blank
                // lines supply the spacing.
                String prefix = mapperFileContent.substring(0, startPos).trim();
                String suffix = mapperFileContent.substring(endPos + "</SELECT>".length()).trim();
                content = BATIS_METHOD_TEMPLATE.replace("{name}", tp.v2).replace("{methodName}", name).replace("{content}", jw.asStr("content"));
                mapperMode = "edit";
                FileUtil.saveFile(mapperFullPath, prefix + content + suffix);
            } else {
                // A new select goes right before the closing tag, which is rewritten in lowercase
                // whatever its original case.
                lastPos = mapperFileContentUpper.indexOf("</MAPPER>");
                String prefix = mapperFileContent.substring(0, lastPos).trim();
                content = BATIS_METHOD_TEMPLATE.replace("{name}", tp.v2).replace("{methodName}", name).replace("{content}", jw.asStr("content"));
                mapperMode = "append";
                FileUtil.saveFile(mapperFullPath, prefix + content + "</mapper>");
            }
        }

        // path, name and methodName echo the inputs, and both full paths are returned so the
        // client can see which files were touched.
        JsonWapper jw2 = new JsonWapper();
        jw2.set("path", tp.v1);
        jw2.set("name", tp.v2);
        jw2.set("methodName", name);
        jw2.set("groovyMode", groovyMode);
        jw2.set("mapperMode", mapperMode);
        jw2.set("namespace", namespace);
        jw2.set("mapperFullPath", mapperFullPath);
        jw2.set("groovyFullPath", groovyFullPath);
        return newSuccess(jw2.getInnerMap());
    }

    /**
     * Finds the first id="<name>" in the mapper, compared case-insensitively, and returns the
     * trimmed text between the next ">" and the following "</select>". For example, '<select
     * id="list" resultType="map">\n SELECT 1\n</select>' yields "SELECT 1". If any of these
     * markers is missing, the result is a fail.
     */
    public Model<Object> getDataSource(String path, String name) {
        Tuple<String, String> tp = FileUtil.splitPathName(path);
        String groovyLoc = this.properties.getGroovyPrefix();
        String groovyFullName = groovyLoc.replace("{path}", tp.v1).replace("{name}", tp.v2);
        String groovyFullPath = FileUtil.normalizePath(groovyFullName);
        String mapperLoc = this.properties.getMapperLocation();
        String mapperFullName = mapperLoc.replace("{path}", tp.v1).replace("{name}", tp.v2);
        String mapperFullPath = FileUtil.normalizePath(mapperFullName);
        String mapperFileContent = FileUtil.readContentSafe(mapperFullPath);
        String mapperFileContentUpper = mapperFileContent.toUpperCase();
        String content = "";
        int startPos = mapperFileContentUpper.indexOf("ID=\"" + name.toUpperCase() + "\"");
        if (startPos > 0) {
            int startTagPos = mapperFileContentUpper.indexOf(">", startPos);
            if (startTagPos > 0) {
                int endPos = mapperFileContentUpper.indexOf("</SELECT>", startPos);
                if (endPos > 0) {
                    content = mapperFileContent.substring(startTagPos + 1, endPos);
                    JsonWapper jw = new JsonWapper();
                    jw.set("content", content.trim());
                    jw.set("path", tp.v1);
                    jw.set("name", tp.v2);
                    jw.set("methodName", name);
                    // The namespace is derived only when a statement is found, so parseNamespace
                    // can throw here for a groovy path outside the server root.
                    jw.set("namespace", this.parseNamespace(groovyFullPath));
                    jw.set("groovyFullPath", groovyFullPath);
                    jw.set("mapperFullPath", mapperFullPath);
                    return newSuccess(jw.getInnerMap());
                }
            }
        }

        return newFail("没有找到");
    }

}
