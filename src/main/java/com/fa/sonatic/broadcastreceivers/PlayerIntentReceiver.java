package com.fa.sonatic.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/*Class PlayerIntentReceiver
 * 
 * Broadcast receiver for the MEDIA_BUTTON action
 * of the hardware media keys (play/pause, next, previous)
 * */
public class PlayerIntentReceiver extends BroadcastReceiver {
	
	/*onReceive
	 * 
	 * Detects the media key release and broadcasts the matching player action
	 * */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action reaching this receiver is ignored.
		if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // A key press arrives as both a down and an up event. Acting only on the up event
                // fires each action once per press.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP)
                	switch (keyEvent.getKeyCode()) {
                	case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
	                	// These action strings go out as implicit broadcasts, so the player side
	                	// must register for exactly these names.
	                	notifySystem(context, "com.fa.sonatic.PlayService.action.PLAYPAUSE");
	                	break;
                	case KeyEvent.KEYCODE_MEDIA_NEXT:
                		notifySystem(context, "com.fa.sonatic.PlayService.action.NEXT");
                		break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    	notifySystem(context, "com.fa.sonatic.PlayService.action.PREV");
                        break;
                   // Other media keys, such as stop, are ignored.
                   default:
                      	  break;
                    }
            }
	}
	
	/*notifySystem
	 * 
	 * Sends the given action as a broadcast
	 * @param cx
	 * 			the current context where the action is being called.
	 * @param notification
	 * 			identification of the action that should be send
	 * */
	public void notifySystem(Context cx, String notification){
		// The intent carries only the action, with no extras and no target component.
		cx.sendBroadcast(new Intent(notification));
	}

}
