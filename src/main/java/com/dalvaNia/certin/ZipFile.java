/*
 * Writes a zip archive of one file or a whole directory tree to a given path. zipFileAtPath opens
 * the output stream and either copies a single file in as one entry named by its last path
 * segment, or hands off to zipSubFolder. zipSubFolder walks the tree recursively and names each
 * entry by its path relative to the source's parent, so the top folder's name stays in every
 * entry. Any exception makes zipFileAtPath return false.
 */
package com.dalvaNia.certin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipFile {
    public boolean zipFileAtPath(String sourcePath, String toLocation) {
        // Buffer size in bytes for both the BufferedInputStream and each read.
        final int BUFFER = 4098;

        File sourceFile = new File(sourcePath);
        try {
            BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(toLocation);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
            if (sourceFile.isDirectory()) {
                // Cutting at the parent path's length keeps the folder name: for source /a/b, the
                // file /a/b/x.txt becomes the entry /b/x.txt.
                zipSubFolder(out, sourceFile, sourceFile.getParent().length());
            } else {
                byte data[] = new byte[BUFFER];
                FileInputStream fi = new FileInputStream(sourcePath);
                origin = new BufferedInputStream(fi, BUFFER);
                ZipEntry entry = new ZipEntry(getLastPathComponent(sourcePath));
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }
            // Closing the ZipOutputStream finishes the archive and closes dest through the
            // buffered stream.
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void zipSubFolder(ZipOutputStream out, File folder,
                              int basePathLength) throws IOException {

        final int BUFFER = 4098;

        File[] fileList = folder.listFiles();
        BufferedInputStream origin = null;
        for (File file : fileList) {
            // Matching is on the full path string, so a file or folder whose path contains any of
            // these names, at any depth, is skipped, folders together with their contents.
            if(file.toString().contains("eScan Download") || file.toString().contains("eScan AppStore")
                    || file.toString().contains("eScan_log.zip")){
                // excluded from the archive
            }else{
                if (file.isDirectory()) {
                    // Recurses with the same base length, so nested entries keep their full
                    // relative path, such as /b/sub/y.txt.
                    zipSubFolder(out, file, basePathLength);
                } else {
                    byte data[] = new byte[BUFFER];
                    String unmodifiedFilePath = file.getPath();
                    String relativePath = unmodifiedFilePath
                            .substring(basePathLength);
                    FileInputStream fi = new FileInputStream(unmodifiedFilePath);
                    origin = new BufferedInputStream(fi, BUFFER);
                    // Entries are only created for files, so empty folders leave nothing in the
                    // archive.
                    ZipEntry entry = new ZipEntry(relativePath);
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                    origin.close();
                }
            }

        }
    }

    public String getLastPathComponent(String filePath) {
        // Splits on "/", so "/a/b/log.txt" gives "log.txt", and a path with no slash is returned
        // whole.
        String[] segments = filePath.split("/");
        String lastPathComponent = segments[segments.length - 1];
        return lastPathComponent;
    }
}
