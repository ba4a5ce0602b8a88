package com.sy.sdk.resloader;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;

/**
 * Context over a resource APK: its Resources and assets come from the APK at dexPath, its
 * package name is the APK's own (so getIdentifier(name, type, getPackageName()) finds the APK's
 * resources), its theme is a light one built from those Resources, and its layout inflater
 * inflates with it. With sourceDebug the host app's own resources are used.
 */
public class ProxyContextImpl extends ContextWrapper {

	private AssetManager assetManager;

	private Resources resources;

	private String packageName;

	private Resources.Theme theme;

	private LayoutInflater inflater;

	public ProxyContextImpl(Context base, String dexPath, boolean sourceDebug) {
		super(base);
		if (sourceDebug) {
			return;
		}
		try {
			AssetManager am = AssetManager.class.newInstance();
			Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
			int cookie = (Integer) addAssetPath.invoke(am, dexPath);
			if (cookie == 0) {
				throw new IllegalArgumentException("cannot load resource apk " + dexPath);
			}
			Resources baseResources = base.getResources();
			resources = new Resources(am, baseResources.getDisplayMetrics(), baseResources.getConfiguration());
			assetManager = am;
			packageName = readPackageName(am, cookie);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The package attribute of the APK's manifest.
	 */
	private static String readPackageName(AssetManager am, int cookie) throws Exception {
		XmlResourceParser parser = am.openXmlResourceParser(cookie, "AndroidManifest.xml");
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG && "manifest".equals(parser.getName())) {
					return parser.getAttributeValue(null, "package");
				}
			}
			return null;
		} finally {
			parser.close();
		}
	}

	@Override
	public Resources getResources() {
		return resources != null ? resources : super.getResources();
	}

	@Override
	public AssetManager getAssets() {
		return assetManager != null ? assetManager : super.getAssets();
	}

	@Override
	public String getPackageName() {
		return packageName != null ? packageName : super.getPackageName();
	}

	@Override
	public Resources.Theme getTheme() {
		if (resources == null) {
			return super.getTheme();
		}
		if (theme == null) {
			theme = resources.newTheme();
			theme.applyStyle(android.R.style.Theme_Material_Light, true);
		}
		return theme;
	}

	@Override
	public Object getSystemService(String name) {
		if (LAYOUT_INFLATER_SERVICE.equals(name)) {
			if (inflater == null) {
				inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
			}
			return inflater;
		}
		return super.getSystemService(name);
	}
}
