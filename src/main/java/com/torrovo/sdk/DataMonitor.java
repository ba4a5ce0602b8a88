/*
 * Collects analytics events for an EventReporter and times play sessions. init must run first,
 * since report and reportRole drop events while the reporter is null. Each event sent raises
 * pendingEvents, and the first one after a session end stamps lastTime. Each onStop lowers the
 * counter, and the call that reaches zero reports the elapsed seconds. A background thread calls
 * flush 60 seconds after construction, then 120 seconds after each run ends.
 */
package com.torrovo.sdk;

import android.content.Context;

import com.torrovo.sdk.entry.AuthResult;
import com.torrovo.sdk.entry.EventInfo;
import com.torrovo.sdk.entry.GameRoleInfo;
import com.torrovo.sdk.log.Log;
import com.torrovo.sdk.plugin.User;
import com.torrovo.sdk.utils.AppInfo;
import com.torrovo.sdk.utils.ConnectionStore;
import com.torrovo.sdk.utils.DeviceInfo;
import com.torrovo.sdk.utils.EventReporter;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DataMonitor {
	protected boolean enabled = false;
	private boolean active = false;
	/**
	 * Events sent minus onStop calls since the last session end; it never drops below zero.
	 */
	private int pendingEvents = 0;
	private boolean reportEnabled = true;
	private String sessionId="";
	private EventReporter reporter;
	private boolean initialized=false;
	/**
	 * nanoTime stamp of the session start, or 0 while no session is open.
	 */
	private long lastTime;
	
	private final ScheduledExecutorService scheduler;
	private static DataMonitor instance=null;
	private DataMonitor(){
		sessionId = UUID.randomUUID().toString();
		scheduler=Executors.newSingleThreadScheduledExecutor();
		scheduler.scheduleWithFixedDelay(new Runnable() {
			public void run() {
				flush();
			}
		}, 60, 120, TimeUnit.SECONDS);
	}
	
	/**
	 * Locks on UnifySDK.class, the same monitor that UnifySDK.getInstance uses.
	 */
	public static DataMonitor getInstance(){
		if (instance == null) {
			synchronized (UnifySDK.class) {
				if (instance == null) {
					instance = new DataMonitor();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Returns null on any JSON error. open_id and user_id appear only when User holds a login,
	 * with user_id written as a decimal string, so 42 becomes "42".
	 */
	private EventInfo buildRoleEvent(GameRoleInfo roleInfo){
		EventInfo evt=null;
		try {
			JSONObject jsonobj=new JSONObject();
			
			AuthResult userInfo=User.getInstance().getUserInfo();
			if(userInfo != null){
				jsonobj.put("open_id", userInfo.getOpenId());
				jsonobj.put("user_id", Long.toString(userInfo.getUserID()));
			}
			
			jsonobj.put("server_id", roleInfo.getServerId());
			jsonobj.put("server_name", roleInfo.getServerName());
			jsonobj.put("role_id", roleInfo.getRoleId());
			jsonobj.put("role_name", roleInfo.getRoleName());
			jsonobj.put("role_level", roleInfo.getRoleLevel());
			jsonobj.put("role_create_time", roleInfo.getRoleCreateTime());
			
			evt=new EventInfo();
			evt.setType("track");
			
			switch(roleInfo.getDataType()){
			case GameRoleInfo.TYPE_CREATE_ROLE:
				evt.setEvent("RoleCreate");
				break;
			case GameRoleInfo.TYPE_ENTER_GAME:
				evt.setEvent("RoleEnter");
				break;
			case GameRoleInfo.TYPE_LEVEL_UP:
				evt.setEvent("RoleLevelUp");
				break;
			case GameRoleInfo.TYPE_EXIT_GAME:
				evt.setEvent("RoleExit");
				break;
			}
			evt.setProperties(jsonobj);
		}catch(Exception error){
			error.printStackTrace();
			evt=null;
		}
		return evt;
	}
	
	/**
	 * Clearing lastTime after elapsedSeconds lets the next event open a new session.
	 */
	private void reportElapsed(){
		if(reporter != null){
			reporter.reportSessionEnd(elapsedSeconds());
		}
		lastTime=0;
	}
	
	private int elapsedSeconds(){
		long lTime=System.nanoTime();
		// A start stamp of 1,000,000,000 ns and a now of 3,600,000,000 ns give 2.6 s, which rounds
		// to 3.
		int diff = (int)Math.round((double)(lTime - lastTime)/1000000000);
		lastTime = lTime;
        return diff;
    }
	
	/**
	 * initialized is set only after every step succeeds, so a call that threw is retried in full
	 * by the next call.
	 */
	public void init(Context context)
	{
		Log.d(UnifySDK.TAG, "DataMonitor.init");
		try{
			if(!initialized){
				AppInfo appInfo= AppInfo.getInstance();
				DeviceInfo.getInstance().init(context);
				reporter=new EventReporter();
				ConnectionStore dataStore=new ConnectionStore(context);
				reporter.setUrl(appInfo.getDataURL());
				reporter.setConnectionStore(dataStore);
				reporter.setContext(context);
				
				initialized=true;
				Log.d(UnifySDK.TAG, "DataMonitor.init success");
			}
		}catch(Exception error){
			error.printStackTrace();
		}
	}
	
	/**
	 * Events are dropped while reporter is null. Each event sent adds one to pendingEvents, and the
	 * first one after a session end (lastTime 0) starts the session's time.
	 */
	public void report(EventInfo evt){
		if(evt != null && reporter != null){
			String eventString=evt.toJson();
			if(eventString != null){
				if(lastTime == 0){
					lastTime = System.nanoTime();
				}
				pendingEvents++;
				reporter.reportEvent(eventString);
			}
		}
	}
	
	/**
	 * Only the four role data types count as events; any other type is dropped without touching
	 * the session state.
	 */
	public void reportRole(GameRoleInfo roleInfo){
		if(roleInfo == null || reporter == null){
			return;
		}
		
		if(roleInfo.getDataType() == GameRoleInfo.TYPE_CREATE_ROLE 
			|| roleInfo.getDataType() == GameRoleInfo.TYPE_ENTER_GAME
			|| roleInfo.getDataType() == GameRoleInfo.TYPE_LEVEL_UP
			|| roleInfo.getDataType() == GameRoleInfo.TYPE_EXIT_GAME){
			EventInfo evt=buildRoleEvent(roleInfo);
			if(evt != null){
				String eventString=evt.toJson();
				if(lastTime == 0){
					lastTime = System.nanoTime();
				}
				pendingEvents++;
				reporter.reportEvent(eventString);
			}
		}
	}
	
	/**
	 * Three events followed by three onStop calls: the third call takes the counter from 1 to 0
	 * and reports the session length. Further calls at 0 do nothing.
	 */
	public synchronized void onStop(Context context){
		Log.d(UnifySDK.TAG, "DataMonitor.onStop");
		if (pendingEvents != 0) {
            pendingEvents--;

            if (pendingEvents == 0) {
                reportElapsed();
            }
        }
	}
	
	synchronized void flush() {
		
	}

}
