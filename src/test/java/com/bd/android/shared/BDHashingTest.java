/*
 * Checks the MD5 helpers against fixed digests. It covers the lower-case and upper-case output of
 * make_hash, the string helper, and hashing a temporary file. It also covers a missing path, for
 * which file_md5 returns an empty string.
 */
package com.bd.android.shared;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class BDHashingTest {

    @Test
    public void digestsMatchKnownValues() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", BDHashing.make_hash("MD5", "abc", false));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", BDHashing.make_hash("MD5", "abc", true));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", BDHashing.doMd5(""));
        File f = File.createTempFile("hash", ".bin");
        f.deleteOnExit();
        Files.write(f.toPath(), "abc".getBytes("UTF-8"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", BDHashing.file_md5(f.getPath()));
        assertEquals("", BDHashing.file_md5(f.getPath() + ".missing"));
    }
}
