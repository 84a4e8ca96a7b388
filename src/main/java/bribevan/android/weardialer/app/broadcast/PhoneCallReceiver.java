package bribevan.android.weardialer.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import bribevan.android.weardialer.app.service.CompanionListenerService;
import bribevan.android.weardialer.shared.util.Util;

import java.util.Date;

/**
 * Turns phone-state broadcasts into call started, ended and missed events. The fields are static
 * so they survive between broadcasts, which may reach different receiver instances.
 */
public class PhoneCallReceiver extends BroadcastReceiver {
	private static final String TAG ="HD_WD"+ PhoneCallReceiver.class.getSimpleName();
  private static Date callStartTime;
  private static boolean isIncoming;
  private static String savedNumber;  //because the passed incoming is only valid in ringing
  /**
   * Starting at idle means the first ringing or off-hook broadcast counts as a change.
   */
  private static int lastState = TelephonyManager.CALL_STATE_IDLE;
  /** The one StateListener registered; the next broadcast replaces it. */
  private static PhoneStateListener phoneStateListener;
 
  @Override
  public void onReceive(Context context, Intent intent) {  
    //We listen to two intents.  The new outgoing call only tells us of an outgoing call.  We use it to get the number.
    if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
      // The outgoing broadcast only records the number. The call start is reported later, when the
      // state turns off-hook.
      savedNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
      
    } else{
      String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
      String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
      // An unmatched state string leaves CALL_STATE_IDLE, so it is handled as idle.
      int state = TelephonyManager.CALL_STATE_IDLE;
      if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){
          state = TelephonyManager.CALL_STATE_IDLE;
      }
      else if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
          state = TelephonyManager.CALL_STATE_OFFHOOK;
      }
      else if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
          state = TelephonyManager.CALL_STATE_RINGING;
      }
      

      // Call events come only from this call. The StateListener registered below just logs, and
      // each of these broadcasts replaces the one registered before.
      onCallStateChanged(context, state, number);
    
    
	   // Get the current Telephony Manager
	   TelephonyManager telephonyManager =
	       (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	   
	   // Create a new PhoneStateListener in place of the previous one
	   if (phoneStateListener != null) telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	   phoneStateListener = new StateListener(context);
	   
	   // Register the listener wit the telephony manager
	   telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    
      
    }
  }
  
  //Derived classes should override these to respond to specific events of interest
  protected void onIncomingCallStarted(Context ctx, String number, Date start){
	  Log.d(TAG,"onIncomingCallStarted number:"+Util.getAnonymizedPhone(number)+", started:"+start.toString());
  }
  
  protected void onOutgoingCallStarted(Context ctx, String number, Date start){
	  Log.d(TAG,"onOutgoingCallStarted number:"+Util.getAnonymizedPhone(number)+", started:"+start.toString());
  }
  
  protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end){
	  Log.d(TAG,"onIncomingCallEnded number:"+Util.getAnonymizedPhone(number)+", started:"+start.toString()+", ended:"+end.toString());
  }
  
  /**
   * Only this end event also starts CompanionListenerService, with the action
   * PHONE_ACTION_END_CALL.
   */
  protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end){
	  Log.d(TAG,"onOutgoingCallEnded number:"+Util.getAnonymizedPhone(number)+", started:"+start.toString()+", ended:"+end.toString());
	  Intent intent = new Intent(ctx, CompanionListenerService.class);
	  intent.setAction("PHONE_ACTION_END_CALL");

	  Log.d("HD_WD", "onOutgoingCallEnded sendMessage path:PHONE_ACTION_END_CALL ");
	  ctx.startService(intent);
  }
  
  protected void onMissedCall(Context ctx, String number, Date start){
	  Log.d(TAG,"onMissedCall number:"+Util.getAnonymizedPhone(number)+", started:"+start.toString());
  }
   
  //Deals with actual events
  public void onCallStateChanged(Context context, int state, String number) {
    // Repeated broadcasts of the same state are ignored, so each transition is handled once.
    if(lastState == state){
        //No change, debounce extras
        return;
    }
    Log.d(TAG, "onCallStateChanged()  state:"+state+", number:"+Util.getAnonymizedPhone(number));
    switch (state) {
        case TelephonyManager.CALL_STATE_RINGING:
            isIncoming = true;
            callStartTime = new Date();
            savedNumber = number;  //for incoming calls, this is only valid on ringing
            onIncomingCallStarted(context, number, callStartTime);
            break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
            //Transition of ringing->offhook are pickups 
            //I do not detect that...
            if(lastState != TelephonyManager.CALL_STATE_RINGING){
                // Off-hook reached without ringing first is treated as an outgoing call, using the
                // number saved from NEW_OUTGOING_CALL.
                isIncoming = false;
                callStartTime = new Date();
                onOutgoingCallStarted(context, savedNumber, callStartTime);
            }
            break;
        case TelephonyManager.CALL_STATE_IDLE:
        	//Went to idle-  this is the end of a call.  What type depends on previous state(s)
            if(lastState == TelephonyManager.CALL_STATE_RINGING){
                //Ring but no pickup-  a miss
                onMissedCall(context, savedNumber, callStartTime);
            }else if(isIncoming){
                // Ringing, then off-hook, then idle leaves isIncoming true, so an answered call
                // ends here.
                onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
            }else{
                onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
            }
            break;
    }
    // This must stay after the switch, because the cases compare against the previous state.
    lastState = state;
}
  
  /**
   * Logs each call-state callback, with the number anonymized.
   */
  class StateListener extends PhoneStateListener {
	   Context context;
	 
	   public StateListener(Context context) {
	      this.context = context;                    
	   }
	 
	   @Override
	   public void onCallStateChanged(int state, String incomingNumber) { 
	      super.onCallStateChanged(state, incomingNumber);
	      Log.d(TAG, "PhoneStateListener.onCallStateChanged()  state:"+state+", incomingNumber:"+Util.getAnonymizedPhone(incomingNumber));
	      switch (state) {
	      case TelephonyManager.CALL_STATE_OFFHOOK:
	    	  Log.d(TAG, "PhoneStateListener.onCallStateChanged() Call off-hook state:"+state+", incomingNumber:"+Util.getAnonymizedPhone(incomingNumber));  
	         break;
	      case TelephonyManager.CALL_STATE_IDLE:
	         // No call is active
	    	  Log.d(TAG, "PhoneStateListener.onCallStateChanged() Call idle  state:"+state+", incomingNumber:"+Util.getAnonymizedPhone(incomingNumber));
	         break;
	      default:
	         break;
	      }               
	   }
	}
	 
}
