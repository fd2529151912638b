// Replacement of the woblog downloader (cn.woblog.android.downloader) for this build: written from the app's calls.
package cn.woblog.android.downloader.exception;

/** Why a download failed; the codes are the ones the app turns into messages. */
public class DownloadException extends Exception {

    public static final int CODE_URL_NULL = 0;
    public static final int CODE_PATH_NULL = 1;
    public static final int CODE_URL_ERROR = 2;
    public static final int CODE_SERVER_ERROR = 3;
    public static final int CODE_PROTOCOL_ERROR = 4;
    public static final int CODE_WRITE_FILE_ERROR = 5;
    public static final int CODE_FILE_SIZE_ERROR = 6;

    private final int code;

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DownloadException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
