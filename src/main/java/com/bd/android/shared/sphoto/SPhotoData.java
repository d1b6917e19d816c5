/*
 * Holds the Gson-serialized metadata of one snap photo and the operations on its image file, which
 * lives under the directory that SPhotoManager returns. saveFile turns raw camera bytes into an
 * upright JPEG at quality 65, reading the EXIF orientation through getImageRotation. isFileTooBig
 * and compressFile let a caller shrink a stored file that exceeds 3 MiB. SPhotoManager fills the
 * fields, which are persisted under the serialized names shown.
 */
package com.bd.android.shared.sphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.format.DateUtils;

import com.bd.android.shared.BDUtils;
import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.google.gson.annotations.SerializedName;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SPhotoData {
    private final static String DEBUG_TAG = SPhotoManager.DBG_TAG_SPHOTO + SPhotoData.class.getSimpleName();
    @SerializedName("file_name")
    String fileName;
    @SerializedName("time")
    long time;
    @SerializedName("uploaded")
    boolean uploaded;
    @SerializedName("show_notification")
    boolean showNotification;
    @SerializedName("app_name")
    String appName;
    @SerializedName("package_name")
    String packageName;
    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes, the limit that isFileTooBig compares the file length
     * against.
     */
    final long maxSize = 1024 * 1024 * 3;

    public SPhotoData() {
    }

    public File getFile() {
        // The path is built on each call from the manager's current directory, so SPhotoManager
        // must already be initialized.
        return new File(SPhotoManager.getInstance().getDir(), fileName);
    }

    public String getFileName() {
        return fileName;
    }

    public long getTime() {
        return time;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public boolean isFileTooBig() {
        return getFile().length() > maxSize;
    }

    public void compressFile() {
        // Same location as getFile, built as a path string for BitmapFactory.
        String filePath = SPhotoManager.getInstance().getDir() + File.separator + fileName;
        Bitmap bmp = BitmapFactory.decodeFile(filePath);
        // A missing or undecodable file is left as it is.
        if (bmp == null) {
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // Each call scales both sides to 80% and rewrites the file in place at JPEG quality
        // IMG_QUALITY_COMPRESSION (65). For example, 1000x750 becomes 800x600, which is 64% of the
        // pixels; repeated calls keep shrinking it.
        Bitmap resized = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * 0.8), (int) (bmp.getHeight() * 0.8), true);
        resized.compress(Bitmap.CompressFormat.JPEG, SPhotoManager.IMG_QUALITY_COMPRESSION, bos);
        // The encoded bytes are written only after compression finishes, and they overwrite the
        // original file.
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            fos.write(bos.toByteArray());
            fos.flush();
        } catch (IOException e) {
            BDUtils.logDebugError(DEBUG_TAG, "IOException on file compression");
            e.printStackTrace();
        }
    }

    void saveFile(byte[] data) {
        File file = getFile();
        // Nothing is written when the bytes fail to decode or give an empty image; only an error
        // is logged.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        BDUtils.logDebugDebug(DEBUG_TAG, "Size of data = " + data.length);
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // Orientation is read from the raw bytes because BitmapFactory does not apply the EXIF
            // orientation. For example, orientation 6 rotates a 4000x3000 frame by 90 degrees into
            // 3000x4000.
            int rotation = getImageRotation(data);
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            try (FileOutputStream fos = new FileOutputStream(file)) {
                // The image is always re-encoded as JPEG whatever the input format, so the file
                // matches its .jpg name.
                bitmap.compress(Bitmap.CompressFormat.JPEG, SPhotoManager.IMG_QUALITY_COMPRESSION, fos);
                fos.flush();
                BDUtils.logDebugDebug(DEBUG_TAG, "New Image saved:" + file.getAbsolutePath() + ", with size = " + file.length());
            } catch (IOException e) {
                BDUtils.logDebugError(DEBUG_TAG, "File" + file.getAbsolutePath() + "not saved: " + e.getMessage());
                BDUtils.reportToFirebase(e);
            }
        } else {
            BDUtils.logDebugError(DEBUG_TAG, "Error : Illegal bitmap dimensions after decode");
        }
    }

    public String getAppName() {
        return appName;
    }

    public String getTimeString(Context context) {
        // Gives relative text at minute resolution; per DateUtils, times more than a day old
        // switch to an absolute date.
        return DateUtils.getRelativeDateTimeString(context, time, DateUtils.MINUTE_IN_MILLIS, DateUtils.DAY_IN_MILLIS, 0).toString();
    }

    /**
     * Returns the clockwise degrees needed to make the image upright. It returns 0 when the
     * metadata can't be read, has no orientation tag, or the tag fails to parse, since orientation
     * then stays 1.
     */
    private int getImageRotation(byte[] data) {
        Metadata exifMetadata;
        try {
            InputStream inputStream = new BufferedInputStream(new ByteArrayInputStream(data));
            exifMetadata = ImageMetadataReader.readMetadata(inputStream, data.length);
        } catch (ImageProcessingException | IOException e) {
            BDUtils.reportToFirebase(e);
            return 0;
        }

        ExifIFD0Directory directory = exifMetadata.getFirstDirectoryOfType(ExifIFD0Directory.class);

        int orientation = 1;
        if (directory != null && directory.containsTag(ExifIFD0Directory.TAG_ORIENTATION)) {
            try {
                orientation = directory.getInt(ExifIFD0Directory.TAG_ORIENTATION);
            } catch (MetadataException e) {
                BDUtils.reportToFirebase(e);
            }
        }

        // Only the pure rotations are mapped. Mirrored orientations (2, 4, 5, 7) and unknown
        // values fall to default and stay unrotated.
        switch (orientation) {
            case 8:
                //Bottom
                return 270;
            case 3:
                //Flipped
                return 180;
            case 6:
                //Right
                return 90;
            case 1:
            default:
                //Normal
                return 0;
        }
    }
}
