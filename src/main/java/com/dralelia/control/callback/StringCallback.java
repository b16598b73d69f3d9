/*
 * Callback with one method, so an anonymous class can receive the string where it is produced.
 */
package com.dralelia.control.callback;

/**
 * 返回一个字符串结果（如录音文件路径，失败时为null）
 */
public interface StringCallback {
    void onResult(String result);
}
