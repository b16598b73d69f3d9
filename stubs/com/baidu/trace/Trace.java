// Stand-in for the Baidu trace SDK's Trace (com.baidu.trace, not rebuilt): which trace service,
// entity and kind of trace the app means.
package com.baidu.trace;

import android.content.Context;

public class Trace {

    public Trace(Context context, long serviceId, String entityName, int traceType) {
    }
}
