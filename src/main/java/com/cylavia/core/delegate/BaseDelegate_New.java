/*
 * Base fragment like BaseDelegate, with optional swipe-to-close support. When the subclass is a
 * SwipeBackDelegateFragment, a SwipeBackFragmentDelegate is created at field initialization and
 * each lifecycle step is forwarded to it: onCreate, wrapping in onCreateView, onViewCreated, hide
 * changes and view teardown. initData and initLazyData receive the Bundle from their callbacks,
 * forceStart bypasses the one-second start guard, and mIsViewCreated is reset when the view is
 * destroyed. The sendLocalBroadcast overloads turn a key-value map into typed intent extras and
 * send it within the process.
 */
package com.cylavia.core.delegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lzy.okgo.OkGo;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.SwipeBackLayout;
import me.yokeyword.fragmentation_swipeback.core.SwipeBackFragmentDelegate;

public abstract class BaseDelegate_New extends SupportFragment {

    /*********双击检测***************/
    private final long DOUBLE_CLICK_CHECK_TIME = 1000;
    private long mPreClickTime = 0;

    private View mContentView;
    /**
     * True from onViewCreated until onDestroyView clears it.
     */
    public boolean mIsViewCreated = false;

    /**
     * For a fragment that can be swiped away (a SwipeBackDelegateFragment) the delegate that wraps
     * its view in a SwipeBackLayout and sees each lifecycle step; else null.
     */
    private final SwipeBackFragmentDelegate mSwipeBackDelegate =
            this instanceof SwipeBackDelegateFragment ? new SwipeBackFragmentDelegate((SwipeBackDelegateFragment) this) : null;

    /**
     * 本函数返回布局id或View，用于加载视图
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

    /**
     * Null unless this fragment is a SwipeBackDelegateFragment; MVPBaseDelegate_New reads it to
     * wrap its own view.
     */
    public SwipeBackFragmentDelegate getSwipeBackDelegate() {
        return mSwipeBackDelegate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forwarded after the framework's onCreate, with the same saved state.
        if (mSwipeBackDelegate != null) {
            mSwipeBackDelegate.onCreate(savedInstanceState);
        }
    }

    /**
     * When swipe-back is active the fragment framework gets the SwipeBackLayout wrapper, while
     * mContentView and getContentView keep the inner content view passed to initView.
     */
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

        // A null content view is still passed to attachToSwipeBack when swipe-back is active.
        if (mSwipeBackDelegate != null) {
            return mSwipeBackDelegate.attachToSwipeBack(resultContentView);
        }
        return resultContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mIsViewCreated = true;
        System.out.println("ADD:" +this);
        if (mSwipeBackDelegate != null) {
            // The view here is the root returned from onCreateView, so it is the wrapper when
            // swipe-back is active.
            mSwipeBackDelegate.onViewCreated(view, savedInstanceState);
            // No edge shade while swiping
            mSwipeBackDelegate.getSwipeBackLayout().setShadow(android.R.color.transparent, SwipeBackLayout.EDGE_LEFT);
            mSwipeBackDelegate.getSwipeBackLayout().setShadow(android.R.color.transparent, SwipeBackLayout.EDGE_RIGHT);
        }
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * Receives the same Bundle given to onEnterAnimationEnd, and runs only when isLazy returns
     * false.
     */
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * 是否懒加载
     * @return 默认返回false
     */
    public boolean isLazy(){
        return false;
    };

    /**
     * Receives the Bundle from onLazyInitView, and runs only when isLazy returns true.
     */
    public void initLazyData(Bundle savedInstanceState){

    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);

        if(!isLazy()){
            initData(savedInstanceState);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        if(isLazy()){
            initLazyData(savedInstanceState);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mSwipeBackDelegate != null) {
            mSwipeBackDelegate.onHiddenChanged(hidden);
        }
    }

    public  SupportFragment getParentSupportFragment() {
        return (SupportFragment) this.getParentFragment();
    }

