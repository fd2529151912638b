/*
 * Hosts a test-category fragment for one study package, passing it the studyPackageId extra (the
 * text "null" if absent) and fixed arguments. The fragment is added only on first creation, so
 * after recreation the restored fragment is kept and not added again.
 */
package com.cylavia.module.plan.activity

import android.os.Bundle
import com.pritanex.constant.Subject
import com.pritanex.ui.my_test.TestCategoryDelegate
import com.cylavia.academy.R
import com.cylavia.core.proxy.ProxyActivity

class PlanErrorBookActivity : ProxyActivity() {
    private var studyPackageId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plan_error_book)
        studyPackageId = "${intent.getStringExtra("studyPackageId")}"
        if (savedInstanceState == null) {
            loadRootFragment(
                R.id.root_container_plan,
                TestCategoryDelegate.newInstance(Subject.TYPE_XC, 1, "$studyPackageId")
            )
        }
    }
    
}
