/*
 * Stores and reads a text trailer at the end of an existing file. The trailer is the UTF-8 bytes,
 * then their byte length as a 4-byte big-endian int, then a fixed 4-byte marker int.
 * appendDescription writes the trailer. readDescription walks back from the end of the file to
 * find it, and clearDescription locates it the same way to blank the old text. appendDescription
 * runs clearDescription on its own open RandomAccessFile before seeking to the end, and the bytes
 * before the trailer are never parsed.
 */
package com.milelia.rec.screen.media.core;

import android.text.TextUtils;

import com.milelia.rec.screen.util.RecordLog;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public class FileDecorator {
    private static final String TAG = "DuFileDecorater";

    /**
     * Append description in the tail of file.
     *
     * @param file target file
     * @param content description content or any string you want
     * @param clear Clear the previous description
     */
    public static void appendDescription(File file, String content, boolean clear) throws IOException {
        if (file == null || !file.exists()) {
            throw new IllegalArgumentException("File is not exist");
        }
        if (!file.canRead() || !file.canWrite()) {
            throw new IllegalStateException("Permission denied when writing file");
        }
        // Null or empty content returns before the file is opened, so a requested clear is not
        // done either.
        if (TextUtils.isEmpty(content)) {
            RecordLog.logWarn(TAG, "'Description' is empty, have not append any thing to file");
            return;
        }

        byte[] data = null;

        try {
            // The stored length counts bytes, not characters: "é" is one char but two UTF-8 bytes,
            // and readDescription needs the byte count.
            data = content.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            ;
        }

        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        if (clear) {
            // Passing false keeps raf open for the write below. The clear zeroes one byte and does
            // not shrink the file, so the new trailer lands after the old one.
            clearDescription(file, raf, false);
        }

        // Example: a 100-byte file with content "abc" gets the text at bytes 100–102, the length 3
        // at 103–106 and the marker at 107–110, for 111 bytes in all.
        long originSize = file.length();
        raf.seek(originSize);
        raf.write(data);
        raf.writeInt(data.length);
        raf.writeInt((int)938477123L);
        closeQuietly(raf);
    }

    public static String readDescription(File file) throws IOException {
        if (file != null && file.exists()) {
            if (!file.canRead()) {
                throw new IllegalStateException("Permission denied when reading file");
            } else {
                RandomAccessFile raf = null;

                String result;
                try {
                    raf = new RandomAccessFile(file, "r");
                    long fileSize = file.length();
                    // The marker must be the last four bytes; without it the file is treated as
                    // having no trailer and null is returned instead of an exception.
                    raf.seek(fileSize - 4);
                    int specialFlag = raf.readInt();
                    if ((long)specialFlag != 938477123L) {
                        RecordLog.logWarn("DuFileDecorater", "This file is either not Du File or have not description info");
                        return null;
                    }

                    raf.seek(fileSize - 8);
                    int descriptionLength = raf.readInt();
                    // A negative length, or one larger than the bytes before the length field,
                    // would seek outside the file. With the 111-byte example, length 3 passes and
                    // the text is read starting at 111 - 8 - 3 = 100.
                    if (descriptionLength < 0 || descriptionLength > fileSize - 8) {
                        RecordLog.logWarn("DuFileDecorater", "Description length is out of range: " + descriptionLength);
                        return null;
                    }
                    raf.seek(fileSize - 8 - descriptionLength);
                    byte[] descriptionBytes = new byte[descriptionLength];
                    raf.read(descriptionBytes);
                    String description = new String(descriptionBytes, "UTF-8");
                    result = description;
                } finally {
                    closeQuietly(raf);
                }

                return result;
            }
        } else {
            throw new IllegalArgumentException("file is not exist");
        }
    }

    /**
     * Finds the trailer as readDescription does and overwrites only the first byte of the old text
     * with zero, leaving the length and marker in place. raf must be open for writing and stays
     * the caller's. It is closed here only when closeQuietly is set and the marker was found.
     */
    public static void clearDescription(File file, RandomAccessFile raf, boolean closeQuietly) throws IOException {
        if (file == null || !file.exists()) {
            throw new IllegalArgumentException("file is not exist");
        }
        if (!file.canRead()) {
            throw new IllegalStateException("Permission denied when writing file");
        }

        long originSize;
        originSize = file.length();

        raf.seek(originSize - 4);
        int specialFlag = raf.readInt();
        if (specialFlag != (int)938477123L) {
            RecordLog.logWarn("DuFileDecorater", "Don't detect Du file description data, nothing need to clear.");
        } else {
            raf.seek(originSize - 8);
            int descriptionLength = raf.readInt();
            if (descriptionLength < 0 || descriptionLength > originSize - 8) {
                RecordLog.logWarn("DuFileDecorater", "Description length is out of range, nothing need to clear.");
            } else {
                raf.seek(originSize - 8 - descriptionLength);
                raf.writeByte(0);
            }
            if (closeQuietly) {
                closeQuietly(raf);
            }
        }
    }

    /**
     * Close failures are printed and swallowed, so a close inside a finally block does not replace
     * the method's own result or exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }
}
