/*
 * Runs one push connection on its own thread. It opens a native connection, connects, registers if
 * not yet registered, logs in, then loops receiving packets until stopped or a receive error, and
 * finally closes. The handle lives in the static connId, which ServiceHandler also reads, and zero
 * means no open connection. Each stage posts a message to the service Handler carrying the
 * connection id: 7304 started, 7306 login status, 7302 reply, 7303 ack, 7301 closed. Failure paths
 * after the connection opens end in closeAndReport, except where connId has already become zero.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.AppConfig;
import cn.jpush.android.NotificationConfig;
import cn.jpush.android.helper.ConnectionHelper;
import cn.jpush.android.helper.ReplyFilter;
import cn.jpush.android.helper.ResponseHandler;
import cn.jpush.android.util.Logger;
import cn.jpush.proto.packet.core.AckResponse;
import cn.jpush.proto.packet.core.MessageResponse;
import cn.jpush.proto.packet.core.Packet;
import cn.jpush.proto.packet.core.PacketParser;
import cn.jpush.proto.packet.message.MessageBody;
import cn.jpush.proto.packet.message.MessageDispatcher;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class ConnectionTask implements Runnable {

	private static final String[] STRINGS = { decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode("") };

	/**
	 * Static, so the whole process shares one handle. On close it is replaced by the value
	 * PushProtocol.Close returns.
	 */
	public static AtomicLong connId = new AtomicLong(0);
	/**
	 * Set true only while the native Close runs in closeAndReport; ServiceHandler clears it on
	 * message 7307.
	 */
	public static AtomicBoolean running = new AtomicBoolean(false);
	private Context context;
	private Handler handler;
	private boolean keepAlive;
	/**
	 * Volatile because stop() is called from a different thread than the one running the receive
	 * loop.
	 */
	private volatile boolean stopped = false;

	public ConnectionTask(Context context, Handler serviceHandler,
			boolean isKeepAlive) {
		this.context = context;
		this.handler = serviceHandler;
		this.keepAlive = isKeepAlive;
	}

	/**
	 * Acts only when a handle is open. connId takes the value Close returns, and message 7301
	 * carries that new value. If Close throws, running stays true and connId is unchanged, but
	 * 7301 is still sent. When connId is already zero, nothing is sent.
	 */
	private void closeAndReport() {
		Logger.debug(STRINGS[2], STRINGS[1] + connId.get());

		if (0 != connId.get()) {
			try {
				running.set(true);
				long id = PushProtocol.Close(connId.get());
				connId.set(id);
				Logger.debug(STRINGS[2], STRINGS[0]
						+ connId.get());
				running.set(false);
			} catch (Exception e) {
				Logger.exception();
			}
			ConnectionHelper.send(Message.obtain(handler,
					7301), connId.get());
		} else {
			Logger.debug();
		}

	}

	/**
	 * The flag is set before the native stop, so when RecvPush returns the loop sees stopped,
	 * exits and falls through to closeAndReport.
	 */
	public final void stop() {
		Logger.debug(STRINGS[2], new StringBuilder(STRINGS[3])
				.append(connId.get()).toString());
		this.stopped = true;
		PushProtocol.Stop(connId.get());
	}

	@Override
	public final void run() {
		Logger.info(STRINGS[2], new StringBuilder(STRINGS[14])
				.append(Thread.currentThread().getId()).toString());
		// Every run starts with a fresh handle, overwriting whatever the shared field held.
		connId.set(PushProtocol.InitConn());

		new StringBuilder(STRINGS[17]).append(connId.get());
		Logger.debug();
		SessionInfo sessionInfo = ConnectionHelper
				.getSessionInfo(context);
		// A null session is passed to connect as is.
		if (sessionInfo != null) {
			sessionInfo.refresh();
		}

		boolean initSuccess = ConnectionHelper
				.connect(context, connId.get(), sessionInfo);
		if (!initSuccess) {
			closeAndReport();
			return;
		}
		// The || short-circuits, so register runs only when NotificationConfig reports the client
		// as not registered.
		boolean connSuccess = NotificationConfig.isRegistered()
				|| ConnectionHelper.register(context, connId.get(),
						keepAlive);
		if (!connSuccess) {
			// With an interval of 86400, a registration failure also schedules message 1001 after
			// 100 ms; ServiceHandler handles it by stopping the service and reporting STOPPED.
			if (86400 == NotificationConfig.getInterval()) {
				Logger.verbose();
				handler.sendEmptyMessageDelayed(1001,
						100L);
			} else {
				Logger.verbose();
			}
			closeAndReport();
			return;
		}
		// A negative login result closes quietly, a positive one is posted as 7306 before closing,
		// and only zero continues to the receive loop.
		int authResult = ConnectionHelper.login(context,
				connId.get());
		if (authResult < 0) {
			closeAndReport();
			return;
		} else if (authResult > 0) {
			long conn = connId.get();
			new StringBuilder(STRINGS[8]).append(authResult);
			Logger.verbose();

			ConnectionHelper
					.send(Message.obtain(handler, 7306),
							conn);
			closeAndReport();
			return;
		}

		// A zero handle here means the connection was already closed, so the task returns without
		// closing again.
		if (0 == connId.get()) {
			Logger.warn();
			return;
		}

		long conn = connId.get();
		Logger.verbose(STRINGS[2],
				new StringBuilder(STRINGS[5])
						.append(conn).toString());
		ConnectionHelper.send(Message.obtain(handler,
				7304), conn);

		// One 8192-byte buffer is reused. Each packet is copied into an array of exactly
		// bytesReceived bytes, so parsing and dispatch see only that packet.
		byte[] buf = new byte[8192];
		do {
			if (stopped) {
				break;
			}
			int bytesReceived = 0;

			Logger.debug(STRINGS[2], STRINGS[13]);
			bytesReceived = PushProtocol.RecvPush(connId.get(),
					buf, 86400);

			Logger.debug(STRINGS[2],
					new StringBuilder(STRINGS[11])
							.append(bytesReceived).append(STRINGS[19])
							.append(connId.get()).append(STRINGS[16])
							.append(AppConfig.key)
							.toString());
			// Checked after every receive, so a handle cleared while blocked ends the task without
			// a second close.
			if (0 == connId.get()) {
				Logger.warn(STRINGS[2], STRINGS[9]);
				return;
			}
			if (bytesReceived > 0) {
				byte[] received = new byte[bytesReceived];
				System.arraycopy(buf, 0, received, 0, bytesReceived);
				Packet msg = PacketParser
						.parse(received);
				// An unparseable packet is dropped and the loop waits for the next one.
				if (msg == null) {
					Logger.error();
					continue;
				}

				Logger.debug(
						STRINGS[2],
						new StringBuilder(STRINGS[7])
								.append(msg.getCommand()).toString());
				Logger.verbose(STRINGS[2], msg.toString());
				// when set, no reply message is passed to the handler
				boolean skipReply = false;
				// Decides whether to post the packet as 7302. Command 3 is never posted, command
				// 19 is not posted for codes 10 or 2, and command 100 is not posted when
				// ReplyFilter flags its body id. A command 100 with a null body, and any other
				// command, is posted.
				switch (msg.getCommand()) {
				case 3:
					skipReply = true;
					break;

				case 19:
					int code = ((AckResponse) msg).getCode();
					if (code == 10 || code == 2) {
						skipReply = true;
					} else {
						skipReply = false;
					}
					break;

				case 100:
					MessageBody body = ((MessageResponse) msg).getBody();
					if (null == body) {
						Logger.error();
						skipReply = false;
					} else {
						skipReply = ReplyFilter.isFiltered(body.getId());
					}
					break;
				}

				if (!skipReply) {
					ConnectionHelper.send(Message.obtain(handler,
							7302, msg), connId.get());
				}

				// A packet with a nonzero errorCode may still be posted above, but gets no further
				// handling.
				if (msg.errorCode != 0) {
					Logger.warn(STRINGS[2],
							new StringBuilder(STRINGS[10])
									.append(msg.errorCode).append(STRINGS[18])
									.append(msg.requestId).toString());
					continue;
				}
				
				// Command 3 goes to ResponseHandler, and command 100 goes to MessageDispatcher
				// together with its raw bytes. Command 19 with code 2 posts 7303.
				switch (msg.getCommand()) {
				case 3:
					ResponseHandler.handle(context, handler, connId.get(),
							msg);
					break;
				case 100:
					MessageDispatcher.dispatch(context,
							handler, msg, received);
					break;
				case 10:
					Logger.warn();
					break;
				case 19:
					conn = connId.get();
					int code = ((AckResponse) msg).getCode();
					if (code == 2) {
						Logger.debug();
						ConnectionHelper.send(Message.obtain(handler,
								7303), conn);
					} else if (code == 10) {
						Logger.debug();
					} else {
						new StringBuilder(STRINGS[4]).append(code);
						Logger.warn();
					}
					break;
				default:
					new StringBuilder(STRINGS[15]).append(msg.getCommand());
					Logger.warn();
				}
			} else {
				// Only -994 is treated as non-fatal and the loop retries. Zero or any other
				// negative result ends the loop and closes.
				if (bytesReceived == -994) {
					Logger.debug();
				} else {
					Logger.debug(
							STRINGS[2],
							new StringBuilder(STRINGS[12]).append(
									bytesReceived).toString());
					break;
				}
			}

		} while (true);
		
		if (stopped) {
			Logger.debug(STRINGS[2],
					new StringBuilder(STRINGS[6])
							.append(connId.get()).toString());
		}
		closeAndReport();
	}

	// strings are stored XOR-encoded and decoded once when the class loads
	private static String decode(String value) {
		// The key cycles with the index mod 5, and XOR with the same key restores the char.
		// Interning makes equal decoded strings share one instance.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 16;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 88;
				break;
			case 3:
				key = 53;
				break;
			default:
				key = 111;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}
}
