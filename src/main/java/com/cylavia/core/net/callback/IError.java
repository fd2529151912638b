package com.cylavia.core.net.callback;

/**
 * Told when the server answers with an error status: its code and message.
 */
public interface IError {
    void onError(int code, String msg);
}
