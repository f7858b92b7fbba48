// Stands in for the app's server, which cannot be had here: a small HTTP server (the JDK's
// com.sun.net.httpserver, fastjson for JSON) at http://127.0.0.1:<port>/app/index.php that answers
// every "app" action the app sends - GET with the parameters in the query string, POST with them
// in a form body (User.login, User.vLogin, User.reg, User.findPwd), and the POSTs of
// User.uploadHeadImage (multipart, file part "photo") and User.setPassword (form body opwd/pwd),
// whose app/open_id/device stay in the query string - in the envelope HttpCallBack reads:
// {"ret":200,"msg":"","data":...}, or another ret with a Chinese msg (1005: not logged in). The
// answers come from StubState (data file stubs/server/data.json plus in-memory state). It also
// serves the pictures (/app/img/...) and pages (/app/page/...) whose URLs it hands out. Its log
// (System.out) names each request's action and shows the SMS codes, as there is no SMS gateway.
// Run alone: java -cp <classes>:<fastjson jar> com.fenlevex.stubserver.StubServer [port [data.json]]
// (port 8800 by default; -Dstubserver.data=<path> and -Dstubserver.key=<DES key> are settings too).
package com.fenlevex.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;


public class StubServer {
    public static final String DEFAULT_DATA = "stubs/server/data.json";
    public static final String DEFAULT_KEY = "YOUR_KEY";

    private final int requestedPort;
    private final StubState state;
    private HttpServer server;
    private ExecutorService pool;

    /** Port 0 takes a free port. The data file is -Dstubserver.data, else stubs/server/data.json. */
    public StubServer(int port) throws Exception {
        this(port, System.getProperty("stubserver.data", DEFAULT_DATA));
    }

    public StubServer(int port, String dataPath) throws Exception {
        requestedPort = port;
        state = new StubState(dataPath, DEFAULT_KEY);
        setDesKey(System.getProperty("stubserver.key", DEFAULT_KEY));
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/app/", ex -> {
            try {
                String path = ex.getRequestURI().getPath();
                if (path.equals("/app/index.php")) {
                    api(ex);
                } else {
                    file(ex, path);
                }
            } finally {
                ex.close();
            }
        });
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
        state.root = "http://127.0.0.1:" + getPort() + "/app/";
        log("listening at " + getBaseUrl());
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
            log("stopped");
        }
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/app/index.php";
    }

    // ---- settings ----

    /** The app version Common.checkUpdate offers (60 = the installed one). */
    public void setAppVersion(int ver) {
        state.appVer = ver;
    }

    /** The question-bank version Common.checkDataUpdate offers. */
    public void setDataVersion(int ver) {
        state.dataVer = ver;
    }

    /** The key Version.getUpdateVersion encrypts with (at least 8 bytes). */
    public void setDesKey(String key) {
        if (key == null || key.getBytes(StandardCharsets.UTF_8).length < 8) {
            throw new IllegalArgumentException("the DES key needs at least 8 bytes");
        }
        state.desKey = key;
    }

    /** The questions Exam.getDay gives a city on a date. */
    public List<Long> dayQuestionIds(String cid, LocalDate date) {
        List<Long> ids = new ArrayList<Long>();
        for (JSONObject q : state.dayQuestions(cid, date)) {
            ids.add(q.getLong("id"));
        }
        return ids;
    }

    // ---- test-only hooks: nothing in the app, the launcher or main() calls these ----

    /** Makes the user with this mobile a VIP for ever, as a test's own call. */
    public void makeVip(String mobile) {
        state.makeVip(mobile);
    }

    /** The last SMS code sent to this mobile (also printed in the log), or null. */
    public String lastCode(String mobile) {
        return state.lastCode(mobile);
    }

    /** Ends every login of this mobile, so its open_id answers 1005. */
    public void expireLogins(String mobile) {
        state.expireLogins(mobile);
    }

    // ---- HTTP ----

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && type != null) {
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
        }
        String app = p.containsKey("app") ? p.get("app") : "";
        int ret = StubState.OK;
        String msg = "";
        Object data = "";
        try {
            data = state.call(app, p, files);
        } catch (StubState.Fail f) {
            ret = f.ret;
            msg = f.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            ret = 500;
            msg = "服务器内部错误";
        }
        JSONObject reply = new JSONObject(true);
        reply.put("ret", ret);
        reply.put("msg", msg);
        reply.put("data", data == null || ret != StubState.OK ? "" : data);
        log(ex.getRequestMethod() + " " + app + (files.isEmpty() ? "" : " " + files.keySet()) + " -> " + ret + (msg.isEmpty() ? "" : " " + msg));
        send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    /** The pictures (/app/img/<name>) and pages (/app/page/<key>) whose URLs the answers give. */
    private void file(HttpExchange ex, String path) throws IOException {
        byte[] body = null;
        String type = "text/html; charset=utf-8";
        if (path.startsWith("/app/img/")) {
            try {
                body = state.image(path.substring(9));
            } catch (Exception e) {
                e.printStackTrace();
            }
            type = body != null && body.length > 3 && body[1] == 'P' && body[2] == 'N' ? "image/png" : "image/jpeg";
        } else if (path.startsWith("/app/page/") && state.page(path.substring(10)) != null) {
            body = state.page(path.substring(10)).getBytes(StandardCharsets.UTF_8);
        }
        send(ex, body == null ? 404 : 200, type, body == null ? new byte[0] : body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // Each answer closes its connection: a kept-alive one that a test's stop() cuts could be
        // handed to the next request.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> p) throws UnsupportedEncodingException {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    /** multipart/form-data: parts with a filename go to files, the others to the parameters. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String raw = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + boundary; // a char per byte
        for (int pos = raw.indexOf(delim), next; pos >= 0; pos = next) {
            int headEnd = raw.indexOf("\r\n\r\n", pos);
            next = headEnd < 0 ? -1 : raw.indexOf(delim, headEnd);
            if (next < 0) {
                return;
            }
            String head = raw.substring(pos + delim.length(), headEnd);
            byte[] content = raw.substring(headEnd + 4, Math.max(headEnd + 4, next - 2)).getBytes(StandardCharsets.ISO_8859_1);
            Matcher m = PART_NAME.matcher(head);
            if (m.find() && head.contains("filename=")) {
                files.put(m.group(1), content);
            } else if (m.find(0)) {
                p.put(m.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = args.length > 1 ? new StubServer(Integer.parseInt(args[0]), args[1])
                : new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8800);
        server.start();
        Thread.currentThread().join();
    }
}
