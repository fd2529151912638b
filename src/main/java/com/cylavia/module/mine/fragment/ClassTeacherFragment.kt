/*
 * Lists the lecturers of one class and opens a teacher detail screen when one is tapped. initView
 * builds the adapter and attaches it while it is still empty. initData then reads the class and
 * schedule ids from the arguments and requests the same schedule endpoint as the timetable tab. It
 * fills the adapter with the lecturer list from the response.
 */
package com.cylavia.module.mine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.academy.TeacherDetailsActivity
import com.cylavia.adapter.ClassTeacherAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.fragment.BaseFragment
import com.cylavia.model.ClassScheduleBean
import com.cylavia.net.SimpleJsonCallback
import kotlinx.android.synthetic.main.fragment_class_teacher.*

class ClassTeacherFragment: BaseFragment() {

    private var mScheduleId = 0
    private var mClassId = 0
    private lateinit var mAdapter: ClassTeacherAdapter

    override fun createFragmentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_class_teacher, container, false)

    override fun initView(view: View) {
        rv_teacher.layoutManager = LinearLayoutManager(context)
        mAdapter = ClassTeacherAdapter(context!!)
        // The tapped position indexes into the adapter's current data, and that lecturer's
        // teacherId and name are passed to the detail screen.
        mAdapter.setOnItemClickListener { position ->
            val lecturer: ClassScheduleBean.DataBean.LecturerListBean = mAdapter.getData(position)
            TeacherDetailsActivity.startAction(context,lecturer.teacherId,lecturer.name)
        }
        rv_teacher.adapter = mAdapter
    }

    override fun initData() {
        // Both ids fall back to 0 when the arguments are missing.
        mScheduleId = arguments?.getInt(KEY_SCHEDULE_ID,0) ?: 0
        mClassId = arguments?.getInt(KEY_CLASS_ID,0) ?: 0
        getSimpleGetRequest(Address.QUERY_CLASS_SCHEDULE,
            "userId", SpUtils.getUserId(),
            "scheduleId",mScheduleId,
            "classId",mClassId
        ).execute(object :
            SimpleJsonCallback<ClassScheduleBean, ClassTeacherFragment>(this) {
            override fun onResult(result: ClassScheduleBean) {
                // Replaces the adapter's content with lecturerList and ignores the rest of the
                // response.
                mAdapter.setData(result.data.lecturerList)
            }
        })
    }

    companion object {
        const val KEY_SCHEDULE_ID = "KEY_SCHEDULE_ID"
        const val KEY_CLASS_ID = "KEY_CLASS_ID"
        /**
         * Packs both ids under the keys that initData reads back.
         */
        fun newInstance(classId: Int, scheduleId: Int): ClassTeacherFragment {
            val bundle = Bundle()
            bundle.putInt(KEY_CLASS_ID,classId)
            bundle.putInt(KEY_SCHEDULE_ID,scheduleId)
            val fragment = ClassTeacherFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
