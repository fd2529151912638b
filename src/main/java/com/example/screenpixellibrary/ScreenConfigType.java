/*
 * Keys whose names index the shared ScreenConfigurator settings map.
 */
package com.example.screenpixellibrary;

public enum ScreenConfigType {
    APPLICATION_CONTEXT, API_HOST, READY,PRACTICE_PLAN_FONT;
}
