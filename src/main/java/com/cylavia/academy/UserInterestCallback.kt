/*
 * Reads the user's interest from the server and, when its areas string is "province,city" with
 * both names found in the cached location lists, saves subject and area locally and refreshes the
 * recommend fragment. A failed response, null entity or comma-free areas falls through to either a
 * contact-support toast when isFromSelf, or FlavourActivity for a logged-in user. Areas containing
 * a comma that match nothing end silently.
 */
package com.cylavia.academy

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.pritanex.utils.SpUtils
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.model.LocationListCacheBean
import com.cylavia.model.PublicBean
import com.cylavia.model.UserInterestBean
import com.cylavia.module.mine.activity.FlavourActivity
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils

import cpm.nzh.core.utils.ToastUtils

/**
 * The activity must be a non-null HomeActivity, or the cast in the superclass call throws.
 */
class UserInterestCallback internal constructor(
    private val isFromSelf: Boolean,
    private val delegate: NewHomeDelegate, activity: FragmentActivity?
) : SimpleJsonCallback<PublicBean<UserInterestBean>, HomeActivity>(activity as HomeActivity, false, null, null, null) {

    override fun onResult(result: PublicBean<UserInterestBean>) {
        if (result.success && result.entity != null) {
            val areas = result.entity.areas
            if (areas.contains(",")) {
                var subjectId: Int
                val subjectName = result.entity.subjectName
                // subjectName "12,34" gives subjectId 12 and "7" gives 7; a non-numeric value
                // throws NumberFormatException.
                subjectId = if (subjectName.contains(",")) {
                    subjectName.split(",")[0].toInt()
                } else {
                    subjectName.toInt()
                }
                val split = areas.split(",")
                val locationCache =
                    CacheUtils.get().getAsEntity("locationCache", LocationListCacheBean::class.java)
                // Exactly two parts are needed: "A,B" is searched, while "A,B,C" or a missing
                // location cache skips to the silent return below.
                if (split.size == 2 && locationCache != null) {
                    // A cache without provinces ends handling with no toast and no
                    // FlavourActivity.
                    val pBeans = locationCache.mProvinces ?: return
                    for (provinceBean in pBeans) {
                        if (TextUtils.equals(provinceBean.areaName, split[0])) {
                            val provinceId = provinceBean.id
                            val provinceName = provinceBean.areaName ?: ""
                            val locationLists = locationCache.mCities
                            if (locationLists != null) {
                                for (cityLists in locationLists) {
                                    // Cities are grouped per province; a group belongs to the
                                    // province when its first entry's parentId equals provinceId,
                                    // and empty groups are skipped.
                                    if (!cityLists.isEmpty() && cityLists[0].parentId == provinceId) {
                                        for (cityBean in cityLists) {
                                            if (TextUtils.equals(cityBean.areaName, split[1])) {
                                                val cityId = cityBean.id
                                                val cityName = cityBean.areaName ?: ""
                                                val area = SpUtils.getUserInterestArea()
                                                // Only store the interest when no complete area is saved yet
                                                if (!(area[0].isNotEmpty() && area[1].isNotEmpty())) {
                                                    SpUtils.putUserInterest(
                                                        subjectId,
                                                        provinceId,
                                                        provinceName,
                                                        cityId,
                                                        cityName
                                                    )
                                                }
                                                // The fragment refresh runs even when the stored
                                                // interest was kept, so its area is reloaded either
                                                // way.
                                                if (delegate.mRecommendStudyFragment != null) {
                                                    delegate.mRecommendStudyFragment.refreshArea()
                                                    delegate.mRecommendStudyFragment.viewRefresh(false)
                                                }
                                                // The first matching city finishes the method; later
                                                // provinces or cities are not checked.
                                                return
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when a comma-containing areas value found no match, so no fallback
                // action runs.
                return
            }
        }
        // Reached only for a failed response, a null entity or areas without a comma.
        if (isFromSelf) {
            ToastUtils.showShort("请联系客服老师处理~")
        } else {
            if (CommonUtils.isLogin())
                FlavourActivity.startAction(delegate.context, false)
        }
    }
}
