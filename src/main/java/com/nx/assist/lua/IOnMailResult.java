/*
 * Callback that reports whether sending a mail succeeded or failed, with an error message.
 */
package com.nx.assist.lua;

/**
 * 邮件发送结果回调
 */
public interface IOnMailResult {
    void onSuccess();

    void onFailed(String error);
}
