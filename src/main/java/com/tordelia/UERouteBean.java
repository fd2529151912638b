/*
 * Serializable holder for the ordered list of route entries cached by UERouteHistoryUtils.
 */
package com.tordelia;

import java.io.Serializable;
import java.util.ArrayList;

public class UERouteBean implements Serializable{

    public ArrayList<String> mRoutes;

    public UERouteBean(){
        mRoutes = new ArrayList<>();
    }

}
