/*
 * HTTP tests of the design host's file jobs: checking and reading modules of each kind, building
 * the module tree, saving, deleting, creating and renaming modules and folders, saving and reading
 * data source entries, and the meta redirects. Each test writes its fixtures into the demo folders
 * from DesignHostTestBase and checks both the JSON reply and the files on disk. Client module
 * paths are relative to the client folder, while bpmn and entity xml paths are relative to their
 * own folders, always with a leading slash.
 */
package com.torrorex.design;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class FileJobsTest extends DesignHostTestBase {

    @Test
    void checkAndReadModulesOfEveryKind() throws Exception {
        // One file per module kind: view, controller and ts files under client, a bpmn file under
        // bpm and an entity xml file under model.
        write(CLIENT.resolve("demo/User.view.js"), "view");
        write(CLIENT.resolve("demo/User.js"), "controller");
        write(CLIENT.resolve("demo/User.ts"), "typed");
        write(DEMO.resolve("bpm/flow.bpmn"), "<bpmn/>");
        write(DEMO.resolve("model/user.entity.xml"), "<entity/>");
        // Each row holds the path, the expected type and the expected content. The bpmn and entity
        // xml paths have no folder part because they are relative to their own folders.
        String[][] modules = {{"/demo/User.view.js", "view", "view"}, {"/demo/User.js", "js", "controller"},
                {"/demo/User.ts", "ts", "typed"}, {"/flow.bpmn", "bpmn", "<bpmn/>"}, {"/user.entity.xml", "model", "<entity/>"}};
        for (String[] module : modules) {
            JsonNode check = get("check_module_last_modify?path=" + module[0]).get("data");
            assertThat(check.get("type").asText()).isEqualTo(module[1]);
            // lastModifyTime only needs to be positive, because the test does not know the exact
            // file time.
            assertThat(check.get("lastModifyTime").asLong()).isPositive();
            JsonNode content = get("module_content?path=" + module[0]).get("data");
            assertThat(content.get("path").asText()).isEqualTo(module[0]);
            assertThat(content.get("content").asText()).isEqualTo(module[2]);
        }
        // A path with no file gives success false and a message that contains the path.
        JsonNode missing = get("check_module_last_modify?path=/demo/Nobody.js");
        assertThat(missing.get("success").asBoolean()).isFalse();
        assertThat(missing.get("msg").asText()).contains("非法的模块/demo/Nobody.js");
    }

    @Test
    void moduleTreeGroupsModulesAndListsEmptyFoldersAndOtherFiles() throws Exception {
        // User has both a view and a controller, Lonely has only a view, and empty is an empty
        // folder.
        write(CLIENT.resolve("demo/User.view.js"), "view");
        write(CLIENT.resolve("demo/User.js"), "controller");
        write(CLIENT.resolve("demo/Lonely.view.js"), "view without controller");
        Files.createDirectories(CLIENT.resolve("empty"));
        write(DEMO.resolve("bpm/flow.bpmn"), "<bpmn/>");
        write(DEMO.resolve("model/user.entity.xml"), "<entity/>");
        // type lists, comma-separated, the suffixes that make up a module.
        JsonNode tree = get("module_tree?type=.view.js,.js").get("data");
        // Four entries: the empty folder, the User module, the bpmn file and the entity xml file.
        // Lonely, which has only a view, is not among them.
        assertThat(tree).hasSize(4);
        assertThat(tree.get(0).get("type").asText()).isEqualTo("emptyDir");
        assertThat(tree.get(0).get("path").asText()).isEqualTo("/empty");
        assertThat(tree.get(1).get("path").asText()).isEqualTo("/demo/User");
        assertThat(tree.get(1).get("name").asText()).isEqualTo("User");
        // A grouped module lists every suffix it was found with, in any order.
        assertThat(tree.get(1).get("type")).extracting(JsonNode::asText).containsExactlyInAnyOrder(".view.js", ".js");
        assertThat(tree.get(2).get("path").asText()).isEqualTo("/flow.bpmn");
        assertThat(tree.get(3).get("path").asText()).isEqualTo("/user.entity.xml");
    }

    @Test
    void saveFileWritesTheModuleAndRefusesBadPaths() throws Exception {
        // The content includes non-ASCII text, so reading it back checks that the file was written
        // as UTF-8.
        JsonNode saved = post("saveFile", "{\"modulePath\":\"/demo/User.js\",\"moduleContent\":\"let 名 = 1\"}");
        assertThat(saved.get("msg").asText()).isEqualTo("保存成功!");
        assertThat(saved.at("/data/path").asText()).isEqualTo("/demo/User.js");
        assertThat(Files.readString(CLIENT.resolve("demo/User.js"))).isEqualTo("let 名 = 1");

        // Paths without a leading slash are refused.
        assertThat(post("saveFile", "{\"modulePath\":\"demo/User.js\",\"moduleContent\":\"x\"}").get("msg").asText())
                .isEqualTo("模块名必须以 / 开头");
        // A path that climbs out of the client folder is refused, and nothing is written one level
        // up in the demo folder.
        JsonNode climbing = post("saveFile", "{\"modulePath\":\"/../x.js\",\"moduleContent\":\"x\"}");
        assertThat(climbing.get("success").asBoolean()).isFalse();
        assertThat(DEMO.resolve("x.js")).doesNotExist();
    }

    @Test
    void deleteFileRemovesEveryTypeOfAModuleOrAFolder() throws Exception {
        write(CLIENT.resolve("demo/User.view.js"), "view");
        write(CLIENT.resolve("demo/User.js"), "controller");
        write(CLIENT.resolve("demo/Other.js"), "other");
        // Deleting a module removes its file for each listed suffix and leaves other modules in
        // the same folder untouched.
        post("deleteFile?type=.view.js,.js", "{\"path\":\"/demo/User\",\"isFolder\":false}");
        assertThat(CLIENT.resolve("demo/User.view.js")).doesNotExist();
        assertThat(CLIENT.resolve("demo/User.js")).doesNotExist();
        assertThat(CLIENT.resolve("demo/Other.js")).exists();

        // With isFolder true, the folder is removed together with everything in it.
        post("deleteFile?type=.view.js,.js", "{\"path\":\"/demo\",\"isFolder\":true}");
        assertThat(CLIENT.resolve("demo")).doesNotExist();
    }

    @Test
    void createFolderMakesItOnceUnderAnExistingParent() throws Exception {
        Files.createDirectories(CLIENT.resolve("demo"));
        // A folder is made only under an existing parent and never twice; the repeat attempt names
        // the folder in its message.
        assertThat(post("createFolder", "{\"parentPath\":\"/demo\",\"filename\":\"sub\"}").get("success").asBoolean()).isTrue();
        assertThat(CLIENT.resolve("demo/sub")).isDirectory();
        assertThat(post("createFolder", "{\"parentPath\":\"/demo\",\"filename\":\"sub\"}").get("msg").asText())
                .isEqualTo("新建文件夹已存在:sub");
        // A missing parent makes the call fail, and the parent is not created.
        assertThat(post("createFolder", "{\"parentPath\":\"/missing\",\"filename\":\"sub\"}").get("success").asBoolean()).isFalse();
        assertThat(CLIENT.resolve("missing")).doesNotExist();
    }

    @Test
    void renameMovesEveryTypeOfAModuleOrAFolderButNotOntoAnExistingOne() throws Exception {
        write(CLIENT.resolve("demo/User.view.js"), "view");
        write(CLIENT.resolve("demo/User.js"), "controller");
        // Renaming a module moves the file for each suffix and keeps its content. newFilename is a
        // bare name, so the module stays in its folder.
        post("rename?type=.view.js,.js", "{\"filename\":\"/demo/User\",\"newFilename\":\"Member\",\"isFolder\":false}");
        assertThat(CLIENT.resolve("demo/Member.view.js")).hasContent("view");
        assertThat(CLIENT.resolve("demo/Member.js")).hasContent("controller");
        assertThat(CLIENT.resolve("demo/User.js")).doesNotExist();

        write(CLIENT.resolve("demo/Taken.js"), "taken");
        // A rename onto an existing module is refused and leaves the existing file's content
        // intact.
        JsonNode taken = post("rename?type=.js", "{\"filename\":\"/demo/Member\",\"newFilename\":\"Taken\",\"isFolder\":false}");
        assertThat(taken.get("msg").asText()).isEqualTo("文件已存在:Taken");
        assertThat(CLIENT.resolve("demo/Taken.js")).hasContent("taken");

        // With isFolder true, the whole folder moves and its files move with it.
        post("rename?type=.js", "{\"filename\":\"/demo\",\"newFilename\":\"pages\",\"isFolder\":true}");
        assertThat(CLIENT.resolve("pages/Member.js")).exists();
        assertThat(CLIENT.resolve("demo")).doesNotExist();
    }

    @Test
    void saveDataSourceCreatesAppendsAndEditsWhatDatasourceContentReads() throws Exception {
        // The first save creates both the Groovy and the mapper file. The namespace comes from the
        // path's folders, so /com/demo gives com.demo, and the Groovy file gets that package and
        // one static method per name.
        JsonNode created = post("saveDataSource", "{\"path\":\"/com/demo/User\",\"name\":\"findAll\",\"content\":\"select * from t where id = #{id}\"}").get("data");
        assertThat(created.get("groovyMode").asText()).isEqualTo("create");
        assertThat(created.get("mapperMode").asText()).isEqualTo("create");
        assertThat(created.get("namespace").asText()).isEqualTo("com.demo");
        Path groovy = SERVER.resolve("com/demo/User.groovy");
        assertThat(Files.readString(groovy)).startsWith("package com.demo").contains("static def findAll(params)");

        // A second name in the same path is appended to both files, and the first method stays.
        JsonNode appended = post("saveDataSource", "{\"path\":\"/com/demo/User\",\"name\":\"findOne\",\"content\":\"select 1\"}").get("data");
        assertThat(appended.get("groovyMode").asText()).isEqualTo("append");
        assertThat(appended.get("mapperMode").asText()).isEqualTo("append");
        assertThat(Files.readString(groovy)).contains("static def findAll(params)", "static def findOne(params)");

        // Saving a name that already exists edits its mapper entry instead of appending it.
        JsonNode edited = post("saveDataSource", "{\"path\":\"/com/demo/User\",\"name\":\"findAll\",\"content\":\"select 2\"}").get("data");
        assertThat(edited.get("mapperMode").asText()).isEqualTo("edit");

        // Reads back the latest content for a name, together with its namespace and the full
        // Groovy and mapper paths built from the configured patterns. An unknown name answers with
        // a not-found message.
        JsonNode content = get("datasource_content?path=/com/demo/User&name=findAll").get("data");
        assertThat(content.get("content").asText()).isEqualTo("select 2");
        assertThat(content.get("namespace").asText()).isEqualTo("com.demo");
        assertThat(content.get("groovyFullPath").asText()).isEqualTo(groovy.toString());
        assertThat(content.get("mapperFullPath").asText()).isEqualTo(DEMO.resolve("mapper/com/demo/User.xml").toString());
        assertThat(get("datasource_content?path=/com/demo/User&name=findOne").at("/data/content").asText()).isEqualTo("select 1");
        assertThat(get("datasource_content?path=/com/demo/User&name=nothing").get("msg").asText()).isEqualTo("没有找到");
    }

    @Test
    void metaCallsRedirectToTheHost() throws Exception {
        // meta and meta_reload both answer with a 302 whose Location ends with the same call name,
        // and the client does not follow it.
        HttpResponse<String> meta = getResponse("meta");
        assertThat(meta.statusCode()).isEqualTo(302);
        assertThat(meta.headers().firstValue("Location")).hasValueSatisfying(location -> assertThat(location).endsWith("/meta"));
        assertThat(getResponse("meta_reload").headers().firstValue("Location"))
                .hasValueSatisfying(location -> assertThat(location).endsWith("/meta_reload"));
    }
}
