/*
 * Groups items of PlanZnttListItemModel under one time label, with two boolean flags that the list
 * reads.
 */
package com.cylavia.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The smart-practice papers of one day, grouped for the plan list.
 */
public class PlanZnttListItemGroupModel implements Serializable {
    public String timeStr;
    public ArrayList<PlanZnttListItemModel.PlanZnttListItemModelItem> list;
    public boolean isShowSecondItem;
    public boolean isZntuiMatchPaperFinish;
}
