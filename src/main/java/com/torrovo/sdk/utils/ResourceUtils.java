package com.torrovo.sdk.utils;

import android.content.Context;

/**
 * Finds the host app's resources by type and name.
 */
public class ResourceUtils {

	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
