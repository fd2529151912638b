/*
 * A FrameLayout that stacks three views, success, loading and error, and shows one of them
 * according to the result of the network work. The subclass pushes results into the emitter in
 * getEmitter, which runs on an io thread, and the results are handled on the main thread. Each
 * item is recorded as SUCCESS or ERROR, and a NetCompleteBean makes the page settle on ERROR if
 * any item failed and SUCCESS otherwise. A progress bar creeps toward 900 while loading, then runs
 * quickly to 1000 before the final view is shown and the listener is told. Owners call DestroyData
 * to stop the animators and the subscription.
 */
package com.cylavia.framework.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nzh.repository.R;
import com.cylavia.framework.ui.NetCompleteBean;
import com.cylavia.framework.ui.NetErrorBean;
import com.cylavia.framework.ui.NetPageState;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络页面有三种状态的显示
 * 1.正在加载
 * 2.加载成功
 * 3.加载错误
 */
public abstract class BaseNetPage extends FrameLayout {

    /**
     * 页面成功的界面
     */
    private View mSuccessView;
    /**
     * 正在加载界面
     */
    private View mLoadingView;
    /**
     * 加载错误界面
     */
    private View mErrorView;

    /**
     * 当前页面的状态
     */
    private NetPageState mCurrentState = NetPageState.LOADING;

    /**
     * Collects one entry per emitted data item until a NetCompleteBean arrives, and is cleared by
     * resetState.
     */
    private List<NetPageState> mStates = new ArrayList<>();

    private ProgressBar mPbLoading;
    private ValueAnimator mStartValueAnimator;
    /**
     * The subscription from showPage, kept so DestroyData can dispose it.
     */
    private Disposable mDisposable;
    private OnNetStateChangeListener mListener;
    private ValueAnimator mEndValueAnimator;
    private ObjectAnimator mEndAlphaAnimator;
    private AnimatorSet mEndAnimatorSet;

    /**
     * Copied from the success view so the loading and error views can show the same back button
     * and title.
     */
    private boolean mHasBack; //是否显示返回键
    private String mTitleText;//标题内容

    public BaseNetPage(Context context) {
        this(context, null);
    }

