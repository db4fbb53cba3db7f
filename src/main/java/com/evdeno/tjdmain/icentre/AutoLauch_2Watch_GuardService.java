/*
 * Works as one half of a pair of foreground services with AutoLauch_2Watch_MService, and each
 * service binds to the other. When the partner disconnects, this service starts it again and
 * rebinds, so that the pair brings each other back.
 */
package com.evdeno.tjdmain.icentre;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class AutoLauch_2Watch_GuardService extends Service {

	public AutoLauch_2Watch_GuardService(){
		
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return new Binder();
	}
	
	 @Override
	 public int onStartCommand(Intent intent, int flags, int startId) {

	 // Uses the same notification id 1 and the notification built by MService, so both services
	 // show a single shared foreground notice.
	 startForeground(1, AutoLauch_2Watch_MService.foregroundNotification(this));
	 // Binding to the partner is what lets this service receive onServiceDisconnected when the
	 // partner process goes away.
	 bindService(new Intent(AutoLauch_2Watch_GuardService.this,
	 AutoLauch_2Watch_MService.class), connection, Context.BIND_IMPORTANT);
	 // START_STICKY asks the system to recreate this service after it is killed.
	 return START_STICKY;
	 }
	 
	  // 对方服务断开时重新启动并绑定
	  private ServiceConnection connection = new ServiceConnection() {
	  public void onServiceDisconnected(ComponentName name) {
	 
	  // Starting the service before rebinding keeps the partner alive on its own rather than only
	  // while this binding lasts.
	  startService(new Intent(AutoLauch_2Watch_GuardService.this,
	  AutoLauch_2Watch_MService.class));
	  bindService(new Intent(AutoLauch_2Watch_GuardService.this,
	  AutoLauch_2Watch_MService.class), connection, Context.BIND_IMPORTANT);
	  }
	 
	  public void onServiceConnected(ComponentName name, IBinder service) {
	   Log.d("test", "GuardService:建立链接");
	  }
	 };

	
}
