/*
 * Names the configuration entries; Configurator stores each value under its constant's name.
 */
package com.cylavia.core.app;

public enum ConfigType {
    APPLICATION_CONTEXT,
    API_HOST,
    READY,
    PRACTICE_PLAN_FONT
}
