/*
 * Immutable preset: every field is final and is set once by the constructor in argument order, so
 * a preset never changes after it is built. One instance can therefore be shared by every
 * recognition run that uses it.
 */
package com.pritanex.bean;

/**
 * One answer-sheet recognition preset (RecognitionConfig): blur kernel, adaptive-threshold block
 * size and constant, and the rate that scales every fill-acceptance limit.
 */
public class RecognitionConfigBean {
    public final String name;
    public final int blurSize;
    public final int binaryBlockSize;
    public final int binaryC;
    public final float limitAcceptMaxFactorRate;

    public RecognitionConfigBean(String name, int blurSize, int binaryBlockSize, int binaryC, float limitAcceptMaxFactorRate) {
        this.name = name;
        this.blurSize = blurSize;
        this.binaryBlockSize = binaryBlockSize;
        this.binaryC = binaryC;
        this.limitAcceptMaxFactorRate = limitAcceptMaxFactorRate;
    }
}
