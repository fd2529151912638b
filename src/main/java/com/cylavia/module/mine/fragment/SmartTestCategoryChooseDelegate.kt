/*
 * Lets the user pick one of up to three test subjects and then a top-level category of that
 * subject, then starts a test for that category. The subject code stored in SpUtils sets the title
 * and the starting Subject. initData reads which subjects the caller enabled, requests that
 * subject's categories and builds a drop-down popup listing the enabled subjects. Picking a
 * subject in the popup stores it, updates the title and requests its categories. Each non-empty
 * response is mapped into list beans and shown through a single adapter that is created on first
 * use. A separate button opens a QR scanner once the camera permission checks pass.
 */
package com.cylavia.module.mine.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lzy.okgo.OkGo
import com.pritanex.bean.ExamV2ExaminationPointListBean
import com.pritanex.bean.OmoPmBean
import com.pritanex.bean.TestParentCategoryBean
import com.pritanex.constant.Subject
import com.pritanex.constant.TestAddress
import com.pritanex.net.LoaderNetCallBacks
import com.pritanex.ui.special_test.SpecialTestSubjectPop
import com.pritanex.ui.start_test.StartTestDelegate
import com.pritanex.utils.SpUtils
import com.pritanex.utils.TestUtils
import com.cylavia.academy.R
import com.cylavia.adapter.SmartTestCategoryChooseAdapter
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.utils.PermissionUtils
import com.cylavia.module.offlineclass.activity.QRScanActivity

import kotlinx.android.synthetic.main.delegate_smart_test_category_choose.view.*

import pub.devrel.easypermissions.EasyPermissions

class SmartTestCategoryChooseDelegate : BaseDelegate() {

    /**
     * Built in initData, which runs after initView. The click handler, showPopUpWindow and
     * onDestroyView all check isInitialized before using it.
     */
    private lateinit var mClassTestSubjectPop: SpecialTestSubjectPop

    /**
     * These three flags decide which subjects appear in the popup. Each one defaults to true when
     * its argument is missing.
     */
    private var mSubjectXC = true
    private var mSubjectZC = true
    private var mSubjectGJ = true

    /**
     * The current subject. It is sent as parentId for the category request and turned back into a
     * paper code when a test starts.
     */
    private var mTypeSubject: Subject = Subject.TYPE_XC

    override fun setContentView(): Any = R.layout.delegate_smart_test_category_choose

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Pops back when a previous fragment exists, and otherwise finishes the host activity.
        contentView.iv_back.setOnClickListener {
            if (null != preFragment) {
                pop()
            } else {
                activity?.finish()
            }
        }

        // There are three paths. If the permission is held, the scanner opens. On the first
        // request, the SpUtils flag is cleared, the system dialog is requested and a notice is
        // shown. On later requests, only a notice pointing to the settings screen is shown.
        contentView.tv_addition_button.setOnClickListener {
            if (EasyPermissions.hasPermissions(
                    requireContext(),
                    Manifest.permission.CAMERA
                )
            ) {
                //已经打开权限
                val intent = Intent()
                intent.setClass(requireContext(), QRScanActivity::class.java)
                context?.startActivity(intent)
            } else if (SpUtils.getIsFirstCameraPermission()) {
                //首次申请相机权限
                SpUtils.putIsFirstCameraPermission(false)
                // The request is made through the host activity with
                // PermissionUtils.REQUEST_PERMISSION_CODE. Nothing in this delegate opens the
                // scanner after a grant, so the user taps the button again.
                EasyPermissions.requestPermissions(
                    requireActivity(),
                    "展鸿教育正常运行需要申请部分权限，请允许权限",
                    PermissionUtils.REQUEST_PERMISSION_CODE,
                    Manifest.permission.CAMERA
                )
                showPermissionNotice(
                    "权限申请温馨提示",
                    "相机：用于拍摄或扫码、以及答题等场景，近景摄像时可能收集您的面部信息，我们将保护您的信息安全。如果您选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能"
                )
            } else {
                //非首次申请，显示去设置界面的提示
                showPermissionNoticeSetting(
                    "权限申请温馨提示",
                    "相机：用于拍摄或扫码、以及答题等场景，近景摄像时可能收集您的面部信息，我们将保护您的信息安全。如果您选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能"
                )
            }
        }


