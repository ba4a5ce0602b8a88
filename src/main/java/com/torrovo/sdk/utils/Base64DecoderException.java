/*
 * Checked exception type with an empty and a message constructor; adds no fields.
 */
package com.torrovo.sdk.utils;

public class Base64DecoderException extends Exception {

	public Base64DecoderException() {
	}

	public Base64DecoderException(String s) {
		super(s);
	}

}
