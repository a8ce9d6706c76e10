/*
 * Shows one online course: it fetches the course detail and a page of comments from the server,
 * fills in the header, price, introduction, video lists and comments, and plays a chosen video
 * either inline in a VideoView or on a receiver found through LelinkSourceSDK. LoadData requests a
 * page; on page 1 it builds the header and picks the playlist, then LoadList rebuilds the
 * adapters, and scrolling to the bottom of the comment tab asks for the next page. Adapter rows
 * call back into callBack, which picks a receiver, toggles a comment like or switches the current
 * video. What plays is tracked in the shared fields videUrl, headVideo, playList, curList and
 * curPlay; mSelectInfo is the chosen receiver and isPause whether it is paused. The SDK listeners
 * hand their UI work to mUiHandler, which playtvf creates last in onCreate.
 */
package com.ralvefen.xy.faimaly.classes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.dlc.commonlibrary.okgo.rx.OkObserver;

import com.ralvefen.xy.BaseActivity;
import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.adapter.CallbackListener;
import com.ralvefen.xy.faimaly.adapter.train_onlineAdapter;
import com.ralvefen.xy.faimaly.adapter.train_onlineCommentAdapter;
import com.ralvefen.xy.faimaly.adapter.train_onlinePathAdapter;
import com.ralvefen.xy.faimaly.adapter.train_onlineTvAdapter;
import com.ralvefen.xy.faimaly.bean.pub;
import com.ralvefen.xy.faimaly.video.videoClassSetGo;
import com.ralvefen.xy.unit.GlideUtil;
import com.ralvefen.xy.unit.Http;
import com.ralvefen.xy.unit.net;
import com.ralvefen.xy.wxapi.WXPayEntryActivity;
import com.google.gson.internal.LinkedTreeMap;
import com.hpplay.common.utils.LeLog;
import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.lzy.okgo.model.HttpParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class train_online extends BaseActivity implements CallbackListener {

    /**
     * Both values go only to bindSdk in playtvf.
     */
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_SECRET = "YOUR_APP_SECRET";


    /**
     * Receiver that casts go to, or null when none is chosen. callBack and the MSG_CONNECT_SUCCESS
     * handler set it and onDisconnect clears it. While it is null, startPlayMedia refuses and a
     * video-row tap plays inline instead.
     */
    LelinkServiceInfo mSelectInfo;
    /**
     * Filled from the display metrics in playtvf; videoPlay uses ScreenW as the inline player
     * width.
     */
    int ScreenW = 0;
    int ScreenH = 0;
    VideoView mVideoView;
    /**
     * Index of the current video, used both into playList and into curList's child rows, so the
     * highlighted row follows it.
     */
    int curPlay = 0;
    View parentView = null;

    /**
     * Gets playback events from the receiver: it shows a toast for each state change, keeps
     * isPause in step and moves on to the next playList entry when a video ends.
     */
    ILelinkPlayerListener lelinkPlayerListener = new ILelinkPlayerListener() {
        // Message for onError. Because it is a field of this listener, it lasts between calls: a
        // pair that matches nothing keeps the previous message, which is null before any match.
        String text = null;

        @Override
        public void onLoading() {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "开始加载", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onStart() {
            // Clearing the flag means the next startPlayMedia sends media again rather than
            // calling resume.
            isPause = false;
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "开始播放", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onPause() {
            // While this stays true, startPlayMedia only calls resume on the receiver.
            isPause = true;
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "暂停播放", Toast.LENGTH_SHORT).show();
                }
            });

        }

        @Override
        public void onCompletion() {
            // Same step as the inline completion handler. Example: playList has 3 entries and
            // curPlay is 1, so 3 > 2 holds, curPlay becomes 2 and that url is cast; at curPlay 2,
            // 3 > 3 fails and only the finish toast shows.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((TextView) curList.getChildAt(curPlay).findViewById(R.id.name)).setTextColor(Color.parseColor("#ff5e5e5e"));
                    if (playList.size() > curPlay + 1) {
                        curPlay++;
                        ((TextView) curList.getChildAt(curPlay).findViewById(R.id.name)).setTextColor(Color.parseColor("#A0D468"));
                        LinkedTreeMap obj1 = (LinkedTreeMap) playList.get(curPlay);
                        videUrl = obj1.get("url").toString();
                        startPlayMedia();
                    } else {
                        Toast.makeText(getApplicationContext(), "播放完成", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        @Override
        public void onStop() {
            isPlayMirror = false;
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "播放停止", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onSeekComplete(int position) {

        }

        @Override
        public void onInfo(int what, int extra) {

        }

        @Override
        public void onError(int what, int extra) {
            // Turns the (what, extra) pair into a toast text by nested matching. Example: what
            // 211000 with extra 211002 picks the second message in that branch; a what value
            // outside every branch leaves text as it was.
            if (what == 210000) {
                if (extra == 210001) {
                    text = "文件不存在";
                } else if (extra == 210004) {
                    text = "IM TV不在线";
                } else if (extra == 210003) {
                    text = "IM不支持的媒体类型";
                } else if (extra != 210002) {
                    text = "未知";
                }
            } else if (what == 211000) {
                if (extra == 211001) {
                    text = "不支持镜像";
                } else if (extra == 211002) {
                    text = "镜像权限拒绝";
                } else if (extra == 211004) {
                    text = "设备不支持镜像";
                } else if (extra == 211026) {
                    text = "请输入投屏码";
                }
            } else if (what == 211010) {
                if (extra == 211012) {
                    text = "获取镜像信息出错";
                } else if (extra == 211011) {
                    text = "获取镜像端口出错";
                } else if (extra == 211026) {
                    text = "请输入投屏码";
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                } else if (extra == 211027) {
                    text = "投屏码模式不支持抢占";
                }
            } else if (what == 210010) {
                if (extra == 210012) {
                    text = "播放无响应";
                } else if (extra == 211026) {
                    text = "请输入投屏码";
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                } else if (extra == 22100) {
                    text = "老乐联不支持数据透传,请升级接收端的版本！";
                } else if (extra == 211027) {
                    text = "投屏码模式不支持抢占";
                }
            } else if (what == 210020) {
                if (extra == 210012) {
                    text = "暂停无响应";
                }
            } else if (what == 210030) {
                if (extra == 210012) {
                    text = "退出 播放无响应";
                }
            } else if (what == 210040) {
                if (extra == 210012) {
                    text = "恢复无响应";
                }
            } else if (what == 211005) {
                if (extra == 211031) {
                    text = "接收端断开";
                } else if (extra == 211030) {
                    text = "镜像被抢占";
                }
            } else if (what == 211020) {
                if (extra == 211036) {
                    text = "镜像网络断开";
                }
            }
            // The toast goes through the handler because it touches the UI. The Runnable reads
            // text when it runs, not when it is posted, so a later onError in between changes what
            // is shown.
            if (mUiHandler != null) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }

        @Override
        public void onVolumeChanged(float percent) {

        }

        @Override
        public void onPositionUpdate(long duration, long position) {
            // Duration goes in arg1 and position in arg2 for the MSG_UPDATE_PROGRESS case. The
            // casts to int keep only the low 32 bits of each long.
            if (mUiHandler != null) {
                Message msg = new Message();
                msg.what = MSG_UPDATE_PROGRESS;
                msg.arg1 = (int) duration;
                msg.arg2 = (int) position;
                mUiHandler.sendMessage(msg);
            }
        }
    };


    /**
     * Gets device search results. Type -1 shows a toast and drops the list; any other type sends
     * the list as MSG_SEARCH_RESULT, whose handler case calls updateBrowseAdapter.
     */
    IBrowseListener iBrowseListener = new IBrowseListener() {
        @Override
        public void onBrowse(int type, List<LelinkServiceInfo> dataList) {
            if (type == -1) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            if (mUiHandler != null) {
                mUiHandler.sendMessage(Message.obtain(null, MSG_SEARCH_RESULT, dataList));
            }

        }
    };

    IConnectListener iConnectListener = new IConnectListener() {
        @Override
        public void onConnect(LelinkServiceInfo info, int type) {
            // The cast panel is shown and the current videUrl is sent as soon as the link is up.
            // startPlayMedia reads mSelectInfo, which callBack set before it called connect.
            findViewById(R.id.tpbg).setVisibility(View.VISIBLE);
            startPlayMedia();

            if (mUiHandler != null) {
                // arg1 carries the SDK connection type, which the handler turns into a label for
                // the success toast.
                mUiHandler.sendMessage(Message.obtain(null, MSG_CONNECT_SUCCESS, type, 0, info));
                // When a receiver is chosen its name is shown; otherwise a generic connected text.
                if (mSelectInfo != null) {
                    ((TextView) findViewById(R.id.tpwarm)).setText(mSelectInfo.getName());
                } else {
                    ((TextView) findViewById(R.id.tpwarm)).setText("投屏已连接");
                }
            }

        }

        @Override
        public void onDisconnect(LelinkServiceInfo info, int errorCode, int extra) {
            // Clearing the receiver makes later row taps play inline and makes startPlayMedia
            // refuse until a new one is picked.
            mSelectInfo = null;
            String text = null;
            ((TextView) findViewById(R.id.tpwarm)).setText("投屏连接已断开");
            findViewById(R.id.tpbg).setVisibility(View.GONE);
            // Builds the toast text from errorCode and extra. Under 212000 an empty device name
            // gets the pin-code text. A pair that matches nothing leaves text null, and the
            // MSG_CONNECT_FAILURE case shows nothing for a null obj.
            if (errorCode == 212000) {
                if (mUiHandler != null) {
                    if (TextUtils.isEmpty(info.getName())) {
                        text = "pin码连接断开";
                    } else {
                        text = info.getName() + "连接断开";
                    }
                }
            } else if (errorCode == 212010) {
                if (extra == 212011) {
                    text = info.getName() + "连接失败";
                } else if (extra == 212012) {
                    text = info.getName() + "等待确认";
                } else if (extra == 212013) {
                    text = info.getName() + "连接拒绝";
                } else if (extra == 212014) {
                    text = info.getName() + "连接超时";
                } else if (extra == 212015) {
                    text = info.getName() + "连接黑名单";
                }
            }
            if (mUiHandler != null) {
                mUiHandler.sendMessage(Message.obtain(null, MSG_CONNECT_FAILURE, text));
            }
        }


    };
    String curriculumId = "";

    private boolean isPlayMirror;

    /**
     * Static, holding the activity only through a WeakReference, so messages still queued do not
     * keep a finished activity alive. Once the activity is collected, messages are dropped.
     */
    private static class UIHandler extends Handler {
        private WeakReference<train_online> mReference;

        UIHandler(train_online activity) {
            mReference = new WeakReference<>(activity);
        }

        // 该方法运行在UI线程中
        @Override
        public void handleMessage(Message msg) {
            train_online activity = mReference.get();
            if (activity == null) {
                return;
            }
            // Each case matches one of the MSG_ codes that the SDK listeners send.
            switch (msg.what) {
                case MSG_SEARCH_RESULT:
                    try {
                        if (msg.obj != null) {
                            activity.updateBrowseAdapter((List<LelinkServiceInfo>) msg.obj);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case MSG_CONNECT_FAILURE:
                    if (msg.obj != null) {
                        Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_CONNECT_SUCCESS: {
                    try {
                        if (msg.obj != null) {
                            LelinkServiceInfo info = (LelinkServiceInfo) msg.obj;
                            String sdkType = null;
                            // arg1 is onConnect's type: 1, 3 and 5 get their own labels, and any
                            // other value is shown as "IM".
                            if (msg.arg1 == 1) {
                                sdkType = "Lelink";
                            } else if (msg.arg1 == 3) {
                                sdkType = "DLNA";
                            } else if (msg.arg1 == 5) {
                                sdkType = "NEW_LELINK";
                            } else {
                                sdkType = "IM";
                            }
                            Toast.makeText(activity, sdkType + "  " + info.getName() + "连接成功", Toast.LENGTH_SHORT).show();
                            // Also set here, so a connection whose result arrives through the SDK
                            // still counts as the chosen receiver.
                            activity.mSelectInfo = info;
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
                case MSG_UPDATE_PROGRESS:
                    // Duration becomes the seek bar's maximum and position its progress. The bar
                    // therefore works in the SDK's position unit, which is what seekTo gets back
                    // in onStopTrackingTouch.
                    activity.tptime.setText(net.FormatMiss(msg.arg1) + "/" + net.FormatMiss(msg.arg2));
                    activity.mProgressBar.setMax(msg.arg1);
                    activity.mProgressBar.setProgress(msg.arg2);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    }

    private UIHandler mUiHandler;
    SeekBar mProgressBar;
    TextView tptime;
    private final static String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";

    /**
     * Message codes shared by the listeners and UIHandler; each must be distinct for the switch to
     * route correctly.
     */
    private final static int MSG_SEARCH_RESULT = 100;
    private final static int MSG_CONNECT_FAILURE = 101;
    private final static int MSG_CONNECT_SUCCESS = 102;
    private final static int MSG_UPDATE_PROGRESS = 103;

    /**
     * True from the receiver's onPause until onStart, a resume in startPlayMedia, or a new video
     * chosen in callBack.
     */
    private boolean isPause;
    private SeekBar.OnSeekBarChangeListener mProgressChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // A seek goes to the receiver only when the thumb is released, not on every progress
            // change.
            LelinkSourceSDK.getInstance().seekTo(seekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };

    /**
     * Adapter rows report taps here, sorted by the tapped view's id: a receiver row (albumName), a
     * comment like (commentdz), or any other view, which counts as a video row only if it carries
     * a url under the R.id.time tag.
     */
    @Override
    public void callBack(int position, View view) {
        switch (view.getId()) {
            case R.id.albumName:
                LelinkServiceInfo info = (LelinkServiceInfo) view.getTag();
                // The previous receiver is disconnected before a new one is taken, so only one
                // link is held at a time.
                if (mSelectInfo != null) {
                    LelinkSourceSDK.getInstance().disConnect(mSelectInfo);
                }
                findViewById(R.id.tpbg).setVisibility(View.VISIBLE);
                findViewById(R.id.tp).setVisibility(View.GONE);
                mSelectInfo = info;
                ((TextView) findViewById(R.id.tpwarm)).setText(mSelectInfo.getName());
                // Playback starts in onConnect once this link succeeds, not here.
                connect(mSelectInfo);
                ((View) view.getParent()).findViewById(R.id.ok).setVisibility(View.VISIBLE);
                findViewById(R.id.playtv).setVisibility(View.GONE);
                break;
            case R.id.commentdz:
                LinkedTreeMap curComm = (LinkedTreeMap) lstComment.get(position);
                // The row's status rides on its praise view's tag. A null tag or "2" gives 1 and
                // anything else gives 2, so repeated taps alternate 1, 2, 1.
                praise = ((TextView) view.findViewById(R.id.praise));
                statusCmtDz = praise.getTag() == null ? 1 : praise.getTag().toString().equals("2") ? 1 : 2;
                praise.setTag(statusCmtDz);
                // The request uses statusCmtDz, and its reply updates the count in the praise
                // field set just above.
                commentDz(curComm);
                break;
            default:
                // Views without a url under this tag are ignored.
                if (view.getTag(R.id.time) != null) {
                    ((TextView) curList.getChildAt(curPlay).findViewById(R.id.name)).setTextColor(Color.parseColor("#ff5e5e5e"));
                    curPlay = position;
                    videUrl = view.getTag(R.id.time).toString();
                    // A new video is sent to the receiver, not the paused one resumed.
                    isPause = false;
                    parentView = (View) view.getParent();
                    ((TextView) curList.getChildAt(curPlay).findViewById(R.id.name)).setTextColor(Color.parseColor("#A0D468"));
                    // With a receiver chosen, the new url is cast and the cast panel replaces the
                    // device list; otherwise the video plays inline.
                    if (mSelectInfo != null) {
                        ((TextView) findViewById(R.id.tpwarm)).setText(mSelectInfo.getName());
                        connect(mSelectInfo);
                        startPlayMedia();
                        findViewById(R.id.tpbg).setVisibility(View.VISIBLE);
                        findViewById(R.id.tp).setVisibility(View.GONE);
                        findViewById(R.id.playtv).setVisibility(View.GONE);
                    } else {
                        videoPlay();
                    }
                }
                break;
        }
    }

    /**
     * Count view of the comment whose like was tapped last. commentDz's reply updates whatever
     * this points to when the reply arrives.
     */
    TextView praise;

    void connect(LelinkServiceInfo info) {
        LelinkSourceSDK.getInstance().connect(info);
    }

    /**
     * Reads the screen size, finds the VideoView, creates mUiHandler and binds LelinkSourceSDK.
     * The SDK listeners are registered only when binding succeeds, so after a failed bind no
     * browse, connect or play events reach this activity.
     */
    private void playtvf() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        ScreenW = outMetrics.widthPixels;
        ScreenH = outMetrics.heightPixels;
        mVideoView = (VideoView) findViewById(R.id.videoView);
        mUiHandler = new UIHandler(this);
        LelinkSourceSDK.getInstance().bindSdk(getApplicationContext(), APP_ID, APP_SECRET, new IBindSdkListener() {
            @Override
            public void onBindCallback(boolean success) {
                LeLog.i("onBindCallback", "--------->" + success);
                if (success) {
                    initSDKStatusListener();
                }
                LelinkSourceSDK.getInstance().setDebugMode(true);
            }
        });
    }

    /**
     * 注册所有的监听
     */
    void initSDKStatusListener() {
        LelinkSourceSDK.getInstance().setBrowseResultListener(iBrowseListener);
        LelinkSourceSDK.getInstance().setConnectListener(iConnectListener);
        LelinkSourceSDK.getInstance().setPlayListener(lelinkPlayerListener);
    }

    /**
     * Each result list gets a new adapter, which also receives mSelectInfo, and this activity as
     * its callback, so a tapped device row comes back to callBack as albumName.
     */
    private void updateBrowseAdapter(List<LelinkServiceInfo> mDatas) {
        findViewById(R.id.playtv).setVisibility(View.VISIBLE);
        ListView lst = (ListView) findViewById(R.id.lsttv);
        train_onlineTvAdapter pislst = new train_onlineTvAdapter(mDatas, this, mSelectInfo);
        pislst.setCallbackListener(this);
        lst.setAdapter(pislst);
        net.setListViewHeightBasedOnChildren(lst);
    }

    /**
     * Has three outcomes: with no receiver it shows a toast and stops; if the receiver is paused
     * it resumes the current media; otherwise it builds a LelinkPlayerInfo for videUrl and the
     * chosen receiver and starts it.
     */
    void startPlayMedia() {
        if (mSelectInfo == null) {
            Toast.makeText(getApplicationContext(), "请选择接设备", Toast.LENGTH_SHORT).show();
            return;
        }
        if (isPause) {
            isPause = false;
            LelinkSourceSDK.getInstance().resume();
            return;
        }
        // isLocalFile is fixed at false, so the url branch is taken. mediaType is passed to
        // setType unchanged.
        boolean isLocalFile = false;
        String url = videUrl;
        int mediaType = 102;
        LelinkPlayerInfo lelinkPlayerInfo = new LelinkPlayerInfo();
        if (isLocalFile) {
            lelinkPlayerInfo.setLocalPath(url);
        } else {
            lelinkPlayerInfo.setUrl(url);
        }
        lelinkPlayerInfo.setType(mediaType);
        lelinkPlayerInfo.setLelinkServiceInfo(mSelectInfo);
        LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_online);
        // The whole page stays hidden until the first successful LoadData reply shows bgall.
        findViewById(R.id.bgall).setVisibility(View.GONE);
        mProgressBar = (SeekBar) findViewById(R.id.mProgressBar);
        mProgressBar.setOnSeekBarChangeListener(mProgressChangeListener);
        tptime = (TextView) findViewById(R.id.tptime);
        ConClick(findViewById(R.id.kcjs));
        ConClick(findViewById(R.id.kcml));
        ConClick(findViewById(R.id.kcpl));
        ConClick(findViewById(R.id.commentSend));
        ConClick(findViewById(R.id.dateset));
        ConClick(findViewById(R.id.classbuy));
        ConClick(findViewById(R.id.play));
        ConClick(findViewById(R.id.kcml_lst));
        ConClick(findViewById(R.id.zstitle));
        ConClick(findViewById(R.id.mftitle));
        ConClick(findViewById(R.id.dzhan));
        ConClick(findViewById(R.id.share));
        ConClick(findViewById(R.id.play));
        ConClick(findViewById(R.id.tp));
        ConClick(findViewById(R.id.leftartv));
        ConClick(findViewById(R.id.Refresh));
        ConClick(findViewById(R.id.zoom));
        ConClick(findViewById(R.id.stoptp));
        ConClick(findViewById(R.id.idAdd));
        ConClick(findViewById(R.id.idLess));
        findViewById(R.id.kcpl_lst1).setVisibility(View.GONE);
        findViewById(R.id.kcpl_lst0).setVisibility(View.GONE);
        float[] d = {0, 0, 0, 0, 70, 70, 70, 70};
        findViewById(R.id.headb).setBackground(net.getRadius(d, "#ffffff"));
        // Opens on the catalogue tab, which sets cur to 1.
        ConClickCase(R.id.kcml);
        // The intent must carry curriculumId; an empty value makes LoadData ask for course "1".
        curriculumId = getIntent().getSerializableExtra("curriculumId").toString();
        // LoadData increments before it sends, so starting at 0 asks for page 1.
        curPage = 0;
        LoadData();
        SetScroll();
        // Runs after LoadData has been sent, so mUiHandler is null until this point; the SDK
        // listeners that use it are registered only after binding.
        playtvf();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Playback is stopped and the link closed only when a receiver is chosen.
        try {
            if (mSelectInfo != null) {
                LelinkSourceSDK.getInstance().stopPlay();
                LelinkSourceSDK.getInstance().disConnect(mSelectInfo);

            }
        } catch (Exception e) {
            Log.i("【HTTP】", e.getMessage());
        }

    }

    /**
     * Loads the next comment page when the scroll view reaches its bottom, but only while the
     * comment tab (cur 2) is open. Example: content height 2000, scrollY 1200, view height 800
     * gives 2000 <= 2000, so the next page is requested.
     */
    private void SetScroll() {
        final ScrollView scorll = (ScrollView) findViewById(R.id.scroll);
        if (scorll == null) return;
        scorll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (cur != 2) return;
                View contentView = scorll.getChildAt(0);
                if (contentView.getMeasuredHeight() <= scorll.getScrollY() + scorll.getHeight()) {
                    // -1 marks that the last page has arrived. Without this check, every scroll at
                    // the bottom would send another request; so would one while a page is loading.
                    if (curPage == -1 || loading) return;
                    LoadData();
                }
            }
        });
    }

    private void playtv() {
    }

    LinkedTreeMap Pubobj;
    int limit = 10;
    int curPage = 0;
    boolean loading;

    /**
     * Requests page ++curPage of the course detail, limit rows per page. On success it fills the
     * header on page 1 and extends or replaces lstComment, then LoadList redraws. The loading
     * flag, set here, is cleared in onComplete; it keeps SetScroll from sending overlapping
     * requests.
     */
    private void LoadData() {
        try {
            HttpParams params = new HttpParams();
            loading = true;
            params.put("page", ++curPage);
            params.put("limit", limit);
            params.put("curriculumId", curriculumId.equals("") ? "1" : curriculumId);
            Http.get().GetData("curriculumOnline/getCurriculumDetail", params).subscribe(new OkObserver<pub>() {
                @Override
                public void onSuccess(pub bean) {
                    try {
                        // A non-zero code shows the server message and changes nothing.
                        if (bean.code != 0) {
                            showOneToast(bean.msg);
                        } else {
                            findViewById(R.id.bgall).setVisibility(View.VISIBLE);
                            LinkedTreeMap obj = (LinkedTreeMap) bean.data;
                            Pubobj = obj;
                            // currInfo and Pubobj are replaced on every page, but the header
                            // fields are filled only on page 1.
                            currInfo = (LinkedTreeMap) Pubobj.get("currInfo");
                            if (curPage == 1) {
                                //点赞量

                                ((TextView) findViewById(R.id.good)).setText(currInfo.get("good").toString().replace(".0", ""));
                                //学习人数
                                ((TextView) findViewById(R.id.studies)).setText(currInfo.get("studies").toString().replace(".0", ""));
                                curName = currInfo.get("name").toString();
                                ((TextView) findViewById(R.id.name)).setText("《" + curName + "》");
                                ((TextView) findViewById(R.id.classHour)).setText("共" + currInfo.get("classHour").toString().replace(".0", "") +
                                        "讲，每节课约" + currInfo.get("videoLength").toString().replace(".0", "") + "分钟");
                                // Each price is split at the dot into whole and decimal parts that
                                // are shown in separate views. Example: "99.5" gives "99." and
                                // "5"; a whole number such as 99.0 gives "99." and "0".
                                String discountPrice = currInfo.get("discountPrice").toString();
                                String[] ard = discountPrice.split("\\.");
                                ard[0] += ".";
                                String price = currInfo.get("price").toString();
                                String[] arp = price.split("\\.");
                                arp[0] += ".";
                                ard[1] = ard[1] == null ? "0" : ard[1];
                                arp[1] = arp[1] == null ? "0" : arp[1];
                                ((TextView) findViewById(R.id.discountPrice)).setText(ard[0]);
                                ((TextView) findViewById(R.id.price)).setText(arp[0]);
                                ((TextView) findViewById(R.id.discountPricex)).setText(ard[1]);
                                ((TextView) findViewById(R.id.pricex)).setText(arp[1]);
                                ((TextView) findViewById(R.id.price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                ((TextView) findViewById(R.id.pricex)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                // Kept as "1" or "2" for goodck, which flips it before each
                                // request.
                                statusDz = currInfo.get("status").toString().replace(".0", "");
                                // "1.0" shows one year and "2.0" two; any other value shows three.
                                String validity = currInfo.get("validity").toString();
                                ((TextView) findViewById(R.id.expirationTime)).setText(" 学习有效期:" + (validity.equals("1.0") ? "1年" :
                                        validity.equals("2.0") ? "2年" : "3年"));
                                WebView kcjs_view = (WebView) findViewById(R.id.kcjs_view);
                                try {
                                    // The style makes images fill the view's width, and literal
                                    // "<img>" tags are removed.
                                    String html = "<style>img{width:100%;}</style>" + currInfo.get("introduce").toString().replaceAll("<img>", "");
                                    // Given as is, not as a data URL, so "#" and "%" in it stay text.
                                    kcjs_view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                                } catch (Exception e) {
                                    showOneToast(e.getMessage());
                                }
                                // The cover starts as the course image and is replaced by the
                                // first video's image when the list has entries.
                                videImg = currInfo.get("curriculumImg").toString();
                                GlideUtil.setPic(net.ImgUrl + videImg, (ImageView) findViewById(R.id.curriculumImg));
                                payStatus = currInfo.get("payStatus").toString().replace(".0", "");
                                // payStatus "2" shows both prices and the buy button and hides
                                // dateset; any other value hides the prices and shows dateset.
                                if (payStatus.equals("2")) {
                                    ((View) findViewById(R.id.discountPrice).getParent()).setVisibility(View.VISIBLE);
                                    ((View) findViewById(R.id.price).getParent()).setVisibility(View.VISIBLE);
                                    findViewById(R.id.classbuy).setVisibility(View.VISIBLE);
                                    findViewById(R.id.dateset).setVisibility(View.GONE);
                                } else {
                                    ((View) findViewById(R.id.discountPrice).getParent()).setVisibility(View.GONE);
                                    ((View) findViewById(R.id.price).getParent()).setVisibility(View.GONE);
                                    findViewById(R.id.dateset).setVisibility(View.VISIBLE);
                                }
                                // Paid status "1" takes videoList, and every other status takes
                                // freeVideoList. The first entry sets the cover, videUrl and
                                // headVideo, the url that the play button, zoom, errors and the
                                // end of the list go back to.
                                lstPath = (ArrayList) Pubobj.get(payStatus.equals("1") ? "videoList" : "freeVideoList");
                                if (lstPath.size() > 0) {
                                    LinkedTreeMap obj1 = (LinkedTreeMap) lstPath.get(0);
                                    GlideUtil.setCornerPic(net.ImgUrl + obj1.get("img").toString(), (ImageView) findViewById(R.id.curriculumImg), 1);
                                    videUrl = obj1.get("url").toString();
                                    headVideo = videUrl;
                                    desp = obj1.get("name").toString();
                                    videImg = obj1.get("img").toString();
                                }
                            }
                            // Page 1 replaces the comment list and later pages append to it. An
                            // empty later page marks the end with -1.
                            ArrayList ls = (ArrayList) ((LinkedTreeMap) obj.get("commentList")).get("records");
                            if (curPage == 1) {
                                lstComment = ls;
                            } else {
                                if (ls.size() == 0) {
                                    curPage = -1;
                                }
                                for (int i = 0; i < ls.size(); i++) {
                                    lstComment.add(ls.get(i));
                                }
                            }
                            // LoadList runs while curPage still holds the page number, so its
                            // page-1 branch can build the video lists. Setting -1 first would skip
                            // that branch on a short first page.
                            LoadList();
                            // A short page ends paging. Example: limit 10 and 7 records give
                            // curPage -1, so SetScroll sends no further requests until commentSend
                            // resets it.
                            if (ls.size() < limit) {
                                curPage = -1;
                            }
                        }
                    } catch (Exception e) {
                        showOneToast(e.getMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String message, Throwable tr) {
                    showOneToast(message);
                }

                @Override
                public void onComplete() {
                    // Cleared only here, so the next bottom-of-scroll event can load again.
                    loading = false;
                    dismissWaitingDialog();
                }
            });
        } catch (Exception e) {
            dismissWaitingDialog();
            showOneToast(e.getMessage());
            e.printStackTrace();
        }
    }

    String payStatus = "";
    List lstPath;
    List lstComment, ListBuy, ListBuytest;

    /**
     * On page 1 it builds the video lists for the paid or unpaid layout and sets playList and
     * curList. On every page it rebuilds the comment adapter over the whole lstComment.
     */
    private void LoadList() {
        if (curPage == 1) {
            // Paid: the single lstPath list shows videoList, which is also the playlist.
            if (payStatus.equals("1")) {
                ListView lst = (ListView) findViewById(R.id.lstPath);
                playList = (ArrayList) Pubobj.get("videoList");
                curList = lst;
                train_onlinePathAdapter pislst = new train_onlinePathAdapter(playList, this);
                pislst.setCallbackListener(this);
                lst.setAdapter(pislst);
                net.setListViewHeightBasedOnChildren(lst);
                lst.setVisibility(View.VISIBLE);
            } else {
                // Unpaid: lstPath entries whose trySee is 1 go to ListBuytest, which becomes
                // playList, and the rest go to ListBuy. Free and charged lists get their own
                // adapters and lose their headers when empty.
                findViewById(R.id.reqpay).setVisibility(View.VISIBLE);
                ListBuy = new ArrayList();
                ListBuytest = new ArrayList();
                for (int di = 0; di < lstPath.size(); di++) {
                    if (((LinkedTreeMap) lstPath.get(di)).get("trySee").toString().replace(".0", "").equals("1")) {
                        ListBuytest.add(lstPath.get(di));
                    } else {
                        ListBuy.add(lstPath.get(di));
                    }
                }
                playList = (ArrayList) ListBuytest;
                ListView lst1 = (ListView) findViewById(R.id.lstPathtest);
                curList = lst1;
                if (((ArrayList) Pubobj.get("freeVideoList")).size() == 0) {
                    findViewById(R.id.mftitle).setVisibility(View.GONE);
                }
                train_onlineAdapter pislst1 = new train_onlineAdapter(((ArrayList) Pubobj.get("freeVideoList")), this, 1);
                pislst1.setCallbackListener(this);
                lst1.setAdapter(pislst1);
                net.setListViewHeightBasedOnChildren(lst1);
                if (((ArrayList) Pubobj.get("chargeVideoList")).size() == 0) {
                    findViewById(R.id.zstitle).setVisibility(View.GONE);
                }
                ListView lst2 = (ListView) findViewById(R.id.lstPathzs);
                train_onlineAdapter pislst2 = new train_onlineAdapter(((ArrayList) Pubobj.get("chargeVideoList")), this, 0);
                pislst2.setCallbackListener(this);
                lst2.setAdapter(pislst2);
                net.setListViewHeightBasedOnChildren(lst2);
            }
        }
        // The empty-comments view shows only when lstComment has no entries.
        findViewById(R.id.sadn).setVisibility(lstComment.size() == 0 ? View.VISIBLE : View.GONE);
        //评论
        ListView lstCommentCon = (ListView) findViewById(R.id.lstComment);
        train_onlineCommentAdapter AdatpComment = new train_onlineCommentAdapter(lstComment, this, curriculumId, (BaseActivity) act);
        lstCommentCon.setAdapter(AdatpComment);
        AdatpComment.setCallbackListener(this);
        net.setListViewHeightBasedOnChildren(lstCommentCon);
    }

    /**
     * Like status sent by commentDz: 1 adds one to the shown count on success and any other value
     * subtracts one. callBack sets it before each request.
     */
    int statusCmtDz = 2;

    /**
     * Posts the like change for one comment, using the comment row's id and relationId. On success
     * it adjusts the praise field's number by one. A failure shows nothing.
     */
    private void commentDz(final LinkedTreeMap obj) {
        JSONObject json = new JSONObject();
        try {
            json.put("curriculumId", curriculumId);
            json.put("status", statusCmtDz + "");
            json.put("id", obj.get("id").toString());
            json.put("relationId", obj.get("relationId").toString());
        } catch (Exception e) {
        }

        Http.get().PostData("curriculumOnline/editGiveLike", json).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub bean) {
                if (bean.code != 0) {
                    showOneToast(bean.msg);
                } else {
                    if (statusCmtDz == 1) {
                        // The field's text must parse as a plain integer.
                        praise.setText((Integer.valueOf(praise.getText().toString()) + 1)+"");
                    } else {
                        praise.setText((Integer.valueOf(praise.getText().toString()) - 1)+"");
                    }
                }
            }

            @Override
            public void onFailure(String message, Throwable tr) {

            }

            @Override
            public void onComplete() {
                dismissWaitingDialog();
            }
        });
    }

    String statusDz;

    /**
     * Flips the course like status and posts it. Example: statusDz "2" becomes "1", and a success
     * reply raises the good count from 5 to 6; "1" becomes "2" and lowers it.
     */
    private void goodck() {
        JSONObject json = new JSONObject();
        try {
            statusDz = statusDz.equals("2") ? "1" : "2";
            json.put("curriculumId", curriculumId);
            json.put("status", statusDz);
        } catch (Exception e) {
        }

        Http.get().PostData("curriculumOnline/editCurrLove", json).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub bean) {
                if (bean.code != 0) {
                    showOneToast(bean.msg);
                } else {
                    TextView good = (TextView) findViewById(R.id.good);
                    if (statusDz.equals("1")) {
                        good.setText((Integer.valueOf(good.getText().toString()) + 1)+"");
                    } else {
                        good.setText((Integer.valueOf(good.getText().toString()) - 1)+"");
                    }
                }
            }

            @Override
            public void onFailure(String message, Throwable tr) {
                showOneToast(message);
            }

            @Override
            public void onComplete() {
                dismissWaitingDialog();
            }
        });
    }

    /**
     * Posts a new comment. Empty input is refused with a toast before any request. On success it
     * clears the box and reloads from page 1, which rebuilds the header, the video lists and the
     * comments.
     */
    private void commentSend() {
        JSONObject json = new JSONObject();
        String Content = ((EditText) findViewById(R.id.content1)).getText().toString();
        if (Content.equals("")) {
            showToast("请填写评论内容");
            return;
        }
        try {
            json.put("curriculumId", curriculumId);
            json.put("content", Content);
        } catch (Exception e) {
        }
        showWaitingDialog("正在提交数据", false);
        Http.get().PostData("curriculumOnline/saveCurrOnlineComment", json).subscribe(new OkObserver<pub>() {
            @Override
            public void onSuccess(pub bean) {
                if (bean.code != 0) {
                    showOneToast(bean.msg);
                } else {
                    ((EditText) findViewById(R.id.content1)).setText("");
                    // Resetting to 0 makes LoadData ask for page 1 again and lifts a -1
                    // end-of-pages mark.
                    curPage = 0;
                    LoadData();
                }
            }

            @Override
            public void onFailure(String message, Throwable tr) {
                showOneToast(message);
            }

            @Override
            public void onComplete() {
                dismissWaitingDialog();
            }
        });
    }

    /**
     * Open tab: 0 introduction, 1 catalogue, 2 comments. SetScroll pages comments only at 2.
     */
    int cur;

    //tag:kcjs课程介绍 kcml课程目录 kcpl课程评论
    private void ConClickCase(int conid) {
        switch (conid) {
            case R.id.kcjs: {
                cur = 0;
                findViewById(R.id.kcpl_lst1).setVisibility(View.GONE);
                findViewById(R.id.kcpl_lst0).setVisibility(View.GONE);
                findViewById(R.id.kcjs).setBackgroundResource(R.drawable.abtn7);
                findViewById(R.id.kcml).setBackgroundResource(R.drawable.abtn71);
                findViewById(R.id.kcpl).setBackgroundResource(R.drawable.abtn71);
                findViewById(R.id.kcjs_lst).setVisibility(View.VISIBLE);
                findViewById(R.id.kcml_lst).setVisibility(View.GONE);
                findViewById(R.id.kcpl_lst).setVisibility(View.GONE);
                break;
            }
            case R.id.kcml: {
                cur = 1;
                findViewById(R.id.kcpl_lst1).setVisibility(View.GONE);
                findViewById(R.id.kcpl_lst0).setVisibility(View.GONE);
                findViewById(R.id.kcjs).setBackgroundResource(R.drawable.abtn71);
                findViewById(R.id.kcml).setBackgroundResource(R.drawable.abtn7);
                findViewById(R.id.kcpl).setBackgroundResource(R.drawable.abtn71);
                findViewById(R.id.kcjs_lst).setVisibility(View.GONE);
                findViewById(R.id.kcml_lst).setVisibility(View.VISIBLE);
                findViewById(R.id.kcpl_lst).setVisibility(View.GONE);
                break;
            }
            case R.id.kcpl: {
                cur = 2;
                findViewById(R.id.kcpl_lst1).setVisibility(View.VISIBLE);
                findViewById(R.id.kcpl_lst0).setVisibility(View.VISIBLE);
                findViewById(R.id.kcjs).setBackgroundResource(R.drawable.abtn71);
                findViewById(R.id.kcml).setBackgroundResource(R.drawable.abtn71);
                findViewById(R.id.kcpl).setBackgroundResource(R.drawable.abtn7);
                findViewById(R.id.kcjs_lst).setVisibility(View.GONE);
                findViewById(R.id.kcml_lst).setVisibility(View.GONE);
                findViewById(R.id.kcpl_lst).setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    String curName = "";
    /**
     * videUrl is the url that plays next; headVideo keeps the first entry's url so playback can go
     * back to it.
     */
    String videUrl = "";
    String headVideo = "";
    String videImg = "";
    String desp = "";

    /**
     * Plays videUrl inline at screen width and 201 dp height. The waiting dialog shown here is
     * dismissed in onPrepared or onError. The cast button is shown so the user can move the video
     * to a receiver.
     */
    private void videoPlay() {
        ViewGroup.LayoutParams ly = mVideoView.getLayoutParams();
        ly.width = ScreenW;
        ly.height = net.dp2px(act.getBaseContext(), 201);
        mVideoView.setLayoutParams(ly);
        mVideoView.setTag("0");
        showWaitingDialog("正在加载", true);
        mVideoView.setVideoPath(videUrl);
        MediaController mediaController = new MediaController(act);
        findViewById(R.id.tp).setVisibility(View.VISIBLE);
        mVideoView.setMediaController(mediaController);
        initVideoView();
        mVideoView.requestFocus();
        mVideoView.start();
        mVideoView.setVisibility(View.VISIBLE);
    }

    ArrayList playList = new ArrayList();

    /**
     * Null views are skipped. Any exception thrown in a click is shown as a toast, not allowed to
     * propagate.
     */
    private void ConClick(View CurView) {
        if (CurView == null) return;
        CurView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                try {
                    switch (v.getId()) {
                        case R.id.share: {
                            Share();
                            break;
                        }
                        case R.id.classbuy: {
                            //支付
                            Intent details = new Intent(context, WXPayEntryActivity.class);
                            details.putExtra("curriculumImg", videImg);
                            details.putExtra("name", currInfo.get("name").toString());
                            details.putExtra("classHour", currInfo.get("classHour").toString());
                            details.putExtra("videoLength", currInfo.get("videoLength").toString());
                            details.putExtra("expirationTime", currInfo.get("expirationTime").toString());
                            details.putExtra("discountPrice", currInfo.get("discountPrice").toString());
                            details.putExtra("price", currInfo.get("price").toString());
                            details.putExtra("curriculumId", currInfo.get("id").toString());
                            details.putExtra("videUrl", headVideo);
                            context.startActivity(details);
                            break;
                        }
                        case R.id.commentSend: {
                            commentSend();
                            break;
                        }
                        case R.id.dateset: {
                            Intent details = new Intent(context, videoClassSetGo.class);
                            details.putExtra("name", currInfo.get("name").toString());
                            details.putExtra("classHour", currInfo.get("classHour").toString());
                            details.putExtra("videoLength", currInfo.get("videoLength").toString());
                            details.putExtra("curriculumId", currInfo.get("id").toString());
                            Log.i("【HTTP】", details.toString());
                            context.startActivity(details);
                            break;
                        }
                        case R.id.dzhan: {
                            goodck();
                            break;
                        }
                        // Stops inline playback. With a receiver chosen the cast panel is shown;
                        // otherwise a device search starts, and its results reach
                        // updateBrowseAdapter through iBrowseListener.
                        case R.id.tp: {
                            mVideoView.setMediaController(null);
                            mVideoView.stopPlayback();
                            findViewById(R.id.play).setVisibility(View.VISIBLE);
                            findViewById(R.id.zoom).setVisibility(View.GONE);
                            mVideoView.setVisibility(View.GONE);
                            if (mSelectInfo != null) {
                                findViewById(R.id.tpbg).setVisibility(View.VISIBLE);
                                findViewById(R.id.tp).setVisibility(View.GONE);
                            } else {
                                LelinkSourceSDK.getInstance().startBrowse();
                            }
                            break;
                        }
                        // Stops inline playback and hands the current url to net.VideoPlay, then
                        // sets videUrl back to headVideo.
                        case R.id.zoom: {
                            mVideoView.setMediaController(null);
                            mVideoView.stopPlayback();
                            findViewById(R.id.play).setVisibility(View.VISIBLE);
                            findViewById(R.id.zoom).setVisibility(View.GONE);
                            mVideoView.setVisibility(View.GONE);
                            net.VideoPlay(videUrl);
                            videUrl = headVideo;
                            break;
                        }
                        // Stops the receiver's playback but keeps mSelectInfo, so a later row tap
                        // casts to the same device.
                        case R.id.stoptp: {
                            LelinkSourceSDK.getInstance().stopPlay();
                            findViewById(R.id.tpbg).setVisibility(View.GONE);
                            findViewById(R.id.tp).setVisibility(View.VISIBLE);
                            break;
                        }
                        case R.id.Refresh: {
                            LelinkSourceSDK.getInstance().startBrowse();
                            break;
                        }
                        case R.id.idAdd: {
                            LelinkSourceSDK.getInstance().addVolume();
                            break;
                        }
                        case R.id.idLess: {
                            LelinkSourceSDK.getInstance().subVolume();
                            break;
                        }
                        case R.id.leftartv: {
                            findViewById(R.id.tp).setVisibility(View.VISIBLE);
                            findViewById(R.id.playtv).setVisibility(View.GONE);
                            break;
                        }
                        // Tag 1 means collapsed. A null or 0 tag collapses the list and sets 1,
                        // and tag 1 expands it and sets 0, so the first tap collapses.
                        case R.id.mftitle: {
                            View objtest = findViewById(R.id.lstPathtest);
                            if (objtest.getTag() != null && Integer.valueOf(objtest.getTag().toString()) == 1) {
                                objtest.setVisibility(View.VISIBLE);
                                objtest.setTag(0);
                            } else {
                                objtest.setTag(1);
                                objtest.setVisibility(View.GONE);
                            }
                            break;
                        }
                        case R.id.zstitle: {
                            View obj = findViewById(R.id.lstPathzs);
                            if (obj.getTag() != null && Integer.valueOf(obj.getTag().toString()) == 1) {
                                obj.setVisibility(View.VISIBLE);
                                obj.setTag(0);
                            } else {
                                obj.setTag(1);
                                obj.setVisibility(View.GONE);
                            }
                            break;
                        }
                        // Starts over from row 0 with headVideo, moving the highlight from the
                        // current row.
                        case R.id.play: {
                            ((TextView) curList.getChildAt(curPlay).findViewById(R.id.name)).setTextColor(Color.parseColor("#ff5e5e5e"));
                            curPlay = 0;
                            ((TextView) curList.getChildAt(curPlay).findViewById(R.id.name)).setTextColor(Color.parseColor("#A0D468"));
                            videUrl = headVideo;
                            videoPlay();
                            break;
                        }
                        default: {
                            ConClickCase(v.getId());
                            break;
                        }
                    }
                } catch (Exception e) {
                    showToast(e.getMessage());
                }
            }
        });
    }

    ListView curList = null;
    LinkedTreeMap currInfo;

    /**
     * Wires the inline player. onPrepared hides play, shows zoom and starts playback. Completion
     * moves to the next playList entry or, at the end, hides the player and resets videUrl. An
     * error does the same reset and closes the waiting dialog.
     */
    private void initVideoView() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                findViewById(R.id.play).setVisibility(View.GONE);
                findViewById(R.id.zoom).setVisibility(View.VISIBLE);
                dismissWaitingDialog();
                mVideoView.start();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ((TextView) curList.getChildAt(curPlay).findViewById(R.id.name)).setTextColor(Color.parseColor("#ff5e5e5e"));
                // Example: playList has 4 entries and curPlay is 3, so 4 > 4 fails and the player
                // is hidden with videUrl back at headVideo.
                if (playList.size() > curPlay + 1) {
                    curPlay++;
                    LinkedTreeMap obj1 = (LinkedTreeMap) playList.get(curPlay);
                    ((TextView) curList.getChildAt(curPlay).findViewById(R.id.name)).setTextColor(Color.parseColor("#A0D468"));
                    videUrl = obj1.get("url").toString();
                    videoPlay();
                } else {
                    findViewById(R.id.play).setVisibility(View.VISIBLE);
                    findViewById(R.id.zoom).setVisibility(View.GONE);
                    mVideoView.setVisibility(View.GONE);
                    videUrl = headVideo;
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                findViewById(R.id.play).setVisibility(View.VISIBLE);
                findViewById(R.id.zoom).setVisibility(View.GONE);
                mVideoView.setVisibility(View.GONE);
                videUrl = headVideo;
                dismissWaitingDialog();
                // Returning false leaves the error unhandled, so VideoView also applies its own
                // error handling.
                return false;
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // False means the info event is not handled here.
                return false;
            }
        });
    }

    /**
     * Shares the cover bitmap with a title built from the course grades and study count, the first
     * video's url and the course name. An empty bitmap stops the share with a toast.
     */
    private void Share() {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) findViewById(R.id.curriculumImg)).getDrawable()).getBitmap();

        if (bitmap.getByteCount() == 0) {
            showOneToast("已进行分享，请退出后重新进入进行分享");
            return;
        }

        net.showShare(train_online.this,
                "适合" + currInfo.get("grades").toString() + "  " + currInfo.get("studies").toString().replace(".0", "") + "人学习",
                headVideo, "vide", bitmap, curName);
    }
}
