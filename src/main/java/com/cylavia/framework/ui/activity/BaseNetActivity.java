package com.cylavia.framework.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.cylavia.framework.ui.INetAccess;
import com.cylavia.framework.ui.NetCompleteBean;
import com.cylavia.framework.ui.NetErrorBean;
import com.cylavia.framework.ui.view.BaseNetPage;

import io.reactivex.ObservableEmitter;

/**
 * 网络请求界面的基类: the content is a BaseNetPage that shows loading, error or the success view.
 */
public abstract class BaseNetActivity extends BaseActivity implements INetAccess {
    public BaseNetPage mNetPage;
    private ObservableEmitter mEmitter;

    public abstract View onCreateSuccessView();

    public abstract void onReload(View v);

    public abstract void initView();

    public abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetPage = new BaseNetPage(this) {
            @Override
            public View createSuccessView() {
                return onCreateSuccessView();
            }

            @Override
            public void onReloadClick(View v) {
                onReload(v);
            }

            @Override
            public void getEmitter(ObservableEmitter emitter) {
                BaseNetActivity.this.mEmitter = emitter;
            }
        };
        setContentView(mNetPage);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mNetPage.DestroyData();
    }

    @Override
    public INetAccess onNetNext(Object obj) {
        if (mEmitter != null) {
            mEmitter.onNext(obj);
        }
        return this;
    }

    @Override
    public void setNetComplete() {
        if (mEmitter != null)
            mEmitter.onNext(new NetCompleteBean());
    }

    @Override
    public void setNetError() {
        if (mEmitter != null) {
            mEmitter.onNext(new NetErrorBean());
            mEmitter.onNext(new NetCompleteBean());
        }
    }
}
