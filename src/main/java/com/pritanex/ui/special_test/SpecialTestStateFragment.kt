/*
 * Shows the user's OMO projects and the chosen project's stage progress through
 * SpecialTestStatePresenter. initData builds the project drop-down and asks for the project list.
 * onGetPmListSuccess picks a project, choosePm asks for that project's state, and
 * onGetTestCurrentStateSuccess writes it into the three stage rows. mCurrentPm and mState are the
 * selection that the stage click handlers read, and those clicks do nothing until both have
 * loaded. Screens open on the parent fragment, and the post-address result comes back to the
 * parent under REQUEST_POST_ADDRESS.
 */
package com.pritanex.ui.special_test

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pritanex.bean.OmoPmBean
import com.pritanex.bean.SpecialTestStateBean
import com.pritanex.constant.Subject
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestUtils
import com.cylavia.academy.R
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.utils.toast.ToastUtils

/**
 * 练习进度 tab of SpecialTestDelegate: the user's OMO projects (one chosen through a drop-down) and the
 * chosen project's three stages — papers done (opens the done-state list), stage two and stage three
 * applications (open the post-address screen, or the electronic wrong-book for stage three).
 */
class SpecialTestStateFragment : BaseDelegate() {

    private lateinit var mPresenter: SpecialTestStatePresenter
    /**
     * The list whose isCheck flags choosePm rewrites; it is emptied when the user has no project.
     */
    private var mPmList: List<OmoPmBean> = emptyList()
    private var mCurrentPm: OmoPmBean? = null
    private var mState: SpecialTestStateBean? = null
    /**
     * Created in initData; until then, the project container's click does nothing.
     */
    private var mPmPop: SpecialTestYearPop? = null

    companion object {
        /** Request code of the post-address screen, answered through SpecialTestDelegate.onFragmentResult. */
        const val REQUEST_POST_ADDRESS = 10010

        fun newInstance(): SpecialTestStateFragment {
            return SpecialTestStateFragment()
        }
    }

    override fun setContentView(): Any {
        return R.layout.fragment_special_test_state
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<LinearLayout>(R.id.ll_pm_container).setOnClickListener {
            val pop = mPmPop ?: return@setOnClickListener
            // The same click toggles the drop-down: it closes the drop-down when open and opens it
            // below the container when closed.
            if (pop.isShowing) pop.dismiss() else pop.showAsDropDown(it)
        }
        contentView.findViewById<LinearLayout>(R.id.ll_stage_one).setOnClickListener {
            val pm = mCurrentPm ?: return@setOnClickListener
            parentSupportFragment?.start(SpecialTestDoneStateListDelegate.newInstance(pm.id, typeSubjectOf(pm)))
        }
        contentView.findViewById<LinearLayout>(R.id.ll_stage_two).setOnClickListener {
            val pm = mCurrentPm ?: return@setOnClickListener
            val two = mState?.two ?: return@setOnClickListener
            // The stage opens only when isOpenStage is exactly 1; null or any other value shows
            // the not-open toast.
            if (two.isOpenStage != 1) {
                ToastUtils.showToast("该阶段暂未开启")
                return@setOnClickListener
            }
            // The first argument is the stage number, 3 in the stage three branch; the stage's
            // code becomes postType through postTypeOf.
            parentSupportFragment?.startForResult(SpecialTestPostAddressDelegate.newInstance(2, typeSubjectOf(pm),
                    postTypeOf(two.code), two.twoStageDeliveryAddress, pm.projectName ?: "", mState!!.fkOmoPlanUserStage), REQUEST_POST_ADDRESS)
        }
        contentView.findViewById<LinearLayout>(R.id.ll_stage_three).setOnClickListener {
            val pm = mCurrentPm ?: return@setOnClickListener
            val three = mState?.three ?: return@setOnClickListener
            if (three.isOpenStage != 1) {
                ToastUtils.showToast("该阶段暂未开启")
                return@setOnClickListener
            }
            // Error book type 2 is the electronic wrong-question book; any other type is posted on paper.
            if (three.omoStudentErrorBookType == 2) {
                parentSupportFragment?.start(SpecialWrongRecordDelegate.newInstance(mState!!.fkOmoPlanUserStage, typeSubjectOf(pm), pm.projectName ?: ""))
            } else {
                parentSupportFragment?.startForResult(SpecialTestPostAddressDelegate.newInstance(3, typeSubjectOf(pm),
                        postTypeOf(three.code), three.threeStageDeliveryAddress, pm.projectName ?: "", mState!!.fkOmoPlanUserStage), REQUEST_POST_ADDRESS)
            }
        }
    }

