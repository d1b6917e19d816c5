package com.bd.android.shared.cloudcom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bd.android.shared.BDHashing;
import com.bd.android.shared.SharedUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Locale;

import cloud.katastif.KatastifServer;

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

    private static void upload(File f) throws Exception {
        KatastifFileUploader.INSTANCE.uploadAll("epaas-logs", new JSONObject().put("appid", "x"),
                Collections.singletonList(f));
    }

    @Test
    public void uploadReachesTheCloudAndASecondCopyIsKnown() throws Exception {
        File store = Files.createTempDirectory("katastif").toFile();
        KatastifServer server = new KatastifServer(LocalHttpsServer.trustedCertificates().sslContext(), store);
        SharedUtils.setNimbusURLs(new String[]{server.getAddress()});
        BdCloudComm.initialize(RuntimeEnvironment.getApplication(), "client-1");
        File first = file("log one"), copy = file("log one");
        String md5 = BDHashing.file_md5(first.getPath()).toUpperCase(Locale.ENGLISH);
        try {
            upload(first);
            assertFalse(first.exists());
            assertArrayEquals("log one".getBytes("UTF-8"), Files.readAllBytes(server.stored(md5).toPath()));
            JSONObject params = new JSONObject(new String(Files.readAllBytes(new File(store, md5 + ".json").toPath()), "UTF-8"));
            assertEquals(7, params.getLong("file_size"));
            assertEquals("epaas-logs", params.getString("service"));
            assertEquals(first.getName(), params.getJSONObject("metadata").getString("file_name"));
            assertEquals("x", params.getJSONObject("metadata").getString("appid"));

            // file_exists: dropped locally as uploaded
            upload(copy);
            assertFalse(copy.exists());

            // no cloud: the file stays for a later try
            server.stop();
            File kept = file("log two");
            upload(kept);
            assertTrue(kept.exists());
            kept.delete();
        } finally {
            server.stop();
            SharedUtils.setNimbusURLs(null);
        }
    }
}
