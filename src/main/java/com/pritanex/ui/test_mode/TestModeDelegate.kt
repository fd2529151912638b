/*
 * Lets the user pick practice settings and saves them only when the confirm button is pressed.
 * initView first loads the four saved values from SpUtils, then fills four fixed option lists and
 * binds each list to a grid through a PracticeTypeAdapter. Each adapter highlights the option
 * whose value equals the field it was built with. A click stores the new value in the field and
 * calls initRv again, which rebuilds every adapter so the highlight follows the choice. The values
 * must be loaded before initRv runs, because each adapter keeps the value it was given at
 * construction.
 */
package com.pritanex.ui.test_mode

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.pritanex.bean.TestModeBean
import com.pritanex.ui.test_mode.adapter.PracticeTypeAdapter
import com.pritanex.utils.SpUtils
import com.pritanex.view.NoScrollRecyclerView
import com.umeng.analytics.MobclickAgent
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import java.util.ArrayList
import java.util.HashMap

class TestModeDelegate : BaseDelegate() {

    /**
     * Working copies of the four settings; clicks change only these fields until the confirm
     * button writes them to SpUtils.
     */
    private var mPracticeMode = 0
    private var mPracticeTime = 0
    /**
     * The 15 is replaced by the saved value in initView before any adapter reads it.
     */
    private var mPracticeCount = 15
    private var mPracticeTextSize = 1

    /**
     * Each list holds label and value pairs, and an option is highlighted when its value matches
     * the field.
     */
    private val mPracticeModeList=ArrayList<TestModeBean>()
    private val mPracticeCountList=ArrayList<TestModeBean>()
    private val mPracticeTimeList=ArrayList<TestModeBean>()
    private val mPracticeTextSizeList=ArrayList<TestModeBean>()

