/*
 * Holds one user's exam date record, with a storage key built from the stored user id, and a
 * picker entry whose label joins an int and a string.
 */
package com.cylavia.core.bean;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.cylavia.core.utils.storage.SpUtils;

import java.io.Serializable;

public class TestDateBean implements Serializable {
    /**
     * The key ends with the current user id, so each user id gets its own key.
     */
    public static String getTestDateKey(){
        return "KEY_TEST_DATE_" + SpUtils.readUserId();
    }

    public int id;
    public int fkUserId;
    public String addTime;
    public String updateTime;
    public String examName;
    public String examTime;
    public int examIsDisplay;
    public int learnIsDisplay;
    public int examCalendarStatus;
    public int sumDay;

    public static class TestDatePickerBean implements Serializable, IPickerViewData {

        public int content;
        public String type;

        public TestDatePickerBean(int content, String type) {
            this.content = content;
            this.type = type;
        }

        @Override
        public String getPickerViewText() {
            // The two parts are joined with no separator, e.g. content 30 and type "d" give "30d".
            return content + type;
        }
    }

}
