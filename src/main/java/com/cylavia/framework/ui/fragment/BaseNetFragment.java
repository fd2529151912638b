/*
 * Makes the fragment's view a BaseNetPage that asks the subclass for its content view and its
 * reload handling. The page hands over an emitter, kept in mEmitter, and onNetNext, setNetComplete
 * and setNetError push objects into it. None of the three does anything until the page has
 * supplied an emitter.
 */
package com.cylavia.framework.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylavia.framework.ui.INetAccess;
import com.cylavia.framework.ui.NetCompleteBean;
import com.cylavia.framework.ui.NetErrorBean;
import com.cylavia.framework.ui.NetPageState;
import com.cylavia.framework.ui.view.BaseNetPage;

import io.reactivex.ObservableEmitter;

/**
 * 网络请求界面碎片的基类
 */
public abstract class BaseNetFragment extends BaseFragment implements INetAccess {
    /**
     * 网络页面
     */
    public BaseNetPage mNetPage;

    /**
     * 创建网络页面作为碎片视图
     */
    @Override
    public View createFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initNetPage(inflater, container, savedInstanceState);
        return mNetPage;
    }

    /**
     * 子类复写创建视图
     * 用于创建有动态数据的View视图
     */
    public abstract View onCreateSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 子类复写重新加载的方法
     */
    public abstract void onReload(View v);

    private void initNetPage(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is built once and kept when the view is destroyed. createSuccessView always
        // uses the inflater, container and state captured on that first call.
        if (mNetPage == null) {
            mNetPage = new BaseNetPage(getContext()) {

                /**
                 * 子类创建成功界面
                 */
                @Override
                public View createSuccessView() {
                    return onCreateSuccessView(inflater, container, savedInstanceState);
                }

                /**
                 * 重新加载数据
                 */
                @Override
                public void onReloadClick(View v) {
                    onReload(v);
                }


                @Override
                public void getEmitter(ObservableEmitter emitter) {
                    // Later onNetNext, setNetComplete and setNetError calls go to this emitter.
                    BaseNetFragment.this.mEmitter = emitter;
                }
            };
        }
        // The listener is set again on each view creation and ignores state changes.
        mNetPage.setOnNetStateChangeListener(new BaseNetPage.OnNetStateChangeListener() {
            @Override
            public void onNetStateChange(NetPageState pageState) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // super runs first, clearing mIsViewCreated and ending any loading dialog, before the page
        // releases its data.
        mNetPage.DestroyData();
    }

    private ObservableEmitter mEmitter;


    /**
     * 接收网络数据,网络数据传递
     */
    @Override
    public INetAccess onNetNext(Object obj) {
        if (mEmitter != null) {
            mEmitter.onNext(obj);
        }
        // Returns this so calls can be chained, as in onNetNext(a).onNetNext(b).
        return this;
    }


    /**
     * 设置网络请求完成
     */
    @Override
    public void setNetComplete() {
        if (mEmitter != null)
            mEmitter.onNext(new NetCompleteBean());
    }

    @Override
    public void setNetError() {
        if (mEmitter != null) {
            // An error marker is followed by a completion marker, so an error also ends the
            // request.
            mEmitter.onNext(new NetErrorBean());
            mEmitter.onNext(new NetCompleteBean());
        }
    }
}
