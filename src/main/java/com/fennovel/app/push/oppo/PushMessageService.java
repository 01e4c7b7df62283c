/*
 * Subclasses the OPPO push SDK service to handle the three message kinds the SDK delivers:
 * command, app and SPT data. Each overload first lets the SDK's own processMessage run and then
 * logs the message content at error level under one shared tag.
 */
package com.fennovel.app.push.oppo;

import android.content.Context;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;
import com.fennovel.app.common.LogUtil;

public class PushMessageService extends PushService {
		
	public void processMessage(Context context, CommandMessage message) {
		super.processMessage(context, message);
		LogUtil.e("jack.push", "CommandMessage processMessage : "+message.getContent() );
	}
	public void processMessage(Context context, AppMessage message) {
		super.processMessage(context, message);
		LogUtil.e("jack.push", "appMessage processMessage : "+message.getContent() );
	}
	public void processMessage(Context context, SptDataMessage message) {
		// Only this overload gives the SDK the application context rather than the context it was
		// called with.
		super.processMessage(context.getApplicationContext(), message);
		LogUtil.e("jack.push", "SptDataMessage processMessage : "+message.getContent() );
	}
	
}
