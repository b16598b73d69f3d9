/*
 * Keeps local notifications in the store held by the static f and delivers them as ordered
 * broadcasts to the app's own package. Each synchronized method locks the single instance, opens
 * the store with f.a(flag), loads rows into the shared record g_3, rewrites rows with f.b and ends
 * with f.a(). q runs under the same lock because it touches the same static fields. Notifications
 * due within 300000 ms are posted as q tasks on a main-thread Handler, and d runs e and then c on
 * one background thread.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.e.ac;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class o
{
	/**
	 * Fourteen strings built in the static block, used as the intent action, extra keys,
	 * permission suffix and log text.
	 */
	private static final String[] i;
	private static o a;
	/**
	 * A single thread, so tasks sent through d run one after another.
	 */
	private static ExecutorService b;
	static cn.jpush.android.data.e f;
	/**
	 * Guards only the creation of the singleton; the other methods lock the instance instead.
	 */
	private static Object h;
	private Handler c;
	Context d;
	String e;
	/**
	 * One record reused by every read, so its fields hold only until the next f.a(cursor, g_3)
	 * under the lock.
	 */
	static cn.jpush.android.data.g g_3;

	static
	{
		String[] table = new String[14];
		int slot = 0;
		String source = "";
		int step = -1;
decode:
		while(true)
		{
			char[] chars = source.toCharArray();
			int length = chars.length;
			int index = 0;
			// XOR each character with a rolling five-entry key
			do
			{
				int key;
				switch(index % 5)
				{
				case 0:
					key = 117;
					break;

				case 1:
					key = '>';
					break;

				case 2:
					key = 15;
					break;

				case 3:
					key = 70;
					break;

				default:
					key = 'K';
					break;
				}
				chars[index] = (char)(key ^ chars[index]);
				index++;
			} while(index < length);
			String value = (new String(chars)).intern();
			switch(step)
			{
			case 0:
				table[slot] = value;
				slot = 2;
				source = "";
				step = 1;
				break;

			case 1:
				table[slot] = value;
				slot = 3;
				source = "";
				step = 2;
				break;

			case 2:
				table[slot] = value;
				slot = 4;
				source = "";
				step = 3;
				break;

			case 3:
				table[slot] = value;
				slot = 5;
				source = "";
				step = 4;
				break;

			case 4:
				table[slot] = value;
				slot = 6;
				source = "";
				step = 5;
				break;

			case 5:
				table[slot] = value;
				slot = 7;
				source = "";
				step = 6;
				break;

			case 6:
				table[slot] = value;
				slot = 8;
				source = "";
				step = 7;
				break;

			case 7:
				table[slot] = value;
				slot = 9;
				source = "";
				step = 8;
				break;

			case 8:
				table[slot] = value;
				slot = 10;
				source = "";
				step = 9;
				break;

			case 9:
				table[slot] = value;
				slot = 11;
				source = "";
				step = 10;
				break;

			case 10:
				table[slot] = value;
				slot = 12;
				source = "";
				step = 11;
				break;

			case 11:
				table[slot] = value;
				slot = 13;
				source = "";
				step = 12;
				break;

			case 12:
				table[slot] = value;
				break decode;

			default:
				table[slot] = value;
				slot = 1;
				source = "";
				step = 0;
				break;
			}
		}
		i = table;
		a = null;
		b = Executors.newSingleThreadExecutor();
		f = null;
		g_3 = new cn.jpush.android.data.g();
		h = new Object();
	}

	private o(Context context)
	{
		c = null;
		d = null;
		e = "";
		ac.b();
		c = new Handler(Looper.getMainLooper());
		d = context;
		e = d.getPackageName();
	}

	/**
	 * The first context passed in is kept; later calls return the same instance whatever context
	 * they pass.
	 */
	public static o a(Context context)
	{
		ac.b();
		synchronized(h)
		{
			if(a == null)
				a = new o(context);
		}
		return a;
	}

	private synchronized void a(long id, long delay)
	{
		ac.b();
		// Negative ids are logged and dropped.
		if(id < 0L)
		{
			ac.e();
			return;
		}
		if(c != null)
		{
			q runnable = new q(this, id);
			// A delay of zero or less, as for a time already past, is posted at once.
			if(delay <= 0L)
			{
				ac.b();
				c.post(runnable);
				return;
			}
			new StringBuilder(i[6]).append(delay);
			ac.b();
			c.postDelayed(runnable, delay);
			return;
		} else
		{
			return;
		}
	}

	/**
	 * Sends message and extra only to receivers in packageName, through the category and the
	 * permission packageName + i[0]; the int extra is always 1.
	 */
	final void a(Context context, String message, String packageName, String extra)
	{
		ac.b();
		Intent intent = new Intent(i[3]);
		intent.putExtra(i[5], extra);
		intent.putExtra(i[2], packageName);
		intent.putExtra(i[4], message);
		intent.putExtra(i[1], 1);
		intent.addCategory(packageName);
		context.sendOrderedBroadcast(intent, packageName + i[0]);
		ac.b();
	}

	final synchronized void e(Context context)
	{
		ac.b();
		Cursor cursor = null;
		try
		{
			if(f == null)
				f = new cn.jpush.android.data.e(context);
			// The query is given 1 and the current time; for each row returned, the stored message
			// is broadcast and the row is rewritten with its three counters set to 0.
			f.a(true);
			cursor = f.a(1, System.currentTimeMillis());
			if(cursor.moveToFirst())
				do
				{
					f.a(cursor, g_3);
					a(context, g_3.d(), e, "");
					f.b(g_3.a(), 0, 0, 0, g_3.d(), g_3.f(), g_3.e());
				} while(cursor.moveToNext());
			// Skipped when an exception is thrown; the cursor is still closed in finally.
			f.a();
		}
		catch(Exception exception)
		{
			StringBuilder stringbuilder = new StringBuilder(i[11]).append(exception.getMessage());
			ac.d(i[9], stringbuilder.toString());
			exception.printStackTrace();
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}
	}

	public final synchronized boolean a(Context context, long id)
	{

		ac.b(i[9], i[12]);
		if(f == null)
			f = new cn.jpush.android.data.e(context);
		Cursor cursor = null;
		try
		{
			    f.a(true);
			    cursor = f.a(id, 0);
			    f.a(cursor, g_3);
			    // Only a row whose b() is above 0 is rewritten, with counters 0, 1, 0; the method
			    // returns true even when the read fails.
			    if(g_3.b() > 0)
			    {
				    StringBuilder sb = new StringBuilder(i[13]).append(g_3.b());
				    ac.b();
				    f.b(id, 0, 1, 0, g_3.d(), g_3.f(), g_3.e());
			    }
			    f.a();
		}
		catch(Exception e)
		{

		} finally
		{
			if(cursor != null)
				cursor.close();
		}
		return true;

    }

	public final synchronized boolean a(Context context, JPushLocalNotification notification)
	{
		ac.b(i[9], i[10]);
		long now = System.currentTimeMillis();
		// Negative when the broadcast time has already passed.
		long delay = notification.getBroadcastTime() - now;
		if(g.c(context))
		{
			ac.b();
		}
		if(f == null)
			f = new cn.jpush.android.data.e(context);
		Cursor cursor = null;
		try
		{
			f.a(true);
			cursor = f.a(notification.getNotificationId(), 0);
			f.a(cursor, g_3);
			// When the loaded record's id differs from the notification's, the row is written with
			// f.a; a matching id rewrites it with f.b.
			if(g_3.a() != notification.getNotificationId())
				f.a(notification.getNotificationId(), 1, 0, 0, notification.toJSON(), notification.getBroadcastTime(), now);
			else
				f.b(notification.getNotificationId(), 1, 0, 0, notification.toJSON(), notification.getBroadcastTime(), now);
			f.a();
		} catch (Exception e) {
		} finally {
			if(cursor != null)
				cursor.close();
		}
		// Only notifications due within 300000 ms are posted now. One due 60000 ms ahead is posted
		// with that delay, while one due 600000 ms ahead stays in the store for c. This runs even
		// if storing failed, and the method always returns true.
		if(delay < 300000L)
			a(notification.getNotificationId(), delay);
		return true;

	}

	public final synchronized void b(Context context)
	{
		ac.b(i[9], i[8]);
		if(f == null)
			f = new cn.jpush.android.data.e(context);
		f.a(true);
		if(f.b())
			ac.b();
		f.a();

	}

	public final synchronized void c(Context context)
	{
		 ac.b();
		 try {
			    if(f == null)
				    f = new cn.jpush.android.data.e(context);
			    Cursor cursor = null;
			    try {
				    // Unlike the other methods, this opens the store with false. It passes now and
				    // 300000 to the query and posts each returned row with delay g_3.f() - now; a
				    // row 120000 ms ahead gets that delay.
				    f.a(false);
				    long now = System.currentTimeMillis();
				    cursor = f.a(now, 300000L);
				    if(cursor.moveToFirst())
					    do
					    {
						    f.a(cursor, g_3);
						    a(g_3.a(), g_3.f() - now);
					    } while(cursor.moveToNext());
				    f.a();
			    } catch (Exception exception) {
				    // Errors inside the query are swallowed here; the outer catch sees only
				    // failures while creating f.
				    return;
			    } finally {
				    if(cursor != null)
					    cursor.close();
			    }
		} catch (Exception exception) {
			StringBuilder sb = new StringBuilder(i[7]).append(exception);
			ac.b();
			exception.printStackTrace();
		}
	}

	public final void d(Context context)
	{
		ac.b();
		// Runs on b, off the caller's thread, so the store work of p does not block the caller.
		b.execute(new p(this, context));
	}
}
