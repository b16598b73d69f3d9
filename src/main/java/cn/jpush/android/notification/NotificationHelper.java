/*
 * Turns push messages into system notifications and companion broadcasts, and cancels
 * notifications by id. showNotification passes work to postNotification, which derives an id from
 * the message, builds the notification through NotificationStyleFactory, attaches a PendingIntent,
 * posts it and then sends a broadcast carrying the same extras. Shown ids go into the shared
 * pendingIds queue, and once it grows past the configured maximum the oldest are cancelled. The
 * string table and the queue are filled in the static initializer, so every method relies on it
 * having run.
 */
package cn.jpush.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.NotificationConfig;
import cn.jpush.android.AppConfig;
import cn.jpush.android.data.NotificationMessage;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.report.StatReporter;
import cn.jpush.android.service.PushReceiverService;
import cn.jpush.android.service.PushService;
import cn.jpush.android.util.AppUtil;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PushUtil;
import cn.jpush.android.util.StringUtils;
import cn.jpush.android.util.UriUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.zip.Adler32;

public final class NotificationHelper
{
  /**
   * Lookup table of 34 strings, filled once by the static initializer and read by fixed positions
   * throughout; callers depend on each slot keeping its position.
   */
  private static final String[] strings;
  // Ids of shown notifications, oldest first, used to limit how many stay visible
  private static Queue<Integer> pendingIds;

  /**
   * A non-empty override id wins over the message id, so messages sharing an override id map to
   * the same notification id and replace each other when posted. The offset only shifts ids for
   * keys that aren't numeric.
   */
  public static int getNotificationId(PushMessage message, int offset) {
    String key = message.messageId;
    if (StringUtils.isEmpty(message.overrideMessageId))
      key = message.messageId;
    else
      key = message.overrideMessageId;

    return parseNotificationId(key, offset);
  }

  // Numeric keys are used as they are; other keys are hashed and shifted by the offset
  private static int parseNotificationId(String key, int offset)
  {
    int id = 0;
    // A null or empty key maps to id 0.
    if (TextUtils.isEmpty(key))
    {
      Logger.debug();
      id = 0;
    }
    else try
    {
      // A key that parses as an int is used directly and the offset is ignored: "123" gives 123 at
      // offset 0 and at offset 1.
      id = Integer.valueOf(key).intValue();
    }
    catch (Exception e) {
      Logger.warn();

      // Otherwise the base is the Adler-32 checksum of the key's bytes in the platform default
      // charset; getValue returns an unsigned 32-bit value, so the int cast can come out negative
      // and is folded back with Math.abs.
      Adler32 checksum = new Adler32();
      checksum.update(key.getBytes());
      id = (int)checksum.getValue();

      if (id < 0) {
        id = Math.abs(id);
      }

      // The offset moves the id by a fixed stride: a checksum of 1000 gives 1000 at offset 0 and
      // 13890152 at offset 1. The sum can overflow to a negative value, hence the second abs
      // below.
      id = 13889152 * offset + id;

      if (id < 0)
      {
        id = Math.abs(id);
      }
    }

    return id;
  }

  /**
   * Builds a standalone notification for a message and returns null whenever the icon, image or
   * custom layout can't be resolved. The PendingIntent goes to a broadcast receiver when
   * isBroadcast is set, otherwise to an activity, both with FLAG_UPDATE_CURRENT (134217728), so a
   * reused requestCode refreshes the extras of the existing intent.
   */
  public static Notification buildNotification(Context context, int requestCode, Intent intent, PushMessage message, boolean useAppIcon, boolean isBroadcast)
  {
    Notification notification;
    // Stays -1 unless useAppIcon is set and the package lookup succeeds, so a false useAppIcon
    // always yields null.
    int icon = -1;
    if (useAppIcon) {
      Logger.debug();
      try {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 256);

        icon = packageInfo.applicationInfo.icon;
      }
      catch (PackageManager.NameNotFoundException e) {
        icon = -1;
        Logger.logFailure();
      }
    }
    if (icon < 0) {
      Logger.warn();

      notification = null;

      return notification;
    }

