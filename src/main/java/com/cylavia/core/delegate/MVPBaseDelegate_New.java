/*
 * Same presenter flow as MVPBaseDelegate, built on BaseDelegate_New: setPresenter runs when data
 * loading would start, and the presenter goes to initData(T) or initLazyData(T) by isLazy, only
 * when not null. The Bundle versions of those hooks are made final so subclasses use the presenter
 * versions.
 */
package com.cylavia.core.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.cylavia.core.presenter.IBasePresenter;

public abstract class MVPBaseDelegate_New<T extends IBasePresenter> extends BaseDelegate_New {

    /**
     * Kept separately because super.onCreateView is not called; BaseDelegate_New's own field stays
     * null.
     */
    private View mContentView;

    private T mPresenter;

    /**
     * 本函数返回布局id或View，用于加载视图
     *
     * @return 返回视图的id或视图
     */
    public abstract Object setContentView();

    /**
     * fragment数据初始化
     *
     * @param view               view生成的布局
     * @param savedInstanceState 这里面有Bundle数据，或者其他数据实例化
     */
    public abstract void initView(View view, Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View resultContentView = null;
        if (this.setContentView() instanceof Integer) {
            resultContentView = inflater.inflate((int) this.setContentView(), container, false);
        } else if (this.setContentView() instanceof View) {
            resultContentView = (View) this.setContentView();
        }

        if (resultContentView != null) {
            this.mContentView = resultContentView;

            this.initView(mContentView, savedInstanceState);
        }

        // Repeats the parent's swipe-back wrapping, since super.onCreateView is skipped; without
        // it a fragment with a swipe-back delegate would return its bare view.
        return getSwipeBackDelegate() != null ? getSwipeBackDelegate().attachToSwipeBack(resultContentView) : resultContentView;
    }

    public final View getContentView() {
        return mContentView;
    }

    public abstract T setPresenter();

    public final T getPresenter(){
        return mPresenter;
    }

    /**
     * 已经设置好mPresenter了，初始化数据就行了
     * @param presenter mPresenter
     */
    public void initData(T presenter){

    };

    /**
     * 是否懒加载
     * @return 默认返回false
     */
    public boolean isLazy(){
        return false;
    };

    /**
     * 已经设置好mPresenter了，初始化数据就行了
     * @param presenter mPresenter
     */
    public void initLazyData(T presenter){

    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {

        if(!isLazy()){
            // Made here, so getPresenter is null inside initView; the parent's onEnterAnimationEnd
            // is not called, so initData(Bundle) is not reached from this path.
            mPresenter = setPresenter();
            if (mPresenter != null)
                initData(mPresenter);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {

        if(isLazy()){
            mPresenter = setPresenter();
            if (mPresenter != null)
                initLazyData(mPresenter);
        }
    }

    /**
     * 这个函数被清空了，请使用initData(final T mPresenter)
     */
    @Override
    public final void initData(Bundle savedInstanceState) {
        // Final, so subclasses cannot override it; it only forwards to the parent's empty method.
        super.initData(savedInstanceState);
    }

    /**
     * 这个函数被清空了，请使用initLazyData(final T mPresenter)
     */
    @Override
    public final void initLazyData(Bundle savedInstanceState) {
        super.initLazyData(savedInstanceState);
    }
}