    public BaseNetPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseNetPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Creates the success view first so that mHasBack and mTitleText are known before the loading
     * and error views copy them. createLoadingView must run before showPage because it creates
     * mPbLoading and mStartValueAnimator.
     */
    private void initView() {
        if (null == mSuccessView) {
            mSuccessView = createSuccessView();
            View backView = mSuccessView.findViewById(R.id.iv_back);
            mHasBack = backView != null && backView.getVisibility() == View.VISIBLE;
            TextView titleView = mSuccessView.findViewById(R.id.tv_title);
            if (titleView != null) {
                mTitleText = titleView.getText().toString();
            }
        }
        if (null == mLoadingView) {
            mLoadingView = createLoadingView();
        }
        if (null == mErrorView) {
            //初始化检测出错那个界面
            mErrorView = createErrorView();
        }
        // Added in this order, so the error view sits on top and the success view at the bottom.
        // Visibility, not z-order, decides what is seen.
        addView(mSuccessView);
        addView(mLoadingView);
        addView(mErrorView);
        mErrorView.findViewById(com.cylavia.academy.R.id.tv_base_net_page_error).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry clears old results, stops any finishing animation and shows the loading
                // view with the slow progress animation again before handing control to the
                // subclass.
                resetState();
                if (mEndValueAnimator != null) mEndValueAnimator.cancel();
                changePageState();
                mStartValueAnimator.start();
                onReloadClick(v);
            }
        });

        showPage();
    }

    private void showPage() {
        // Subscribed once from the constructor, so getEmitter starts when the view is created.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                getEmitter(emitter);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
                mStartValueAnimator.start();
                // mCurrentState is still LOADING here, so this shows the loading view and notifies
                // the listener.
                changePageState();
            }

            @Override
            public void onNext(Object netBean) {
                checkNetData(netBean);
                if (netBean instanceof NetCompleteBean) {//请求全部结束的标示，据此汇总页面状态
                    // A completion with no recorded items changes nothing, so the page stays on
                    // the loading view.
                    if (mStates.size() == 0) {
                        return;
                    }
                    // One error is enough. For example, [SUCCESS, ERROR] plus a completion gives
                    // ERROR, while [SUCCESS, SUCCESS] gives SUCCESS.
                    for (NetPageState state : mStates) {
                        if (state == NetPageState.ERROR) {
                            mCurrentState = NetPageState.ERROR;
                            mStartValueAnimator.cancel();
                            break;
                        }
                    }
                    if (mCurrentState == NetPageState.LOADING) {
                        mCurrentState = NetPageState.SUCCESS;
                        mStartValueAnimator.cancel();
                    }
                    changePageState();
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error in the stream itself goes straight to the error view, whatever items
                // were already recorded.
                mCurrentState = NetPageState.ERROR;
                mStartValueAnimator.cancel();
                changePageState();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sets things back to the start of a load: no results, LOADING state, an empty progress bar
     * and the slow animator stopped. It is also called once the final view is shown, and by then
     * the loading view is already invisible.
     */
    private void resetState() {
        mStates.clear();
        mCurrentState = NetPageState.LOADING;
        mPbLoading.setProgress(0);
        mStartValueAnimator.cancel();
    }

    /**
     * Not called from within this class, so the owner must call it to stop the animators and the
     * pending network stream.
     */
    public void DestroyData() {
        if (mEndAnimatorSet != null) mEndAnimatorSet.cancel();
        if (mStartValueAnimator != null) mStartValueAnimator.cancel();
        if (mEndValueAnimator != null) mEndValueAnimator.cancel();
        if (mDisposable != null) mDisposable.dispose();
    }

    /**
     * 数据检查
     */
    private void checkNetData(Object netBean) {
        // Completion markers are not recorded. Error beans count as ERROR and every other item,
        // lists included, counts as SUCCESS.
        if (netBean instanceof NetCompleteBean) {
            return;
        } else if (netBean instanceof NetErrorBean) {
            mStates.add(NetPageState.ERROR);
        } else if (netBean instanceof List) {
            mStates.add(NetPageState.SUCCESS);
        } else {
            mStates.add(NetPageState.SUCCESS);
        }
    }

    /**
     * 统一处理显示页码状态
     */
    private void changePageState() {
        // LOADING switches views at once, while ERROR and SUCCESS wait for hideLoadingView's
        // animation to finish before switching.
        switch (mCurrentState) {
            case LOADING:
                mLoadingView.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.INVISIBLE);
                mSuccessView.setVisibility(View.INVISIBLE);
                if (mListener != null) mListener.onNetStateChange(NetPageState.LOADING);
                break;
            case ERROR:
            case SUCCESS:
                hideLoadingView();
                break;
            default:
                break;
        }

    }

    /**
     * 隐藏加载界面
     */
    private void hideLoadingView() {
        // Runs from the current progress to 1000. For example, starting at 450, the bar fills over
        // the remaining 550 in 200 ms before the final view appears.
        mEndValueAnimator = ValueAnimator.ofInt(mPbLoading.getProgress(), 1000);
        mEndValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPbLoading.setProgress((int) animation.getAnimatedValue());
                // The view switch and listener call happen only on the last frame, when the value
                // reaches 1000, so a cancelled end animation never switches views.
                if ((int) animation.getAnimatedValue() == 1000) {
                    switch (mCurrentState) {
                        case ERROR:
                            mErrorView.setVisibility(View.VISIBLE);
                            mSuccessView.setVisibility(View.INVISIBLE);
                            mLoadingView.setVisibility(View.INVISIBLE);
                            if (mListener != null) mListener.onNetStateChange(NetPageState.ERROR);
                            break;
                        case SUCCESS:
                            mErrorView.setVisibility(View.INVISIBLE);
                            mLoadingView.setVisibility(View.INVISIBLE);
                            mSuccessView.setVisibility(View.VISIBLE);
                            if (mListener != null) mListener.onNetStateChange(NetPageState.SUCCESS);
                            break;
                    }
                    resetState();
                }
            }
        });
        // Fades the bar slightly, from alpha 1 to 0.8, while it fills.
        mEndAlphaAnimator = ObjectAnimator.ofFloat(mPbLoading, "Alpha", 1f, 0.8f);
        mEndAnimatorSet = new AnimatorSet();
        mEndAnimatorSet.playTogether(mEndValueAnimator, mEndAlphaAnimator);
        mEndAnimatorSet.setDuration(200);
        mEndAnimatorSet.start();
    }

    public void setOnNetStateChangeListener(OnNetStateChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * 网络检查器
     */
    public abstract void getEmitter(ObservableEmitter e);

    /**
     * 加载完成后显示成功界面
     */
    public abstract View createSuccessView();

    /**
     * 创建出错界面
     */
    public View createErrorView() {
        View errorView = LayoutInflater.from(getContext()).inflate(com.cylavia.academy.R.layout.page_net_error, this, false);
        if (!TextUtils.isEmpty(mTitleText) || mHasBack) initTitleView(errorView);
        if (mHasBack) {
            View backView = errorView.findViewById(R.id.iv_back);
            backView.setVisibility(View.VISIBLE);
        } else {
            View backView = errorView.findViewById(R.id.iv_back);
            backView.setVisibility(View.GONE);
        }
        return errorView;
    }

    public View createLoadingView() {
        View loadingView = LayoutInflater.from(getContext()).inflate(com.cylavia.academy.R.layout.page_net_loading, this, false);
        mPbLoading = loadingView.findViewById(com.cylavia.academy.R.id.pb_page_net_loading);
        // The slow animation stops at 900 of the bar, leaving the last part for hideLoadingView.
        // The decelerating interpolator makes it slow down as it approaches 900 over 10 seconds.
        mStartValueAnimator = ValueAnimator.ofInt(0, 900);
        mStartValueAnimator.setDuration(10000);
        mStartValueAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
        mStartValueAnimator.start();
        mStartValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPbLoading.setProgress((int) animation.getAnimatedValue());
            }
        });
        // The title bar is shown when the success view had a title or a visible back button. The
        // back button visibility is then set again to match the success view.
        if (!TextUtils.isEmpty(mTitleText) || mHasBack) initTitleView(loadingView);
        if (mHasBack) {
            View backView = loadingView.findViewById(R.id.iv_back);
            backView.setVisibility(View.VISIBLE);
        } else {
            View backView = loadingView.findViewById(R.id.iv_back);
            backView.setVisibility(View.GONE);
        }
        return loadingView;
    }

    private void initTitleView(View successView) {
        View group = null;
        // Only a ViewGroup root can contain the included title. The layout must provide
        // include_title, iv_back and tv_title_text, or the calls below fail.
        if (successView instanceof ViewGroup) {
            group = successView.findViewById(R.id.include_title);
            group.setVisibility(View.VISIBLE);
            View back_view = successView.findViewById(R.id.iv_back);
            back_view.setVisibility(View.VISIBLE);
            back_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back clicks from the loading or error title bar go to the listener set
                    // through setOnTitleBackClickListener, and nothing happens if none is set.
                    if (mOnTitleBackClickListener != null) mOnTitleBackClickListener.
                            onBackClick(v);
                }
            });
            TextView title_text = successView.findViewById(com.cylavia.academy.R.id.tv_title_text);
            title_text.setText(mTitleText);
        }
    }

    /**
     * 网络错误点击处理
     */
    public abstract void onReloadClick(View view);

    public interface OnNetStateChangeListener {
        /**
         * Called on the main thread for LOADING when the loading view is shown, and for ERROR or
         * SUCCESS once the end animation finishes.
         */
        void onNetStateChange(NetPageState stata);
    }

    public interface OnTitleBackClickListener {
        void onBackClick(View v);
    }

    private OnTitleBackClickListener mOnTitleBackClickListener;

    public void setOnTitleBackClickListener(OnTitleBackClickListener listener) {
        this.mOnTitleBackClickListener = listener;
    }
}
