package com.cylavia.core.net.callback;

/**
 * Told once a request has ended, whatever its outcome.
 */
public interface IFinish {
    void onFinish();
}
