/*
 * Maps a resource name and type to its id in the running app's own package through
 * Resources.getIdentifier.
 */
package com.garralin.sbh.tool.lists.views;

import android.content.Context;

public class ViewTools {

	/**
	 * Id of the app's resource with this name and type ("layout", "id", ...), 0 if there is none.
	 */
	public static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
