/*
 * Mutable serializable item with a nullable name and id, a checked flag and picId.
 */
package com.pritanex.bean

import java.io.Serializable

class SpecialTestSubjectBean(var itemName: String?, var itemId: Int?, var isChecked: Boolean, var picId: Int) :
    Serializable
