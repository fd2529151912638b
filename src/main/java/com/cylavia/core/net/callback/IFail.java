package com.cylavia.core.net.callback;

/**
 * Told when a request gets no answer at all (no network, timeout, unreadable reply).
 */
public interface IFail {
    void onFail();
}
