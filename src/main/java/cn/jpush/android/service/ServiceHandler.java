/*
 * Runs on the service's looper and turns message codes into calls on PushService, its worker
 * thread, or this handler. It holds the service only weakly and drops every message when the
 * service is gone or its worker is not alive. Connection events posted by ConnectionTask carry the
 * connection id in the message data under one bundle key. Other codes use obj, arg2 or no payload.
 * Some codes chain: 1007 schedules 1010 after 200 ms, and 1006 reschedules 1011.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.helper.ConnectionHelper;
import cn.jpush.android.helper.StatReporter;
import cn.jpush.android.util.Logger;
import cn.jpush.proto.packet.core.Request;

import java.lang.ref.WeakReference;

final class ServiceHandler extends Handler {

	private static final String[] STRINGS = { decode(""), decode(""),
			decode("") };

	/**
	 * Weak, so messages still queued do not keep a destroyed service reachable.
	 */
	private final WeakReference<PushService> serviceRef;

	public ServiceHandler(PushService service) {
		serviceRef = new WeakReference<PushService>(service);
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		new StringBuilder(STRINGS[0]).append(msg.toString());
		Logger.verbose();

		PushService service = serviceRef.get();
		// The check comes before the switch, so even 1003 and 1001 are ignored once the worker has
		// stopped.
		if (null == service || null == service.worker
				|| !service.worker.isAlive()) {
			Logger.warn();
			return;
		}

		Context ctx = service.getApplicationContext();
		switch (msg.what) {

		case 7302:
			// Uses the same bundle key as the other connection events below.
			long conn = msg.getData().getLong(STRINGS[2]);
			service.worker.reply(conn, msg.obj);
			break;

		case 7304:
			PushService.onConnStart(service,
					msg.getData().getLong(STRINGS[2]));
			break;

		case 7303:
			PushService.onConnAck(service,
					msg.getData().getLong(STRINGS[2]));
			break;

		case 7306:
			PushService.onConnStatus(service,
					msg.getData().getLong(STRINGS[2]), msg.arg2);
			break;

		case 7301:
			PushService.onConnClose(service,
					msg.getData().getLong(STRINGS[2]));
			break;

		case 1002:
			StatReporter
					.report(ctx, true,
							PushService.sessionKey,
							PushService.sessionId,
							PushService.sessionToken);
			break;

		case 1011:
			service.handleTimeout();
			break;

		case 1007:
			sendEmptyMessageDelayed(1010, 200);
			break;

		case 1010:
			PushService.restart(service, service.retryCount);
			break;

		case 7307:
			// Clears the flag closeAndReport sets while a native close runs.
			ConnectionTask.running.set(false);
			break;

		case 1022:
			PushService.cleanup(service);
			break;

		case 1004:
			PushService.setKeepAlive(service, true);
			break;

		case 1005:
			PushService.setKeepAlive(service, false);
			break;

		// Cancels a pending timeout and restart and schedules the timeout 3 s later, so repeated
		// 1006 messages keep pushing it back.
		case 1006: {
			removeMessages(1011);
			removeMessages(1010);
			sendEmptyMessageDelayed(1011, 3000);
		}
			break;

		case 1003:
			service.stopSelf();
			break;

		case 7501: {
			// Both 7501 and 7502 require obj to be a Request and send it the same way.
			service.worker.send((Request) msg.obj, 0);
		}
			break;

		case 7502: {
			service.worker.send((Request) msg.obj, 0);
		}
			break;

		case 1009:
			// Replies on the current shared connection, not on an id taken from the message.
			service.worker.reply(ConnectionTask.connId.get(),
					msg.obj);
			break;

		case 1001:
			Logger.debug();
			service.stopSelf();
			ConnectionHelper.reportState(ctx, ServiceState.STOPPED);
			break;

		default:
			new StringBuilder(STRINGS[1]).append(msg.what);
			Logger.verbose();
			break;

		}
	}

	// strings are stored XOR-encoded and decoded once when the class loads
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 108;
				break;
			case 1:
				key = 92;
				break;
			case 2:
				key = 10;
				break;
			case 3:
				key = 76;
				break;
			default:
				key = 24;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}
}
