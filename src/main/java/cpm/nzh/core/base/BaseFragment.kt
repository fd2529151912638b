/*
 * Base for fragments. It inflates the initLayout layout into mContentView, then runs initView and
 * initData before returning that view, so both hooks can read mContentView.
 */
package cpm.nzh.core.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * desc   : Fragment基类
 */

abstract class BaseFragment: Fragment() {
    protected lateinit var mContentView : View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mContentView = inflater.inflate(initLayout(),null,false)
        initView()
        initData()
        return mContentView
    }

    protected abstract fun initLayout(): Int

    //子类View初始化相关操作
    protected abstract fun initView()

    // 初始化数据相关操作
    protected abstract fun initData()
}
