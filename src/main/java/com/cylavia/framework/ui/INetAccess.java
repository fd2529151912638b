package com.cylavia.framework.ui;

/**
 * A screen whose page follows its requests: each result is passed on, then completion or error.
 */
public interface INetAccess {
    INetAccess onNetNext(Object obj);

    void setNetComplete();

    void setNetError();
}
