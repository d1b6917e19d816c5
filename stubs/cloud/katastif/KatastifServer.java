/*
 * REPLACEMENT: the maker's upload cloud (JSON-RPC service katastif/manager) can't be had. This small
 * server runs it on this machine over HTTPS (the caller gives the TLS context): "add" answers an
 * upload uri, or the error data "file_exists" when it already stores a file with that md5; a POST to
 * the uri stores the body under its md5, next to the "add" params. The code reaches it through its own
 * setting (SharedUtils.setNimbusURLs or R.string.NIMBUS_TARGET = "127.0.0.1:<port>").
 */
package cloud.katastif;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class KatastifServer {

    private static final String UPLOAD = "/upload/";
    private final HttpsServer mServer;
    private final File mStore;

    public KatastifServer(SSLContext tls, File storeDir) throws IOException {
        mStore = storeDir;
        mStore.mkdirs();
        mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        mServer.createContext("/katastif/manager", this::manager);
        mServer.createContext(UPLOAD, this::upload);
        mServer.start();
    }

    /** host:port, as the server list takes it. */
    public String getAddress() {
        return "127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The stored file for an upper-case md5 (absent until uploaded); its "add" params are in md5.json. */
    public File stored(String md5) {
        return new File(mStore, md5);
    }

    public void stop() {
        mServer.stop(0);
    }

    private void manager(HttpExchange ex) throws IOException {
        String reply;
        try {
            reply = answer(new JSONObject(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            reply = "{\"error\":{\"code\":-32700,\"message\":\"parse error\"}}";
        }
        send(ex, 200, reply);
    }

    private String answer(JSONObject req) throws JSONException, IOException {
        JSONObject reply = new JSONObject().put("id", req.opt("id")).put("jsonrpc", "2.0");
        JSONObject params = req.optJSONObject("params");
        String md5 = params == null ? "" : params.optString("md5");
        if (!"add".equals(req.optString("method"))) {
            reply.put("error", new JSONObject().put("code", -32601).put("message", "method not found"));
        } else if (!md5.matches("[0-9A-F]{32}")) {
            reply.put("error", new JSONObject().put("code", -32602).put("message", "invalid md5"));
        } else if (stored(md5).exists()) {
            reply.put("error", new JSONObject().put("code", 1).put("message", "file exists").put("data", "file_exists"));
        } else {
            Files.write(new File(mStore, md5 + ".json").toPath(), params.toString().getBytes(StandardCharsets.UTF_8));
            reply.put("result", new JSONObject().put("uri", "https://" + getAddress() + UPLOAD + md5));
        }
        return reply.toString();
    }

    private void upload(HttpExchange ex) throws IOException {
        String md5 = ex.getRequestURI().getPath().substring(UPLOAD.length());
        if (!new File(mStore, md5 + ".json").exists()) {
            send(ex, 404, "{\"status\":\"unknown upload\"}");
            return;
        }
        Files.write(stored(md5).toPath(), read(ex.getRequestBody()));
        send(ex, 200, "{\"status\":\"ok\"}");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
