/*
 * Keeps one shared registry that maps an integer plugin type to a class name, and builds plugins
 * from it by reflection. registerDefaultPlugins fills the registry from the asset config that
 * getSdkParams reads, with built-in class names as fallback. It must run before createPlugin,
 * which otherwise logs and returns null for every type. createPlugin calls a constructor that
 * takes one Context, while initPlugin calls a static getInstance and then Init(Context) on its
 * result. Every failure is logged and swallowed, so callers get null or nothing instead of an
 * exception.
 */
package com.torrovo.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.torrovo.sdk.log.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class PluginManager {
    
    /**
     * Default class name that registerDefaultPlugins puts under the user type when the config
     * names none; payPluginClass does the same for the pay type.
     */
    private static String userPluginClass = "com.torrovo.sdk.UserImpl";
    private static String payPluginClass = "com.torrovo.sdk.PayImpl";
    
    //插件管理器
    private static PluginManager instance;
    //插件类型 -> 插件类名
    private Map<Integer, String> pluginClasses;  
    /**
     * Class names that initPlugins walks in insertion order; a duplicate name would run
     * getInstance and Init on the same class twice.
     */
    private ArrayList<String> pluginNames;
    private PluginManager(){
        pluginClasses = new HashMap<Integer, String>();
        pluginNames = new ArrayList<String>();
    }
    
    /**
     * Creates the instance on the first call and returns that same object afterwards, so the
     * registry persists across callers.
     */
    public static PluginManager getInstance(){
        if(instance == null){
            instance = new PluginManager();
        }
        return instance;
    }
    
    /**
     * Returns the manifest meta-data bundle and never null: a missing bundle or an unknown package
     * name yields a fresh empty Bundle, so callers can read keys with defaults directly.
     */
    public Bundle getMetaData(Context context){
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                return applicationInfo.metaData;
            }            
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("UnifySDK", "getMetaData error", e);
        }
        return new Bundle();        
    }
    
    private boolean hasPlugin(int type){
        return pluginClasses.containsKey(type);
    }
    
    /**
     * Returns null for an unregistered type; createPlugin checks hasPlugin first, so it never
     * receives null from here.
     */
    private String getPluginClass(int type){
        String clsName = null;
        if(pluginClasses.containsKey(type)){
            clsName = pluginClasses.get(type);
        } 
        return clsName;
    }

    /**
     * Returns null when the type is unregistered, the class can't be found or construction fails,
     * so callers must check for null. The class must declare a constructor taking exactly one
     * Context. For example, a type mapped to UserImpl goes through Class.forName, then
     * getDeclaredConstructor(Context), then newInstance(context).
     */
    public Object createPlugin(Context context, int type){
        Object result = null;
        String clsName = "";
        try {
            
            if(!hasPlugin(type)){
                Log.e("UnifySDK", "The config of the UnfiySDK is not support plugin type:" + type);            
                return result;
            }
            clsName = getPluginClass(type);                      
            Class clazz = Class.forName(clsName);
            Log.i("UnifySDK", "initPlugin name:" + clsName + " type:" + Integer.toString(type));
            Constructor<?> construtor = clazz.getDeclaredConstructor(Context.class);
            result = construtor.newInstance(context);
        } catch (ClassNotFoundException ee){
            String error = "initPlugin name:" + clsName + " type:" + Integer.toString(type) + " ClassNotFoundException";
            Log.e("UnifySDK", error);
        } catch (Exception e){
            String error = "initPlugin name:" + clsName + " type:" + Integer.toString(type) + " newInstance error: " + e.getMessage();
            Log.e("UnifySDK", error);
        }
        return result;
    }
    
    /**
     * A class that isn't present is logged at debug level only and skipped.
     */
    public void initPlugin(Context context, String className) {
        Class clazz = null;        
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.d("UnifySDK", "Plugin not found :" + className + " error:" + e.getMessage());
            return;
        }
        Method method = null;
        Object result = null;
        try {
            
            // getMethod finds only a public getInstance with no arguments; invoking it with a null
            // receiver needs it to be static.
            method = clazz.getMethod("getInstance");
            result = method.invoke(null);
            if (result == null) {                
                Log.d("UnifySDK", "Plugin has not getInstance method :" + className);                
                return;
            }
            Class<?> clazzSub = result.getClass();
            // Init is looked up on the runtime class of the returned object, which may be a
            // subclass of className, and must be public and take a single Context.
            method = clazzSub.getMethod("Init", Context.class);
            if (method != null) {
               method.invoke(result, context);               
               Log.d("UnifySDK", "Plugin have Init :" + className);
            }
        } catch (Exception e) {
            Log.e("UnifySDK", "Plugin load instance " + className + " error: " + e.getMessage());
        }                     
    }
    
    /**
     * Reads the config asset from assets on every call; nothing is cached here. The asset is
     * unifysdk_config.properties unless the meta-data Unify_CONFIG names another.
     */
    public SDKParams getSdkParams(Context context){
        // getMetaData never returns null, so the default file name applies whenever the
        // Unify_CONFIG key is absent.
        Map<String, String> sdkConfigMap = SDKTools.getAssetPropConfig(context, getMetaData(context).getString("Unify_CONFIG", "unifysdk_config.properties"));
        return new SDKParams(sdkConfigMap);
    }   
    
    /**
     * A plugin that fails is logged inside initPlugin and does not stop the remaining names.
     */
    public void initPlugins(Context context) {
      for(String className: this.pluginNames){
          initPlugin(context, className);
      }
    }

    /**
     * Maps types 1 and 2 to the classes the config names (Unify_USER_PLUGIN, Unify_PAY_PLUGIN),
     * then fills in the default class for types 1 and 2 only when no mapping exists, so earlier
     * registrations are kept.
     */
    public void registerDefaultPlugins(Context context){
        // 1: 用户插件, 2: 支付插件
        SDKParams params = getSdkParams(context);
        // Config entries are applied first, and put overwrites, so a config value replaces any
        // class already mapped for that type.
        if(params.contains("Unify_USER_PLUGIN")){
            pluginClasses.put(Constants.PLUGIN_TYPE_USER, params.getString("Unify_USER_PLUGIN"));
        }
        if(params.contains("Unify_PAY_PLUGIN")){
            pluginClasses.put(Constants.PLUGIN_TYPE_PAY, params.getString("Unify_PAY_PLUGIN"));
        }
        // Defaults fill only the types still unmapped after the config step; a config that names
        // only Unify_PAY_PLUGIN leaves the user type on userPluginClass.
        if(!hasPlugin(Constants.PLUGIN_TYPE_USER)){
            pluginClasses.put(Constants.PLUGIN_TYPE_USER, PluginManager.userPluginClass);
        }
        if(!hasPlugin(Constants.PLUGIN_TYPE_PAY)){
            pluginClasses.put(Constants.PLUGIN_TYPE_PAY, PluginManager.payPluginClass);
        }
    }
    
}
