/*
 * End-to-end tests of the design host's module generation over HTTP. The first test creates a
 * module, checks the generated client files and that the generated Groovy sources compile, saves a
 * model tree with sample data, then reads the tree back through two calls and compares the
 * results. Other tests cover name validation, modules without a model Groovy file, and the
 * Velocity entry point. Each test starts with the client folders cleared, while the server folder
 * keeps files from earlier tests.
 */
package com.torrorex.design;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrorex.design.utils.VelocityUtils;

import groovy.lang.GroovyClassLoader;

import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatCode;

class CodeGenerationTest extends DesignHostTestBase {

    @Test
    void createModuleThenSaveModelDataThenReadTheModelBack() throws Exception {
        // filename is the module name, and the entity and service paths place the generated Groovy
        // files under the server folder.
        JsonNode created = post("createModule", "{\"parentPath\":\"/demo\",\"filename\":\"Order\",\"entityPath\":\"/entity\",\"servicePath\":\"/service\"}");
        assertThat(created.get("success").asBoolean()).isTrue();
        assertThat(CLIENT.resolve("demo/Order.view.js")).exists();
        assertThat(CLIENT.resolve("demo/Order.js")).exists();
        // The generated model script names its Groovy entity file by its path relative to the
        // server folder.
        assertThat(CLIENT.resolve("demo/Order.model.js")).content().contains("// groovy: /entity/OrderModel.groovy");
        try (GroovyClassLoader loader = new GroovyClassLoader()) {
            // Parsing with a GroovyClassLoader shows that both generated files compile and that
            // their class names follow the module name: OrderModel for the entity and Order for
            // the service.
            assertThat(loader.parseClass(SERVER.resolve("entity/OrderModel.groovy").toFile()).getName()).isEqualTo("OrderModel");
            assertThat(loader.parseClass(SERVER.resolve("service/Order.groovy").toFile()).getName()).isEqualTo("Order");
        }

        // Model tree in the form the client sends it: plain props, an obj and an array with nested
        // items, and two props bound to table columns with a length, a type and a required flag.
        List<Map<String, Object>> root = List.of(
                Map.of("name", "title", "remarks", "标题", "type", "prop"),
                Map.of("name", "due", "remarks", "due date", "type", "prop"),
                Map.of("name", "shopId", "remarks", "shop", "type", "prop", "tableName", "demo_order",
                        "columnName", "shop_id", "dataLen", 10, "dataType", "int", "isRequire", true),
                Map.of("name", "buyer", "remarks", "buyer", "type", "obj",
                        "items", List.of(Map.of("name", "nick", "remarks", "nick name", "type", "prop"))),
                Map.of("name", "lines", "remarks", "lines", "type", "array",
                        "items", List.of(Map.of("name", "sku", "remarks", "sku", "type", "prop"))),
                Map.of("name", "price", "remarks", "price", "type", "prop", "tableName", "demo_order",
                        "columnName", "price", "dataLen", 10, "dataType", "double"));
        // The due date is four days ahead, so the saved model script expresses it as a 4-day
        // offset instead of a literal date.
        String data = JSON.writeValueAsString(Map.of("title", "hello", "due", LocalDate.now().plusDays(4).toString(), "buyer", Map.of("nick", "bob")));
        // root is sent as a JSON string inside the JSON body, not as a nested array.
        String body = JSON.writeValueAsString(Map.of("jsFilePath", "/demo/Order", "root", JSON.writeValueAsString(root), "modelJsData", data));
        assertThat(post("saveModelData", body).get("success").asBoolean()).isTrue();
        assertThat(CLIENT.resolve("demo/Order.model.js")).content()
                .contains("title: 'hello'", "Ext.Date.DAY, 4)", "nick: 'bob'");
        // A prop with dataType double becomes a Double field in the entity Groovy file.
        assertThat(SERVER.resolve("entity/OrderModel.groovy")).content().contains("Double price");

        // The tree comes back in the saved order, with items renamed to children and with remarks,
        // including non-ASCII text, preserved.
        JsonNode tree = post("getModelContent", "{\"modelPath\":\"/demo/Order\"}").at("/data/content");
        assertThat(tree).extracting(node -> node.get("name").asText()).containsExactly("title", "due", "shopId", "buyer", "lines", "price");
        assertThat(tree).extracting(node -> node.get("type").asText()).containsExactly("prop", "prop", "prop", "obj", "array", "prop");
        assertThat(tree.get(0).get("remarks").asText()).isEqualTo("标题");
        assertThat(tree.get(2).get("columnName").asText()).isEqualTo("shop_id");
        assertThat(tree.get(2).get("dataLen").asInt()).isEqualTo(10);
        assertThat(tree.at("/3/children/0/remarks").asText()).isEqualTo("nick name");
        assertThat(tree.at("/4/children/0/name").asText()).isEqualTo("sku");

        // module_content for the same path returns the identical tree, and
        // check_module_last_modify reports model_groovy as its type.
        assertThat(get("module_content?path=/demo/Order").at("/data/content")).isEqualTo(tree);
        assertThat(get("check_module_last_modify?path=/demo/Order").at("/data/type").asText()).isEqualTo("model_groovy");
    }

    @Test
    void createModuleNeedsACapitalisedName() throws Exception {
        // A lowercase first letter and a missing filename are both refused with their messages,
        // and nothing is created, so the client folder stays absent.
        assertThat(post("createModule", "{\"parentPath\":\"/demo\",\"filename\":\"order\",\"entityPath\":\"/entity\",\"servicePath\":\"/service\"}")
                .get("msg").asText()).isEqualTo("文件名必须大写字母开头！");
        assertThat(post("createModule", "{\"parentPath\":\"/demo\",\"entityPath\":\"/entity\",\"servicePath\":\"/service\"}")
                .get("msg").asText()).isEqualTo("文件名不能为空！");
        assertThat(CLIENT.resolve("demo")).doesNotExist();
    }

    @Test
    void aModuleWithoutModelAnswersThatItHasNone() throws Exception {
        // Only a controller file exists. Every model call is therefore refused, including a save
        // after a model script appears, because the model Groovy file is still missing.
        write(CLIENT.resolve("demo/Plain.js"), "controller");
        assertThat(post("getModelContent", "{\"modelPath\":\"/demo/Plain\"}").get("msg").asText()).isEqualTo("Model Groovy文件不存在");
        assertThat(get("module_content?path=/demo/Plain").get("msg").asText()).isEqualTo("Model Groovy文件不存在");
        write(CLIENT.resolve("demo/Plain.model.js"), "export default {}");
        assertThat(post("saveModelData", "{\"jsFilePath\":\"/demo/Plain\",\"root\":\"[]\"}").get("msg").asText()).isEqualTo("Model Groovy文件不存在");
    }

    @Test
    void velocityMainRendersItsTemplate() {
        // Runs the main method with no arguments and checks only that it completes.
        assertThatCode(() -> VelocityUtils.main(new String[0])).doesNotThrowAnyException();
    }
}
