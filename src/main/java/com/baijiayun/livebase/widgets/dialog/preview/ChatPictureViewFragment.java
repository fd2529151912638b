/*
 * Shows chat images full screen in a swipeable pager inside a dialog, with one page per URL passed
 * in through the arguments. The adapter reads the "url", "pos" and "isTeacherOrAssistant" entries
 * that newInstance stores in the arguments, builds each page on demand, and loads its image with
 * Glide. A long press or a courseware-button tap on a page is passed to the Callback, and a single
 * tap closes the dialog. Each page's ViewHolder keeps the state that destroyItem must release: the
 * Glide request on its PhotoView and the courseware re-enable timer.
 */
package com.baijiayun.livebase.widgets.dialog.preview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.baijiayun.bjyutils.reactivex.RxUtils;
import com.baijiayun.bjyutils.screen.DisplayUtils;
import com.baijiayun.glide.Glide;
import com.baijiayun.glide.load.DataSource;
import com.baijiayun.glide.load.engine.GlideException;
import com.baijiayun.glide.load.resource.gif.GifDrawable;
import com.baijiayun.glide.request.RequestListener;
import com.baijiayun.glide.request.target.Target;
import com.baijiayun.livebase.R;
import com.baijiayun.livebase.base.BaseDialogFragment;
import com.baijiayun.livebase.utils.AliCloudImageUtil;
import com.baijiayun.livebase.widgets.view.photoview.PhotoView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChatPictureViewFragment extends BaseDialogFragment {
    /**
     * May stay null, so every use is guarded; onDestroy sets it back to null so the host is not
     * held after the dialog is gone.
     */
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_chat_image_preview;
    }

    @Override
    protected int getContentBackgroundColor() {
        return ContextCompat.getColor(contextReference, R.color.base_transparent);
    }

    @Override
    protected void init(Bundle bundle, Bundle bundle1) {
        hideTitleBar();
        PreviewViewpager svPics = $.id(R.id.chat_preview_viewpager).view();
        PagerAdapter adapter = getArguments() != null ? new ChatPicturePagerAdapter(getArguments().getStringArrayList("url")) : null;
        svPics.setAdapter(adapter);
        svPics.setCurrentItem(getArguments().getInt("pos"));
    }

    @Override
    protected void setWindowParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Darkens whatever is behind the dialog to 85%, giving a near-black backdrop around the
        // picture.
        layoutParams.dimAmount = (float) 0.85;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.windowAnimations = R.style.BJYViewBigPicAnim;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callback = null;
    }

    /**
     * The flag decides whether each page shows the send-to-courseware button; the one-argument
     * overload omits it, so getBoolean reads false and the button is GONE.
     */
    public static ChatPictureViewFragment newInstance(ArrayList<String> url, int pos, boolean isTeacherOrAssistant) {
        ChatPictureViewFragment fragment;
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("url", url);
        bundle.putInt("pos", pos);
        bundle.putBoolean("isTeacherOrAssistant", isTeacherOrAssistant);
        fragment = new ChatPictureViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ChatPictureViewFragment newInstance(ArrayList<String> url) {
        ChatPictureViewFragment fragment;
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("url", url);
        fragment = new ChatPictureViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returned from instantiateItem as the pager's key object, so a page's view, image and pending
     * timer can be found again in isViewFromObject and destroyItem.
     */
    static class ViewHolder {
        View rootView;
        PhotoView photoView;
        Disposable disposableOfClicked;
    }

    class ChatPicturePagerAdapter extends PagerAdapter {
        List<String> data;

        ChatPicturePagerAdapter(List<String> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are matched by identity against the holder's root view, not the holder itself,
            // because the holder is the key object and the view is what was added to the
            // container.
            return view == ((ViewHolder) object).rootView;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflates one page, starts its image load, and wires its gestures; the view is
            // attached to the container here, and the holder is returned for the pager to track.
            Context context = container.getContext();
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_chat_image_preview, container, false);
            PhotoView photoView = view.findViewById(R.id.lp_dialog_big_picture_img);
            TextView tvLoading = view.findViewById(R.id.lp_dialog_big_picture_loading_label);
            ImageView coursewareBtn = view.findViewById(R.id.picture_to_courseware_btn);
            if (null != getArguments()) {
                int visibility = getArguments().getBoolean("isTeacherOrAssistant") ? View.VISIBLE : View.GONE;
                coursewareBtn.setVisibility(visibility);
            }
            String url = data.get(position);
            // Only URLs ending exactly in ".gif" are decoded as animated GIFs from the original
            // URL; any other URL, including ".GIF", is requested through
            // AliCloudImageUtil.getScaledUrl, sized to the screen's width and height in pixels.
            if (url.endsWith(".gif")) {
                Glide.with(ChatPictureViewFragment.this)
                        .asGif()
                        .load(url)
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<GifDrawable> target, boolean b) {
                                // getString needs the fragment to be attached, and the load can
                                // fail after the dialog has closed, so the failure text is only
                                // set while an activity is present.
                                if (getActivity() != null) {
                                    tvLoading.setText(getString(R.string.live_image_loading_fail));
                                }
                                // Returning false lets Glide go on with its own handling, so the
                                // target still gets the error state or the loaded image; the
                                // listener only updates the loading label.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                tvLoading.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(photoView);
            } else {
                Glide.with(ChatPictureViewFragment.this)
                        .load(AliCloudImageUtil.getScaledUrl(url, "m_mfit", DisplayUtils.getScreenWidthPixels(context), DisplayUtils.getScreenHeightPixels(context)))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                                if (getActivity() != null) {
                                    tvLoading.setText(getString(R.string.live_image_loading_fail));
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                tvLoading.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(photoView);
            }
            ViewHolder vh = new ViewHolder();
            vh.photoView = photoView;
            vh.rootView = view;
            // Returning true consumes the long press, so the PhotoView does not also treat it as a
            // tap that would dismiss the dialog.
            photoView.setOnLongClickListener(v -> {
                if (callback != null) {
                    callback.save(url);
                }
                return true;
            });
            setDismissListener(photoView);
            coursewareBtn.setOnClickListener(v -> {
                if (photoView.getDrawable() == null) {// 图片尚未显示时不响应点击
                    return;
                }
                // Disabled for 2 seconds after each accepted tap, so a burst of taps sends one
                // toCourseware call; the timer fires on the main thread because it touches the
                // view.
                coursewareBtn.setEnabled(false);
                if (callback != null) {
                    callback.toCourseware(url);
                }
                // Stored on the holder so destroyItem can cancel it if the page is destroyed
                // before the 2 seconds pass.
                vh.disposableOfClicked = Observable.timer(2, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> coursewareBtn.setEnabled(true));
            });
            container.addView(view);
            return vh;
        }

        private void setDismissListener(PhotoView photoView) {
            // Any single tap on the image closes the dialog; the state-loss variant avoids an
            // exception when this happens after the host has saved its state.
            photoView.setOnViewTapListener((view1, x, y) -> dismissAllowingStateLoss());
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ViewHolder vh = (ViewHolder) object;
            // Disposing first stops a pending timer from re-enabling a button on a removed page,
            // and clearing the Glide request stops a late image or listener call from reaching the
            // discarded view.
            RxUtils.dispose(vh.disposableOfClicked);
            Glide.with(container).clear(vh.photoView);
            container.removeView(vh.rootView);
        }
    }

    public interface Callback {
        void save(String url);

        void toCourseware(String url);
    }

    /**
     * No-op implementation, so callers can subclass it and override only the method they need.
     */
    public static class SimpleChatPicCallback implements ChatPictureViewFragment.Callback {
        @Override
        public void save(String url) {
        }

        @Override
        public void toCourseware(String url) {
        }
    }
}
