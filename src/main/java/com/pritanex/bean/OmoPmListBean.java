/*
 * Holds omoPlanProjectManagerList behind a getter and setter; the setter keeps the passed list
 * reference, so later changes to that list show through.
 */
package com.pritanex.bean;

import java.util.List;

public class OmoPmListBean {
    private List<OmoPmBean> omoPlanProjectManagerList;

    public List<OmoPmBean> getOmoPlanProjectManagerList() {
        return omoPlanProjectManagerList;
    }

    public void setOmoPlanProjectManagerList(List<OmoPmBean> omoPlanProjectManagerList) {
        this.omoPlanProjectManagerList = omoPlanProjectManagerList;
    }
}
