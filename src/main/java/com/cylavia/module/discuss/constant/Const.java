/*
 * Holds one shared integer constant for the discuss module.
 */
package com.cylavia.module.discuss.constant;

public class Const {
    public static final int DISTYPE = 7;
}
