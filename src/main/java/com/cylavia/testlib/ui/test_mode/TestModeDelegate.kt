/*
 * Lets the user choose a practice mode, a question count and a time limit, each from a grid of
 * TestModeBean options, and stores them through SpUtils. initView loads the saved values into the
 * three fields, fills the option lists, then calls initRv, which builds one PracticeTypeAdapter
 * per grid seeded with the current field value. Each option click writes the bean's mValue into
 * its field and reruns initRv, which rebuilds all three grids and shows the time grid only while
 * the mode is 0. Nothing is written back until the confirm button is pressed; the back button
 * leaves without saving.
 */
package com.cylavia.testlib.ui.test_mode

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.testlib.R
import com.cylavia.testlib.bean.TestModeBean
import com.cylavia.testlib.ui.test_mode.adapter.PracticeTypeAdapter
import com.cylavia.testlib.utils.SpUtils
import com.cylavia.testlib.view.NoScrollRecyclerView

class TestModeDelegate : BaseDelegate() {

    /** 练习模式 */
    private var mPracticeMode = 0

    /** 练习数量,默认15题 */
    private var mPracticeCount = 15

    /** 练习时间 */
    private var mPracticeTime = 0

    /** 练习模式列表 */
    private val mPracticeModeList = ArrayList<TestModeBean>()

    /** 练习数量列表 */
    private val mPracticeCountList = ArrayList<TestModeBean>()

    /** 练习时间列表 */
    private val mPracticeTimeList = ArrayList<TestModeBean>()

    /**
     * Returns the layout resource id; the base class accepts Any here.
     */
    override fun setContentView(): Any {
        return R.layout.delegate_test_mode
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.let {

            // Leaves without writing to SpUtils, so choices made on this screen are discarded.
            it.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
                pop()
            }

            it.findViewById<TextView>(R.id.tv_addition_button).setOnClickListener {
                //保存练习模式、数量和时间
                SpUtils.putPracticeMode(mPracticeMode)
                SpUtils.putPracticeCount(mPracticeCount)
                SpUtils.putPracticeTime(mPracticeTime)
                // Pops only after all three values are written, so the previous screen can read
                // the new settings.
                pop()
            }
            // The mode grid has two columns; the count and time grids have three.
            it.findViewById<NoScrollRecyclerView>(R.id.rv_practice_mode).layoutManager = GridLayoutManager(context,2)
            it.findViewById<NoScrollRecyclerView>(R.id.rv_practice_count).layoutManager = GridLayoutManager(context,3)
            it.findViewById<NoScrollRecyclerView>(R.id.rv_practice_time).layoutManager = GridLayoutManager(context,3)

            // Must run before initRv, because each adapter is built with these values as its
            // current selection.
            mPracticeMode = SpUtils.getPracticeMode()
            mPracticeCount = SpUtils.getPracticeCount()
            mPracticeTime = SpUtils.getPracticeTime()
            // initRvData appends to the lists, so each extra call would list every option again.
            initRvData()
            initRv()
        }
    }

    /**
     * 初始化练习模式、数量和时间列表数据
     */
    private fun initRvData(){
        /**
         * 初始化模式列表数据
         */
        mPracticeModeList.add(TestModeBean("做完全部看解析",0))
        // Mode values are 0 and 1; initRv shows the time grid only for value 0.
        mPracticeModeList.add(TestModeBean("每做一题看解析",1))

        /**
         * 初始化数量
         */
        mPracticeCountList.add(TestModeBean("5",5))
        // Each count's value equals its label, so the saved count is the number shown.
        mPracticeCountList.add(TestModeBean("10",10))
        mPracticeCountList.add(TestModeBean("15",15))
        mPracticeCountList.add(TestModeBean("20",20))
        mPracticeCountList.add(TestModeBean("25",25))
        mPracticeCountList.add(TestModeBean("30",30))

        /**
         * 初始化时间列表
         */
        mPracticeTimeList.add(TestModeBean("30",30))
        mPracticeTimeList.add(TestModeBean("40",40))
        mPracticeTimeList.add(TestModeBean("50",50))
        mPracticeTimeList.add(TestModeBean("60",60))
        mPracticeTimeList.add(TestModeBean("70",70))
        mPracticeTimeList.add(TestModeBean("80",80))
        mPracticeTimeList.add(TestModeBean("90",90))
        mPracticeTimeList.add(TestModeBean("100",100))
        // The unlimited option uses value 0, the same value the time field starts with.
        mPracticeTimeList.add(TestModeBean("不限",0))
    }

    /**
     * 初始化视图
     */
    private fun initRv(){
        // INVISIBLE rather than GONE keeps the time section's space, so the layout below does not
        // move when the mode changes.
        if (mPracticeMode == 0){
            contentView.findViewById<TextView>(R.id.tv_practice_time_tip).visibility = View.VISIBLE
            contentView.findViewById<NoScrollRecyclerView>(R.id.rv_practice_time).visibility = View.VISIBLE
        }else{
            contentView.findViewById<TextView>(R.id.tv_practice_time_tip).visibility = View.INVISIBLE
            contentView.findViewById<NoScrollRecyclerView>(R.id.rv_practice_time).visibility = View.INVISIBLE
        }
        // Without a context no adapter is built or replaced, although the visibility change above
        // still applies.
        context?.let {mContext ->
            val modeAdapter = PracticeTypeAdapter(mContext,mPracticeMode)
            modeAdapter.dataSource = mPracticeModeList
            modeAdapter.itemClicked = (object : PracticeTypeAdapter.OnItemClicked {
                override fun onItemClicked(itemBean: TestModeBean) {
                    // Rebuilding all three grids reseeds each adapter with the current fields;
                    // picking value 1 here also hides the time grid.
                    mPracticeMode = itemBean.mValue
                    initRv()
                }
            })
            contentView.findViewById<NoScrollRecyclerView>(R.id.rv_practice_mode).adapter = modeAdapter



            val countAdapter = PracticeTypeAdapter(mContext,mPracticeCount)
            countAdapter.dataSource = mPracticeCountList
            countAdapter.itemClicked = (object : PracticeTypeAdapter.OnItemClicked {
                override fun onItemClicked(itemBean: TestModeBean) {
                    // Only the field changes here; the count is written to SpUtils when the
                    // confirm button is pressed.
                    mPracticeCount = itemBean.mValue
                    initRv()
                }
            })
            contentView.findViewById<NoScrollRecyclerView>(R.id.rv_practice_count).adapter = countAdapter


            // Seeded with mPracticeTime, so a saved 0 matches the value of the unlimited option.
            val timeAdapter = PracticeTypeAdapter(mContext,mPracticeTime)
            timeAdapter.dataSource = mPracticeTimeList
            timeAdapter.itemClicked = (object : PracticeTypeAdapter.OnItemClicked {
                override fun onItemClicked(itemBean: TestModeBean) {
                    // As with the other grids, the choice stays in memory until the confirm button
                    // saves it.
                    mPracticeTime = itemBean.mValue
                    initRv()
                }
            })
            contentView.findViewById<NoScrollRecyclerView>(R.id.rv_practice_time).adapter = timeAdapter
        }

    }

}
