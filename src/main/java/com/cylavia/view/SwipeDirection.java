/*
 * Enumerates swipe direction choices: all, left, right or none.
 */
package com.cylavia.view;

public enum SwipeDirection {
    all,
    left,
    right,
    none
}
