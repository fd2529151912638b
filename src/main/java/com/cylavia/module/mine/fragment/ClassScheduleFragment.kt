/*
 * Shows a class timetable as a vertical list of day groups kept in step with a calendar widget.
 * initData fetches the schedule for the ids in the arguments, sorts entries by begin time, groups
 * them per day for the adapter and marks each day that has classes on the calendar. Scrolling the
 * list updates the date labels, the today icon and the calendar position. Tapping a calendar day
 * scrolls the list to that day's group, and both directions match days through the formatted
 * string stored in each entry's date field.
 */
package com.cylavia.module.mine.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.adapter.OfflineClassScheduleAdapter
import com.cylavia.core.url.Address
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.ClassScheduleBean
import com.cylavia.net.SimpleJsonCallback
import com.cylavia.utils.CommonUtils
import kotlinx.android.synthetic.main.fragment_class_schedule.*
import java.util.Date

class ClassScheduleFragment: BaseFragment() {

    /**
     * This is captured once when the fragment is built, so the today icon compares against the
     * creation day. Indexes 0, 1 and 2 are used as year, month and day.
     */
    private val mToday = CommonUtils.getYearAndMonthAndDay(Date().time)
    private lateinit var mAdapter : OfflineClassScheduleAdapter
    private var mScheduleId = 0
    private var mClassId = 0
    /**
     * Holds the first entry of the group last synced to the calendar, so scrollToCalendar does not
     * fire on every scroll event within the same day.
     */
    private var mPreDate: ClassScheduleBean.DataBean.TimetableListBean?= null

