/*
 * Lists the interview positions of a class and hands the one the user picks back to the caller.
 * onCreate wires the views first, then reads classId and preSelectedId from the intent and loads
 * the whole list in one request. Tapping a row marks it as selected and sets an OK result carrying
 * the ClassPostBean, but the screen stays open. The search screen, started for a result, can also
 * return a choice, which is forwarded and closes this screen.
 */
package com.cylavia.module.offlineclass.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritanex.utils.SpUtils
import com.cylavia.academy.R
import com.cylavia.adapter.InterviewPositionAdapter
import com.cylavia.core.url.Address
import com.cylavia.framework.ui.activity.BaseActivity
import com.cylavia.model.ClassPostBean
import com.cylavia.model.InterviewPositionBean
import com.cylavia.model.PublicBean
import com.cylavia.net.SimpleJsonCallback

class InterviewPositionActivity : BaseActivity() {

    private var mClassId: Int = 0

    /**
     * Keeps the adapter from being attached more than once; it becomes true on the first non-empty
     * list.
     */
    private var mIsAdapterAttachToRv: Boolean = false

    private var mPositionListAdapter: InterviewPositionAdapter? = null

    private val ITEM_SIZE_OFFSET = 10

    private var mCurrentPage = 1

    /**
     * -1 means nothing is chosen; it is kept in step with the id highlighted by the adapter.
     */
    private var mPreSelectedId = -1

    private val REQUEST_FOR_SEARCH = 101

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_interview_position)

        initView()
        initData()
    }

    private fun initView() {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Passes the class and the current selection on to the search screen; its answer arrives
        // in onActivityResult under REQUEST_FOR_SEARCH.
        findViewById<ImageView>(R.id.iv_search).setOnClickListener {

            val intent = Intent(this, InterviewPositionSearchActivity::class.java)

            intent.putExtra("classId", mClassId)
            intent.putExtra("preSelectedId", mPreSelectedId)
            startActivityForResult(intent, REQUEST_FOR_SEARCH)
        }

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        findViewById<RecyclerView>(R.id.rv_interview)?.layoutManager = layoutManager

        // Finishing needs no extra step, because any row tapped earlier has already set the
        // result.
        findViewById<TextView>(R.id.tv_finish_choose).setOnClickListener {
            finish()
        }

    }

    private fun initData() {

        mClassId = intent.getIntExtra("classId", 0)

        mPreSelectedId = intent.getIntExtra("preSelectedId", -1)

        mPositionListAdapter = InterviewPositionAdapter(this, mPreSelectedId, false)

        mPositionListAdapter?.setOnItemClickListener(object: InterviewPositionAdapter.OnItemClickListener {

            override fun onItemClick(preSelectedId: Int, position: Int) {

                val data = mPositionListAdapter?.getData(position)

                if (data != null) {
                    mPositionListAdapter?.setPreSelectedId(data.id)
                    mPreSelectedId = data.id

                    // The result is replaced on every tap, so the last row tapped before leaving
                    // is what the caller receives.
                    val intent = Intent()
                    intent.putExtra("choosePosition", data)

                    setResult(Activity.RESULT_OK, intent)

                    // Redraws all rows so the old highlight clears and the new one appears.
                    mPositionListAdapter?.notifyDataSetChanged()
                }
            }
        })

        getPositionInfo()

    }

    private fun getPositionInfo() {

        // Asks for up to 1000 positions in a single page, so the whole list arrives at once.
        getSimplePostRequest(
                Address.QUERY_INTERVIEW_POSITION_LIST,
                "userId", SpUtils.getUserId(),
                "classId", mClassId,
                "pageSize", 1000
        ).execute(object: SimpleJsonCallback<PublicBean<InterviewPositionBean>, InterviewPositionActivity>(this, false, null, null, null) {

            override fun onResult(result: PublicBean<InterviewPositionBean>) {

                initPositionData(result)
            }

            override fun afterBefore() {

            }

            override fun afterAll() {

            }

        })

    }

    private fun initPositionData(bean: PublicBean<InterviewPositionBean>?) {

        val list = bean?.entity?.classPostList

        // A null response, entity or list counts as empty and clears the rows.
        if (list.isNullOrEmpty()) {

            mPositionListAdapter?.clearData()

        } else {

            mPositionListAdapter?.setData(list)

            // The list has no adapter until the first real data arrives, and is attached only
            // then.
            if (!mIsAdapterAttachToRv) {

                findViewById<RecyclerView>(R.id.rv_interview)?.adapter = mPositionListAdapter

                mIsAdapterAttachToRv = true
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_FOR_SEARCH && resultCode == Activity.RESULT_OK && data != null) {

            // Mirrors the row-tap path, then also closes this screen so the choice goes straight
            // back to the caller.
            var bean = data.getSerializableExtra("choosePosition") as ClassPostBean

            mPositionListAdapter?.setPreSelectedId(bean.id)
            mPreSelectedId = bean.id

            val intent = Intent()
            intent.putExtra("choosePosition", bean)

            setResult(Activity.RESULT_OK, intent)

            mPositionListAdapter?.notifyDataSetChanged()

            finish()

        }
    }
}