    public BaseDelegate getParentSupportDelegate(){
        // M is inferred as BaseDelegate and the cast is checked here, outside the helper's try: no
        // parent gives null, while a parent of another type throws ClassCastException.
        return this.getParentSupportDetailFragment();
    }

    public <M> M getParentSupportDetailFragment(){
        try{
            return  (M) this.getParentFragment();
        }catch(Exception e){
          return null;
        }
    }

    @Override
    public void start(ISupportFragment toFragment) {
        // Same one-second guard as BaseDelegate, shared with the two-argument overload; forceStart
        // bypasses it.
        long time = (new Date()).getTime();
        if (time - mPreClickTime >= DOUBLE_CLICK_CHECK_TIME) {
            mPreClickTime = time;
            super.start(toFragment);
        }
    }

    /**
     * Skips the guard and leaves mPreClickTime untouched, so it neither blocks nor is blocked by
     * guarded starts.
     */
    public void forceStart(ISupportFragment toFragment){
        super.start(toFragment);
    }

    @Override
    public void start(ISupportFragment toFragment, int launchMode) {
        long time = (new Date()).getTime();
        if (time - mPreClickTime >= DOUBLE_CLICK_CHECK_TIME) {
            mPreClickTime = time;
            super.start(toFragment, launchMode);
        }
    }

    @Override
    public void onDestroyView() {
        // The swipe-back delegate is torn down and the flag cleared before the framework destroys
        // the view.
        if (mSwipeBackDelegate != null) {
            mSwipeBackDelegate.onDestroyView();
        }
        mIsViewCreated = false;
        System.out.println("REMOVE:" +this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /**
         * tag是this，就是当前fragment，通过它可以取消请求
         */
        OkGo.getInstance().cancelTag(this);
    }

    public void sendLocalBroadcast(String action){
        sendLocalBroadcast(action, null);
    }

    /**
     * Wraps the pair in a one-entry map; a null value matches no type below, so the intent carries
     * no extra for it.
     */
    public void sendLocalBroadcast(String action, String key,Object value){
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(key, value);
        sendLocalBroadcast(action, hashMap);
    }

    /**
     * Nothing is sent when the fragment has no context, such as before attach or after detach.
     */
    public void sendLocalBroadcast(String action, HashMap<String, Object> extral) {
        Context context = this.getContext();
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(action);
            if (extral != null) {
                Set keys = extral.keySet();
                Iterator iterator = keys.iterator();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Object value = extral.get(key);
                    // Boxed primitives, String and Bundle are tested before Serializable, so each
                    // uses its typed putExtra even though all but Bundle are also Serializable;
                    // for example Integer 5 becomes an int extra. Values matching none of these
                    // types are skipped without error.
                    if (value instanceof Boolean) {
                        intent.putExtra(key, ((Boolean) value).booleanValue());
                    } else if (value instanceof Byte) {
                        intent.putExtra(key, ((Byte) value).byteValue());
                    } else if (value instanceof Short) {
                        intent.putExtra(key, ((Short) value).shortValue());
                    } else if (value instanceof Integer) {
                        intent.putExtra(key, ((Integer) value).intValue());
                    } else if (value instanceof Long) {
                        intent.putExtra(key, ((Long) value).longValue());
                    } else if (value instanceof Float) {
                        intent.putExtra(key, ((Float) value).floatValue());
                    } else if (value instanceof Double) {
                        intent.putExtra(key, ((Double) value).doubleValue());
                    } else if (value instanceof Character) {
                        intent.putExtra(key, ((Character) value).charValue());
                    } else if (value instanceof String) {
                        intent.putExtra(key, (String) value);
                    } else if (value instanceof Bundle) {
                        intent.putExtra(key, (Bundle) value);
                    } else if (value instanceof Serializable) {
                        intent.putExtra(key, (Serializable) value);
                    }
                }
            }
            intent.setPackage("com.cylavia.academy");
            // LocalBroadcastManager delivers only inside this process, to receivers registered
            // with it whose filter matches the action.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

}
