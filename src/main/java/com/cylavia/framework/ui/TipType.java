package com.cylavia.framework.ui;

/**
 * Kinds of tip a screen shows: a loading dialog, or a toast for the others.
 */
public enum TipType {
    NONE,
    LOADING,
    SUCCESS,
    ERROR
}