    override fun createFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_class_schedule, container, false)

    override fun initView(view: View) {
        rv_class_schedule.layoutManager = LinearLayoutManager(context)
        rv_class_schedule.isFocusableInTouchMode = false
        rv_class_schedule.isNestedScrollingEnabled = false
        rv_class_schedule.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Gets -1 when there is no layout manager or no visible row, and then the update
                // below is skipped.
                val itemPosition = findFirstVisibleItemPosition(rv_class_schedule.layoutManager)
                if (itemPosition != -1) {  //保证有效性
                    // Every group comes from groupBy and so holds at least one entry, which makes
                    // index 0 valid for any visible position.
                    val data =
                        mAdapter.allData[itemPosition][0]
                    val time =
                        CommonUtils.getYearAndMonthAndDay(data.scheduleInfoBeginTime)
                    tv_current_date.text = "${time[1]}月${time[2]}日"
                    tv_month.text = "${time[1]}月"
                    if (mToday[0] == time[0] && mToday[1] == time[1] && mToday[2] == time[2]) {
                        iv_today_icon.visibility = View.VISIBLE
                    } else {
                        iv_today_icon.visibility = View.INVISIBLE
                    }
                    // Compared through the bean's equals, so the calendar only moves when a
                    // different group reaches the top. Scrolling within one day's classes leaves
                    // it alone.
                    if (mPreDate != data) {
                        cv_date.scrollToCalendar(time[0], time[1], time[2])
                        mPreDate = data
                    }
                }
            }
        })
        // The scroll listener only reads mAdapter when it runs, so creating it after registration
        // works as long as no scroll arrives before this line.
        mAdapter = OfflineClassScheduleAdapter(context!!)
        initStudyCenterView()
    }
    private fun initStudyCenterView(){
        cv_date.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                // Only taps are handled, so selections made by scrollToCalendar in the scroll
                // listener do not scroll the list back again.
                if (isClick) {
                    initClassSchedule(calendar)
                }
            }
            override fun onCalendarOutOfRange(calendar: Calendar) {}
        })
    }

    /**
     * Formats the tapped day with the same helper that fills each entry's date in onResult. It
     * then scans the groups in order and puts the first match at the top of the list. With no
     * match, a toast is shown.
     */
    private fun initClassSchedule(calendar: Calendar) {
        val date = CommonUtils.getShortTimeStr(calendar.timeInMillis)
        mAdapter.allData.forEachIndexed { index, list ->
            if (list.isNotEmpty() && list[0].date == date){
                val layoutManage: LinearLayoutManager = rv_class_schedule.layoutManager as LinearLayoutManager
                layoutManage.scrollToPositionWithOffset(index, 0)
                // This is a non-local return from the inline forEachIndexed, so it leaves
                // initClassSchedule and skips the toast.
                return
            }
        }
        ToastUtils.showToast("当天无课表")
    }

    override fun initData() {
        rv_class_schedule.adapter = mAdapter
        mScheduleId = arguments?.getInt(KEY_SCHEDULE_ID,0) ?: 0
        mClassId = arguments?.getInt(KEY_CLASS_ID,0) ?: 0
        getSimpleGetRequest(Address.QUERY_CLASS_SCHEDULE,
            "userId", SpUtils.getUserId(),
            "scheduleId",mScheduleId,
            "classId",mClassId
        ).execute(object :
            SimpleJsonCallback<ClassScheduleBean, ClassScheduleFragment>(this) {
            override fun onResult(result: ClassScheduleBean) {
                // Sorting first makes groupBy, which keeps the order of first appearance, yield
                // days in chronological order. For example, entries on day A at 14:00 and 09:00
                // and on a later day B at 10:00 give [A 09:00, A 14:00] and then [B 10:00].
                val timetableList = result.data.timetableList
                if (timetableList.size > 1) {
                    timetableList.sortBy {
                        CommonUtils.getLongTime(it.scheduleInfoBeginTime)
                    }
                }
                // This date string is what initClassSchedule compares against, so both places must
                // format with getShortTimeStr.
                timetableList.forEach {
                    it.date = (CommonUtils.getShortTimeStr(CommonUtils.getLongTime(it.scheduleInfoBeginTime)))
                }
                val group = timetableList.groupBy { it.date }
                val list = ArrayList<List<ClassScheduleBean.DataBean.TimetableListBean>>()
                group.forEach {
                    it.value.sortedBy { time -> CommonUtils.getLongTime(time.scheduleInfoBeginTime) }
                    list.add(it.value)
                }
                mAdapter.setData(list)
                // Builds one calendar per day, keyed by its toString and carrying a single scheme.
                // A second class on the same day finds the key and adds nothing, because the
                // scheme is already present.
                val map = HashMap<String,Calendar>()
                list.forEach {
                    it.forEach { data ->
                        val time = CommonUtils.getYearAndMonthAndDay(data.scheduleInfoBeginTime)
                        val key = getSchemeCalendar(time[0], time[1],time[2])
                        if (map.containsKey(key.toString())){
                            if (map[key.toString()]?.schemes?.none { scheme -> TextUtils.equals(scheme.scheme, "排课")  } == true){
                                map[key.toString()]?.addScheme(CommonUtils.getColor(com.cylavia.core.R.color.GreenLite),"排课")
                            }
                        }else{
                            key.addScheme(CommonUtils.getColor(com.cylavia.core.R.color.GreenLite),"排课")
                            map[key.toString()] = key
                        }
                    }
                }
                cv_date.setSchemeDate(map)
            }
        })
    }

    /**
     * Builds a bare calendar day holding only year, month and day. It serves as the scheme carrier
     * and, through toString, as the map key.
     */
    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int
    ): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        return calendar
    }

    /**
     * Returns the last visible adapter position, or -1 for a null or unsupported layout manager.
     */
    fun findLastVisibleItemPosition(layoutManager: RecyclerView.LayoutManager?): Int {
        var position = -1
        if (layoutManager != null) {
            if (layoutManager is LinearLayoutManager) {
                position = layoutManager.findLastVisibleItemPosition()
            } else if (layoutManager is GridLayoutManager) {
                position = layoutManager.findLastVisibleItemPosition()
            }
        }
        return position
    }
    /**
     * Works the same way for the first visible position, and onScrolled relies on its -1 result to
     * skip updates.
     */
    fun findFirstVisibleItemPosition(layoutManager: RecyclerView.LayoutManager?): Int {
        var position = -1
        if (layoutManager != null) {
            if (layoutManager is LinearLayoutManager) {
                position = layoutManager.findFirstVisibleItemPosition()
            } else if (layoutManager is GridLayoutManager) {
                position = layoutManager.findFirstVisibleItemPosition()
            }
        }
        return position
    }

    companion object {
        const val KEY_SCHEDULE_ID = "KEY_SCHEDULE_ID"
        const val KEY_CLASS_ID = "KEY_CLASS_ID"
        /**
         * Stores both ids under the keys that initData reads back, where a missing value becomes
         * 0.
         */
        fun newInstance(classId: Int, scheduleId: Int): ClassScheduleFragment {
            val fragment = ClassScheduleFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_CLASS_ID,classId)
            bundle.putInt(KEY_SCHEDULE_ID,scheduleId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
