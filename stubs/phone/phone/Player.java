// Phone stand-in, the video player: Robolectric's VideoView plays nothing, so once the app gives a
// VideoView a video path and starts it, this shadow reports it prepared, as a device does, and
// reports its completion when LENGTH ms have passed on the app's clock while it still plays (the
// server stand-in's videos are short; each plays LENGTH here). Enable it with
// @Config(shadows = Player.class).
package phone;

import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

@Implements(VideoView.class)
public class Player extends ShadowVideoView {
    /** How long every video plays, in milliseconds. */
    public static final long LENGTH = 3000;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Counts the videos given, so that an earlier video's end is not reported for a later one. */
    private int video;
    private boolean given;

    @Implementation
    @Override
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        video++;
        given = true;
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        if (!given) return;
        given = false;
        int v = video;
        main.post(() -> {
            if (v != video) return;
            if (getOnPreparedListener() != null) getOnPreparedListener().onPrepared(null);
            main.postDelayed(() -> {
                if (v == video && isPlaying() && getOnCompletionListener() != null) getOnCompletionListener().onCompletion(null);
            }, LENGTH);
        });
    }
}
