// Stand-in for a push-SDK internal (cn.jpush.android.service.ServiceState; the push service is not
// rebuilt): states the service reports.
package cn.jpush.android.service;

public enum ServiceState {
    STOPPED
}
