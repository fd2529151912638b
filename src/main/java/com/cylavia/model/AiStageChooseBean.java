/*
 * Serializable option with an id, a name and two flags, isCheck and isChangeColor, both false
 * until set.
 */
package com.cylavia.model;

import java.io.Serializable;

public class AiStageChooseBean implements Serializable{
    public int id;
    public String name;
    public boolean isCheck;
    public boolean isChangeColor;
}
