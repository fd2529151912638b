package com.cylavia.core.net.callback;

/**
 * Given the body of a successful response (for a download, the saved file's path).
 */
public interface ISuccess {
    void onSuccess(String response);
}
