// Stand-in for the TV casting SDK (a device: there is no TV here). A search finds the receivers
// named by the system property "xy.tv.devices" ("name@ip,name@ip"; none by default); connecting,
// playing, seeking and volume always succeed and are reported to the listeners on the main thread,
// as soon as the main looper runs. A disconnect is reported at once, on the caller's thread.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.common.utils.LeLog;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class LelinkSourceSDK {
    private static final String TAG = "LelinkSourceSDK";
    private static final LelinkSourceSDK instance = new LelinkSourceSDK();

    private final Handler main = new Handler(Looper.getMainLooper());
    private IBrowseListener browseListener;
    private IConnectListener connectListener;
    private ILelinkPlayerListener playListener;
    private boolean debug;
    private float volume = 0.5f;

    public static LelinkSourceSDK getInstance() {
        return instance;
    }

    public void bindSdk(Context context, String appId, String appSecret, IBindSdkListener listener) {
        // The app ID and secret are ignored and binding is always reported as successful, whereas
        // the real SDK checks them and can report a failed bind.
        main.post(() -> listener.onBindCallback(true));
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    public void setConnectListener(IConnectListener listener) {
        connectListener = listener;
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
        playListener = listener;
    }

    public void startBrowse() {
        List<LelinkServiceInfo> found = new ArrayList<>();
        for (String device : System.getProperty("xy.tv.devices", "").split(",")) {
            int at = device.lastIndexOf('@');
            if (at > 0) {
                found.add(new LelinkServiceInfo(device.substring(0, at).trim(), device.substring(at + 1).trim()));
            }
        }
        log("browse: " + found.size() + " receiver(s)");
        main.post(() -> {
            if (browseListener != null) {
                browseListener.onBrowse(1, found);
            }
        });
    }

    public void connect(LelinkServiceInfo info) {
        log("connect " + info.getName() + " " + info.getIp());
        main.post(() -> {
            if (connectListener != null) {
                connectListener.onConnect(info, 1);
            }
        });
    }

    public void disConnect(LelinkServiceInfo info) {
        log("disconnect " + info.getName());
        if (connectListener != null) {
            connectListener.onDisconnect(info, 212000, 0);
        }
    }

    public void startPlayMedia(LelinkPlayerInfo info) {
        log("play " + (info.url != null ? info.url : info.localPath) + " on " + info.serviceInfo.getName());
        player(p -> {
            p.onLoading();
            p.onStart();
        });
    }

    public void resume() {
        player(ILelinkPlayerListener::onStart);
    }

    public void stopPlay() {
        player(ILelinkPlayerListener::onStop);
    }

    public void seekTo(int position) {
        player(p -> p.onSeekComplete(position));
    }

    public void addVolume() {
        float now = volume = Math.min(1f, volume + 0.1f);
        player(p -> p.onVolumeChanged(now));
    }

    public void subVolume() {
        float now = volume = Math.max(0f, volume - 0.1f);
        player(p -> p.onVolumeChanged(now));
    }

    private void player(Consumer<ILelinkPlayerListener> event) {
        main.post(() -> {
            if (playListener != null) {
                event.accept(playListener);
            }
        });
    }

    private void log(String msg) {
        if (debug) {
            LeLog.i(TAG, msg);
        }
    }
}
