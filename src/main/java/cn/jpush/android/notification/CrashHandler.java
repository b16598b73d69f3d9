/*
 * Records thrown exceptions as JSON entries in a file in the app's private files directory, and
 * builds a report object from that file. A single instance is made during class initialization,
 * and it keeps whatever default uncaught-exception handler existed at that moment.
 * uncaughtException and recordException take the same path: appendCrashLog loads the stored array
 * and merges the new crash into it, deleteCrashLog removes the file, and saveCrashLog writes the
 * merged array. getCrashReport reads the file back and wraps it with app and device fields, but
 * leaves the file in place.
 */
package cn.jpush.android.notification;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.NotificationConfig;
import cn.jpush.android.util.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created once, at the end of the static initializer and after the string table is filled;
     * getInstance returns it and never creates another.
     */
    private static CrashHandler instance;
    /**
     * Set in the constructor, so it holds the default handler from class-initialization time;
     * uncaughtException forwards to it unless it is null or this instance.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Starts false and gates recordException and getCrashReport; uncaughtException writes the log
     * whether or not this is set.
     */
    public boolean enabled;
    /**
     * Read by recordException, uncaughtException and the package lookup in appendCrashLog; while
     * it is null, the first two store nothing.
     */
    private Context context;
    /**
     * Filled by the static initializer; its entries serve as JSON keys, the log file name (index
     * 10) and fixed values.
     */
    private static final String[] strings;

    private CrashHandler() {
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.enabled = false;
    }
    
    public static CrashHandler getInstance()
    {
        return instance;
    }
    
    /**
     * Merges into whatever loadCrashLog returns, so a missing, empty or unreadable file starts a
     * fresh array.
     */
    private JSONArray appendCrashLog(Context context, Throwable throwable, String prefix)
    {
        return this.appendCrashLog(context, CrashHandler.loadCrashLog(context), throwable, prefix);
    }

    /**
     * Returns the array to store after this crash. If a stored entry has an equal stack trace,
     * that entry's counter under strings[3] goes up by one, its timestamp under strings[9] is
     * refreshed and it moves to the end; otherwise a new entry with count 1 is appended. Example:
     * entries [A, B, C] and a crash whose trace equals B's give [A, C, B] with B now counting 2.
     */
    private JSONArray appendCrashLog(Context context, JSONArray log, Throwable throwable, String prefix) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        String stackTrace = writer.toString();
        // A null array from loadCrashLog is replaced, so the merge below always has a target.
        if (log == null) {
            log = new JSONArray();
        }

        // The summary is the prefix followed by the throwable's toString; the block below may
        // narrow it.
        String summary = prefix + throwable.toString();
        try {
            // When the split yields more than one part, the scan runs from the last part backward
            // and keeps the first part ending in strings[1] or strings[4]; with no match the full
            // summary stays, and split errors are swallowed.
            String[] parts = summary.split("");
            if (parts.length > 1) {
                int index = parts.length - 1;
                while (index >= 0) {
                    if (parts[index].endsWith(strings[1]) || parts[index].endsWith(strings[4])) {
                        summary = parts[index];
                        break;
                    }
                    --index;
                }
            }
        } catch (NullPointerException | PatternSyntaxException ignored) {
        }

        try {
            JSONObject entry = null;
            int index;
            for (index = 0; index < log.length(); ++index) {
                entry = log.optJSONObject(index);
                // getString throws JSONException when an entry lacks the strings[6] key; the catch
                // below then returns the array without this crash.
                if (entry != null && stackTrace.equals(entry.getString(strings[6]))) {
                    int count = entry.getInt(strings[3]) + 1;
                    entry.put(strings[3], count);
                    entry.put(strings[9], System.currentTimeMillis());
                    break;
                }
                // Reset so that if the loop finds no match, entry is null and index equals
                // log.length().
                entry = null;
            }

            // Rebuilding without the old position and then appending puts the most recently
            // repeated crash last.
            if (entry != null) {
                JSONArray updated = CrashHandler.removeEntry(log, index);
                updated.put(entry);
                return updated;
            }

            entry = new JSONObject();
            entry.put(strings[9], System.currentTimeMillis());
            entry.put(strings[6], stackTrace);
            entry.put(strings[7], summary);
            entry.put(strings[3], 1);
            // Added when either context is set; the device id lookup uses the parameter.
            if (this.context != null || context != null) {
                entry.put(strings[2], AppUtil.getDeviceId(context));
            }

            if (this.context != null) {
                // Flag 1 is PackageManager.GET_ACTIVITIES. A NameNotFoundException here jumps to
                // the catch before log.put, so the new entry is dropped and the array is returned
                // as it was loaded.
                PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 1);
                if (packageInfo != null) {
                    // versionName falls back to strings[8] when it is null; versionCode is stored
                    // as text, so 42 becomes "42".
                    String versionName = packageInfo.versionName == null ? strings[8] : packageInfo.versionName;
                    String versionCode = "" + packageInfo.versionCode;
                    entry.put(strings[5], versionName);
                    entry.put(strings[0], versionCode);
                }
            }

            log.put(entry);
            return log;
        } catch (JSONException | PackageManager.NameNotFoundException ignored) {
        }
        return log;
    }

    /**
     * Copies every element except skipIndex into a new array. An out-of-range index copies them
     * all, a null source gives null, and elements whose get fails are skipped.
     */
    private static JSONArray removeEntry(JSONArray source, int skipIndex) {
        if (source == null) {
            return null;
        }

        JSONArray result = new JSONArray();
        int index = 0;
        while (index < source.length()) {
            if (index != skipIndex) {
				try {
					result.put(source.get(index));
				} catch (org.json.JSONException e) {
				}
			}

            ++index;
        }

        return result;
    }

    /**
     * Removes the file named strings[10] from the private files directory; a null context or a
     * missing file does nothing.
     */
    public static void deleteCrashLog(Context context) {
        if (context != null) {
            File file = new File(context.getFilesDir(), strings[10]);
            if (file.exists()) {
                file.delete();
                return;
            }
        }

    }

    /**
     * Writes the array's JSON text in the platform default charset. Mode 0 is
     * Context.MODE_PRIVATE, which replaces any existing content. A null context or empty text
     * writes nothing, and I/O errors are ignored.
     */
    private static void saveCrashLog(Context context, JSONArray log) {
        String content = log.toString();
        if (content != null && content.length() > 0) {
            if (context == null) {
                return;
            }

            try {
                FileOutputStream stream = context.openFileOutput(strings[10], 0);
                stream.write(content.getBytes());
                stream.flush();
                stream.close();
            } catch (FileNotFoundException ignored) {
            } catch (IOException ignored) {
            }
        }

    }

    /**
     * Returns the stored array, or null when the file is absent or empty or when any read or parse
     * error occurs. The context must be non-null, because the existence check sits outside the
     * try.
     */
    private static JSONArray loadCrashLog(Context context) {
        JSONArray log = null;
        if (!new File(context.getFilesDir(), strings[10]).exists()) {
            return null;
        }

        try {
            FileInputStream stream = context.openFileInput(strings[10]);
            // Reads in 1024-byte chunks and turns each chunk into text before appending it.
            byte[] buffer = new byte[1024];
            StringBuffer content = new StringBuffer();
            while (true) {
                int read = stream.read(buffer);
                if (read == -1) {
                    break;
                }

                content.append(new String(buffer, 0, read));
            }

            if (content.toString().length() > 0) {
                log = new JSONArray(content.toString());
                return log;
            }
        } catch (Exception e) {
            return null;
        }

        return log;
    }

    /**
     * Logs a caught exception, with the prefix put before its toString in the summary; it does
     * nothing unless enabled is set and the context field is non-null.
     */
    public final void recordException(Throwable throwable, String prefix) {
        if ((this.enabled) && (this.context != null)) {
            JSONArray log = this.appendCrashLog(this.context, throwable, prefix);
            // The merged array carries every entry that loaded, so the file is removed and
            // rewritten whole.
            CrashHandler.deleteCrashLog(this.context);
            CrashHandler.saveCrashLog(this.context, log);
            return;
        }

    }

    /**
     * Returns null when disabled or when loadCrashLog finds nothing. Otherwise it wraps the stored
     * array with the app key, the fixed pair strings[11]/strings[12] and the device id; a
     * JSONException leaves only the fields put so far.
     */
    public final JSONObject getCrashReport(Context context) {
        JSONObject report = null;
        if (!this.enabled) {
            return null;
        }

        JSONArray log = CrashHandler.loadCrashLog(context);
        if (log != null) {
            report = new JSONObject();
            try {
                report.put(strings[14], log);
                report.put(strings[13], NotificationConfig.getAppKey());
                report.put(strings[11], strings[12]);
                report.put(strings[15], AppUtil.getDeviceId(context));
            } catch (JSONException e) {
            }
        }

        return report;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        if (this.context != null) {
            JSONArray log = this.appendCrashLog(this.context, throwable, "");
            CrashHandler.deleteCrashLog(this.context);
            CrashHandler.saveCrashLog(this.context, log);
        }
        // Forwards to the handler kept at construction, skipping null and this instance; in both
        // cases a RuntimeException wrapping the throwable is thrown afterward.
        if (this.defaultHandler != null && this.defaultHandler != this) {
            this.defaultHandler.uncaughtException(thread, throwable);
            throw new RuntimeException(throwable);
        }

        throw new RuntimeException(throwable);
    }

	static {
		// Fills the 16-entry table one slot per pass, in order 0 to 15; the state switch picks the
		// next slot, and the final state publishes the table and only then creates the singleton.
		String[] decoded = new String[16];
		int slot = 0;
		String encoded = "";
		int state = -1;
		label1:
		while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int index = 0;
			// XOR each character with a rotating five-value key
			do {
				int key;
				switch (index % 5) {
					case 0:
						key = 65;
						break;
					case 1:
						key = 9;
						break;
					case 2:
						key = 98;
						break;
					case 3:
						key = 120;
						break;
					default:
						key = 69;
						break;
				}
				chars[index] = (char) (key ^ chars[index]);
				index++;
			} while (index < length);
			decoded[slot] = new String(chars).intern();
			switch (state) {
				case 0:
					slot = 2;
					encoded = "";
					state = 1;
					continue label1;
				case 1:
					slot = 3;
					encoded = "";
					state = 2;
					continue label1;
				case 2:
					slot = 4;
					encoded = "";
					state = 3;
					continue label1;
				case 3:
					slot = 5;
					encoded = "";
					state = 4;
					continue label1;
				case 4:
					slot = 6;
					encoded = "";
					state = 5;
					continue label1;
				case 5:
					slot = 7;
					encoded = "";
					state = 6;
					continue label1;
				case 6:
					slot = 8;
					encoded = "";
					state = 7;
					continue label1;
				case 7:
					slot = 9;
					encoded = "";
					state = 8;
					continue label1;
				case 8:
					slot = 10;
					encoded = "";
					state = 9;
					continue label1;
				case 9:
					slot = 11;
					encoded = "";
					state = 10;
					continue label1;
				case 10:
					slot = 12;
					encoded = "";
					state = 11;
					continue label1;
				case 11:
					slot = 13;
					encoded = "";
					state = 12;
					continue label1;
				case 12:
					slot = 14;
					encoded = "";
					state = 13;
					continue label1;
				case 13:
					slot = 15;
					encoded = "";
					state = 14;
					continue label1;
				case 14:
					strings = decoded;
					instance = new CrashHandler();
					break label1;
				default:
					slot = 1;
					encoded = "";
					state = 0;
					continue label1;
			}
		}
	}
}
