/*
 * Records a trail of activity event names in the cache under the key UERoute and renders it as one
 * arrow-joined string. A StartActivity or GuideActivity "[CREATE]" entry replaces the stored trail
 * with a new one. Any other name is added to the end of the stored trail.
 */
package com.tordelia;

import android.text.TextUtils;

import com.cylavia.academy.GuideActivity;
import com.cylavia.academy.StartActivity;
import com.cylavia.core.utils.storage.CacheUtils;

public class UERouteHistoryUtils{

    public static void putUERoute(String acName){
        if(TextUtils.isEmpty(acName)) return;

        CacheUtils cacheUtils = CacheUtils.get();
        if(TextUtils.equals(acName, StartActivity.class.getSimpleName() + "[CREATE]")
                || TextUtils.equals(acName, GuideActivity.class.getSimpleName() + "[CREATE]")){
            //如果是开启引导页或者是首页，此时重新开始一次新的路径跟踪
            UERouteBean bean = new UERouteBean();
            bean.mRoutes.add(acName);
            cacheUtils.put("UERoute", bean);
        }else{
            //如果不是开启的引导页跟首页
            UERouteBean bean = cacheUtils.getAsEntity("UERoute", UERouteBean.class);
            // When the cache returns nothing, the name starts a new trail.
            if(bean == null){
                bean = new UERouteBean();
            }
            bean.mRoutes.add(acName);
            cacheUtils.put("UERoute", bean);
        }
    }

    public static String getUERoute(){
        UERouteBean bean = CacheUtils.get().getAsEntity("UERoute", UERouteBean.class);
        // With no trail or an empty trail, the result is an empty string.
        if(bean == null || bean.mRoutes.size() == 0) return "";
        StringBuilder builder = new StringBuilder();
        for(String route : bean.mRoutes){
            builder.append(route).append("-->");
        }
        // Drops the trailing "-->": routes A and B build "A-->B-->", which is cut to "A-->B".
        builder.delete(builder.length() - 3, builder.length());
        return builder.toString();
    }

}
