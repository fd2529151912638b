/*
 * Holds app-wide settings in one static map keyed by ConfigType names, reached through a single
 * instance created on first getInstance call. Callers store values with withApiHost or
 * putConfiguration, then call Configure to set READY true; getConfiguration throws until that has
 * happened.
 */
package com.cylavia.core.app;

import java.util.HashMap;

public final class Configurator {


    /**
     * Keys are enum names, so any Enum<ConfigType> argument resolves to its constant's string, and
     * values are untyped Objects.
     */
    private static final HashMap<String, Object> CONFIGURATIONS = new HashMap<>();

    /**
     * 初始化CONFIGURATIONS集合 READY默认为false
     */
    private Configurator() {
        CONFIGURATIONS.put(ConfigType.READY.name(), false);
    }

    /**
     * Configurator单例模式的实体类
     */
    private static class Holder {
        static final Configurator INSTANCE = new Configurator();
    }

    /**
     * 获取Configurator单例实例
     */
    public static Configurator getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * 配置API_HOST为传入的host &
     * 返回this
     */
    public final Configurator withApiHost(String host) {
        // Replaces any earlier host; returning this lets the call chain straight into Configure.
        CONFIGURATIONS.put(ConfigType.API_HOST.name(), host);
        return this;
    }



    /**
     * 配置完成 READY为true
     */
    public final void Configure() {
        CONFIGURATIONS.put(ConfigType.READY.name(), true);
    }


    /**
     * 获取配置
     *
     * @param key 传入key
     * @param <T> 范型 返回指定对象 不需要强制转换
     */
    @SuppressWarnings("unchecked")
    public <T> T getConfiguration(Enum<ConfigType> key) {

        // 检查是否配置完成 READY为true
        isReady();

        // 返回对应key的值并强制类型转换为T
        return (T) CONFIGURATIONS.get(key.name());
    }

    /**
     * Skips the READY check, so values can be stored before or after Configure, replacing any
     * earlier value for the key.
     */
    public void putConfiguration(Enum<ConfigType> key, Object object) {
        CONFIGURATIONS.put(key.name(), object);
    }

    /**
     * 是否配置完成 获取配置Map中key为READY的对象 并强制转换为boolean
     */
    private void isReady() {

        // The constructor stores READY before any instance exists, so this unboxing finds a value.
        final boolean ready = (boolean) CONFIGURATIONS.get(ConfigType.READY.name());

        if (!ready) {
            throw new RuntimeException("Configurator is not ready");
        }
    }

    /**
     * Returns the live map itself, so changes made through it are seen by every caller.
     */
    final HashMap<String, Object> getConfigurations() {
        return CONFIGURATIONS;
    }


}
