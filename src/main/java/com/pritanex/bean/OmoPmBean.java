/*
 * Serializable row holder; isCheck is a plain flag, so keeping only one project chosen is up to
 * the code that sets it.
 */
package com.pritanex.bean;

import java.io.Serializable;

/**
 * One OMO plan project (项目) of the user, as listed by the special-test project pickers; isCheck marks the chosen one.
 */
public class OmoPmBean implements Serializable {
    public int id;
    public String projectName;
    public int subjectId;
    public int fkOmoPlanUserStage;
    public boolean isCheck;
}
