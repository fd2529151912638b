// Replacement of the OkGo library for this build: wraps a request body and reports how many bytes
// have been written, at most every 100 ms plus once at the end (on the thread writing the body).
package com.lzy.okgo.request.base;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ProgressRequestBody extends RequestBody {

    public interface Listener {
        /** total is -1 while the length is unknown; the last call has current == total. */
        void onProgress(long current, long total);
    }

    private static final long INTERVAL_MS = 100;

    private final RequestBody delegate;
    private final Listener listener;

    public ProgressRequestBody(RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        final long[] written = {0, 0}; // bytes written, time of the last report
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written[0] += byteCount;
                long now = System.currentTimeMillis();
                if (now - written[1] >= INTERVAL_MS && (total < 0 || written[0] < total)) {
                    written[1] = now;
                    listener.onProgress(written[0], total);
                }
            }
        });
        delegate.writeTo(counting);
        counting.flush();
        listener.onProgress(written[0], total < 0 ? written[0] : total);
    }
}
