/*
 * Stand-in for the jsbridge library's CallBackFunction (no registry serves that library): own
 * code, written from WebViewWidget's calls.
 */
package com.github.lzyzsd.jsbridge;

/**
 * Receives one answer: the page's reply to a native call, or a handler's answer to the page.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
