/*
 * Runs the other half of the mutual-restart pair with AutoLauch_2Watch_GuardService, and it also
 * builds the foreground notification that both services use. On each start it goes to the
 * foreground, then binds to the guard. If the guard disconnects, this service restarts it and
 * rebinds through the same connection object.
 */
package com.evdeno.tjdmain.icentre;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public class AutoLauch_2Watch_MService extends Service {
	 
		public AutoLauch_2Watch_MService(){
			
		}
		
		@Override
		public IBinder onBind(Intent intent) {
		return new Binder();
		}

		/** The foreground notification of both watch services; from Android 8 it needs a channel and a small icon. */
		static Notification foregroundNotification(Service service) {
		// Below API 26 there are no notification channels, so an empty Notification is enough for
		// startForeground.
		if (Build.VERSION.SDK_INT < 26) {
		return new Notification();
		}
		((NotificationManager) service.getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
		new NotificationChannel("AutoLauch_2Watch", "Bracelet link", NotificationManager.IMPORTANCE_MIN));
		// The builder's channel id has to match the channel created just above, or the
		// notification has no channel to post to; creating an existing channel again leaves it in
		// place.
		return new Notification.Builder(service, "AutoLauch_2Watch")
		.setSmallIcon(android.R.drawable.stat_sys_data_bluetooth).build();
		}
	 
		 @Override
		 public int onStartCommand(Intent intent, int flags, int startId) {
		 // On API 26 and above, a service started with startForegroundService must call
		 // startForeground soon or the system stops it, so this call comes first.
		 startForeground(1, foregroundNotification(this));
		 bindService(new Intent(AutoLauch_2Watch_MService.this,
				 AutoLauch_2Watch_GuardService.class), connection, Context.BIND_IMPORTANT);
		 // START_STICKY has the system recreate the service after it is killed, and the recreated
		 // service then binds to the guard again.
		 return START_STICKY;
		}
	 
		 // 对方服务断开时重新启动并绑定
		 private ServiceConnection connection = new ServiceConnection() {
		  // Restarts the guard service and then binds to it again through this same connection, so
		  // the next disconnect triggers the callback once more.
		  public void onServiceDisconnected(ComponentName name) {
		  startService(new Intent(AutoLauch_2Watch_MService.this,
		  AutoLauch_2Watch_GuardService.class));
		  bindService(new Intent(AutoLauch_2Watch_MService.this,
		  AutoLauch_2Watch_GuardService.class), connection, Context.BIND_IMPORTANT);
		  }
		 
		  public void onServiceConnected(ComponentName name, IBinder service) {
		   Log.d("test", "StepService:建立链接");
		  }
		 };
	 

		
	}
