/*
 * Serializable record of int ids and flags plus station details kept as strings,
 * stationInfoPersonNum included.
 */
package com.cylavia.testlib.bean;

import java.io.Serializable;

public class MockStationInfoBean implements Serializable {

    public int fkExamV2MockShell;
    public int isDelete;
    public int id;
    public String stationInfoAreaName;
    public String stationInfoUnitName;
    public String stationInfoPersonNum;
    public String stationInfoStationName;
    public String createtime;
}
