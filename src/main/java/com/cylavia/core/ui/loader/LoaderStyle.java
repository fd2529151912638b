package com.cylavia.core.ui.loader;

/**
 * 加载动画样式: the indicator a LoaderDialog shows.
 */
public enum LoaderStyle {
    BallSpinFadeLoaderIndicator
}
