// Stand-in for the bokecc (CC) video SDK's player (the vendor's SDK is not served): it is the
// ijkplayer stand-in, so like it every prepare fails with an error reported to the error listener.
package com.bokecc.sdk.mobile.play;

import tv.danmaku.ijk.media.bjplayer.IjkMediaPlayer;

/** The CC on-demand player; it plays nothing (see IjkMediaPlayer). */
public class DWIjkMediaPlayer extends IjkMediaPlayer {
}
