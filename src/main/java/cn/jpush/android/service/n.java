/*
 * Shows one fixed long toast on the main thread whenever any message arrives, and ignores the
 * message's content. The text is built once in the static block by XOR-ing characters against a
 * five-entry key.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class n extends Handler
{

    private static final String c;
    final d a;
    private Context b;

    static 
    {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        // XOR each character with a rolling five-entry key
        do
        {
            char key;
            switch(index % 5)
            {
            default:
                key = 'C';
                break;

            case 0:
                key = ',';
                break;

            case 1:
                key = '\005';
                break;

            case 2:
                key = '\017';
                break;

            case 3:
                key = '\016';
                break;
            }
            chars[index] = (char)(key ^ chars[index]);
            index++;
        } while(length > index);
        c = (new String(chars)).intern();
    }

    public n(d pushtask, Context context)
    {
        // The handler is bound to the context's main Looper, so messages may be sent from any
        // thread while the Toast still appears on the UI thread.
        super(context.getMainLooper());
        a = pushtask;
        b = context;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        // A duration of 1 is Toast.LENGTH_LONG.
        Toast.makeText(b, c, 1).show();
    }
}
