/*
 * Handles one download for the d in c, shown under notification id b, through three k callbacks:
 * one with an int code, one for progress and one with a result. The int-code and result callbacks
 * each report numeric codes through cn.jpush.android.d.g.a, set the record's w flag and hand
 * control back to d through one of its access methods. The progress callback only redraws the
 * notification. The record in c.d is cast to data.i or data.s, depending on which of its a(), b()
 * or e() checks holds.
 */
package cn.jpush.android.service;

import cn.jpush.android.e.ac;

final class l implements k {
	/**
	 * Three strings built once in the static block; slots 1, 0 and 2 wrap the percentage and byte
	 * counts in the progress log text.
	 */
	private static final String[] d_3;
    final int b;
    final boolean a_3;

    final d c;

    static {
        // step starts at -1, so the default case runs first and the slots fill in the order 0, 1,
        // 2; case 1 leaves the loop after the third.
        String[] table = new String[3];
        String source = "";
        int step = -1;
        int slot = 0;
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
                    key = '\001';
                    break;

                case 1:
                    key = '\\';
                    break;

                case 2:
                    key = 'H';
                    break;

                case 3:
                    key = 'q';
                    break;

                default:
                    key = '\032';
                    break;
                }
                chars[index] = (char)(key ^ chars[index]);
                index++;
            } while(index < length);
            String value = (new String(chars)).intern();
            switch(step)
            {
            default:
                table[slot] = value;
                source = "";
                slot = 1;
                step = 0;
                break;

            case 0:
                table[slot] = value;
                slot = 2;
                source = "";
                step = 1;
                break;

            case 1:
                table[slot] = value;
                break decode;
            }
        }
        d_3 = table;
    }

    l(d pushtask, boolean silent, int notificationId)
    {
        c = pushtask;
        a_3 = silent;
        b = notificationId;
    }

    @Override
    public final void a(int code)
    {
        // The notification is cancelled first, whatever the code is.
        c.c.cancel(b);
        if(i.a(code))
        {
            c.d.v_2 = true;
            cn.jpush.android.d.g.a(c.d.c, 1011, c);
            String s = "";
            try
            {
                s = ((cn.jpush.android.data.i)c.d).K;
            }
            catch(Exception exception) { }
            String extra = cn.jpush.android.e.a.b(c, s);
            cn.jpush.android.d.g.a(c.d.c, 1022, extra, c);
        }
        c.d.w = true;
        // d receives the original code, not the 1011 or 1022 reported above.
        d.access$3100(c, b, c.d, code);
    }

    @Override
    public final void a(long current, long total)
    {
        // The percentage is computed in float and then truncated: 512 of 2048 gives 25. With total
        // 0 the division yields NaN or infinity, which the int cast turns into 0 or
        // Integer.MAX_VALUE. The built text is not kept.
        new StringBuilder(d_3[1]).append((int)((float)current / total * 100.0F)).append(d_3[0]).append(current)
                .append(d_3[2]).append(total);
        ac.b();
        // When a_3 is true, the notification's progress is not redrawn.
        if(!a_3)
            c.a(c.d, b, current, total);
    }

    @Override
    public final void a(String result, boolean existing)
    {
        int code = 1001;
        c.d.x_2 = true;
        // The record leaves d.a_3 before any branch, so it is removed even when none of a(), b()
        // or e() holds.
        d.a_3.remove(c.d);
        if(c.d.a())
        {
            cn.jpush.android.data.i info = (cn.jpush.android.data.i)c.d;
            info.P = result;
            info.Q = false;
            // 1003 replaces 1001 and Q becomes true only when cn.jpush.android.d.e.a accepts G and
            // H.
            if(cn.jpush.android.d.e.a(info.G, info.H, c))
            {
                code = 1003;
                info.Q = true;
            }
        } else
        if(c.d.b())
        {
            ((cn.jpush.android.data.s)c.d).I = result;
            code = 1004;
        } else
        if(c.d.e())
        {
            c.d.C = result;
        }
        // existing overrides every earlier choice, including 1003 and 1004.
        if(existing)
            code = 1013;
        cn.jpush.android.d.g.a(c.d.c, code, c);
        // Records for which e() holds get no delayed message; for the others, what = b is posted
        // to c.n after 500 ms.
        if(!c.d.e())
            c.n.sendEmptyMessageDelayed(b, 500L);
        c.d.w = true;
        d.access$3200(c, c.d);
    }
}
