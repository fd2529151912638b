/*
 * Extracts a zip file into a destination folder on ThreadUtils' background pool and reports to a
 * listener. unZipFile hands the work to a pool thread. There unzip creates the folder, checks
 * every entry path and copies each entry's bytes. Success calls onUnZipFinish, and an IOException
 * from any step calls onError instead. The listener runs on that pool thread, so any UI work must
 * be moved to the main thread by the caller.
 */
package com.cylavia.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a downloaded course archive into its folder on a worker thread and reports the outcome.
 */
public class UnZiper {
    private final UnZipListener mListener;
    private final File mZipFile;
    private final String mDestDir;

    public UnZiper(UnZipListener listener, File zipFile, String destDir) {
        mListener = listener;
        mZipFile = zipFile;
        mDestDir = destDir;
    }

    /**
     * Starts unzipping on a sub thread; the listener is called on that thread.
     */
    public void unZipFile() {
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    unzip();
                    // Reached only after every entry has been written.
                    mListener.onUnZipFinish();
                } catch (IOException e) {
                    mListener.onError(e);
                }
            }
        });
    }

    private void unzip() throws IOException {
        File destDir = new File(mDestDir);
        // An existing folder is used as it is. If mkdirs fails, nothing can be written.
        if (!destDir.exists() && !destDir.mkdirs()) {
            throw new IOException("cannot create " + mDestDir);
        }
        // The trailing separator stops a sibling such as course2 from passing the prefix check for
        // course. An entry "../x" resolves outside the folder and is refused.
        String destPath = destDir.getCanonicalPath() + File.separator;
        // One 8 KB buffer is reused for every entry.
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(mZipFile))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Entry names are relative paths inside the archive, resolved against the
                // destination.
                File out = new File(destDir, entry.getName());
                // An entry must not leave the destination folder.
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created here too, because an archive need not list folder entries
                // before their files.
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // A file already at that path is overwritten. try-with-resources closes it even
                // when a read fails.
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so this loop copies exactly one entry.
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    public interface UnZipListener {
        void onError(IOException e);

        void onUnZipFinish();
    }
}
