/*
 * Tests a running design host against the HTTP calls it serves: a plain "ok" call, a metadata call
 * run against a table the test creates itself, and an unknown call that must give 404. A last test
 * checks without HTTP that URL-based database detection maps only MySQL. The calls go through
 * getResponse and get, which come from DesignHostTestBase, while jdbcTemplate reaches the same
 * database directly to build and remove the fixture table.
 */
package com.torrorex.design;

import com.fasterxml.jackson.databind.JsonNode;
import com.torrorex.design.db.JdbcUtils;
import com.torrorex.design.db.QueryException;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class HostStartTest extends DesignHostTestBase {
    /**
     * Injected from the host's own context, so the fixture table lands in the database that the
     * metadata call reads.
     */
    @Autowired
    JdbcTemplate jdbcTemplate;

    @Test
    void startedHostAnswersOk() throws Exception {
        HttpResponse<String> response = getResponse("ok");
        assertThat(response.statusCode()).isEqualTo(200);
        assertThat(response.body()).isEqualTo("OK");
    }

    @Test
    void dbMetaQueryReportsTablesColumnsAndPrimaryKeys() throws Exception {
        // Drops any table left by an earlier run that stopped before its finally block, which
        // would otherwise make CREATE fail.
        jdbcTemplate.execute("DROP TABLE IF EXISTS test_meta_order");
        // A two-column primary key and an amount column with no COMMENT, so the checks cover a
        // multi-column key and a column whose remark must come back as empty text.
        jdbcTemplate.execute("CREATE TABLE test_meta_order (shop_id INT NOT NULL COMMENT '店铺', order_no VARCHAR(32) NOT NULL COMMENT '单号',"
                + " amount DECIMAL(10,2), PRIMARY KEY (shop_id, order_no)) COMMENT = '订单表'");
        try {
            JsonNode data = get("db_meta_query").get("data");
            assertThat(data.at("/database/databaseName").asText()).isEqualTo("wotu_design");
            // rows keeps only this table's entries, so other tables in the database cannot upset
            // containsExactly.
            assertThat(rows(data.get("tables"), "test_meta_order", "remarks")).containsExactly("订单表");
            // containsExactly also fixes the order, so columns must be reported in declaration
            // order: shop_id, order_no, amount.
            assertThat(rows(data.get("columns"), "test_meta_order", "remarks")).containsExactly("店铺", "单号", "");
            // The order of key columns is not checked, only that both columns are reported.
            assertThat(rows(data.get("primaryKeys"), "test_meta_order", "columnName")).containsExactlyInAnyOrder("shop_id", "order_no");
        } finally {
            // Runs even when an assertion fails, so the table never outlives the test.
            jdbcTemplate.execute("DROP TABLE test_meta_order");
        }
    }

    @Test
    void unknownCallAnswers404() throws Exception {
        HttpResponse<String> response = getResponse("no_such_call");
        assertThat(response.statusCode()).isEqualTo(404);
        // The body is checked as raw text, so it must carry success false and a message containing
        // "not support".
        assertThat(response.body()).contains("\"success\":false", "not support");
    }

    @Test
    void onlyMysqlUrlsHaveAMetadataQuery() {
        // A postgresql URL must throw, not fall back, and the message must quote the URL.
        assertThat(JdbcUtils.getDbType("jdbc:mysql://localhost/db").getImplClass().getSimpleName()).isEqualTo("MySqlDatabaseQuery");
        assertThatThrownBy(() -> JdbcUtils.getDbType("jdbc:postgresql://localhost/db"))
                .isInstanceOf(QueryException.class).hasMessageContaining("jdbc:postgresql");
    }

    /**
     * Collects field from each row whose tableName matches, in list order, giving an empty list if
     * none match. Every row needs tableName, and every matching row needs field, because get
     * returns null for a missing key and the call on that null throws.
     */
    private static List<String> rows(JsonNode list, String tableName, String field) {
        List<String> values = new ArrayList<>();
        list.forEach(row -> {
            if (tableName.equals(row.get("tableName").asText())) {
                values.add(row.get(field).asText());
            }
        });
        return values;
    }
}
