/*
 * Runs a form where the user picks a region, then a unit, then a station for a mock exam, and
 * submits either a new sign-up or an update to an earlier one. The arguments carry the exam and an
 * optional earlier sign-up. initData restores the earlier choice and asks the presenter for the
 * station list. initMockStation turns the fetched stations into a region list and two nested maps
 * (region to units, and region to unit to stations), which the three pickers read. Picking a
 * higher level clears the lower selections. Submit maps the chosen names back to a station id and
 * calls the presenter, and onSignUpSuccess shows a dialog whose dismissal returns a result and
 * closes the screen.
 */
package com.cylavia.testlib.ui.mock_sign_up

import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.OptionsPickerView
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.MockStationInfoBean
import com.cylavia.testlib.bean.MockTestAreaBean
import com.cylavia.testlib.bean.MockTestListBean
import com.cylavia.testlib.ui.dialog.CustomMockExamSignUpSuccessDialog
import com.cylavia.testlib.utils.SpUtils

class MockSignUpDelegate : BaseDelegate() {

    companion object {
        const val KEY_MOCK_DETAIL = "KEY_MOCK_DETAIL"
        /**
         * Builds the screen for a fresh sign-up. KEY_PRE_STATION is not stored, so initData reads
         * it as null and submit takes the sign-up path, not the update path.
         */
        fun newInstance(mockDetail: MockTestListBean.PageInfoBean.ListBean): MockSignUpDelegate {
            val delegate = MockSignUpDelegate()
            val bundle = Bundle()
            bundle.putSerializable(KEY_MOCK_DETAIL, mockDetail)
            delegate.arguments = bundle
            return delegate
        }

        const val KEY_PRE_STATION = "KEY_PRE_STATION"
        /**
         * Also stores an earlier sign-up. When it is non-null, initData pre-fills the three
         * selections from it and submit calls updateMockTest. A null value behaves like the
         * one-argument factory.
         */
        fun newInstance(
            mockDetail: MockTestListBean.PageInfoBean.ListBean,
            preStation: MockTestListBean.PageInfoBean.ListBean.ExamV2MockSignInfoBean?
        ): MockSignUpDelegate {
            val delegate = MockSignUpDelegate()
            val bundle = Bundle()
            bundle.putSerializable(KEY_MOCK_DETAIL, mockDetail)
            bundle.putSerializable(KEY_PRE_STATION, preStation)
            delegate.arguments = bundle
            return delegate
        }
    }

    /**
     * Created in initData. The submit and picker code paths reach it only through signUpMockTest,
     * so initData must have run before the user can submit.
     */
    private lateinit var mPresenter: MockSignUpPresenter
    private var mMockDetail: MockTestListBean.PageInfoBean.ListBean? = null
    private var mPreSignUpInfo: MockTestListBean.PageInfoBean.ListBean.ExamV2MockSignInfoBean? =
        null

    /**
     * The raw station records. They are used for the name-to-id lookup in getStationId, and their
     * emptiness tells submit that no data has arrived yet.
     */
    private var mStationList = mutableListOf<MockStationInfoBean>()
    /**
     * Distinct region names, in the order they first appear in the station data. The region
     * picker's option index maps straight into this list.
     */
    private var mProvinceList = arrayListOf<String>()
    /**
     * Maps each region to its distinct unit names, in first-seen order. The unit picker lists
     * mUnitMap[mProvinceStr].
     */
    private var mUnitMap = ArrayMap<String, ArrayList<String>>()
    /**
     * Maps each region to a map from unit to the station names under that region and unit pair.
     * The station picker lists mStationMap[mProvinceStr][mUnitStr].
     */
    private var mStationMap = ArrayMap<String, ArrayMap<String, ArrayList<String>>>()

    /**
     * Wrapper lists handed to the pickers. They are cleared and refilled each time a picker opens,
     * so they always mirror the current source list index for index.
     */
    private var mProvinceStrList = arrayListOf<MockTestAreaBean>()
    private var mUnitStrList = arrayListOf<MockTestAreaBean>()
    private var mStationStrList = arrayListOf<MockTestAreaBean>()

    /**
     * The current selections. A blank value means "not chosen", and every picker and the submit
     * button check these before acting.
     */
    private var mProvinceStr = ""
    private var mUnitStr = ""
    private var mStationStr = ""

    override fun setContentView(): Any = R.layout.delegate_mock_sign_up

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { pop() }

        contentView.findViewById<LinearLayout>(R.id.ll_choose_province).setOnClickListener {
            showProvincePicker()
        }