    PendingIntent pendingIntent;
    if (isBroadcast) {
      pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 134217728);
    }
    else {
      pendingIntent = PendingIntent.getActivity(context, requestCode, intent, 134217728);
    }

    Notification.Builder builder;

    // Notification.Builder exists only from API 11; older releases take the field-assignment
    // branch below.
    if (Build.VERSION.SDK_INT >= 11) {
      builder = new Notification.Builder(context.getApplicationContext())
        .setWhen(System.currentTimeMillis())
        .setSmallIcon(icon)
        .setTicker(message.content);

      // Defaults 3 combines sound and vibration; it is cleared to 0 while the app is in the
      // foreground, which makes the notification silent there.
      if (message.notificationEnabled) {
        builder.setDefaults(3);

        if (AppUtil.isForeground(context))
        {
          builder.setDefaults(0);
        }
      }

      // With an image path, the content becomes a custom RemoteViews layout that shows only the
      // bitmap, and no title or text is set on this path. An unreadable file, or a layout or
      // image-view id that is missing or not positive, returns null instead of a partial
      // notification.
      if (!(StringUtils.isEmpty(message.imagePath))) {
        try {
          Bitmap bitmap = BitmapFactory.decodeFile(message.imagePath);
          if (bitmap == null) {
            Logger.warn();

            return null;
          }

          // The ids are found by reflection through getResourceIds, which returns an empty map
          // when the lookup fails, so the null checks below cover that case too.
          HashMap imageIds = getResourceIds(strings[30], new String[] { strings[31] });
          Integer imageId = (Integer)imageIds.get(strings[31]);

          HashMap layoutIds = getResourceIds(strings[32], new String[] { strings[29] });
          Integer layoutId = (Integer)layoutIds.get(strings[29]);

          if ((imageId == null) || (layoutId == null) || (imageId.intValue() <= 0) || (layoutId.intValue() <= 0)) {
            Logger.warn();

            return null;
          }

          RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId.intValue());

          remoteViews.setImageViewBitmap(imageId, bitmap);
          builder.setContent(remoteViews);
          builder.setContentIntent(pendingIntent);
        } catch (Exception e) {
          Logger.logException();

          return null;
        }
      } else {
        builder.setContentTitle(message.title)
          .setContentText(message.content)
          .setContentIntent(pendingIntent);
      }

      // Flags are assigned after building, so they overwrite any flags the builder set.
      notification = builder.getNotification();
      notification.flags = getFlags(message.flagType);
    }
    else {
      // The pre-API-11 path mirrors the builder branch by writing Notification fields directly.
      notification = new Notification();

      notification.when = System.currentTimeMillis();
      notification.icon = icon;

      notification.tickerText = message.content;
      notification.flags = getFlags(message.flagType);

      if (message.notificationEnabled) {
        notification.defaults = 3;

        if (AppUtil.isForeground(context))
        {
          notification.defaults = 0;
        }
      }

      if (!(StringUtils.isEmpty(message.imagePath)))
      {
        try
        {
          Bitmap bitmap = BitmapFactory.decodeFile(message.imagePath);
          if (bitmap == null) {
            Logger.warn();

            return null;
          }

          HashMap imageIds = getResourceIds(strings[30], new String[] { strings[31] });
          Integer imageId = (Integer)imageIds.get(strings[31]);

          HashMap layoutIds = getResourceIds(strings[32], new String[] { strings[29] });
          Integer layoutId = (Integer)layoutIds.get(strings[29]);

          if ((imageId == null) || (layoutId == null) || (imageId.intValue() <= 0) || (layoutId.intValue() <= 0)) {
            Logger.warn();

            return null;
          }

          RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId.intValue());

          remoteViews.setImageViewBitmap(imageId, bitmap);
          notification.contentView = remoteViews;
          notification.contentIntent = pendingIntent;
        }
        catch (Exception e)
        {
          Logger.logException();

          return null;
        }
      } else {
        // This path has no builder, so title, text and content intent are applied reflectively.
        setLegacyEventInfo(notification, context, message.title, message.content, pendingIntent);
      }
    }

    return notification;
  }

  // Reads static int fields of the first nested class of the app's R class whose name contains className
  public static HashMap<String, Integer> getResourceIds(String className, String[] fieldNames) {
    // An empty class name or an empty field list is rejected with an exception; a null fieldNames
    // array also throws here, when its length is read.
    if ((StringUtils.isEmpty(className)) || (fieldNames.length == 0))
      throw new NullPointerException(strings[3]);
    HashMap resourceIds = new HashMap();
    try {
      // Loads the class named by the app package plus strings[2] and scans its nested classes; the
      // first one whose name contains className supplies all the fields.
      Class[] nestedClasses = Class.forName(AppConfig.context.getPackageName() + strings[2])
        .getDeclaredClasses();

      for (Class nestedClass : nestedClasses)
        if (nestedClass.getName().contains(className)) {
          int count = fieldNames.length; for (int index = 0; index < count; ++index) {
            String fieldName = fieldNames[index];
            // getInt ignores its object argument only for static fields. A missing field or an
            // access error jumps to the catch, which logs and returns the entries gathered so far.
            int value = nestedClass.getDeclaredField(fieldName).getInt(fieldName);
            resourceIds.put(fieldName, Integer.valueOf(value));
          }
          break;
        }
    }
    catch (Exception e) {
      Logger.logException();
    }

    return resourceIds;
  }

  /**
   * Invokes a four-argument method (Context, two CharSequences, PendingIntent) that is looked up
   * by the name in strings[7] on the class named in strings[8], on the given notification. Lookup
   * or invocation failures only print a stack trace and leave the notification without title, text
   * or content intent.
   */
  public static void setLegacyEventInfo(Notification notification, Context context, String title, String text, PendingIntent pendingIntent) {
    try {
      Class notificationClass = Class.forName(strings[8]);
      Method method = notificationClass.getDeclaredMethod(strings[7], new Class[] { Context.class, CharSequence.class, CharSequence.class, PendingIntent.class });
      method.invoke(notification, new Object[] { context, title, text, pendingIntent });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void cancelExcessNotifications(Context context, int maxCount)
  {
    // Example: 7 queued ids with maxCount 5 give an excess of 2, so the two oldest are polled and
    // cancelled; a queue at or under the limit is left alone.
    int excess = pendingIds.size() - maxCount;
    if (excess <= 0) {
      return;
    }

    for (int index = 0; index < excess; ++index) {
      Integer id = (Integer)pendingIds.poll();
      // poll returns null on an empty queue, and that case is skipped.
      if (id != null)
        cancelNotificationById(context, id.intValue());
    }
  }

  public static void showNotification(Context context, PushMessage message)
  {
    // Never post from the push service's own thread
    if (Thread.currentThread().getId() == PushService.mainThreadId) {
      // The message is handed to a new thread through NotifyRunnable; any other calling thread
      // posts synchronously.
      Logger.info();
      new Thread(new NotifyRunnable(context, message)).start();
    } else {
      postNotification(context, message);
    }
  }

  public static void cancelNotification(Context context, PushMessage message, int offset)
  {
    new StringBuilder(strings[9]).append(message.messageId);
    Logger.debug();

    // A null context falls back to the global AppConfig.context, as in the other cancel methods.
    if (null == context) {
      context = AppConfig.context;
    }

    NotificationManager notificationManager = (NotificationManager)context.getSystemService(strings[1]);

    // The id must be derived with the same offset that was used when posting, or a different
    // notification, or none, is cancelled.
    int id = getNotificationId(message, offset);

    notificationManager.cancel(id);
  }

  public static void cancelNotificationsByKey(Context context, String key)
  {
    new StringBuilder(strings[0]).append(key);
    Logger.debug();

    if (null == context) {
      context = AppConfig.context;
    }

    NotificationManager notificationManager = (NotificationManager)context.getSystemService(strings[1]);

    // Both id variants are cancelled because the key may have been shown with either offset; for a
    // numeric key both calls cancel the same id.
    int id = parseNotificationId(key, 0);
    notificationManager.cancel(id);

    id = parseNotificationId(key, 1);
    notificationManager.cancel(id);
  }

  private static int getFlags(int flagType)
  {
    // Maps flagType to notification flags: 1 gives FLAG_AUTO_CANCEL (16), 2 gives FLAG_NO_CLEAR
    // (32), and any other value gives FLAG_SHOW_LIGHTS (1).
    int flags = 1;

    switch (flagType) {
    case 1:
      flags = 16;

      break;
    case 2:
      flags = 32;
    }

    return flags;
  }

  /**
   * Sends a broadcast aimed at one package; the intent carries the shared extras, the notification
   * id when it is non-zero, an optional label and, for rich messages, resource locations.
   */
  private static void sendNotificationBroadcast(Context context, Map<String, String> extras, int notificationId, String label, String targetPackage, PushMessage message)
  {
    Logger.debug(strings[14], strings[28]);

    Intent intent = new Intent(strings[24]);
    putExtras(intent, extras, notificationId);

    if (!(StringUtils.isEmpty(label))) {
      intent.putExtra(strings[16], label);
    }

    // Resource data is added only for a NotificationMessage whose richType is neither 0 nor 4.
    if ((message.isRichPush()) && ((message instanceof NotificationMessage))) {
      NotificationMessage notificationMessage = (NotificationMessage)message;
      if ((0 != notificationMessage.richType) && (4 != notificationMessage.richType))
      {
        // The strings[23] prefix is removed from the message's own resourcePath field, so the
        // message object changes and a later call no longer finds the prefix.
        if ((notificationMessage.resourcePath != null) && 
          (notificationMessage.resourcePath.startsWith(strings[23]))) {
          notificationMessage.resourcePath = notificationMessage.resourcePath.replaceFirst(strings[23], "");
          intent.putExtra(strings[27], notificationMessage.resourcePath);
        }

        if ((notificationMessage.resourceUrls != null) && (notificationMessage.resourceUrls.size() > 0)) {
          StringBuilder builder = new StringBuilder();
          // Every URL is preceded by the per-message session id from PushUtil; URLs that begin
          // with strings[26] are resolved first.
          String prefix = PushUtil.getSessionId(context, message.messageId);
          Iterator iterator = notificationMessage.resourceUrls.iterator();
          String separator;
          while (iterator.hasNext()) {
            String url = (String)iterator.next();
            if (url.startsWith(strings[26])) {
              url = UriUtil.resolveUri(url);
            }

            if (StringUtils.isEmpty(builder.toString()))
              builder.append(prefix).append(url);
            else {
              separator = "";
              builder.append(separator).append(prefix).append(url);
            }
          }
          intent.putExtra(strings[22], builder.toString());
        }
      }
    }
    intent.addCategory(targetPackage);

    // The category and the receiver permission (target package plus strings[25]) both come from
    // targetPackage, so only receivers that hold that permission get the broadcast.
    context.sendBroadcast(intent, targetPackage + strings[25]);
  }

  private static void putExtras(Intent intent, Map<String, String> extras, int notificationId)
  {
    // Copies every map entry as a string extra; a notificationId of 0 is left out, which is how
    // the broadcast for content-less messages omits the id.
    Iterator iterator = extras.keySet().iterator();
    while (iterator.hasNext()) {
      String key = (String)iterator.next();
      intent.putExtra(key, (String)extras.get(key));
    }

    if (0 != notificationId)
      intent.putExtra(strings[33], notificationId);
  }

  public static void cancelNotificationById(Context context, int id)
  {
    new StringBuilder(strings[4]).append(id);
    Logger.debug();

    if (null == context) {
      context = AppConfig.context;
    }

    NotificationManager notificationManager = (NotificationManager)context.getSystemService(strings[1]);

    notificationManager.cancel(id);
  }

  /**
   * Posts the notification for a message and then broadcasts it. Returns early when notifications
   * are disabled, when shouldShow is false, when the message isn't a NotificationMessage, or when
   * the style yields no notification; empty content skips the notification but still broadcasts
   * with id 0.
   */
  public static void postNotification(Context context, PushMessage message)
  {
    Logger.verbose();
    // Offset 0 is always used here, so cancelNotification must be given offset 0 to reach
    // notifications posted by this method.
    int notificationId = getNotificationId(message, 0);

    if ((!message.notificationEnabled) || (!(message.shouldShow))) {
      return;
    }

    NotificationManager notificationManager = (NotificationManager)context.getSystemService(strings[1]);

    if (message instanceof NotificationMessage) {
      String content = message.content;
      String title = message.title;
      String extrasValue = message.extras;

      // An empty appPackage defaults to the current package; the value targets both the click
      // intent and the final broadcast.
      String targetPackage = StringUtils.isEmpty(message.appPackage) ? context.getPackageName() : message.appPackage;

      Map<String, String> extras = new HashMap<String, String>();

      extras.put(strings[15], message.messageId);
      extras.put(strings[13], content);

      if (!(TextUtils.isEmpty(title)))
      {
        extras.put(strings[17], title);
      }

      if (!(StringUtils.isEmpty(extrasValue)))
      {
        extras.put(strings[19], extrasValue);
      }

      if (StringUtils.isEmpty(content)) {
        sendNotificationBroadcast(context, extras, 0, "", targetPackage, message);

        return;
      }

      // The builderId selects the style, which supplies the label and creates the Notification
      // from the content and extras.
      NotificationSource source = NotificationStyleFactory.create(message.builderId);
      String label = source.getLabel();

      Notification notification = source.create(content, extras);

      // When the style yields no notification, the call ends before anything is posted or
      // broadcast.
      if ((null == notification) || 
        (StringUtils.isEmpty(content))) {
        Logger.warn(strings[14], strings[18]);

        return;
      }

      PendingIntent pendingIntent = null;
      // Plain messages get a one-shot broadcast PendingIntent (FLAG_ONE_SHOT, 1073741824) keyed by
      // the notification id; rich messages open an activity instead.
      if (!(message.isRichPush()))
      {
        Intent intent;
        if (AppUtil.isServiceExist(context, PushReceiverService.class.getCanonicalName())) {
          // A random UUID makes each action unique, so intents for different notifications never
          // compare equal and their PendingIntents stay distinct.
          String action = new StringBuilder(strings[21]).append(UUID.randomUUID().toString()).toString();
          intent = new Intent(action);

          intent.setClass(context, PushReceiverService.class);
          intent.putExtra(strings[11], "" + message.notificationType);
        }
        else {
          Logger.info();
          // Without the receiver service, a click is sent as a broadcast with action strings[20],
          // given the target package as its category.
          String action = strings[20];
          intent = new Intent(action);

          intent.addCategory(targetPackage);
        }

        putExtras(intent, extras, notificationId);
        intent.putExtra(strings[13], content);
        intent.putExtra(strings[10], targetPackage);

        if (!(StringUtils.isEmpty(label)))
          intent.putExtra(strings[16], label);

        pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent, 1073741824);
      }
      else
      {
        new StringBuilder(strings[12]).append(((NotificationMessage)message).richType);

        Logger.info();

        // Only richType 2 uses the two-argument getIntent; every other richType, including 0, 3
        // and 4, calls getIntent with false.
        Intent intent = (3 != ((NotificationMessage)message).richType) && (4 != ((NotificationMessage)message).richType) && (((NotificationMessage)message).richType != 0) ? 
          (2 == ((NotificationMessage)message).richType) ? AppUtil.getIntent(context, message) : 
          AppUtil.getIntent(context, message, false) : 
          AppUtil.getIntent(context, message, false);

        // The activity intent uses FLAG_UPDATE_CURRENT, so a repeated id refreshes the extras of
        // the earlier pending intent.
        pendingIntent = PendingIntent.getActivity(context, notificationId, intent, 134217728);
      }

      notification.contentIntent = pendingIntent;

      // Styles reported as custom keep their own flags and defaults. Others get flags from
      // flagType: notificationType 1 forces flagType 1 (auto-cancel) and writes it back to the
      // message, and empty defaults are raised to sound plus vibration (3).
      if (!(NotificationStyleFactory.isCustom(message.builderId))) {
        if (1 == message.notificationType) {
          message.flagType = 1;
        }

        notification.flags = getFlags(message.flagType);

        if (notification.defaults == 0) {
          notification.defaults = 3;
        }
      }
      // Foreground silencing comes after the style defaults, so it overrides them for every style.
      if (AppUtil.isForeground(context))
      {
        notification.defaults = 0;
      }

      if (null != notification) {
        notificationManager.notify(notificationId, notification);
      }

      // Each id is queued once, in first-shown order; notificationType 1 messages are never
      // queued, so they don't count toward the limit and are never trimmed.
      if ((!(pendingIds.contains(Integer.valueOf(notificationId)))) && (message.notificationType != 1)) {
        pendingIds.offer(Integer.valueOf(notificationId));
      }

      int maxCount = NotificationConfig.getMaxNotifications(context);

      // A failure while trimming is only logged; the notification is already posted and the
      // broadcast below still goes out.
      if (pendingIds.size() > maxCount) {
        try {
          cancelExcessNotifications(context, maxCount);
        } catch (Exception e) {
          Logger.error();
        }
      }

      // The stat report with code 1018 is skipped for notificationType 1.
      if (1 != message.notificationType) {
        StatReporter.report(message.messageId, 1018, context);
      }

      // The broadcast carries the same extras and id as the click intent.
      sendNotificationBroadcast(context, extras, notificationId, label, targetPackage, message);
    }
  }

  // Fills the string table and the id queue
  static
  {
    // Fills table slots 0 to 33 in order, decoding one string per pass of the outer loop; step
    // records which slot comes next and starts at -1, so the first value lands in slot 0 through
    // the default case.
    String[] table = new String[34];

    int index = 0;
    String encoded = "";

    int step = -1;

    decode:
    while (true)
    {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      // Two-state machine over the characters: state 0 transforms the character at pos and
      // advances, and state 1 checks whether pos has reached the end.
      int state = (length <= 1) ? 0 : 1;

      while (true) {
        if (state == 0) {
          int keyIndex = pos;
          char[] buffer = chars;
          while (true) {
            char ch = buffer[pos];
            int key;
            // Each character is XORed with one of five keys chosen by its position modulo 5, so
            // the key sequence repeats every five characters.
            switch (keyIndex % 5)
            {
            case 0:
              key = 5;

              break;
            case 1:
              key = 42;

              break;
            case 2:
              key = 63;

              break;
            case 3:
              key = 47;

              break;
            default:
              key = 18;
            }

            buffer[pos] = ((char)(key ^ ch));
            pos = keyIndex + 1;
            if (length != 0) {
              break;
            }
            buffer = chars;
            keyIndex = pos;
            pos = length;
          }
          state = 1;
          continue;
        }

        // Once every character is transformed, the result is interned and stored at index; index
        // and step then move to the next slot and the outer loop restarts with the next encoded
        // string.
        if (length <= pos) {
          String value = new String(chars).intern();
          switch (step) { case 0:
            table[index] = value;
            index = 2;
            encoded = "";
            step = 1;
            continue decode;
          case 1:
            table[index] = value;
            index = 3;
            encoded = "";
            step = 2;
            continue decode;
          case 2:
            table[index] = value;
            index = 4;
            encoded = "";
            step = 3;
            continue decode;
          case 3:
            table[index] = value;
            index = 5;
            encoded = "";
            step = 4;
            continue decode;
          case 4:
            table[index] = value;
            index = 6;
            encoded = "";
            step = 5;
            continue decode;
          case 5:
            table[index] = value;
            index = 7;
            encoded = "";
            step = 6;
            continue decode;
          case 6:
            table[index] = value;
            index = 8;
            encoded = "";
            step = 7;
            continue decode;
          case 7:
            table[index] = value;
            index = 9;
            encoded = "";
            step = 8;
            continue decode;
          case 8:
            table[index] = value;
            index = 10;
            encoded = "";
            step = 9;
            continue decode;
          case 9:
            table[index] = value;
            index = 11;
            encoded = "";
            step = 10;
            continue decode;
          case 10:
            table[index] = value;
            index = 12;
            encoded = "";
            step = 11;
            continue decode;
          case 11:
            table[index] = value;
            index = 13;
            encoded = "";
            step = 12;
            continue decode;
          case 12:
            table[index] = value;
            index = 14;
            encoded = "";
            step = 13;
            continue decode;
          case 13:
            table[index] = value;
            index = 15;
            encoded = "";
            step = 14;
            continue decode;
          case 14:
            table[index] = value;
            index = 16;
            encoded = "";
            step = 15;
            continue decode;
          case 15:
            table[index] = value;
            index = 17;
            encoded = "";
            step = 16;
            continue decode;
          case 16:
            table[index] = value;
            index = 18;
            encoded = "";
            step = 17;
            continue decode;
          case 17:
            table[index] = value;
            index = 19;
            encoded = "";
            step = 18;
            continue decode;
          case 18:
            table[index] = value;
            index = 20;
            encoded = "";
            step = 19;
            continue decode;
          case 19:
            table[index] = value;
            index = 21;
            encoded = "";
            step = 20;
            continue decode;
          case 20:
            table[index] = value;
            index = 22;
            encoded = "";
            step = 21;
            continue decode;
          case 21:
            table[index] = value;
            index = 23;
            encoded = "";
            step = 22;
            continue decode;
          case 22:
            table[index] = value;
            index = 24;
            encoded = "";
            step = 23;
            continue decode;
          case 23:
            table[index] = value;
            index = 25;
            encoded = "";
            step = 24;
            continue decode;
          case 24:
            table[index] = value;
            index = 26;
            encoded = "";
            step = 25;
            continue decode;
          case 25:
            table[index] = value;
            index = 27;
            encoded = "";
            step = 26;
            continue decode;
          case 26:
            table[index] = value;
            index = 28;
            encoded = "";
            step = 27;
            continue decode;
          case 27:
            table[index] = value;
            index = 29;
            encoded = "";
            step = 28;
            continue decode;
          case 28:
            table[index] = value;
            index = 30;
            encoded = "";
            step = 29;
            continue decode;
          case 29:
            table[index] = value;
            index = 31;
            encoded = "";
            step = 30;
            continue decode;
          case 30:
            table[index] = value;
            index = 32;
            encoded = "";
            step = 31;
            continue decode;
          case 31:
            table[index] = value;
            index = 33;
            encoded = "";
            step = 32;
            continue decode;
          // The last slot (33) completes the table; only then are strings and pendingIds assigned
          // and the outer loop exited.
          case 32:
            table[index] = value;
            strings = table;
            pendingIds = new LinkedList<Integer>();

            break decode;
          // Reached only on the first pass (step -1), and stores slot 0.
          default:
            table[index] = value;
            index = 1;
            encoded = "";
            step = 0;
            continue decode;
          }
        }
        state = 0;
      }
    }
  }
}
