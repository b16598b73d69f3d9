// Stand-in for the Baidu trace SDK's OnEntityListener (com.baidu.trace, not rebuilt): the
// answers of the trace service, which this stand-in never sends.
package com.baidu.trace;

public abstract class OnEntityListener {

    public void onRequestFailedCallback(String message) {
    }

    public void onReceiveLocation(TraceLocation location) {
    }

    public void onAddEntityCallback(String message) {
    }

    public void onQueryEntityListCallback(String result) {
    }
}
