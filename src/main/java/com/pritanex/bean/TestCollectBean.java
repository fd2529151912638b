/*
 * Serializable holder of collected questions as a list of examination point entries.
 */
package com.pritanex.bean;

import java.io.Serializable;
import java.util.List;

public class TestCollectBean implements Serializable {

    public List<ExamV2ExaminationPointListBean> collectionQstList;
}
