package com.cylavia.framework.ui;

/**
 * What a network page shows.
 */
public enum NetPageState {
    LOADING,
    SUCCESS,
    ERROR
}
