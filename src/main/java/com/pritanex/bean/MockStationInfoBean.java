/*
 * Serializable data holder for one exam station, shaped like the sample in the class comment.
 */
package com.pritanex.bean;

import java.io.Serializable;

public class MockStationInfoBean implements Serializable {

    /**
     * id : 6
     * stationInfoStationName : 考场一
     * stationInfoPersonNum : 20
     * stationInfoUnitName : 单位一
     * stationInfoAreaName : 1-20
     * createtime : 2020-10-15 10:17:54
     * isDelete : 0
     * fkExamV2MockShell : 1
     */

    public int id;
    public String stationInfoStationName;
    /**
     * The person count is a String even though the sample value is numeric, so parse it before
     * doing arithmetic.
     */
    public String stationInfoPersonNum;
    public String stationInfoUnitName;
    public String stationInfoAreaName;
    public String createtime;
    public int isDelete;
    public int fkExamV2MockShell;
}
