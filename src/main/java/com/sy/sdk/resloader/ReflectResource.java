/*
 * Resolves resources by name against a proxy Context that is built once from the application
 * context, the resource dex path and the debug flag. Each instance getter turns a name into an id
 * with Resources.getIdentifier, using the given resource type within the proxy's package, and then
 * loads the resource. The static getResourceId instead reflects over the host app's generated R
 * class. getAnim parses an anim XML itself. The static setters for dex path and debug affect the
 * proxy only if they are called before the first getInstance.
 */
package com.sy.sdk.resloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.io.IOException;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 通过代理Context反射加载资源
 */
public class ReflectResource {

	private static ReflectResource mInstance;

	public static ProxyContextImpl proxyContext;

	private static boolean SOURCE_DEBUG = false;// 默认关闭

	private static String BTWAN_RES_PACKAGE_NAME = "com.sysdk.resources";

	private static String BTWAN_RES_DEXPATH = "";

	public static String getBTWResPackageName() {
		return BTWAN_RES_PACKAGE_NAME;
	}

	/**
	 * The context is used only on the first call, and only its application context is kept, so
	 * later callers' contexts are ignored.
	 */
	public static ReflectResource getInstance(Context context) {
		// The outer check skips locking once the instance exists; the inner check stops two racing
		// threads from both building the proxy.
		if (mInstance == null || proxyContext == null) {
			synchronized (ReflectResource.class) {
				if (mInstance == null) {
					proxyContext = new ProxyContextImpl(
							context.getApplicationContext(), BTWAN_RES_DEXPATH,
							SOURCE_DEBUG);
					mInstance = new ReflectResource(proxyContext);
				}
			}
		}
		return mInstance;
	}

	/**
	 * 反射获取资源的Id
	 * 
	 * @param name
	 *            资源名称
	 * @param className
	 *            资源的类型（layout、drawable、color）
	 * @return 未找到时返回 null
	 */
	public static Object getResourceId(Context context, String name,
			String className) {
		Class<?> r;
		Object idObj = null;
		try {
			r = Class.forName(context.getPackageName() + ".R");
			Class<?>[] classes = r.getClasses();
			Class<?> desireClass = null;
			for (int i = 0; i < classes.length; i++) {
				if (classes[i].getSimpleName().equals(className)) {
					desireClass = classes[i];
					break;
				}
			}
			if (desireClass != null) {
				Field[] fields = desireClass.getFields();
				for (Field f : fields) {
					if (f.getName().equals(name)) {
						idObj = f.get(null);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			idObj = null;
		}
		return idObj;
	}

	public static int getStyleable(Context context, String name) {
		// Unboxing a null result (name not found) throws a NullPointerException here.
		return (Integer) getResourceId(context, name, "styleable");
	}

	public static int[] getStyleableArray(Context context, String name) {
		return (int[]) getResourceId(context, name, "styleable");
	}

	public static boolean isSourceDebug() {
		return SOURCE_DEBUG;
	}

	public static void setBTWResDexpath(String npath) {
		BTWAN_RES_DEXPATH = npath;
	}

	public static void setBTWResPackageName(String packageName) {
		BTWAN_RES_PACKAGE_NAME = packageName;
	}

	public static void setSourceDebug(boolean debug) {
		SOURCE_DEBUG = debug;
	}

	private ReflectResource(ProxyContextImpl proxyContext) {
		// Assigns the static field through the instance, so it replaces whichever proxy is stored
		// there.
		this.proxyContext = proxyContext;

	}

	private Animation createAnimationFromXml(Context c, XmlPullParser parser,
			AnimationSet parent, AttributeSet attrs)
			throws XmlPullParserException, IOException {
		Animation anim = null;
		// The loop reads until the END_TAG at the starting depth or the end of the document; a
		// nested set recurses and consumes its own children. For example, with set containing
		// alpha and scale, the top level creates the AnimationSet, the recursion adds alpha and
		// scale to it, and the set is returned. Any other tag throws a RuntimeException, which
		// getAnim does not catch.
		int depth = parser.getDepth();
		int type;
		while (((type = parser.next()) != XmlPullParser.END_TAG || parser
				.getDepth() > depth)
				&& type != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("set")) {
					anim = new AnimationSet(c, attrs);
					createAnimationFromXml(c, parser, (AnimationSet) anim, attrs);
				} else if (name.equals("alpha")) {
					anim = new AlphaAnimation(c, attrs);
				} else if (name.equals("scale")) {
					anim = new ScaleAnimation(c, attrs);
				} else if (name.equals("rotate")) {
					anim = new RotateAnimation(c, attrs);
				} else if (name.equals("translate")) {
					anim = new TranslateAnimation(c, attrs);
				} else {
					throw new RuntimeException("Unknown animation name: "
							+ parser.getName());
				}
				if (parent != null) {
					parent.addAnimation(anim);
				}
			}
		}
		return anim;
	}

	public Animation getAnim(Context context, String name) {
		XmlPullParser parser = null;
		AttributeSet attrs = null;
		Animation animation = null;
		parser = getAnimXml(name);
		// Attributes are read from the parser's current tag, so this AttributeSet follows the
		// parser as it advances.
		attrs = Xml.asAttributeSet(parser);
		try {
			animation = createAnimationFromXml(context, parser, null, attrs);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return animation;
	}

	public int getAnimId(String name) {
		// getIdentifier returns 0 when no resource of that name and type exists. The loading
		// getters then receive id 0, which Resources rejects with a NotFoundException.
		return proxyContext.getResources().getIdentifier(name, "anim",
				proxyContext.getPackageName());
	}

	public XmlPullParser getAnimXml(String name) {
		return proxyContext.getResources().getAnimation(getAnimId(name));

	}

	public int getColor(String name) {
		return proxyContext.getResources().getColor(getColorId(name));
	}

	public int getColorId(String name) {
		return proxyContext.getResources().getIdentifier(name, "color",
				proxyContext.getPackageName());
	}

	public float getDimens(String name) {
		return proxyContext.getResources().getDimension(getDimensId(name));
	}

	public int getDimensId(String name) {
		return proxyContext.getResources().getIdentifier(name, "dimen",
				proxyContext.getPackageName());
	}

	public Drawable getDrawable(String name) {
		return proxyContext.getResources().getDrawable(getDrawableId(name));
	}

	public int getDrawableId(String name) {
		return proxyContext.getResources().getIdentifier(name, "drawable",
				proxyContext.getPackageName());
	}

	public int getLayoutId(String layoutName) {
		return proxyContext.getResources().getIdentifier(layoutName, "layout",
				proxyContext.getPackageName());
	}

	public View getLayoutView(String layoutName) {
		LayoutInflater inflater = (LayoutInflater) proxyContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so the layout's root LayoutParams are not applied until the
		// caller attaches the view somewhere.
		return inflater.inflate(
				proxyContext.getResources().getLayout(getLayoutId(layoutName)),
				null);
	}

	public ProxyContextImpl getProxyContextImpl() {
		return proxyContext;
	}

	public Resources getResource() {
		return proxyContext.getResources();
	}

	public String getString(String name) {
		return proxyContext.getResources().getString(getStringId(name));
	}

	public int getStringId(String name) {
		return proxyContext.getResources().getIdentifier(name, "string",
				proxyContext.getPackageName());
	}

	public View getWidgetView(View layout, String id) {
		return layout.findViewById(getWidgetViewID(id));
	}

	public int getWidgetViewID(String widgetName) {
		return proxyContext.getResources().getIdentifier(widgetName, "id",
				proxyContext.getPackageName());
	}

}
