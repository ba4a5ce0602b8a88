package com.torrovo.sdk.utils;

/**
 * A checked exception that may be thrown when trying to read specific fields
 * from a file representation.
 */
public class FileReadException extends Exception {
    /**
     * Thrown while locating or parsing entries. FileEntryReader turns it into a null result.
     */
    public FileReadException(String detail) {
        super(detail);
    }
}
