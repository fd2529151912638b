/*
 * Keeps one process-wide map of settings keyed by enum names, reached through a lazily built
 * singleton. Callers store values, then call Configure to mark the map ready. getConfiguration
 * throws until that happens, while putConfiguration and the package-level map accessor work at any
 * time.
 */
package com.example.screenpixellibrary;

import java.util.HashMap;

public final class ScreenConfigurator {
    //初始化参数
    private static final HashMap<String,Object> CONFIGURATIONS=new HashMap<>();

    /**
     * Runs once, when Holder is first loaded, so READY starts false before any caller can read the
     * map.
     */
    private ScreenConfigurator(){
        CONFIGURATIONS.put(ScreenConfigType.READY.name(), false);
    }
    public final ScreenConfigurator withApiHost(String host){
        CONFIGURATIONS.put(ScreenConfigType.API_HOST.name(), host);
        return this;
    }
    public final void Configure(){
        CONFIGURATIONS.put(ScreenConfigType.READY.name(), true);
    }
    //此处返回T类型
    public <T> T getConfiguration(Enum <ScreenConfigType> key) {
        isReady();
        // The cast is unchecked, so a wrong T only fails where the caller uses the value.
        return (T) CONFIGURATIONS.get(key.name());

    }
    //此处传入类型均为Object类型
    public void putConfiguration(Enum<ScreenConfigType> key,Object object) {
        CONFIGURATIONS.put(key.name(),object);
    }
    private void isReady() {
        if (!((boolean) CONFIGURATIONS.get(ScreenConfigType.READY.name()))) {
            throw new RuntimeException("Configurator is not ready");
        }
    }
    final HashMap<String,Object> getConfigurations(){
        return CONFIGURATIONS;
    }

    //静态内部类
    private static class Holder{
        static final ScreenConfigurator INSTANCE=new ScreenConfigurator();
    }
    public static ScreenConfigurator getInstance(){
        return Holder.INSTANCE;
    }
}
