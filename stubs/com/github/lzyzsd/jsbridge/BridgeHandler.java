/*
 * Stand-in for the jsbridge library's BridgeHandler (no registry serves that library): own code,
 * written from WebViewWidget's calls.
 */
package com.github.lzyzsd.jsbridge;

/**
 * Native handler of a message that the page sends under the handler's name.
 */
public interface BridgeHandler {

    /**
     * @param data     what the page sent
     * @param function hands the answer back to the page
     */
    void handler(String data, CallBackFunction function);
}
