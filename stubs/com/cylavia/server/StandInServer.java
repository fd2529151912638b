// Stand-in for the app's own server, which can't be had here: a local OkHttp MockWebServer on
// 127.0.0.1 for runs and tests. While it runs, it sets the run setting academy.server to its own
// address, so OkGo sends it every request for a host ending in ".example" (see OkGo.redirect).
//
// It answers a request with the JSON given for it: answer(key, json), where key is a path
// ("/app/region/list") or a path with its query ("/app/index/ads?t=ads", which wins over the bare
// path), else the file <folder>/<path>.json of answerFrom(folder) (e.g. app/region/list.json). In
// an answer, "{server}" stands for the stand-in's own address (e.g. for image urls). Any other
// path gets an HTTP 404, which OkGo delivers to the callback's onError. Every request is recorded
// (path, query, form fields, body, headers) for runs and tests to check.
//
// WebSocket: answerSocket(path, frames...) accepts a WebSocket upgrade on that path and answers
// each text message received with the given frames, in order; the messages are recorded.
package com.cylavia.server;

import com.lzy.okgo.OkGo;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StandInServer implements Closeable {

    /** One request as the stand-in received it. */
    public static class Request {
        public final String path;
        /** The query string without "?", or null. */
        public final String query;
        /** The fields of a url-encoded form body (empty for other bodies). */
        public final Map<String, String> form;
        public final String body;
        public final Headers headers;

        Request(String path, String query, Map<String, String> form, String body, Headers headers) {
            this.path = path;
            this.query = query;
            this.form = form;
            this.body = body;
            this.headers = headers;
        }

        @Override
        public String toString() {
            return path + (query == null ? "" : "?" + query) + (form.isEmpty() ? "" : " " + form);
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, List<String>> socketAnswers = new ConcurrentHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final List<String> socketMessages = new CopyOnWriteArrayList<>();
    private volatile File folder;
    private String previousSetting;

    /** Starts on a free port of 127.0.0.1 and points academy.server at it. */
    public StandInServer start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return respond(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        previousSetting = System.getProperty("academy.server");
        System.setProperty("academy.server", url());
        return this;
    }

    /** The stand-in's address, e.g. "http://127.0.0.1:45678". */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public StandInServer answer(String pathOrPathAndQuery, String json) {
        answers.put(pathOrPathAndQuery, json);
        return this;
    }

    public StandInServer answerFrom(File folder) {
        this.folder = folder;
        return this;
    }

    public StandInServer answerSocket(String path, String... frames) {
        List<String> list = new ArrayList<>();
        Collections.addAll(list, frames);
        socketAnswers.put(path, list);
        return this;
    }

    /** Every request received so far, in order. */
    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The last request received for path, or null. */
    public Request request(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) return requests.get(i);
        }
        return null;
    }

    /** Every text message received on a WebSocket so far, in order. */
    public List<String> socketMessages() {
        return new ArrayList<>(socketMessages);
    }

    /**
     * Stops the server and gives academy.server back its previous value; the app's calls and open
     * connections to it end first, so the server need not wait for them.
     */
    @Override
    public void close() throws IOException {
        if (previousSetting == null) {
            System.clearProperty("academy.server");
        } else {
            System.setProperty("academy.server", previousSetting);
        }
        OkGo.getInstance().cancelAll();
        OkGo.getInstance().getOkHttpClient().connectionPool().evictAll();
        try {
            server.shutdown();
        } catch (IOException e) {
            // the listening socket is closed by now; a connection still being served ends by itself
        }
    }

    private MockResponse respond(RecordedRequest recorded) {
        HttpUrl url = recorded.getRequestUrl();
        String path = url.encodedPath();
        String body = recorded.getBody().readUtf8();
        Map<String, String> form = new LinkedHashMap<>();
        String type = recorded.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded") && !body.isEmpty()) {
            HttpUrl fields = HttpUrl.get("http://form/?" + body);
            for (String name : fields.queryParameterNames()) form.put(name, fields.queryParameter(name));
        }
        requests.add(new Request(path, url.encodedQuery(), form, body, recorded.getHeaders()));

        List<String> frames = socketAnswers.get(path);
        if (frames != null && "websocket".equalsIgnoreCase(recorded.getHeader("Upgrade"))) {
            return new MockResponse().withWebSocketUpgrade(socketAnswering(frames));
        }
        String json = url.encodedQuery() == null ? null : answers.get(path + "?" + url.encodedQuery());
        if (json == null) json = answers.get(path);
        if (json == null) json = fromFolder(path);
        if (json == null) return new MockResponse().setResponseCode(404).setBody("{\"success\":false,\"message\":\"not found\"}");
        return new MockResponse()
                .setHeader("Content-Type", "application/json;charset=utf-8")
                .setBody(json.replace("{server}", url()));
    }

    private String fromFolder(String path) {
        File dir = folder;
        if (dir == null || path.contains("..")) return null;
        File file = new File(dir, path.substring(1) + ".json");
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private WebSocketListener socketAnswering(final List<String> frames) {
        return new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                socketMessages.add(text);
                for (String frame : frames) socket.send(frame.replace("{server}", url()));
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(code, null);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
            }
        };
    }
}
