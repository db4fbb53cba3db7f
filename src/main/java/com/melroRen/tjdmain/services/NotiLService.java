/*
 * Listens to posted and removed notifications, phone-state changes and incoming SMS. While
 * BTManager reports connect flag 1, it forwards chosen items through L4Command: notifications from
 * seven listed packages as push content, ringing and missed calls as a phone instruction, and the
 * newest unread SMS. Each kind of forwarding is also gated by an integer switch read from
 * ICC_APPData, where only 1 means on. A static snapshot of active notifications is refreshed at
 * startup and on every post or removal while connected, and a control receiver reads it to cancel
 * the last notification or all of them. onCreate registers three receivers and onDestroy
 * unregisters them; the handlers built here run on the main looper.
 */
package com.melroRen.tjdmain.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.evdeno.comm.utils.CmdText;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.melroRen.tjdmain.contr.L4Command;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotiLService extends NotificationListenerService {

	private static final String TAG = "NotiLService";
	/**
	 * Prefix added by logNLS, so logNLS("onBind...") logs "[NotiLService] onBind..." under tag
	 * NotiLService.
	 */
	private static final String TAG_PRE = "[" + NotiLService.class.getSimpleName() + "] ";
	
	/**
	 * The only message code mMonitorHandler acts on; any other what value is ignored.
	 */
	private static final int EVENT_UPDATE_CURRENT_NOS = 0;
	
	/** Action String for the notification control broadcast */
	public static final String ACTION_NLS_CONTROL
			= "com.melroRen.tjdmain.services.NotiLService";
	
	/** List for storing all current notifications */
	public static List<StatusBarNotification[]> mCurrentNotifications =
			new ArrayList<StatusBarNotification[]>();
	/** total count of current notfications */
	public static int mCurrentNotificationsCounts = 0;
	public static int QQCounts = 0, WeChatCounts = 0;
    /**
     * Set by PostNotification for every post received while connected, including posts from
     * packages that are not forwarded.
     */
    public static StatusBarNotification mPostedNotification;
    /**
     * Assigned only while connected; a removal while disconnected leaves the previous value.
     */
    public static StatusBarNotification mRemovedNotification;

    private CancelNotificationReceiver mReceiver = new
            CancelNotificationReceiver();
	/**
	 * Lets onCreate queue the first snapshot refresh instead of running it inline.
	 */
	private Handler mMonitorHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_UPDATE_CURRENT_NOS:
				updateCurrentNotifications();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Array sent one element at a time by the handler chain below; it must be non-null before
	 * message 0 is sent to handler.
	 */
	String[] writeStrG = null;

	@Override
	public void onCreate() {
		super.onCreate();
		logNLS("onCreate...................................");
	       //register broadcast receiver
        IntentFilter filter = new IntentFilter();

        // On Android 13 and later the control receiver is registered as not exported, so
        // broadcasts from other apps do not reach it; older versions use the plain overload.
        filter.addAction(ACTION_NLS_CONTROL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }

		// Fills the static snapshot once at startup, so getCurrentNotifications has data before
		// any post or removal arrives.
		mMonitorHandler.sendMessage(mMonitorHandler
				.obtainMessage(EVENT_UPDATE_CURRENT_NOS));	
		// The phone and SMS receivers registered here must be removed by
		// unConfig_Reciever_PhCall_SMS in onDestroy.
		Config_Reciever_PhCall_SMS();
		
            // onStartCommand uses mServiceHandler, so this handler must be built in onCreate
            // before any start command is delivered.
            mServiceLooper = Looper.getMainLooper();
            mServiceHandler = new ServiceHandler(mServiceLooper);
	}

    public void onNotificationPosted(StatusBarNotification sbn) {
        // While connected, the snapshot is refreshed first, so the logged count already includes
        // this notification, and then the post is forwarded.
        if (BTManager.getInstance().getConnectFlag() == 1) {
    	updateCurrentNotifications();
    	logNLS("onNotificationPosted..." + sbn.getPackageName());
    	logNLS("have " + mCurrentNotificationsCounts + " active notifications");

		try {
			// A NullPointerException during forwarding is logged and ends the callback; the post
			// is not retried.
			PostNotification(sbn);
		} catch (NullPointerException e) {
			e.printStackTrace();
			Log.e(TAG, "onNotificationPosted --------------- return");
			return;
		}
			
        } else {
    		try{
    			// While disconnected, nothing is forwarded; the version and null checks below only
    			// log and return.
    			Log.i(TAG, "Notification Posted, ID: " + sbn.getId()
    					+ ", Package: " + sbn.getPackageName());
    						Log.d(TAG, "sdk version is " + Build.VERSION.SDK_INT);

    						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
    							Log.i(TAG, "Android platform version is lower than 18.");
    							return;
    						}
    						if (sbn.getNotification() == null) {
    							Log.e(TAG, "Notification is null, return");
    							return;
    						} else {
    							Log.i(TAG, "packagename = " + sbn.getPackageName()
    									+ "tag = " + sbn.getTag() + "Id = " + sbn.getId());
    						}

    					}
    			catch(NullPointerException e){
    				e.printStackTrace();
    			}
        }

	}
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // While connected, a removal refreshes the snapshot and records the notification; nothing
        // is sent to the device.
        if (BTManager.getInstance().getConnectFlag() == 1) {
    	updateCurrentNotifications();
    	logNLS("removed...");
    	logNLS("have " + mCurrentNotificationsCounts + " active notifications");

    	mRemovedNotification = sbn;
        } else {
    		try{
    			Log.i(TAG, "Notification Removed, ID: " + sbn.getId()
    					+ ", Package: " + sbn.getPackageName());
    	    	// As in onNotificationPosted, the disconnected branch only logs.
    	    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
    	    		Log.i(TAG, "Android platform version is lower than 18.");
    	    		return;
    	    	}
    	    	if (sbn.getNotification() == null) {
    	    		Log.e(TAG, "Notification is null, return");
    	    		return;
    	    	}
    		}
    		catch(NullPointerException e)
    		{
    			e.printStackTrace();
    		}

        }
	}
    private ServiceHandler mServiceHandler;
    private Looper mServiceLooper;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand()");
       
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		mServiceHandler.sendMessage(msg);
		        
		return super.onStartCommand(intent, flags, startId);
	}
    
	/**
	 * Returning false means the platform will not call onRebind when a client binds again.
	 */
	public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind()");
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		 unregisterReceiver(mReceiver);
		 unConfig_Reciever_PhCall_SMS();
	}
	
	/**
     * get the stored array of current notifications
     * 
     * @return notification array, or null if none is stored
     */
    public static StatusBarNotification[] getCurrentNotifications() {
    	// Returns null before the first snapshot; afterwards it returns the latest array, which
    	// may be empty.
    	if(mCurrentNotifications.size()==0)
    	{
			logNLS("mCurrentNotifications size is ZERO!!");
    		return null;
    	}
    	return mCurrentNotifications.get(0);
    }

    private void updateCurrentNotifications() {
    	// A null from getActiveNotifications becomes an empty array, so the count drops to 0
    	// instead of the method failing.
    	StatusBarNotification[] activeNos = getActiveNotifications();
    	if (activeNos == null) activeNos = new StatusBarNotification[0];
    	// Pads the list with one null slot the first time, so that set(0, …) never goes out of
    	// bounds.
    	if (mCurrentNotifications.size() == 0) mCurrentNotifications.add(null);
    	mCurrentNotifications.set(0, activeNos);
    	mCurrentNotificationsCounts = activeNos.length;
    }

	private static void logNLS(Object object) {
		Log.i(TAG, TAG_PRE + object);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		logNLS("onBind...");
		return super.onBind(intent);
	}
	
	// Handler that receives the start commands
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
        	Intent intent = (Intent)msg.obj;
        	int id = -1;
        	if(null!=intent)
        	{
        		id = intent.getIntExtra("msgid", -1);
    			Log.e(TAG, "handleMessage,id = "+id);
        	}
            super.handleMessage(msg);
        }
    }
    
	@SuppressLint("NewApi")
	private void PostNotification(StatusBarNotification sbn) {
        mPostedNotification = sbn;
        Bundle extras = sbn.getNotification().extras;
        String title = null, content = null;
        String notificationPkg = sbn.getPackageName();
        
        Log.i(TAG, "notificationPkg <<" + notificationPkg);
        if(notificationPkg.equals("com.tencent.mobileqq") || notificationPkg.equals("com.tencent.mm")){
            // Bundle.getCharSequence returns the "" default for a missing or null entry, so
            // String.valueOf never produces the text "null" here.
            title = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, ""));
            content = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, ""));
            Log.i(TAG, "PostNotification <<" + title + " & " + content);
                     }
        if (sbn.getPackageName().equals("com.tencent.mobileqq")) {
            if (ICC_APPData.GetInstance().getIntData("pushMsg_QQ") == 1) {
            L4Command.SendPushContent(1, title, content);
        }
        } else if (sbn.getPackageName().equals("com.tencent.mm")) {
            if (ICC_APPData.GetInstance().getIntData("pushMsg_Wx") == 1) {
            L4Command.SendPushContent(2, title, content);
        }
        } else if (sbn.getPackageName().equals("com.facebook.orca")) {
	        if (ICC_APPData.GetInstance().getIntData("pushMsg_FaceBook") == 1) {
        	title = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, ""));
            content = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, ""));
            Log.i(TAG, "PostNotification <<" + title + " & " + content);
            L4Command.SendPushContent(3, title, content);
        	}
		} else if (sbn.getPackageName().equals("com.twitter.android")) {
	        if (ICC_APPData.GetInstance().getIntData("pushMsg_TwitTer") == 1) {
		            title = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, ""));
		            content = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, ""));
		            Log.i(TAG, "PostNotification <<" + title + " & " + content);
		            L4Command.SendPushContent(4, title, content);
			}
		} else if (sbn.getPackageName().equals("com.whatsapp")) {
	        if (ICC_APPData.GetInstance().getIntData("pushMsg_WhatsApp") == 1) {
		            title = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, ""));
		            content = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, ""));
		            Log.i(TAG, "PostNotification <<" + title + " & " + content);
		            L4Command.SendPushContent(5, title, content);
			}
		} else if (sbn.getPackageName().equals("jp.naver.line.android")) {
	        if (ICC_APPData.GetInstance().getIntData("pushMsg_Line") == 1) {
		            title = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, ""));
		            content = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, ""));
		            Log.i(TAG, "PostNotification <<" + title + " & " + content);
		            L4Command.SendPushContent(6, title, content);
			}
		} else if (sbn.getPackageName().equals("com.kakao.talk")) {
	        if (ICC_APPData.GetInstance().getIntData("pushMsg_KakaoTalk") == 1) {
            title = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE, ""));
            content = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT, ""));
            Log.i(TAG, "PostNotification <<" + title + " & " + content);
            L4Command.SendPushContent(7, title, content);
			}
		}
	}

	/**
	 * sendIndex is the position in writeStrG; timeOut and timing are delays in milliseconds
	 * between the steps of the send chain.
	 */
	int sendIndex = 0,timeOut = 50,timing = 50;
	Handler handler_Send = new Handler();
	/**
	 * Message 0 sends element 0 and arms checkTimeOut; message 1 sends the element at sendIndex
	 * and arms sendLater. With three elements: msg 0 sends [0] and sets index 1; msg 1 sends [1];
	 * sendLater sets index 2; msg 1 sends [2]; sendLater sets index 3; msg 1 then sends nothing
	 * and the chain stops.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
			
				sendIndex = 0;
		        BTManager.getInstance().sendCommand(0, "", new String[] {writeStrG[sendIndex]}, 3000);
		        sendIndex += 1;
		        handler.postDelayed(checkTimeOut, timeOut);
			}else if(msg.what == 1){
		        // Clears pending messages and callbacks on this handler, including an armed
		        // checkTimeOut, before it sends the next element.
		        handler.removeCallbacksAndMessages(null);
				if(sendIndex < writeStrG.length){	
			  		  String sendStr = writeStrG[sendIndex];
			  	        BTManager.getInstance().sendCommand(0, "", new String[] {sendStr}, 3000);
			  		  handler_Send.postDelayed(sendLater, timing);
			  	    }
			}
		}
	};
	/**
	 * After timeOut ms it asks for the next send, but only once the chain has started (index above
	 * 0) and the index has not passed the array length.
	 */
	Runnable checkTimeOut = new Runnable() {
		
		@Override
		public void run() {
			if(sendIndex>0){
				if(sendIndex<=writeStrG.length){
					handler.sendEmptyMessage(1);
				}
			}
		}
	};
	/**
	 * Advances the index after timing ms and re-arms checkTimeOut; at the last index it does
	 * neither, which ends the chain.
	 */
	Runnable sendLater = new Runnable() {
		@Override
		public void run() {
			if(sendIndex<writeStrG.length){
				sendIndex+=1;
				handler.postDelayed(checkTimeOut, timeOut);	
			}
		}
	};
	
    /**
     * Reacts only to ACTION_NLS_CONTROL broadcasts whose "command" extra is "cancel_last" or
     * "cancel_all"; any other command is ignored.
     */
    class CancelNotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && intent.getAction() != null &&
                    intent.getAction().equals(ACTION_NLS_CONTROL)) {
                String command = intent.getStringExtra("command");

                if (TextUtils.equals(command, "cancel_last")) {
                    if (null != mCurrentNotifications && mCurrentNotificationsCounts >= 1) {
                    	// The array and the count come from the same update, so with a count of 3
                    	// this cancels the element at index 2, the last one in the snapshot.
                    	StatusBarNotification CurrentNote = getCurrentNotifications()[mCurrentNotificationsCounts - 1];
                    	NotiLService.this.cancelNotification(CurrentNote.getKey());
                    }
                } else if (TextUtils.equals(command, "cancel_all")) {
                	NotiLService.this.cancelAllNotifications();
                } 
            }
        }
    }

	/**
	 * Registers for phone-state and SMS-received broadcasts at the highest priority, so this
	 * receiver comes first when such a broadcast is delivered in order.
	 */
	public void Config_Reciever_PhCall_SMS() {
		// Phone Receiver reg and config
	    IntentFilter phone = new IntentFilter();
	    phone.addAction("android.intent.action.PHONE_STATE");
	    phone.setPriority(Integer.MAX_VALUE);
	    this.registerReceiver(phoneReceiver, phone);
		// SMS Receiver reg and config
	    IntentFilter sms = new IntentFilter();
	    sms.addAction("android.provider.Telephony.SMS_RECEIVED");
	    sms.setPriority(Integer.MAX_VALUE);
	    this.registerReceiver(smsReceiver, sms);

		
	}
	
	/**
	 * Must be called only after Config_Reciever_PhCall_SMS and only once, because unregistering a
	 * receiver that is not registered throws.
	 */
	public void unConfig_Reciever_PhCall_SMS() {
		this.unregisterReceiver(phoneReceiver);		
		this.unregisterReceiver(smsReceiver);
	}
	
	/**
	 * Static, so the previous call state is kept across service instances within the process; it
	 * is updated only by broadcasts that pass the early returns below.
	 */
	private static int lastCallState = TelephonyManager.CALL_STATE_IDLE;
	/**
	 * Decides whether a phone-state change counts as an incoming or missed call and, if so, sends
	 * the caller's name or number as hex.
	 */
	private BroadcastReceiver phoneReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        try {
				Log.i(TAG, "phoneReceiver action=" + action.toString());

	        	if( !action.equals("android.intent.action.PHONE_STATE"))
	            return;
	        if (BTManager.getInstance().getConnectFlag() != 1) {
				return;
			}
	        // The number comes from the intent extra, but the state used below comes from
	        // TelephonyManager.getCallState; EXTRA_STATE is only logged.
	        String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
	        String Ringflg = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			Log.i(TAG, "phoneReceiver phoneNumber=" + phoneNumber+" Ringflg="+Ringflg);
	         String name = "";
	         try {
	        	 name = getContactNameFromPhoneBook(phoneNumber);
			 } catch (IllegalArgumentException e) {
				 e.printStackTrace();
			 }


			// A broadcast without a number returns here, before lastCallState is updated, so it
			// does not affect how the next state is classified.
			if (TextUtils.isEmpty(phoneNumber)) {
				return;
			}
	        int state = TelephonyManager.CALL_STATE_IDLE;
	        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        state = telephonyManager.getCallState();
	        String userName = "";
	        // A number with no contact entry (null or "") is sent as the hex of the number;
	        // otherwise the contact name is hex-encoded.
	        if (null == name) {
				userName = CmdText.toHex(phoneNumber);
			} else if (name.equals("")) {
				userName = CmdText.toHex(phoneNumber);
			} else {
				userName = CmdText.toHex(name);
			}
	        switch (state) {
	            case TelephonyManager.CALL_STATE_RINGING:
		            Log.i(TAG, "[Broadcast]等待接电话=" + phoneNumber);
	                break;
	            case TelephonyManager.CALL_STATE_OFFHOOK:
		            Log.i(TAG, "[Broadcast]通话中=" + phoneNumber);
	                break;
	            case TelephonyManager.CALL_STATE_IDLE:
		            Log.i(TAG, "[Broadcast]电话挂断=" + phoneNumber);
	                break;
	        }
	        boolean isHasCall = false;
	        // A RINGING state always reports; a change from RINGING to IDLE (a missed call)
	        // reports again; a change from RINGING to OFFHOOK (an answered call) only logs.
	        if (state ==TelephonyManager.CALL_STATE_RINGING) {
			    Log.i(TAG, "phoneReceiver 有来电 phoneNumber="+phoneNumber+" Ringflg="+Ringflg);
				isHasCall = true;
			} else if(lastCallState == TelephonyManager.CALL_STATE_RINGING && state == TelephonyManager.CALL_STATE_OFFHOOK) {
				Log.i(TAG, "phoneReceiver 有来电 通话中 phoneNumber="+phoneNumber+" Ringflg="+Ringflg);

			}else if(lastCallState == TelephonyManager.CALL_STATE_RINGING && state == TelephonyManager.CALL_STATE_IDLE) {
				Log.i(TAG, "phoneReceiver 有未接来电 phoneNumber="+phoneNumber+" Ringflg="+Ringflg);
				isHasCall = true;
			}
				lastCallState = state;
				
			// Even when a call qualifies, nothing is sent unless the "pushMsg_call" switch reads
			// 1.
			if (isHasCall) {
                if(ICC_APPData.GetInstance().getIntData("pushMsg_call") == 1)
                        L4Command.SendPhoneInstruction(userName);
				}		} catch (NullPointerException e) {
					e.printStackTrace();
		            Log.e(TAG, "phoneReceiver --------------- return");
					return;
				}
	    }
	};
	   /**
	    * Looks up the number through the PhoneLookup filter URI and returns the DISPLAY_NAME of
	    * the first matching row, or "" when no row matches.
	    */
	   public String getContactNameFromPhoneBook(String phoneNumber) {
		        String LocalName = "";

		              Cursor cursor = this.getContentResolver().query(
		                       ContactsContract.PhoneLookup.CONTENT_FILTER_URI.buildUpon().appendPath(phoneNumber).build(),
		                        null,ContactsContract.CommonDataKinds.Phone.NUMBER+ " = ?",
		                        new String[] {phoneNumber}, null);
		         if (cursor.moveToFirst()) {
		            int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		            LocalName = cursor.getString(nameIndex);
		        }
		         cursor.close();

		        return LocalName;
		        }
	   
	   public String getDisplayNameByNumber(Context context, String number) {    
		   String name = "";       
		   Cursor cur = null;
		   try {     
			   context.getContentResolver();
		   } catch (Exception e) {
			   e.printStackTrace();
			   return name;
		   } 
		   finally {   
			   if (cur != null) cur.close(); }    
		   return name;   
	   } 
	   
	   private Handler mGetHandler = new Handler();
	   /**
	    * Reads and forwards the newest unread SMS when the delayed post from smsReceiver fires.
	    */
	   private Runnable mGetRun= new Runnable(){

	    	@Override
	    	public void run() {
	    		getSmsFromPhone();
	    	}
	    };


	/**
	 * On SMS_RECEIVED while connected and with the "pushMsg_Sms" switch at 1, it schedules
	 * getSmsFromPhone 2000 ms later instead of reading the message at once.
	 */
	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			System.out.println("smsReceiver");
			try {
				if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
					if (BTManager.getInstance().getConnectFlag() == 1) {
						String smsReceiverNumberHex = "";
						int number = getNewSmsCount();
						// The unread count is capped at 99, which is "63" in hex; below that it is
						// padded to two hex digits, so 5 gives "05" and 12 gives "0c".
						if (number >= 99) {
							smsReceiverNumberHex = "63";
						} else {
							smsReceiverNumberHex = Integer.toHexString(getNewSmsCount());
							if (smsReceiverNumberHex.length() == 1) {
								smsReceiverNumberHex = "0"
										+ smsReceiverNumberHex;
							}

						}
						if (ICC_APPData.GetInstance().getIntData("pushMsg_Sms") == 1) {
							// give the SMS provider time to store the new message
							mGetHandler.postDelayed(mGetRun,2000);
						}
					}
				}	
			} catch (NullPointerException e) {
				e.printStackTrace();
				Log.e(TAG, "smsReceiver --------------- return");
				return;
			}
		}
	};
	/**
	 * Counts SMS rows with type 1 and read 0 (unread received messages), and returns 0 when the
	 * query yields no cursor.
	 */
	public  int getNewSmsCount() {
	    Uri SMS_INBOX = Uri.parse("content://sms");
	    int count = 0;
	    Cursor cursor = getContentResolver().query(SMS_INBOX, null,
	            "type = 1 and read = 0", null, null);
	    if (cursor != null) {
	        count = cursor.getCount();
	        cursor.close();
	    }
	    return count;
	}
	/**
	 * Reads unread received messages from the last ten minutes, newest first, logs them, and
	 * forwards only the newest one; if none match, nothing is sent.
	 */
	public  void  getSmsFromPhone(){  
		 ContentResolver cr = getContentResolver();   
         String[] projection = new String[]{   "address",              "person",           "body" };   
		   
		// 10*60*1000 is 600000 ms, so only messages dated within the last ten minutes are
		// selected.
		String where =    " type = 1 AND read = 0 AND date >  "                                                           
		 + (System.currentTimeMillis()-(10*60*1000));                                                       
		Cursor cur =  cr.query(Uri.parse("content://sms"), projection,   where, null, "date desc");     
		if(null ==  cur)  
		{  
			return;  
		}   
		if(cur.moveToFirst())                                                              
		{     
			String addr = cur.getString(cur.getColumnIndex("address"));      
			String name = getContactNameFromPhoneBook(addr);                                       
			Log.i(TAG, "getSmsFromPhone 1 address <<" + addr);   
			Log.i(TAG, "getSmsFromPhone 1 name <<" + name);   
			Log.i(TAG, "getSmsFromPhone 1 person<<" +   cur.getString(cur.getColumnIndex("person")));   
			Log.i(TAG, "getSmsFromPhone 1<<" +   cur.getString(cur.getColumnIndex("body")));  
		}  
		// After the first row has been logged, this loop steps through and logs the bodies of the
		// remaining rows; the last moveToNext returns false.
		for(int i=0;i<cur.getCount();i++)  
		{   
			if(cur.moveToNext())   
			{  
				
				Log.i(TAG, "getSmsFromPhone 2<<" +   cur.getString(cur.getColumnIndex("body")));  
			}   
		}   
		// Rewinds to the newest row, because the logging loop left the cursor past the end.
		if(cur.moveToFirst())   
		{
	        String smsbody = cur.getString(cur.getColumnIndex("body"));      
	        String phoneNumber = cur.getString(cur.getColumnIndex("address"));
	        String name = getContactNameFromPhoneBook(phoneNumber);
			Log.i(TAG, "getSmsFromPhone 1 address <<" + phoneNumber);   
			Log.i(TAG, "getSmsFromPhone 1 name <<" + name);   
			Log.i(TAG, "getSmsFromPhone 1 person<<" +   cur.getString(cur.getColumnIndex("person")));   
			Log.i(TAG, "getSmsFromPhone 1<<" +   cur.getString(cur.getColumnIndex("body")));  
			// a sender not in the contacts is shown by number, as a caller is
			L4Command.SendSMSInstruction(TextUtils.isEmpty(name) ? phoneNumber : name, smsbody);
		}
		cur.close();
	 }  
	/**
	 * Logs every inbox message, newest first, together with the matching contact's display name,
	 * photo id and id; any exception is logged and ends the method.
	 */
	public void TestSMS_1() {
	    String SMS_URI_INBOX  = "content://sms/inbox";

	    try {

	      ContentResolver cr = getContentResolver();
	      String[] projection = new String[] { "_id", "address", "person",
	          "body", "date", "type" };
	      String where = null;
	      Cursor cur = cr.query(Uri.parse(SMS_URI_INBOX), projection, where,
	          null, "date desc");

	      while (cur.moveToNext()) {
	        int nameColumn = cur.getColumnIndex("person");
	        int phoneNumberColumn = cur.getColumnIndex("address");
	        int smsbodyColumn = cur.getColumnIndex("body");
	        int dateColumn = cur.getColumnIndex("date");
	        int typeColumn = cur.getColumnIndex("type");
	        String name = cur.getString(nameColumn);
	        String phoneNumber = cur.getString(phoneNumberColumn);
	        String smsbody = cur.getString(smsbodyColumn);

	        // The date column holds epoch milliseconds stored as text, and it is parsed before
	        // formatting.
	        Date d = new Date(Long.parseLong(cur.getString(dateColumn)));
	        SimpleDateFormat dataformat = new java.text.SimpleDateFormat(
	            "yyyy-MM-dd hh:mm:ss");
	        String date = dataformat.format(d);   
	        
	        String type = cur.getString(typeColumn);

	        
	        long contact_id = 0;
	        //联系人id（供“联系人提供程序”使用）  
	        long photo_id = 0;//照片id  
	        String dis_name = "";    //获取联系人显示姓名。  

	        // One contact lookup is made per message; when there is no match, the name stays ""
	        // and both ids stay 0.
	        Cursor cursor = cr.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phoneNumber),  
	        		new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME ,  
	                        ContactsContract.CommonDataKinds.Phone.PHOTO_ID,  
	                          ContactsContract.CommonDataKinds.Phone._ID },  
	                  null,   
	                  null,   
	                  null   	  
	                  );
	      System.out.println(cursor.getCount());
	        	  if( cursor.getCount() != 0){
	        		  cursor.moveToFirst(); 

	        		  dis_name = cursor.getString(
	        				  cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

	        		  photo_id = cursor.getLong(   
	        				  cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID)); 

	        		  contact_id = cursor.getLong(    
	        				  cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));  	        		
	        	  }
	        Log.d(TAG, "getSms test1 name="+dis_name+ " photoid="+photo_id+" contactid="+contact_id);
            Log.d(TAG, "getSms test1 person="+name);
	        Log.d(TAG, "getSms test1 address="+phoneNumber);
	        Log.d(TAG, "getSms test1 date="+date);
	        Log.d(TAG, "getSms test1 type="+type);
	        Log.d(TAG, "getSms test1 body="+smsbody);
	        cursor.close();
	      }
	      cur.close();

	    } catch (Exception e) {
			e.printStackTrace();
            Log.e(TAG, "TestSMS --------------- return");
			return;
	    }
	}
	/**
	 * Logs the address, body, id and thread id of every SMS row, newest first, while filling
	 * smsBody and smsNumber.
	 */
	public void TestSMS_2() {
		final String SMS_URI_ALL = "content://sms/";

	            ContentResolver cr = getContentResolver();
	            String[] projection = new String[] { "*" };

	            Uri uri = Uri.parse(SMS_URI_ALL);
	            String selection = null;
	            String[] selectionArgs = null;
	            String sortOrder ="date desc";
	            Cursor c = cr.query(uri, projection, selection, selectionArgs,
	                    sortOrder);

	            // Both arrays are sized to the row count, so the first loop fills exactly one slot
	            // per row.
	            String[] smsBody = new String[c.getCount()];
	            String[] smsNumber = new String[c.getCount()];

	            if (c.moveToFirst()) {
	                for (int i = 0; i < c.getCount(); i++) {
	                    smsBody[i] = c.getString(
	                            c.getColumnIndexOrThrow("body")).toString();
	                    smsNumber[i] = c.getString(
	                            c.getColumnIndexOrThrow("address")).toString();
	                    String smsId = c.getString(c.getColumnIndexOrThrow("_id")).toString();
	                    String thread_id = c.getString(c.getColumnIndexOrThrow("thread_id")).toString();
	                    Log.d(TAG, "getSms address-" + i + " " + smsNumber[i]);
	                    Log.d(TAG, "getSms body-" + i + " " + smsBody[i]);
	                    Log.d(TAG, "getSms _id-" + i + " " + smsId);
	                    Log.d(TAG, "getSms thread_id-" + i + " " + thread_id);
	                    Log.d(TAG, "getSms --------");

	                    c.moveToNext();
	                }
	            }
	        
	            if (c.moveToFirst()) {
	            	for (int i = 0; i < c.getCount(); i++) {
	            		smsBody[i] = c.getString(
	            				c.getColumnIndexOrThrow("body")).toString();
	            		String type = c.getString(c.getColumnIndex("type"));
	            		if (type.equalsIgnoreCase("1")) {
	            		}
	            	}
	            }    
	            c.close();
	}
}
