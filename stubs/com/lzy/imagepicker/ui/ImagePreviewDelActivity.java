// Replacement of the lzy image picker (com.lzy.imagepicker) for this build: written from the app's calls.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.PinchImageView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Full-screen pager over {@link ImagePicker#EXTRA_IMAGE_ITEMS}, starting at
 * {@link ImagePicker#EXTRA_SELECTED_IMAGE_POSITION}, with a delete button unless
 * "EXTRA_SHOW_DEL" is false. Leaving returns the remaining items under
 * {@link ImagePicker#EXTRA_IMAGE_ITEMS} with result code {@link ImagePicker#RESULT_CODE_BACK}.
 * Images are drawn by the ImagePicker's ImageLoader (local files are decoded here when none is set).
 */
public class ImagePreviewDelActivity extends Activity {

    private static final String EXTRA_SHOW_DEL = "EXTRA_SHOW_DEL";
    /** Boolean extra: show the images blurred. */
    private static final String EXTRA_BLUR = "EXTRA_BLUR";

    /** Request code used by {@link #startAction}. */
    private static final int REQUEST_CODE_PREVIEW = 1003;

    private ArrayList<ImageItem> mItems;
    private boolean mBlur;
    private ViewPager mPager;
    private TextView mTitle;

    public static void startAction(Fragment fragment, ArrayList<ImageItem> items, int position, boolean showDel, boolean blur) {
        fragment.startActivityForResult(intent(fragment.requireContext(), items, position, showDel, blur), REQUEST_CODE_PREVIEW);
    }

    public static void startActionWithoutResult(Context context, ArrayList<ImageItem> items, int position, boolean showDel, boolean blur) {
        Intent intent = intent(context, items, position, showDel, blur);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent intent(Context context, ArrayList<ImageItem> items, int position, boolean showDel, boolean blur) {
        Intent intent = new Intent(context, ImagePreviewDelActivity.class);
        intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, items);
        intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
        intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
        intent.putExtra(EXTRA_SHOW_DEL, showDel);
        intent.putExtra(EXTRA_BLUR, blur);
        return intent;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable extra = savedInstanceState != null
                ? savedInstanceState.getSerializable(ImagePicker.EXTRA_IMAGE_ITEMS)
                : getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        mItems = extra instanceof ArrayList ? new ArrayList<>((ArrayList<ImageItem>) extra) : new ArrayList<>();
        mBlur = getIntent().getBooleanExtra(EXTRA_BLUR, false);
        boolean showDel = getIntent().getBooleanExtra(EXTRA_SHOW_DEL, true);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mPager = new ViewPager(this);
        root.addView(mPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(0x88000000);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = barText("返回");
        back.setOnClickListener(v -> finish());
        mTitle = barText("");
        mTitle.setGravity(Gravity.CENTER);
        TextView delete = barText("删除");
        delete.setVisibility(showDel ? View.VISIBLE : View.INVISIBLE);
        delete.setOnClickListener(v -> deleteCurrent());
        bar.addView(back);
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(delete);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        root.setFitsSystemWindows(true);
        setContentView(root);

        mPager.setAdapter(new ImagesAdapter());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        int position = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
        mPager.setCurrentItem(Math.max(0, Math.min(position, mItems.size() - 1)), false);
        updateTitle();
    }

    private TextView barText(String text) {
        TextView view = new TextView(this);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setText(text);
        return view;
    }

    private void updateTitle() {
        mTitle.setText(mItems.isEmpty() ? "" : (mPager.getCurrentItem() + 1) + "/" + mItems.size());
    }

    private void deleteCurrent() {
        if (mItems.isEmpty()) {
            return;
        }
        // The item is removed at once with no confirmation, unlike the lzy library, which asks the
        // user to confirm before deleting.
        mItems.remove(mPager.getCurrentItem());
        if (mItems.isEmpty()) {
            finish();
            return;
        }
        mPager.getAdapter().notifyDataSetChanged();
        updateTitle();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(ImagePicker.EXTRA_IMAGE_ITEMS, mItems);
    }

    @Override
    public void finish() {
        Intent result = new Intent();
        result.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, mItems);
        setResult(ImagePicker.RESULT_CODE_BACK, result);
        super.finish();
    }

    private void show(PinchImageView view, String path) {
        ImageLoader loader = ImagePicker.getInstance().getImageLoader();
        if (loader != null) {
            loader.displayImage(this, path, view, mBlur);
            return;
        }
        if (path == null || path.startsWith("http")) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int limit = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= limit) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }

    private class ImagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PinchImageView view = new PinchImageView(ImagePreviewDelActivity.this);
            view.setTag(mItems.get(position));
            show(view, mItems.get(position).path);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /** After a delete, pages whose item is gone or has moved are rebuilt. */
        @Override
        public int getItemPosition(Object object) {
            Object item = ((View) object).getTag();
            int index = mItems.indexOf(item);
            return index < 0 ? POSITION_NONE : index;
        }
    }
}