        contentView.findViewById<LinearLayout>(R.id.ll_choose_unit).setOnClickListener {
            // Units are looked up by region name, so the unit picker cannot open until a region is
            // set.
            if (mProvinceStr.isBlank()) {
                ToastUtils.showToast("未选地区")
                return@setOnClickListener
            }
            showUnitPicker()
        }

        contentView.findViewById<LinearLayout>(R.id.ll_choose_station).setOnClickListener {
            if (mProvinceStr.isBlank()) {
                ToastUtils.showToast("未选地区")
                return@setOnClickListener
            }
            if (mUnitStr.isBlank()) {
                ToastUtils.showToast("未选单位")
                return@setOnClickListener
            }
            showStationPicker()
        }

        contentView.findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // Checked before the selection checks. Even a selection restored from an earlier
            // sign-up cannot be submitted until the station list has loaded.
            if (mStationList.isEmpty()) {
                ToastUtils.showToast("网络错误")
                return@setOnClickListener
            }
            if (mProvinceStr.isBlank()) {
                ToastUtils.showToast("未选地区")
                return@setOnClickListener
            }
            if (mUnitStr.isBlank()) {
                ToastUtils.showToast("未选单位")
                return@setOnClickListener
            }
            if (mStationStr.isBlank()) {
                ToastUtils.showToast("未选岗位")
                return@setOnClickListener
            }
            // A present earlier sign-up turns the submit into an update of that record.
            signUpMockTest(mPreSignUpInfo != null)
        }
    }

    override fun initData() {
        // The cast is to a nullable type, so a missing argument yields null rather than throwing.
        mMockDetail = arguments?.getSerializable(KEY_MOCK_DETAIL) as MockTestListBean.PageInfoBean.ListBean?
        mPreSignUpInfo =
            arguments?.getSerializable(KEY_PRE_STATION) as MockTestListBean.PageInfoBean.ListBean.ExamV2MockSignInfoBean?
        mPreSignUpInfo?.let {
            // Each missing field falls back to an empty string, and that empty string then fails
            // the blank checks on submit until the user picks again.
            mProvinceStr = it.examV2MockStation?.stationInfoAreaName ?: ""
            contentView.findViewById<TextView>(R.id.tv_choose_province).text = mProvinceStr

            mUnitStr = mPreSignUpInfo?.examV2MockStation?.stationInfoUnitName ?: ""
            contentView.findViewById<TextView>(R.id.tv_choose_unit).text = mUnitStr

            mStationStr = mPreSignUpInfo?.examV2MockStation?.stationInfoStationName ?: ""
            contentView.findViewById<TextView>(R.id.tv_choose_station).text = mStationStr
        }
        mPresenter = MockSignUpPresenter(this)
        // mMockDetail may be null, in which case a null id is passed along.
        mPresenter.getMockStationList(mMockDetail?.id)
    }

    private fun showProvincePicker() {
        // The list stays empty until initMockStation has run.
        if (mProvinceList.size == 0) {
            ToastUtils.showToast("地区数据为空")
            return
        }

        val unitPickerView = OptionsPickerView.Builder(context, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
            mProvinceStr = mProvinceList[options1]
            contentView.findViewById<TextView>(R.id.tv_choose_province).text =
                mProvinceStr.replace("\n", "")
            // The unit and station are cleared because they belonged to the previous region and
            // would no longer match any entry in the maps.
            mUnitStr = ""
            contentView.findViewById<TextView>(R.id.tv_choose_unit).text =
                mUnitStr.replace("\n", "")
            mStationStr = ""
            contentView.findViewById<TextView>(R.id.tv_choose_station).text =
                mStationStr.replace("\n", "")
        })
            .setDividerColor(resources.getColor(R.color.DivideLineGray))
            .setTextColorCenter(resources.getColor(R.color.TextPlus))
            .setTextColorOut(resources.getColor(R.color.TextLite))
            .setSubmitColor(resources.getColor(R.color.TextPlus))
            .setCancelColor(resources.getColor(R.color.ColorMain))
            .setSubmitColor(resources.getColor(R.color.ColorMain))
            .setSubCalSize(DimenUtils.pxToDp(resources.getDimension(R.dimen.x30)))
            .setOutSideCancelable(true)
            .setLineSpacingMultiplier(2.0f)
            .setContentTextSize(DimenUtils.pxToDp(resources.getDimension(R.dimen.x30))).build<MockTestAreaBean>()
        // The wrappers are rebuilt here rather than cached, so regions added by a later
        // initMockStation call also show up.
        mProvinceStrList.clear()
        mProvinceList.forEach {
            mProvinceStrList.add(MockTestAreaBean(it))
        }
        unitPickerView.setPicker(mProvinceStrList)
        unitPickerView.show()
    }

    private fun showUnitPicker() {
        val unitPickerView = OptionsPickerView.Builder(context, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
            mUnitStr = mUnitMap[mProvinceStr]?.get(options1) ?: ""
            contentView.findViewById<TextView>(R.id.tv_choose_unit).text =
                mUnitStr.replace("\n", "")

            // Changing the unit invalidates the station chosen under the old unit.
            mStationStr = ""
            contentView.findViewById<TextView>(R.id.tv_choose_station).text =
                mStationStr.replace("\n", "")
        })
            .setDividerColor(resources.getColor(R.color.DivideLineGray))
            .setTextColorCenter(resources.getColor(R.color.TextPlus))
            .setTextColorOut(resources.getColor(R.color.TextLite))
            .setSubmitColor(resources.getColor(R.color.TextPlus))
            .setCancelColor(resources.getColor(R.color.ColorMain))
            .setSubmitColor(resources.getColor(R.color.ColorMain))
            .setSubCalSize(DimenUtils.pxToDp(resources.getDimension(R.dimen.x30)))
            .setOutSideCancelable(true)
            .setLineSpacingMultiplier(2.0f)
            .setContentTextSize(DimenUtils.pxToDp(resources.getDimension(R.dimen.x30))).build<MockTestAreaBean>()
        mUnitStrList.clear()
        // If the region has no entry, for example a pre-filled region that is absent from the
        // fetched data, the list stays empty and the picker shows no options.
        mUnitMap[mProvinceStr]?.forEach {
            mUnitStrList.add(MockTestAreaBean(it))
        }
        unitPickerView.setPicker(mUnitStrList)
        unitPickerView.show()
    }

    private fun showStationPicker() {
        val stationPickerView = OptionsPickerView.Builder(context, OptionsPickerView.OnOptionsSelectListener { options1, _, _, _ ->
            mStationStr = mStationMap[mProvinceStr]?.get(mUnitStr)?.get(options1) ?: ""
            contentView.findViewById<TextView>(R.id.tv_choose_station).text =
                mStationStr.replace("\n", "")
        })
            .setDividerColor(resources.getColor(R.color.DivideLineGray))
            .setTextColorCenter(resources.getColor(R.color.TextPlus))
            .setTextColorOut(resources.getColor(R.color.TextLite))
            .setSubmitColor(resources.getColor(R.color.TextPlus))
            .setCancelColor(resources.getColor(R.color.ColorMain))
            .setSubmitColor(resources.getColor(R.color.ColorMain))
            .setSubCalSize(DimenUtils.pxToDp(resources.getDimension(R.dimen.x30)))
            .setOutSideCancelable(true)
            .setLineSpacingMultiplier(2.0f)
            .setContentTextSize(DimenUtils.pxToDp(resources.getDimension(R.dimen.x30))).build<MockTestAreaBean>()
        mStationStrList.clear()
        mStationMap[mProvinceStr]?.get(mUnitStr)?.forEach {
            mStationStrList.add(MockTestAreaBean(it))
        }
        stationPickerView.setPicker(mStationStrList)
        stationPickerView.show()
    }

    /**
     * Example: stations (A,U1,S1), (A,U1,S2) and (B,U2,S3) give regions [A, B], units A→[U1] and
     * B→[U2], and stations A→{U1:[S1,S2]} and B→{U2:[S3]}.
     */
    fun initMockStation(stationList: List<MockStationInfoBean>) {
        mStationList.clear()
        mStationList.addAll(stationList)

        // The contains check keeps each region name once, even across repeated calls, because the
        // list itself is not cleared here.
        stationList.forEach { it ->
            if (!mProvinceList.contains(it.stationInfoAreaName)) {
                mProvinceList.add(it.stationInfoAreaName)
            }
        }

        // For each region this scans every station, so the work grows with regions × stations.
        // Units are added only when absent, which keeps each unit list distinct.
        mProvinceList.forEach {
            stationList.forEach { stationInfo ->
                if (TextUtils.equals(stationInfo.stationInfoAreaName, it)) {
                    if (mUnitMap.containsKey(it)) { // 自己有，只补上没有的单位
                        if (mUnitMap[it]?.contains(stationInfo.stationInfoUnitName) == false) {
                            mUnitMap[it]?.add(stationInfo.stationInfoUnitName)
                        }
                    } else { // 自己没，加一个，并且将他加到自己里面
                        val arrayList = arrayListOf<String>().apply {
                            add(stationInfo.stationInfoUnitName)
                        }
                        mUnitMap[it] = arrayList
                    }
                }
            }
        }

        // Builds the station map region by region. It keeps an existing per-region map and
        // otherwise creates a new one.
        mUnitMap.keys.forEach {
            if (mStationMap.containsKey(it)) {
                mUnitMap[it]?.forEach { s ->
                    val map = mStationMap[it]
                    if (map != null) {
                        // The unit already has a station list, so matching station names are
                        // appended to it.
                        if (map.containsKey(s)) {
                            // 自己有
                            stationList.forEach { info ->
                                if (TextUtils.equals(info.stationInfoAreaName, it) && TextUtils.equals(
                                        info.stationInfoUnitName,
                                        s
                                    )
                                ) {
                                    map[s]?.add(info.stationInfoStationName)
                                }
                            }
                        } else {
                            // Collects, in list order, every station whose region and unit both
                            // match. Station names are not de-duplicated.
                            val arrayList = arrayListOf<String>()
                            stationList.forEach { info ->
                                if (TextUtils.equals(info.stationInfoAreaName, it) && TextUtils.equals(
                                        info.stationInfoUnitName,
                                        s
                                    )
                                ) {
                                    arrayList.add(info.stationInfoStationName)
                                }
                            }
                            map[s] = arrayList
                        }
                    }
                }
            } else {
                // A region seen for the first time gets a fresh unit-to-stations map, which is
                // filled the same way and stored at the end.
                val map = ArrayMap<String, ArrayList<String>>()
                mUnitMap[it]?.forEach { s ->
                    if (map.containsKey(s)) {
                        // 自己有
                        stationList.forEach { info ->
                            if (TextUtils.equals(info.stationInfoAreaName, it) && TextUtils.equals(
                                    info.stationInfoUnitName,
                                    s
                                )
                            ) {
                                map[s]?.add(info.stationInfoStationName)
                            }
                        }
                    } else {
                        val arrayList = arrayListOf<String>()
                        stationList.forEach { info ->
                            if (TextUtils.equals(info.stationInfoAreaName, it) && TextUtils.equals(
                                    info.stationInfoUnitName,
                                    s
                                )
                            ) {
                                arrayList.add(info.stationInfoStationName)
                            }
                        }
                        map[s] = arrayList
                    }
                }
                mStationMap[it] = map
            }
        }
    }

    /**
     * The flag only chooses between updateMockTest and signUpMockTest. Both calls receive the same
     * station id lookup and the user id and phone from SpUtils.
     */
    private fun signUpMockTest(isUpdate: Boolean) {
        getStationId()
        if (isUpdate) {
            mPresenter.updateMockTest(
                mPreSignUpInfo?.id,
                mMockDetail?.id,
                getStationId(),
                SpUtils.getUserId(),
                SpUtils.getUserPhone()
            )
        } else {
            mPresenter.signUpMockTest(
                mMockDetail?.id,
                getStationId(),
                SpUtils.getUserId(),
                SpUtils.getUserPhone()
            )
        }
    }

    /**
     * Does a linear scan for a record whose region, unit and station names all match exactly, and
     * returns the first such id. It returns -1 when nothing matches, for example when pre-filled
     * names are absent from the fetched list. That -1 is passed to the presenter unchanged.
     */
    private fun getStationId(): Int {
        mStationList.forEach {
            if (mProvinceStr == it.stationInfoAreaName && mUnitStr == it.stationInfoUnitName && mStationStr == it.stationInfoStationName) {
                return it.id
            }
        }
        return -1
    }

    /**
     * The dialog also receives the exam's Android group key, which may be null if the mock detail
     * is missing.
     */
    fun onSignUpSuccess() {
        val signUpSuccessDialog =
            CustomMockExamSignUpSuccessDialog(
                context,
                "https://static.example/upload/images/2019/09/10/1568088401174.jpg",
                mMockDetail?.mockQqGroupKeyAndroid
            )
        // The result is sent on dismiss, not on show, so the screen stays until the user closes
        // the dialog.
        signUpSuccessDialog.setOnDismissListener {
            mockSignUpSuccessCallback()
        }
        signUpSuccessDialog.show()
    }

    private fun mockSignUpSuccessCallback() {
        // Returns result code -1 with an empty bundle to the caller, then closes this screen.
        setFragmentResult(-1, Bundle())
        pop()
    }
}
