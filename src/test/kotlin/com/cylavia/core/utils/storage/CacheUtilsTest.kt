/*
 * Checks the disk cache reached through CacheUtils.get(): a serializable bean and a string are put
 * under a key and read back by type. A read that asks for a type other than the one stored, or for
 * a key that was removed or never put, comes back null, so callers must check for null. Each test
 * runs in a fixed order: put, typed read, then remove or overwrite.
 */
package com.cylavia.core.utils.storage

import com.cylavia.model.LocationBean
import com.cylavia.model.LocationListCacheBean
import com.cylavia.model.RegionLocationListCacheBean
import com.cylavia.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The disk cache StartActivity keeps the area lists and the user's intent in. */
@RunWith(RobolectricTestRunner::class)
class CacheUtilsTest : AppTest() {

    @Test
    fun serializableBeanSurvivesOnDiskUntilRemoved() {
        val bean = LocationListCacheBean().apply {
            mProvinces = arrayListOf(LocationBean.EntityBean().apply { id = 11; areaName = "北京" })
        }
        CacheUtils.get().put("locationCache", bean)

        val read = CacheUtils.get().getAsEntity("locationCache", LocationListCacheBean::class.java)!!
        assertEquals("北京", read.mProvinces!![0].areaName)
        // another type under the key reads as nothing
        assertNull(CacheUtils.get().getAsEntity("locationCache", RegionLocationListCacheBean::class.java))

        // After remove, even getAsObject, which takes any type, finds nothing, so remove deletes
        // the entry itself.
        CacheUtils.get().remove("locationCache")
        assertNull(CacheUtils.get().getAsObject("locationCache"))
    }

    @Test
    fun stringValueReadsBackOnlyAsString() {
        CacheUtils.get().put("userIntent", "公务员")
        assertEquals("公务员", CacheUtils.get().getAsString("userIntent"))
        // Putting a bean under the same key replaces the string, so the next string read gets null
        // rather than the old value.
        CacheUtils.get().put("userIntent", LocationListCacheBean())
        assertNull(CacheUtils.get().getAsString("userIntent"))
        assertNull(CacheUtils.get().getAsString("never-put"))
    }
}
