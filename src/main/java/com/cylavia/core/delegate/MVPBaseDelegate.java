/*
 * Adds a presenter to BaseDelegate: the subclass creates it in setPresenter at the point where
 * data loading would start, and it is stored and passed to initData(T) or initLazyData(T), chosen
 * by isLazy, only when not null. View creation is repeated here instead of calling super, and both
 * data callbacks also skip super, so BaseDelegate's no-argument initData and initLazyData never
 * run from them.
 */
package com.cylavia.core.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.cylavia.core.presenter.IBasePresenter;

public abstract class MVPBaseDelegate<T extends IBasePresenter> extends BaseDelegate {

    /**
     * Separate from BaseDelegate's private field, which stays null here because super.onCreateView
     * is not called; the final getContentView reads this one.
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

        return resultContentView;
    }

    public final View getContentView() {
        return mContentView;
    }

    public abstract T setPresenter();

    public final T getPresenter(){
        return mPresenter;
    }

    /**
     * 你只要重写这个函数，里面会设置好mPresenter给你用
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
     * 你只要重写这个函数，里面会设置好mPresenter给你用
     * @param presenter mPresenter
     */
    public void initLazyData(T presenter){

    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {

        if(!isLazy()){
            // The presenter is made here, not in onCreate, so getPresenter returns null inside
            // initView; a null result skips initData.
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

}
