/*
 * Holds the base URLs that other classes build requests on. The main, plan and exam hosts each
 * pick a test or a formal address from the stored CHANGE_TEST_SERVER flag. The image, static,
 * recognition and BI hosts are fixed.
 */
package com.cylavia.core.url;

import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;

public class Host {

    private static final String HOST_32_FORMAL = "https://www.academy.example/";
    private static final String HOST_32_TEST = "https://test.academy.example/";
    /**
     * Being static final, the flag is read once when the class is first loaded. Changing the
     * stored flag later does not change this value, and an unset flag selects the formal address.
     */
    public static final String HOST_32 = SpUtils.readBoolean(SpType.CHANGE_TEST_SERVER, false) ? HOST_32_TEST : HOST_32_FORMAL;

    public static final String HOST_IMAGE = "https://image.academy.example/";
    public static final String HOST_STA_IMAGE = "https://static.academy.example/";

    private static final String HOST_PLAN_FORMAL = "https://plan.academy.example/";
    private static final String HOST_PLAN_TEST = "http://192.168.1.119:8197/";
    public static final String HOST_PLAN = SpUtils.readBoolean(SpType.CHANGE_TEST_SERVER, false) ? HOST_PLAN_TEST : HOST_PLAN_FORMAL;

    private static final String HOST_EXAM_FORMAL = "https://exam2.academy.example/";
    private static final String HOST_EXAM_TEST = "http://192.168.1.119:8081/";
    public static final String HOST_EXAM = SpUtils.readBoolean(SpType.CHANGE_TEST_SERVER, false) ? HOST_EXAM_TEST : HOST_EXAM_FORMAL;

    public static final String HOST_RECOGNITION = "https://recognition.academy.example/";
    public static final String HOST_BI = "https://bi.academy.example/";

    /**新教务*/
    public static final String HOST_JW = HOST_32_FORMAL + "jwapi/";

}
