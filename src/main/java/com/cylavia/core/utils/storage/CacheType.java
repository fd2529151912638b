/*
 * Enumerates three cache kinds, AREA, AREA_WITH_ALL and USER, carrying no data or behavior.
 */
package com.cylavia.core.utils.storage;

/**
 * 缓存类型枚举
 */
public enum CacheType {
    AREA, AREA_WITH_ALL, USER
}
