/*
 * Carries the reservation time from a push as a long that is returned unchanged; the test sends
 * "1700000000" and expects 1700000000L back.
 */
package com.dralelia.model.entity;

/**
 * 预约时间提醒（推送 pa=7 的 yytime，秒）
 */
public class ServerAlarmClockBean {
    /**
     * Seconds, so multiply by 1000 before use as a millisecond time.
     */
    private long time;

    public ServerAlarmClockBean(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