    override fun setContentView(): Any {
        return R.layout.delegate_test_mode
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Leaving this way writes nothing, so any unsaved choice is dropped.
            if (preFragment!=null){
                pop()
            }else{
                activity?.finish()
            }
        }
        // Saves all four fields, including the time, which is saved even when mode 1 hides its
        // grid. It then reports the chosen text size as an analytics event and closes the
        // activity.
        contentView.findViewById<TextView>(R.id.tv_addition_button).setOnClickListener {
            SpUtils.putPracticeMode(mPracticeMode)
            SpUtils.putPracticeCount(mPracticeCount)
            SpUtils.putPracticeTime(mPracticeTime)
            SpUtils.putTestSize(mPracticeTextSize)
            val map=HashMap<String,String>()
            map["textsize"]=mPracticeTextSize.toString()
            MobclickAgent.onEvent(context,"LX-zt",map)
            activity?.finish()
        }
        // Column counts set the grid shape: the 2 modes fit one row, the 6 counts fill 2 rows and
        // the 9 times fill 3 rows.
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_practice_mode).layoutManager=GridLayoutManager(context,2)
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_practice_count).layoutManager=GridLayoutManager(context,3)
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_practice_time).layoutManager=GridLayoutManager(context,3)
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_practice_text_size).layoutManager=GridLayoutManager(context,3)
        mPracticeMode=SpUtils.getPracticeMode()
        mPracticeCount=SpUtils.getPracticeCount()
        mPracticeTime=SpUtils.getPracticeTime()
        mPracticeTextSize=SpUtils.getTestSize()
        // initRvData must run before initRv, or the adapters bind to empty lists.
        initRvData()
        initRv()
    }

    /**
     * Only appends, so it must run once per instance; a second call would show every option twice.
     */
    private fun initRvData(){
        mPracticeModeList.add(TestModeBean("做完全部看解析",0))
        mPracticeModeList.add(TestModeBean("每做一题看解析",1))
        mPracticeCountList.add(TestModeBean("5",5))
        mPracticeCountList.add(TestModeBean("10",10))
        mPracticeCountList.add(TestModeBean("15",15))
        mPracticeCountList.add(TestModeBean("20",20))
        mPracticeCountList.add(TestModeBean("25",25))
        mPracticeCountList.add(TestModeBean("30",30))
        mPracticeTimeList.add(TestModeBean("30",30))
        mPracticeTimeList.add(TestModeBean("40",40))
        mPracticeTimeList.add(TestModeBean("50",50))
        mPracticeTimeList.add(TestModeBean("60",60))
        mPracticeTimeList.add(TestModeBean("70",70))
        mPracticeTimeList.add(TestModeBean("80",80))
        mPracticeTimeList.add(TestModeBean("90",90))
        mPracticeTimeList.add(TestModeBean("100",100))
        // The 不限 option has value 0, which is also the default of mPracticeTime.
        mPracticeTimeList.add(TestModeBean("不限",0))
        mPracticeTextSizeList.add(TestModeBean("小号",0))
        mPracticeTextSizeList.add(TestModeBean("中号",1))
        mPracticeTextSizeList.add(TestModeBean("大号",2))
    }

    private fun initRv(){
        // The time limit choice is only shown in practice mode 0
        if (mPracticeMode==0){
            contentView.findViewById<TextView>(R.id.tv_practice_time_tip).visibility=View.VISIBLE
            contentView.findViewById<NoScrollRecyclerView>(R.id.rv_practice_time).visibility=View.VISIBLE
        }else{
            contentView.findViewById<TextView>(R.id.tv_practice_time_tip).visibility=View.GONE
            contentView.findViewById<NoScrollRecyclerView>(R.id.rv_practice_time).visibility=View.GONE
        }
        // Without a context the method returns here, so the time row is shown or hidden but no
        // adapter is bound.
        val context=this.context?:return
        // PracticeTypeAdapter cannot change its highlight after it is built. A click therefore
        // calls initRv, which makes new adapters with the updated fields. For example, picking
        // 每做一题看解析 sets mPracticeMode to 1, hides the time row and highlights that item.
        val typeAdapter=PracticeTypeAdapter(context,mPracticeMode)
        typeAdapter.dataSource=mPracticeModeList
        typeAdapter.itemClicked=object :PracticeTypeAdapter.OnItemClicked{
            override fun onItemClicked(itemBean: TestModeBean) {
                mPracticeMode=itemBean.mValue
                initRv()
            }
        }
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_practice_mode).adapter=typeAdapter
        // If the saved count is not one of 5 to 30, no option is highlighted until the user picks
        // one.
        val typeCountAdapter=PracticeTypeAdapter(context,mPracticeCount)
        typeCountAdapter.dataSource=mPracticeCountList
        typeCountAdapter.itemClicked=object :PracticeTypeAdapter.OnItemClicked{
            override fun onItemClicked(itemBean: TestModeBean) {
                mPracticeCount=itemBean.mValue
                initRv()
            }
        }
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_practice_count).adapter=typeCountAdapter
        val typeTimeAdapter=PracticeTypeAdapter(context,mPracticeTime)
        typeTimeAdapter.dataSource=mPracticeTimeList
        typeTimeAdapter.itemClicked=object :PracticeTypeAdapter.OnItemClicked{
            override fun onItemClicked(itemBean: TestModeBean) {
                mPracticeTime=itemBean.mValue
                initRv()
            }
        }
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_practice_time).adapter=typeTimeAdapter
        val typeSizeAdapter=PracticeTypeAdapter(context,mPracticeTextSize)
        typeSizeAdapter.dataSource=mPracticeTextSizeList
        typeSizeAdapter.itemClicked=object :PracticeTypeAdapter.OnItemClicked{
            override fun onItemClicked(itemBean: TestModeBean) {
                mPracticeTextSize=itemBean.mValue
                initRv()
            }
        }
        contentView.findViewById<NoScrollRecyclerView>(R.id.rv_practice_text_size).adapter=typeSizeAdapter
    }
}
