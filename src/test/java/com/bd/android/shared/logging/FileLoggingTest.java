/*
 * Runs file logging end to end. With device and module text set as the header, a logged message is
 * written to the log file after that header. Stopping the logger then uploads the file to a local
 * katastif server and removes it. The upload finishes off the test thread, so the test polls for
 * the file's removal before reading what the server stored.
 */
package com.bd.android.shared.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bd.android.shared.SharedUtils;
import com.bd.android.shared.cloudcom.BdCloudComm;
import com.bd.android.shared.cloudcom.LocalHttpsServer;

import java.io.File;
import java.nio.file.Files;

import cloud.katastif.KatastifServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileLoggingTest {

    @Test
    public void logsToFileAndSendsTheLogsToTheCloudOnStop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File store = Files.createTempDirectory("katastif").toFile();
        KatastifServer server = new KatastifServer(LocalHttpsServer.trustedCertificates().sslContext(), store);
        SharedUtils.setNimbusURLs(new String[]{server.getAddress()});
        BdCloudComm.initialize(app, "client-1");
        try {
            FileLogging.INSTANCE.setDeviceAndModulesInfo(app, new ExtraInfoLogger("partner", "app", "android",
                    "1.0", "dev", new StringBuilder("device"), new StringBuilder("modules")), false);
            // The header set just above is what the file is later expected to start with.
            FileLogging.INSTANCE.start(1);
            FileLogging.logToFile("hello");
            File log = FileLogging.INSTANCE.getLogFile();
            String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
            // Only the line's end, a space and the message, is checked, so whatever precedes the
            // message on that line is free.
            assertTrue(text, text.startsWith("device\nmodules\n") && text.trim().endsWith(" hello"));

            FileLogging.INSTANCE.stop();
            // Polls up to 100 times at 50 ms, about 5 s, for the upload to finish and the file to
            // be deleted.
            for (int i = 0; i < 100 && log.exists(); i++) {
                Thread.sleep(50);
            }
            assertTrue(!log.exists());
            // The server keeps the params of each stored upload in a .json file; exactly one means
            // the log went up once.
            File[] sent = store.listFiles((d, name) -> name.endsWith(".json"));
            assertEquals(1, sent.length);
            JSONObject params = new JSONObject(new String(Files.readAllBytes(sent[0].toPath()), "UTF-8"));
            assertEquals("epaas-logs", params.getString("service"));
            // The appid comes from ExtraInfoLogger's second argument, "app", not from the partner
            // name.
            assertEquals("app", params.getJSONObject("metadata").getString("appid"));
        } finally {
            server.stop();
            SharedUtils.setNimbusURLs(null);
        }
    }
}