        val classTestSubject = SpUtils.getClassTestSubject()
        contentView.tv_smart_test_category_title.text = TestUtils.getPaperSubjectNameByCode(classTestSubject)

        // Passes true only when the popup exists and is hidden. Otherwise it dismisses the popup,
        // so a second tap closes an open list.
        contentView.ll_smart_test_category_container.setOnClickListener {
            // mClassTestSubjectPop is lateinit and built in initData; a click that arrives first
            // does nothing.
            showPopUpWindow(::mClassTestSubjectPop.isInitialized && !mClassTestSubjectPop.isShowing)
        }

        contentView.rv_smart_test_category.layoutManager = LinearLayoutManager(context)
    }

    override fun initData() {
        // Must be set before getCategoryData so that the first request uses the stored subject.
        mTypeSubject = TestUtils.getTypeSubjectByPaperCode(SpUtils.getClassTestSubject())
        // The elvis fallback covers a delegate created without arguments, where arguments is null.
        mSubjectXC = arguments?.getBoolean(KEY_SUBJECT_XC, true) ?: true
        mSubjectZC = arguments?.getBoolean(KEY_SUBJECT_ZC, true) ?: true
        mSubjectGJ = arguments?.getBoolean(KEY_SUBJECT_GJ, true) ?: true
        getCategoryData(mTypeSubject)
        // Built after the request is sent. Its subject list is fixed from the three flags read
        // just above.
        initClassTestSubjectPop()
    }

    private fun initClassTestSubjectPop() {
        mClassTestSubjectPop = SpecialTestSubjectPop(context!!)
        mClassTestSubjectPop.setOnShowOrDismissListener(object :
            SpecialTestSubjectPop.OnShowOrDismissListener {
            override fun onShow() {
                contentView.iv_pop_arrow.setImageResource(R.mipmap.arrow_gray_up)
            }

            override fun onDismiss() {
                contentView.iv_pop_arrow.setImageResource(R.mipmap.arrow_gray_down)
            }
        })
        // Entries are added in XC, ZC, GJ order, so the list has between zero and three items
        // depending on the flags.
        val list = arrayListOf<OmoPmBean>()
        if (mSubjectXC) {
            list.add(
                OmoPmBean().apply {
                    subjectId = Subject.PAPER_XC.value
                }
            )
        }
        if (mSubjectZC) {
            list.add(
                OmoPmBean().apply {
                    subjectId = Subject.PAPER_ZC.value
                }
            )
        }
        if (mSubjectGJ) {
            list.add(
                OmoPmBean().apply {
                    subjectId = Subject.PAPER_GJ.value
                }
            )
        }
        // The data source is set only when the popup exposes a non-null item adapter.
        mClassTestSubjectPop.getItemAdapter()?.mDataSource = list
        mClassTestSubjectPop.setOnItemClickListener(object :
            SpecialTestSubjectPop.OnItemClickedListener {
            override fun itemClicked(itemBean: OmoPmBean) {
                mClassTestSubjectPop.dismiss()
                val paperSubject = itemBean.subjectId
                // Storing the code makes this subject the starting one the next time initView and
                // initData read SpUtils.
                SpUtils.putClassTestSubject(paperSubject)
                contentView.tv_smart_test_category_title.text =
                    TestUtils.getPaperSubjectNameByCode(paperSubject)
                mTypeSubject = TestUtils.getTypeSubjectByPaperCode(paperSubject)
                getCategoryData(mTypeSubject)
            }
        })
    }

    private fun showPopUpWindow(isShow: Boolean) {
        // Guards direct callers as well, since the click handler's argument can be false before
        // the popup exists.
        if (!::mClassTestSubjectPop.isInitialized) {
            return
        }
        if (isShow) {
            mClassTestSubjectPop.showAsDropDown(
                contentView.iv_pop_target
            )
        } else {
            mClassTestSubjectPop.dismiss()
        }
    }

    private fun initTestCategoryData(parentCategory: ArrayList<ExamV2ExaminationPointListBean>) {
        // A nullable cast, so the first response sees null and creates the adapter while later
        // responses reuse it.
        val adapter = contentView.rv_smart_test_category.adapter as SmartTestCategoryChooseAdapter?
        if (adapter == null) {
            val smartTestAdapter = SmartTestCategoryChooseAdapter(context!!)
            // mTypeSubject is read when an item is clicked, so after a subject switch the test
            // starts with the newer subject's paper code.
            smartTestAdapter.setOnItemClickListener {
                val data = smartTestAdapter.getData(it)
                val itemId = data.id
                val examinationPointContent = data.examinationPointContent
                start(
                    StartTestDelegate.newInstance(
                        Subject.TEST_CATEGORY,
                        itemId,
                        examinationPointContent,
                        0,
                        0,
                        TestUtils.typeToPaper(mTypeSubject),
                        true
                    )
                )
            }

            smartTestAdapter.setData(parentCategory)
            contentView.rv_smart_test_category.adapter = smartTestAdapter
        } else {
            adapter.setData(parentCategory)
        }
        // The list is made visible only once category data has arrived.
        contentView.rv_smart_test_category.visibility = View.VISIBLE
    }

    private fun getCategoryData(typeSubject: Subject) {
        // The request is tagged with this delegate so it can be cancelled through OkGo by that
        // tag. The true flag goes to the shared callback base.
        OkGo.post<TestParentCategoryBean>(TestAddress.GET_TEST_PARENT_CATEGORY)
            .tag(this)
            .params("parentId", typeSubject.value)
            .execute(object : LoaderNetCallBacks<TestParentCategoryBean>(this@SmartTestCategoryChooseDelegate, true) {
                override fun onResult(result: TestParentCategoryBean) {
                    // A null or empty list returns early, which leaves the previous subject's
                    // categories on screen.
                    if (result.data.isNullOrEmpty()) return
                    val list = ArrayList<ExamV2ExaminationPointListBean>()
                    result.data?.forEach {
                        // Only the id and name are copied, with the name going into
                        // examinationPointContent, which is what the item click passes on.
                        list.add(ExamV2ExaminationPointListBean().apply {
                            id = it.id
                            examinationPointContent = it.name
                        })
                    }
                    initTestCategoryData(list)
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses a popup that is still open so it is not left showing against the view being
        // torn down.
        if (::mClassTestSubjectPop.isInitialized && mClassTestSubjectPop.isShowing) {
            mClassTestSubjectPop.dismiss()
        }
    }

    companion object {
        private const val KEY_SUBJECT_XC = "KEY_SUBJECT_XC"
        private const val KEY_SUBJECT_ZC = "KEY_SUBJECT_ZC"
        private const val KEY_SUBJECT_GJ = "KEY_SUBJECT_GJ"

        /**
         * Each flag is stored under its own key, and initData reads them back with true as the
         * fallback.
         */
        fun newInstance(subjectXC: Boolean, subjectZC: Boolean, subjectGJ: Boolean): SmartTestCategoryChooseDelegate {
            val delegate = SmartTestCategoryChooseDelegate()
            val bundle = Bundle()
            bundle.putBoolean(KEY_SUBJECT_XC, subjectXC)
            bundle.putBoolean(KEY_SUBJECT_ZC, subjectZC)
            bundle.putBoolean(KEY_SUBJECT_GJ, subjectGJ)
            delegate.arguments = bundle
            return delegate
        }
    }
}