    override fun initData() {
        mPresenter = SpecialTestStatePresenter(this)
        // The show and dismiss listeners swap the arrow image, so the arrow follows the
        // drop-down's state.
        mPmPop = SpecialTestYearPop(requireContext()).apply {
            setOnShowOrDismissListener(object : SpecialTestYearPop.OnShowOrDismissListener {
                override fun onShow() {
                    contentView.findViewById<ImageView>(R.id.iv_pm_arrow).setImageResource(R.mipmap.arrow_gray_up)
                }

                override fun onDismiss() {
                    contentView.findViewById<ImageView>(R.id.iv_pm_arrow).setImageResource(R.mipmap.arrow_gray_down)
                }
            })
            setOnItemClickListener(object : SpecialTestYearPop.OnItemClickedListener {
                override fun itemClicked(bean: OmoPmBean) {
                    // Closes the drop-down first, then selects the project and loads its stages
                    // with the loader.
                    dismiss()
                    choosePm(bean, true)
                }
            })
        }
        mPresenter.getPmList(SpUtils.getUserId())
    }

    /**
     * Reloads the chosen project's stages; with pmHasChanged (an application was sent) or before any
     * project list arrived, the project list itself is loaded again first.
     */
    fun refreshDataByPm(pmHasChanged: Boolean = false) {
        if (!mIsViewCreated) return
        val pm = mCurrentPm
        // For example, after an application is sent, pmHasChanged reloads the list, and
        // onGetPmListSuccess keeps the same project chosen when it is still there.
        if (pmHasChanged || pm == null) {
            mPresenter.getPmList(SpUtils.getUserId())
        } else {
            mPresenter.getTestCurrentStateByPm(SpUtils.getUserId(), pm.id, typeSubjectOf(pm), false)
        }
    }

    fun onGetPmListSuccess(list: List<OmoPmBean>) {
        mPmList = list
        // The project chosen before stays chosen when it is still in the new list.
        val pm = list.firstOrNull { it.id == mCurrentPm?.id } ?: list[0]
        contentView.findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
        contentView.findViewById<LinearLayout>(R.id.ll_state_container).visibility = View.VISIBLE
        // Always loads the state with the loader, even when called by a refresh.
        choosePm(pm, true)
    }

    /**
     * "-1" means the user has no project: the empty tip replaces the stages.
     */
    fun onGetPmListStateFail(msg: String?) {
        // Any message other than "-1" is only shown as a toast, and the current project and stages
        // stay on screen.
        if (msg == "-1") {
            mPmList = emptyList()
            mCurrentPm = null
            mState = null
            contentView.findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.ll_state_container).visibility = View.GONE
        } else {
            ToastUtils.showToast(msg)
        }
    }

    fun onGetTestCurrentStateSuccess(state: SpecialTestStateBean) {
        mState = state
        val one = state.one
        contentView.findViewById<TextView>(R.id.tv_stage_one_state).text =
                if (one == null) "" else if (one.isDone == 1) "已完成（${one.sum}套）" else "已练习${one.sum}套"
        contentView.findViewById<TextView>(R.id.tv_stage_two_state).text = stageText(state.two?.isOpenStage, state.two?.code)
        contentView.findViewById<TextView>(R.id.tv_stage_three_state).text = stageText(state.three?.isOpenStage, state.three?.code)
    }

    fun onGetTestCurrentStateFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    private fun choosePm(pm: OmoPmBean, needLoader: Boolean) {
        mCurrentPm = pm
        // Exactly the project with the chosen id is flagged, and every other project is cleared.
        mPmList.forEach { it.isCheck = it.id == pm.id }
        mPmPop?.itemAdapter?.mDataSource = mPmList
        contentView.findViewById<TextView>(R.id.tv_pm_name).text = pm.projectName
        mPresenter.getTestCurrentStateByPm(SpUtils.getUserId(), pm.id, typeSubjectOf(pm), needLoader)
    }

    /**
     * The subject is derived from the project's subjectId, and every stage screen gets it from
     * here.
     */
    private fun typeSubjectOf(pm: OmoPmBean): Subject = TestUtils.getTypeSubjectByPaperCode(pm.subjectId)

    /** The stage's application code as the post-address screen's postType (0: not applied yet). */
    private fun postTypeOf(code: String?): Int = code?.toIntOrNull() ?: 0

    private fun stageText(isOpenStage: Int?, code: String?): String {
        // For example, a closed stage reads "未开启", code "1" reads "审核中", a null or non-numeric
        // code counts as 0 and reads "去申请", and "5" reads "已提交".
        if (isOpenStage != 1) return "未开启"
        return when (postTypeOf(code)) {
            0 -> "去申请"
            1 -> "审核中"
            2 -> "已提交（待发货）"
            else -> "已提交"
        }
    }

    override fun onDestroyView() {
        // Closes the drop-down before the view is destroyed, so the window does not stay open
        // without its anchor.
        mPmPop?.dismiss()
        super.onDestroyView()
    }
}
