/*
 * Carries three boolean show flags, each false until it is set.
 */
package com.cylavia.model;

import java.io.Serializable;

public class CheckIsTeacherCorrectBean implements Serializable {
    public boolean ifShowByCompositionCorrect;
    public boolean ifShowBySubjectiveQstCorrect;
    public boolean ifShow;
}
