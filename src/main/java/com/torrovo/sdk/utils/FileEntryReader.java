package com.torrovo.sdk.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * This type provides a set of static functions for reading entries
 * stored in a file.
 */
public final class FileEntryReader {

    // PUBLIC

    /**
     * Searches the given file for the specific entry ID,
     * and returns its content as a UTF-8 decoded string.
     */
    public static String readEntryAsString(File file, int entryId) {
        // Returns null when the file cannot be read, has no entry block, or lacks the entry.
        byte[] bytes = readEntryBytes(file, entryId);
        String result = null;
        if (bytes != null) {
            try {
                // Malformed UTF-8 sequences become replacement characters instead of failing.
                result = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Read a map of entry IDs to their ByteBuffer contents from the given file.
     * Can return null if there was some problem reading from it (file not found, bad file format, ...)
     * or there was none found in the file.
     */
    private static Map<Integer, ByteBuffer> readEntries(File file) {
        // Any IO or format error yields null. The channel and the file are both closed on every
        // path, and errors from closing are ignored.
        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;

        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            fileChannel = randomAccessFile.getChannel();

            // Only the first element of the returned pair is used, as the buffer holding the entry
            // block.
            Pair<ByteBuffer, Long> entryBlockAndOffset = EntryBlockParser.findEntryBlock(fileChannel);
            ByteBuffer entryBlock = entryBlockAndOffset.getFirst();
            return EntryBlockParser.parseEntries(entryBlock);

        } catch (IOException e) {
            return null;
        } catch (FileReadException e) {
            return null;
        } finally {
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (IOException ignored) {
                }
            }

            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * A helper function to copy a ByteBuffer provided data to a new byte array
     * (only copy the valid data).
     */
    private static byte[] copyBytes(ByteBuffer buffer) {
        // array() needs an accessible backing array. A direct or read-only buffer would throw
        // here.
        byte[] content = buffer.array();

        // The offsets are shifted by arrayOffset because the buffer may be a slice. For example,
        // arrayOffset 8, position 2 and limit 10 copy array indices 10 to 18, which is 8 bytes.
        int byteBufferOffset = buffer.arrayOffset();
        return Arrays.copyOfRange(
                content, buffer.position() + byteBufferOffset, buffer.limit() + byteBufferOffset);
    }


    /**
     * Searches the given file for the specific entry ID,
     * and returns its content as a byte array.
     */
    public static byte[] readEntryBytes(File file, int entryId) {
        Map<Integer, ByteBuffer> entries = readEntries(file);
        if (entries == null) {
            return null;
        } else {
            ByteBuffer channelIdBuffer = entries.get(entryId);
            // A fresh copy is returned, so callers never share the parsed buffer.
            return channelIdBuffer == null ? null : copyBytes(channelIdBuffer);
        }
    }
}
