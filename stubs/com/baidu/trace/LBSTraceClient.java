// Stand-in for the Baidu trace SDK's LBSTraceClient (com.baidu.trace, trace service, not rebuilt):
// it takes the app's calls and reports no points.
package com.baidu.trace;

import android.content.Context;

public class LBSTraceClient {

    public LBSTraceClient(Context context) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    /**
     * Does nothing and never calls the listener, whereas the trace SDK answers through it.
     */
    public void queryEntityList(long serviceId, String entityName, String entityFilter, int pageIndex,
            int since, int pageSize, int sortType, OnEntityListener listener) {
    }
}
