// Replacement of the OkGo library for this build: a callback that saves the response body as the
// file destFileDir/destFileName (the folder is created if needed, an existing file is replaced)
// and reports downloadProgress on the main thread. The body handed to onSuccess is that File.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    private static final long PROGRESS_INTERVAL_MS = 100;

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) throw new IOException("response has no body");
        // A null folder or file name fails the download in this stub, while OkGo's FileCallback
        // falls back to a default download folder and a name taken from the response.
        if (destFileDir == null || destFileName == null) throw new IOException("no download folder or file name");
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create folder " + dir);
        File file = new File(dir, destFileName);
        long total = body.contentLength();
        long current = 0;
        long lastReport = 0;
        boolean done = false;
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    report(current, total);
                }
            }
            done = true;
        } finally {
            response.close();
            if (!done) file.delete();
        }
        report(current, total < 0 ? current : total);
        return file;
    }

    private void report(long current, long total) {
        final Progress progress = new Progress(null, current, total);
        OkGo.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
