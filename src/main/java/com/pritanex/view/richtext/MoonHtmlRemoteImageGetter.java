/*
 * Returns a holder drawable for each picture at once, because Html.fromHtml needs one
 * synchronously, and fills it in later. Inline base64 sources are decoded on the spot. Other
 * sources are fetched with OkGo, and on arrival the holder takes the fitted bitmap or the error
 * drawable, and the TextView's text is set again so the layout picks up the new size. The adapter
 * supplies the placeholder and error drawables and hears of each outcome; without an adapter, both
 * are empty.
 */
package com.pritanex.view.richtext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Base64;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;

/**
 * Html.ImageGetter of a RichText: loads each &lt;img&gt; source (http through OkGo, or an inline
 * base64 data URI), fits it to the text width and redraws the text once it has arrived.
 */
public class MoonHtmlRemoteImageGetter implements Html.ImageGetter {

    /** What the host supplies: placeholder and error drawables, and the load outcome. */
    public static abstract class Adapter {
        /** Shown while an image loads; null shows nothing. */
        public abstract Drawable getDefaultDrawable();

        /** Shown when an image fails; null shows nothing. */
        public abstract Drawable getErrorDrawable();

        /**
         * Receives the getter, the source and the OkGo call, request and response, so the host can
         * see which picture failed and with what response.
         */
        public abstract void onError(MoonHtmlRemoteImageGetter moonHtmlRemoteImageGetter, String source,
                                     Call call, GetRequest<Bitmap> bitmapRequest, Response<Bitmap> response);

        public abstract void onSuccess();
    }

    private final TextView mTextView;
    private final int mMaxWidth;
    private final Adapter mAdapter;

    public MoonHtmlRemoteImageGetter(TextView textView, int maxWidth, Adapter adapter) {
        mTextView = textView;
        mMaxWidth = maxWidth;
        mAdapter = adapter;
    }

    @Override
    public Drawable getDrawable(final String source) {
        // The same holder goes to Html and is kept by the callbacks below, so later setInner calls
        // change the drawable that the ImageSpan already holds.
        final ImageHolderDrawable holder = new ImageHolderDrawable();
        holder.setInner(mAdapter == null ? null : mAdapter.getDefaultDrawable());
        if (source == null || source.isEmpty()) {
            holder.setInner(mAdapter == null ? null : mAdapter.getErrorDrawable());
            return holder;
        }
        // Any source containing the marker counts as inline data. The bytes are the text after it,
        // and 7 is the marker's length.
        int base64 = source.indexOf("base64,");
        if (base64 >= 0) {
            Bitmap bitmap = null;
            try {
                byte[] bytes = Base64.decode(source.substring(base64 + 7), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                holder.setInner(fit(bitmap));
            } else {
                holder.setInner(mAdapter == null ? null : mAdapter.getErrorDrawable());
            }
            return holder;
        }
        final GetRequest<Bitmap> request = OkGo.<Bitmap>get(source).tag(mTextView);
        request.execute(new AbsCallback<Bitmap>() {
            @Override
            public Bitmap convertResponse(okhttp3.Response response) throws Throwable {
                // A null return reaches onSuccess as a null body, and onSuccess turns it into an
                // error.
                if (response.body() == null) return null;
                return BitmapFactory.decodeStream(response.body().byteStream());
            }

            @Override
            public void onSuccess(Response<Bitmap> response) {
                Bitmap bitmap = response.body();
                if (bitmap == null) {
                    onError(response);
                    return;
                }
                holder.setInner(fit(bitmap));
                // A base64 picture needs no refresh, since it is already in place before Html
                // builds the span.
                refresh();
                if (mAdapter != null) mAdapter.onSuccess();
            }

            @Override
            public void onError(Response<Bitmap> response) {
                holder.setInner(mAdapter == null ? null : mAdapter.getErrorDrawable());
                refresh();
                if (mAdapter != null) {
                    mAdapter.onError(MoonHtmlRemoteImageGetter.this, source, request.getRawCall(), request, response);
                }
            }
        });
        return holder;
    }

    /** Scales a picture wider than the text down to the text width, keeping its ratio. */
    private Drawable fit(Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(mTextView.getResources(), bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (mMaxWidth > 0 && width > mMaxWidth) {
            // Widening to long keeps height × maxWidth from overflowing int on large pictures.
            // Example: 1200×900 at max 600 gives 900×600/1200 = 450, so the picture becomes
            // 600×450.
            height = (int) ((long) height * mMaxWidth / width);
            width = mMaxWidth;
        }
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }

    /** Lays the text out again so the span takes the new picture's size. */
    private void refresh() {
        // Setting the same text again makes the ImageSpans measure their drawables again.
        mTextView.setText(mTextView.getText());
    }

    /** The drawable handed to Html: a frame whose picture arrives later. */
    private static class ImageHolderDrawable extends BitmapDrawable {
        private Drawable mInner;

        void setInner(Drawable inner) {
            mInner = inner;
            if (inner == null) {
                // Empty bounds make a missing picture take no room.
                setBounds(0, 0, 0, 0);
            } else {
                if (inner.getBounds().isEmpty()) {
                    // Drawables without an intrinsic size report −1, so the size is clamped to 0.
                    inner.setBounds(0, 0, Math.max(inner.getIntrinsicWidth(), 0), Math.max(inner.getIntrinsicHeight(), 0));
                }
                setBounds(inner.getBounds());
            }
        }

        @Override
        public void draw(Canvas canvas) {
            if (mInner != null) mInner.draw(canvas);
        }
    }
}
