/*
 * Caches region location entries keyed by string, null until assigned.
 */
package com.cylavia.model

import java.io.Serializable
import java.util.HashMap

class RegionLocationListCacheBean : Serializable {
    var mProvinces: HashMap<String, RegionLocationBean.EntityBean>? = null
}
