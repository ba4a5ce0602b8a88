/*
 * Looks up views, strings, colors, dimensions, drawables, mipmaps and animations by name in the
 * Resources of one shared ProxyContextImpl. getInstance builds that context once from the
 * application context, the static dex path and the debug flag. Each lookup turns a name into an id
 * with getIdentifier under the proxy context's package name, then loads the value. getAnim builds
 * Animation objects itself from the XML parser those Resources return. The static setters must run
 * before the first getInstance, because later changes do not rebuild the instance. getResourceId
 * instead reflects over the host app's own R class.
 */
package com.sdk.p.utils.resloader;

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

import com.sy.sdk.resloader.ProxyContextImpl;

import java.io.IOException;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReflectResource {

    private static boolean SOURCE_DEBUG = false;
    private static ReflectResource mInstance;
    private static String BTWAN_RES_PACKAGE_NAME = "com.sysdk.resources";
    /**
     * Empty until setBTWResDexpath; read only when the instance is first created.
     */
    private static String BTWAN_RES_DEXPATH = "";
    /**
     * Assigned by the constructor and read by every instance lookup below.
     */
    public static ProxyContextImpl proxyContext;

    private ReflectResource(ProxyContextImpl context) {
        proxyContext = context;
    }

    /**
     * Builds one Animation per start tag at this level. A set creates an AnimationSet and recurses
     * so its children are added to it, and each result goes into parent when one is given. It
     * returns the last animation built at this level. For <set><alpha/><scale/></set>, the
     * recursion adds alpha and scale to the set and stops at </set>, and the outer call returns
     * the set. Unknown tags throw RuntimeException.
     */
    private Animation createAnimationFromXml(Context c, XmlPullParser parser,
                                             AnimationSet parent, AttributeSet attrs) throws XmlPullParserException,
            IOException {
        Animation animation = null;
        int depth = parser.getDepth();
        int type;
        // Ends at the END_TAG that closes the element open on entry (depth not above the start) or
        // at END_DOCUMENT; deeper end tags are skipped.
        while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
                && type != XmlPullParser.END_DOCUMENT) {

            if (type != XmlPullParser.START_TAG) {
                continue;
            }

            String name = parser.getName();
            if (name.equals("set")) {
                animation = new AnimationSet(c, attrs);
                // 递归解析子节点
                createAnimationFromXml(c, parser, (AnimationSet) animation, attrs);
            } else if (name.equals("alpha")) {
                animation = new AlphaAnimation(c, attrs);
            } else if (name.equals("scale")) {
                animation = new ScaleAnimation(c, attrs);
            } else if (name.equals("rotate")) {
                animation = new RotateAnimation(c, attrs);
            } else if (name.equals("translate")) {
                animation = new TranslateAnimation(c, attrs);
            } else {
                throw new RuntimeException("Unknown animation name: " + parser.getName());
            }

            if (parent != null) {
                parent.addAnimation(animation);
            }
        }

        return animation;
    }

    public static String getBTWResPackageName() {
        return BTWAN_RES_PACKAGE_NAME;
    }

    /**
     * The context is used only when the instance is first built, through its application context.
     * A new instance is made only while mInstance is null.
     */
    public static ReflectResource getInstance(Context context) {

        if ((mInstance == null) || (proxyContext == null)) {
            synchronized (ReflectResource.class) {
                if (mInstance == null) {
                    ProxyContextImpl impl = new ProxyContextImpl(context.getApplicationContext(), BTWAN_RES_DEXPATH, SOURCE_DEBUG);
                    mInstance = new ReflectResource(impl);
                }
            }
        }
        return mInstance;
    }

    /**
     * Loads "<package>.R", finds the nested class whose simple name equals type, and returns the
     * static value of its field named name, e.g. R$styleable.<name>. It returns null when the
     * class, type or field is missing, and any exception is logged.
     */
    public static Object getResourceId(Context context, String name, String type) {
        String rPath = context.getPackageName() + ".R";
        try {
            Class<?> res = Class.forName(rPath);
            for (Class<?> childClass : res.getClasses()) {

                if (childClass.getSimpleName().equals(type)) {

                    for (Field field : childClass.getFields()) {
                        if (field.getName().equals(name)) {
                            return field.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A missing entry makes getResourceId return null, and unboxing that null throws
     * NullPointerException.
     */
    public static int getStyleable(Context context, String name) {
        return (Integer) getResourceId(context, name, "styleable");
    }

    /**
     * Styleable arrays are int[] fields in R; the result is null when the entry is missing.
     */
    public static int[] getStyleableArray(Context context, String name) {
        return (int[]) getResourceId(context, name, "styleable");
    }

    public static boolean isSourceDebug() {
        return SOURCE_DEBUG;
    }

    public static void setBTWResDexpath(String dexpath) {
        BTWAN_RES_DEXPATH = dexpath;
    }

    public static void setBTWResPackageName(String packageName) {
        BTWAN_RES_PACKAGE_NAME = packageName;
    }

    public static void setSourceDebug(boolean debug) {
        SOURCE_DEBUG = debug;
    }

    /**
     * The parser comes from the proxy resources while the animations are built with the given
     * context; a parse error is logged and null returned.
     */
    public Animation getAnim(Context context, String name) {
        XmlPullParser parser = getAnimXml(name);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        Animation animation = null;
        try {
            animation = createAnimationFromXml(context, parser, null, attrs);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return animation;
    }

    /**
     * getIdentifier returns 0 for an unknown name, and the loaders using these ids then throw
     * Resources.NotFoundException.
     */
    public int getAnimId(String name) {
        return proxyContext.getResources().getIdentifier(name, "anim", proxyContext.getPackageName());
    }

    public XmlPullParser getAnimXml(String name) {
        return proxyContext.getResources().getAnimation(getAnimId(name));
    }

    public int getColor(String name) {
        return proxyContext.getResources().getColor(getColorId(name));
    }

    public int getColorId(String name) {
        return proxyContext.getResources().getIdentifier(name, "color", proxyContext.getPackageName());
    }

    public float getDimens(String name) {
        return proxyContext.getResources().getDimension(getDimensId(name));
    }

    public int getDimensId(String name) {
        return proxyContext.getResources().getIdentifier(name, "dimen", proxyContext.getPackageName());
    }

    public Drawable getDrawable(String name) {
        return proxyContext.getResources().getDrawable(getDrawableId(name));
    }

    public int getDrawableId(String name) {
        return proxyContext.getResources().getIdentifier(name, "drawable", proxyContext.getPackageName());
    }


    public int getLayoutId(String name) {
        return proxyContext.getResources().getIdentifier(name, "layout", proxyContext.getPackageName());
    }


    /**
     * Inflates with the proxy context's LayoutInflater and a null root, so resources inside the
     * layout resolve through the proxy context and the root's layout parameters are not applied.
     */
    public View getLayoutView(String name) {
        Context cons = proxyContext;
        LayoutInflater li = (LayoutInflater) (cons.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        return li.inflate(cons.getResources().getLayout(getLayoutId(name)), null);
    }

    public Drawable getMipmapDrawable(String name) {
        return proxyContext.getResources().getDrawable(getMipmapId(name));
    }

    public int getMipmapId(String name) {
        return proxyContext.getResources().getIdentifier(name, "mipmap", proxyContext.getPackageName());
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
        return proxyContext.getResources().getIdentifier(name, "string", proxyContext.getPackageName());
    }


    /**
     * The id comes from the proxy resources; returns null when parent has no child with that id.
     */
    public View getWidgetView(View parent, String name) {
        return parent.findViewById(getWidgetViewID(name));
    }


    public int getWidgetViewID(String name) {
        return proxyContext.getResources().getIdentifier(name, "id",
                proxyContext.getPackageName());
    }

}
