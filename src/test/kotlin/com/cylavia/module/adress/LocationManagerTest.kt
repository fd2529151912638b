/*
 * Runs the address screens against a StandInServer that answers the address list and the
 * set-default call. Before each test the server starts, user id 7 is stored and two addresses are
 * registered: id 11 with isFirst 1 and id 12 with isFirst 0. Each test opens an activity, waits
 * for the network and inspects its RecyclerView. When server.request(path) returns null, no call
 * to that path was recorded, which is how the test shows a default address is not sent again.
 */
package com.cylavia.module.adress

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.academy.R
import com.cylavia.module.adress.activity.LocationChooseActivity
import com.cylavia.module.adress.activity.LocationManagerActivity
import com.cylavia.server.StandInServer
import com.cylavia.testing.AppTest
import com.cylavia.view.shownWords
import com.pritanex.utils.SpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The address list comes from the server; "set as default" is sent only for a non-default address. */
@RunWith(RobolectricTestRunner::class)
class LocationManagerTest : AppTest() {
    private val server = StandInServer()

    @Before
    fun start() {
        server.start()
        SpUtils.putUserId(7)
        // answer returns the server, so registrations chain; the set-default path answers with a
        // plain "ok".
        server.answer("/app/user/address", """{"success":true,"entity":{"userAddressList":[
            {"id":11,"receiver":"Ann","mobile":"13800000001","provinceStr":"P","cityStr":"C","townStr":"T","address":"Road 1","isFirst":1},
            {"id":12,"receiver":"Bob","mobile":"13800000002","provinceStr":"P","cityStr":"C","townStr":"T","address":"Road 2","isFirst":0}]}}""")
            .answer("/app/user/setUserAddress", "ok")
    }

    @After
    fun stop() = server.close()

    @Test
    fun listsAddressesAndSetsADefault() {
        val screen = Robolectric.buildActivity(LocationManagerActivity::class.java, Intent(app, LocationManagerActivity::class.java)).setup().get()
        awaitNetwork()
        val list = screen.findViewById<RecyclerView>(R.id.rv_location_manager)
        // RecyclerView binds rows only after measure and layout; without the fixed 1000x2000
        // bounds, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(2, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Ann", first.findViewById<TextView>(R.id.tv_location_user_name).text.toString())
        // Worked example: provinceStr, cityStr and townStr are joined with no separator, then a
        // space and the address: "P" + "C" + "T" + " Road 1" gives "PCT Road 1".
        assertEquals("PCT Road 1", first.findViewById<TextView>(R.id.tv_location_detail_address).text.toString())

        assertEquals("设为默认地址", first.findViewById<android.view.View>(R.id.ll_set_as_default).shownWords())
        first.findViewById<android.view.View>(R.id.ll_set_as_default).performClick()
        awaitNetwork()
        // Ann's address has isFirst 1, so tapping its button must send nothing.
        assertNull("the default address is not sent again", server.request("/app/user/setUserAddress"))

        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.ll_set_as_default).performClick()
        awaitNetwork()
        val sent = server.request("/app/user/setUserAddress")!!
        // Bob's id 12 and the stored user id 7 go out as form fields.
        assertEquals("12", sent.form["id"])
        assertEquals("7", sent.form["userId"])
    }

    @Test
    fun choosingDropsAddressesThatTheRefreshedListNoLongerHas() {
        val choose = Robolectric.buildActivity(LocationChooseActivity::class.java, Intent(app, LocationChooseActivity::class.java)).setup()
        awaitNetwork()
        val list = choose.get().findViewById<RecyclerView>(R.id.rv_location_manager)
        assertEquals(2, list.adapter!!.itemCount)

        // The answer is replaced before pause and resume, so if the count drops to 0 the choose
        // screen fetched again on resume rather than keeping its old rows.
        server.answer("/app/user/address", """{"success":true,"entity":{"userAddressList":[]}}""")
        choose.pause().resume()
        awaitNetwork()
        assertEquals("deleted addresses are no longer offered", 0, list.adapter!!.itemCount)
    }
}
