/*
 * Handles broadcasts from the MeChat message manager by comparing the intent action with the
 * manager's action strings for a new message, agent typing, a session redirect and a reallocation.
 * A new message is looked up by its "msgId" extra and cast by its type code, where 0 is text, 1 is
 * image and 2 is voice. Redirect and reallocation events are looked up by "eventId". None of the
 * fetched results is kept.
 */
package com.valnefen.purchase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mechat.mechatlibrary.MCMessageManager;
import com.mechat.mechatlibrary.bean.MCImageMessage;
import com.mechat.mechatlibrary.bean.MCMessage;
import com.mechat.mechatlibrary.bean.MCTextMessage;
import com.mechat.mechatlibrary.bean.MCVoiceMessage;

/**
 * 消息广播接收者
 */
public class MessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The manager's action string is the receiver of equals, so a null action matches no
		// branch.
		if(MCMessageManager.getInstance().getNewMessageReceivedAction().equals(action)){
			//新消息到来
			String msgId = intent.getStringExtra("msgId");
			MCMessage msg = MCMessageManager.getInstance().getMessage(msgId);
			int type = msg.getType();
			if(type == 0){
				MCTextMessage m = (MCTextMessage) msg;
			}else if(type == 1){
				MCImageMessage m = (MCImageMessage) msg;
			}else if(type == 2){
				MCVoiceMessage m = (MCVoiceMessage) msg;
			}
		}else if(MCMessageManager.getInstance().getServiceInputtingAction().equals(action)){
			//客服正在输入
		}else if(MCMessageManager.getInstance().getUserIsRedirectedEventAction().equals(action)){
			//会话转接
			String eventId = intent.getStringExtra("eventId");
			MCMessageManager.getInstance().getEvent(eventId);
		}else if(MCMessageManager.getInstance().getReAllocationEventAction().equals(action)){
			//会话重新分配
			String eventId = intent.getStringExtra("eventId");
			MCMessageManager.getInstance().getEvent(eventId);
		}
	}

}
