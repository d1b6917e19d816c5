package com.bd.android.shared.cloudcom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bd.android.shared.BDHashing;
import com.bd.android.shared.SharedUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KatastifFileUploaderTest {

    private static File file(String content) throws Exception {
        File f = File.createTempFile("upload", ".txt");
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    @Test
    public void uploadAllSendsFilesAndDropsTheOnesTheCloudHas() throws Exception {
        MockWebServer server = LocalHttpsServer.start();
        SharedUtils.setNimbusURLs(new String[]{"127.0.0.1:" + server.getPort()});
        BdCloudComm.initialize(RuntimeEnvironment.getApplication(), "client-1");
        File sent = file("log one"), known = file("log two"), failed = file("log three");
        server.enqueue(new MockResponse().setBody("{\"result\":{\"uri\":\"" + server.url("/store/1") + "\"}}"));
        server.enqueue(new MockResponse().setBody("{\"status\":\"ok\"}"));
        server.enqueue(new MockResponse().setBody("{\"error\":{\"code\":1,\"data\":\"file_exists\"}}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        String md5 = BDHashing.file_md5(sent.getPath()).toUpperCase(Locale.ENGLISH);
        try {
            KatastifFileUploader.INSTANCE.uploadAll("epaas-logs", new JSONObject().put("appid", "x"),
                    Arrays.asList(sent, known, failed));

            RecordedRequest add = server.takeRequest();
            assertEquals("/katastif/manager", add.getPath());
            JSONObject params = new JSONObject(add.getBody().readUtf8()).getJSONObject("params");
            assertEquals(md5, params.getString("md5"));
            assertEquals(7, params.getLong("file_size"));
            assertEquals("epaas-logs", params.getString("service"));
            assertEquals(sent.getName(), params.getJSONObject("metadata").getString("file_name"));
            assertEquals("x", params.getJSONObject("metadata").getString("appid"));
            RecordedRequest put = server.takeRequest();
            assertEquals("/store/1", put.getPath());
            assertArrayEquals("log one".getBytes("UTF-8"), put.getBody().readByteArray());

            assertFalse(sent.exists());
            assertFalse(known.exists());
            assertTrue(failed.exists());
            assertEquals(4, server.getRequestCount());
        } finally {
            failed.delete();
            SharedUtils.setNimbusURLs(null);
            server.shutdown();
        }
    }
}
