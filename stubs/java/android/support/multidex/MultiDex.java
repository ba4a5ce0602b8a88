package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the multidex support library (not served here): on a runtime that loads every
 * dex file itself there is nothing to install.
 */
public final class MultiDex {

	private MultiDex() {
	}

	public static void install(Context context) {
	}
}
