/*
 * Caches location entries as a province list, a list of city lists and a list of lists of district
 * lists, all null until set.
 */
package com.cylavia.model

import java.io.Serializable
import java.util.ArrayList

class LocationListCacheBean : Serializable {
    var mProvinces: ArrayList<LocationBean.EntityBean>? = null
    var mCities: ArrayList<ArrayList<LocationBean.EntityBean>>? = null
    var mDistricts: ArrayList<ArrayList<ArrayList<LocationBean.EntityBean>>>? = null
}
