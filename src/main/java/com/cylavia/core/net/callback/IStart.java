package com.cylavia.core.net.callback;

/**
 * Told when a request is about to be sent.
 */
public interface IStart {
    void onStart();
}
