/*
 * Starts the services returned by AppUtil.getServiceComponents, at most once per maxAgeSeconds
 * window. The last start time, in seconds, is kept in NotificationConfig, where -1 means never
 * started. The time is stored before any service starts, so a failure midway still counts as a
 * start. A SecurityException from the lookup or from any start is caught and logged, ending the
 * run.
 */
package cn.jpush.android.service;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import cn.jpush.android.NotificationConfig;
import cn.jpush.android.util.AppUtil;
import cn.jpush.android.util.Logger;

import java.util.List;

final class StartServiceTask implements Runnable {

	private static final String[] STRINGS = { decode(""), decode(""),
			decode(""), decode(""), decode("") };

	final PushService service;
	/**
	 * In seconds, compared with the gap between now and the stored start time.
	 */
	final long maxAgeSeconds;

	StartServiceTask(PushService service, long maxAgeSeconds) {
		this.service = service;
		this.maxAgeSeconds = maxAgeSeconds;
	}

	@Override
	public final void run() {
		try {
			long now = System.currentTimeMillis() / 1000;
			long lastStarted = NotificationConfig.getLastStartTime();
			new StringBuilder(STRINGS[2]).append(now).append(
					STRINGS[0]).append(lastStarted);
			Logger.debug();
			// Math.abs also treats a backward clock change as recent. For example, with now 1000,
			// last 1300 and max 600, the gap of 300 is at most 600, so the run is skipped.
			if (-1 != lastStarted && Math.abs(now - lastStarted) <= maxAgeSeconds) {
				new StringBuilder(STRINGS[1]).append(now - lastStarted);
				Logger.verbose();
				return;
			}

			List<ComponentName> components = AppUtil.getServiceComponents(service
					.getApplicationContext());

			NotificationConfig.setLastStartTime(now);
			// A null list counts as zero components.
			int p = components != null ? components.size() : 0;
			for (int i = 0; i < p; ++i) {
				Intent intent = new Intent();
				intent.setComponent(components.get(i));
				// FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12; it lets the intent reach
				// packages in the stopped state.
				if (Build.VERSION.SDK_INT >= 12) {
					intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				}
				service.startService(intent);
			}
		} catch (SecurityException e) {
			Logger.warn(STRINGS[4], STRINGS[3]);
			e.printStackTrace();
		}
	}

	// strings are stored XOR-encoded and decoded once when the class loads
	private static String decode(String value) {
		// The index mod 5 picks the key, so every fifth char shares one key. Interning makes equal
		// results share one instance.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 52;
				break;
			case 1:
				key = 89;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 1;
				break;
			default:
				key = 76;
				break;
			}
			chars[i] = (char) (key ^ chars[i]);
		}
		return new String(chars).intern();
	}
}
