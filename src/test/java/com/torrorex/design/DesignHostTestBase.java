/*
 * Shared base for the HTTP tests. One temporary demo folder per JVM is created when the class
 * loads and is wired into the host through dynamic properties before the Spring context starts.
 * Before each test the client, bpm and model folders are removed, while server and mapper output
 * stays, so a test may see Groovy files left by earlier tests. Helpers send GET and POST requests
 * to /design/<call> on the random port and parse the JSON reply.
 */
package com.torrorex.design;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torrorex.design.file.FileUtil;
import com.torrorex.design.host.DesignHostApplication;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Starts the example host on a random port over a temporary demo folder, and calls it with real HTTP.
 */
@SpringBootTest(classes = DesignHostApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
abstract class DesignHostTestBase {
    static final Path DEMO = createDemo();
    static final Path CLIENT = DEMO.resolve("client");
    static final Path SERVER = DEMO.resolve("server");
    static final ObjectMapper JSON = new ObjectMapper();
    static final HttpClient HTTP = HttpClient.newHttpClient();

    @LocalServerPort
    int port;

    static Path createDemo() {
        try {
            Path demo = Files.createTempDirectory("wotu-design");
            // Only server is created up front; client, bpm and model are deleted before each test
            // and are left for the host or the test to create.
            Files.createDirectories(demo.resolve("server"));
            return demo;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void demoFolders(DynamicPropertyRegistry registry) {
        registry.add("wotu.design.client-src-location", () -> CLIENT.toString());
        registry.add("wotu.design.server-src-location", () -> SERVER.toString());
        registry.add("wotu.design.bpm-src-location", () -> DEMO.resolve("bpm").toString());
        registry.add("wotu.design.model-src-location", () -> DEMO.resolve("model").toString());
        // {path} and {name} are placeholders filled per call. SERVER is concatenated directly, so
        // path /com/demo with name User gives server/com/demo/User.groovy, which is what
        // FileJobsTest checks.
        registry.add("wotu.design.groovy-prefix", () -> SERVER + "{path}/{name}.groovy");
        registry.add("wotu.design.mapper-location", () -> DEMO.resolve("mapper") + "{path}/{name}.xml");
    }

    @BeforeEach
    void clearClientFolders() {
        // Deletes the folders themselves, not just their contents, so tests can assert that a
        // folder does not exist.
        for (String folder : new String[]{"client", "bpm", "model"}) {
            FileUtil.deleteFolderFile(DEMO.resolve(folder).toString(), true);
        }
    }

    static void write(Path file, String content) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, content.getBytes(StandardCharsets.UTF_8));
    }

    HttpResponse<String> send(HttpRequest.Builder request) throws IOException, InterruptedException {
        // Reply bodies are decoded as UTF-8, so Chinese messages compare correctly.
        return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
    }

    HttpResponse<String> getResponse(String call) throws IOException, InterruptedException {
        // The default HttpClient does not follow redirects, which lets FileJobsTest see the 302
        // returned by meta.
        return send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/design/" + call)));
    }

    /**
     * GET a design call and read its JSON model
     */
    JsonNode get(String call) throws IOException, InterruptedException {
        return JSON.readTree(getResponse(call).body());
    }

    /**
     * POST a JSON body to a design call and read its JSON model
     */
    JsonNode post(String call, String body) throws IOException, InterruptedException {
        // Same URL scheme as getResponse, with the body sent as UTF-8 and no Content-Type header.
        return JSON.readTree(send(HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/design/" + call))
                .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))).body());
    }
}
