/*
 * Locates the signing block that sits just before a zip file's central directory and splits it
 * into id-value entries. findEntryBlock first finds the end-of-central-directory record by
 * scanning back from the file's end and takes the central directory offset from it. It then checks
 * the 24-byte footer before that offset, which holds a size and two magic words, and reads the
 * whole block. parseEntries walks that block's length-prefixed pairs. Every multi-byte field is
 * read little-endian, and each read moves the channel's position.
 */
package com.torrovo.sdk.utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the APK Signing Block of a zip file (it sits right before the central directory) and
 * reads its id-value entries.
 */
final class EntryBlockParser {

    /**
     * Size of the end-of-central-directory record when its comment is empty; the comment's length
     * sits in the record's last two bytes.
     */
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final long BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private EntryBlockParser() {
    }

    /**
     * Returns the signing block (from its leading size field to its magic) and its file offset.
     */
    static Pair<ByteBuffer, Long> findEntryBlock(FileChannel channel) throws IOException, FileReadException {
        long centralDirOffset = readCentralDirOffset(channel);
        if (centralDirOffset < 32) {
            throw new FileReadException("no room for an entry block");
        }
        ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
        long blockSize = footer.getLong(0);
        if (footer.getLong(8) != BLOCK_MAGIC_LO || footer.getLong(16) != BLOCK_MAGIC_HI) {
            throw new FileReadException("no entry block magic");
        }
        // The size field counts everything after itself, so the block starts 8 bytes earlier: with
        // a size of 100 and the directory at 1000, the block spans 892 to 1000 and 108 bytes are
        // read.
        long blockOffset = centralDirOffset - blockSize - 8;
        if (blockSize < 24 || blockOffset < 0 || blockSize > Integer.MAX_VALUE - 8) {
            throw new FileReadException("bad entry block size " + blockSize);
        }
        ByteBuffer block = read(channel, blockOffset, (int) (blockSize + 8));
        // The size field at the block's start must match the copy in the footer.
        if (block.getLong(0) != blockSize) {
            throw new FileReadException("entry block sizes differ");
        }
        return Pair.of(block, blockOffset);
    }

    /**
     * Reads the length-prefixed id-value pairs between the block's size field and its footer.
     */
    static Map<Integer, ByteBuffer> parseEntries(ByteBuffer block) throws FileReadException {
        Map<Integer, ByteBuffer> entries = new LinkedHashMap<Integer, ByteBuffer>();
        ByteBuffer pairs = block.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        pairs.position(8);
        // Skips the leading size field and stops before the footer's size and two magic words, so
        // only the pairs are walked.
        pairs.limit(block.capacity() - 24);
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) {
                throw new FileReadException("truncated entry length");
            }
            long length = pairs.getLong();
            // The length covers the 4-byte id plus the value, so it is at least 4 and must fit in
            // what is left; this also keeps the int cast below in range.
            if (length < 4 || length > pairs.remaining()) {
                throw new FileReadException("bad entry length " + length);
            }
            int id = pairs.getInt();
            int end = pairs.position() + (int) length - 4;
            ByteBuffer value = pairs.duplicate();
            value.limit(end);
            // Each value is a slice over the block's bytes; a repeated id replaces the earlier
            // value but keeps its first place in the map's order.
            entries.put(id, value.slice());
            pairs.position(end);
        }
        return entries;
    }

    private static long readCentralDirOffset(FileChannel channel) throws IOException, FileReadException {
        long size = channel.size();
        if (size < EOCD_MIN_SIZE) {
            throw new FileReadException("file too small");
        }
        // The record can be followed by a comment of up to 0xffff bytes, so only the last 22 +
        // 0xffff bytes need searching.
        int tail = (int) Math.min(size, EOCD_MIN_SIZE + 0xffff);
        ByteBuffer end = read(channel, size - tail, tail);
        for (int i = tail - EOCD_MIN_SIZE; i >= 0; i--) {
            // Scans backwards from the latest possible start and accepts a signature only when the
            // comment length at offset 20 equals the bytes left after the record; with no comment,
            // the first candidate, i = tail - 22, needs a length of 0.
            if (end.getInt(i) == EOCD_SIGNATURE && (end.getShort(i + 20) & 0xffff) == tail - EOCD_MIN_SIZE - i) {
                // The offset is an unsigned 32-bit field, masked so values above Integer.MAX_VALUE
                // stay positive.
                return end.getInt(i + 16) & 0xffffffffL;
            }
        }
        throw new FileReadException("no end of central directory");
    }

    private static ByteBuffer read(FileChannel channel, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        channel.position(offset);
        // Keeps reading until the buffer is full or the channel ends; at end of file the flipped
        // buffer is shorter than size.
        while (buffer.hasRemaining() && channel.read(buffer) != -1) {
        }
        buffer.flip();
        return buffer;
    }
}
