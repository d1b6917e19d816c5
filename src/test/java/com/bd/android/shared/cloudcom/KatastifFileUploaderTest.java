/*
 * Checks what the uploader does with each file after an upload attempt against a local katastif
 * server. A file the server reports as already stored is deleted locally as uploaded. A file that
 * cannot be sent because the server is gone is kept. The server stores content under its
 * upper-case MD5, so copying the bytes under that name beforehand makes the upload meet
 * file_exists.
 */
package com.bd.android.shared.cloudcom;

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
        // uploadAll takes a service name, metadata and the files; here it is called with one file
        // at a time.
        KatastifFileUploader.INSTANCE.uploadAll("epaas-logs", new JSONObject().put("appid", "x"),
                Collections.singletonList(f));
    }

    @Test
    public void aCopyTheCloudHoldsIsDroppedAndWithNoCloudTheFileStays() throws Exception {
        File store = Files.createTempDirectory("katastif").toFile();
        // The server's TLS context comes from the certificate that trustedCertificates also
        // installs as the JVM's trust, so the uploader's client accepts it.
        KatastifServer server = new KatastifServer(LocalHttpsServer.trustedCertificates().sslContext(), store);
        SharedUtils.setNimbusURLs(new String[]{server.getAddress()});
        BdCloudComm.initialize(RuntimeEnvironment.getApplication(), "client-1");
        File copy = file("log one");
        // the cloud already holds these bytes
        Files.copy(copy.toPath(), server.stored(BDHashing.file_md5(copy.getPath()).toUpperCase(Locale.ENGLISH)).toPath());
        try {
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
            // Runs whether or not the try stopped the server, so a failed assertion still shuts it
            // down and clears the URL list.
            server.stop();
            SharedUtils.setNimbusURLs(null);
        }
    }
}
