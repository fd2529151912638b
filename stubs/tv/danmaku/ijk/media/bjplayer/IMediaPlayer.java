// Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk, not served by Maven): the listener types MyIjkPlayer uses.
package tv.danmaku.ijk.media.bjplayer;

/** A media player's callbacks: each gets the player that raised it. */
public interface IMediaPlayer {

    /**
     * ijkplayer's IMediaPlayer also declares the player methods; this interface holds only the
     * listener types.
     */
    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }
}
