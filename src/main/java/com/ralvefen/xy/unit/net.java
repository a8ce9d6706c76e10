package com.ralvefen.xy.unit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.dlc.commonlibrary.utils.PrefUtil;

import com.bumptech.glide.Glide;
import com.google.gson.internal.LinkedTreeMap;
import com.ralvefen.xy.R;
import com.ralvefen.xy.faimaly.bean.ContextHolder;
import com.ralvefen.xy.unit.image.ImagePickerHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: the server's file address, shapes, sizes, dates, money, toasts, media (audio
 * playback, video, camera, image picker) and sharing.
 */
public class net {
    /**
     * Prefix of every relative server path (images, audio, video).
     */
    public static String ImgUrl = System.getProperty("xy.img.url", "http://app.school.example/");

    private static LinkedTreeMap curUser;
    /**
     * One audio clip plays at a time; a new one stops the last.
     */
    private static MediaPlayer sPlayer;
    private Context mContext;

    public net(Context context) {
        mContext = context;
    }

    /**
     * Plays remote audio; the length label shows its seconds and the icon is dimmed while it plays.
     */
    public void audionplaynet(String url, View lengthLabel, View icon) {
        if (sPlayer != null) {
            sPlayer.release();
        }
        MediaPlayer player = new MediaPlayer();
        sPlayer = player;
        try {
            player.setDataSource(url.contains("://") ? url : ImgUrl + url);
            player.setOnPreparedListener(mp -> {
                if (lengthLabel instanceof TextView) {
                    ((TextView) lengthLabel).setText(mp.getDuration() / 1000 + "\"");
                }
                if (icon != null) {
                    icon.setAlpha(0.5f);
                }
                mp.start();
            });
            player.setOnCompletionListener(mp -> {
                if (icon != null) {
                    icon.setAlpha(1f);
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            Log.i("audio", String.valueOf(e.getMessage()));
            makeEventToast(mContext, "无法播放录音", false);
        }
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static GradientDrawable getRadius(int radius, String color) {
        GradientDrawable draw = new GradientDrawable();
        draw.setCornerRadius(radius);
        draw.setColor(Color.parseColor(color));
        return draw;
    }

    /**
     * Rounded shape outlined in strokeColor and filled with fillColor.
     */
    public static GradientDrawable getRadius(int radius, String strokeColor, String fillColor) {
        GradientDrawable draw = getRadius(radius, fillColor);
        draw.setStroke(2, Color.parseColor(strokeColor));
        return draw;
    }

    /**
     * radii: eight values, two per corner, from the top left clockwise.
     */
    public static GradientDrawable getRadius(float[] radii, String color) {
        GradientDrawable draw = new GradientDrawable();
        draw.setCornerRadii(radii);
        draw.setColor(Color.parseColor(color));
        return draw;
    }

    /**
     * Rounded outline with no fill.
     */
    public static GradientDrawable getRadiusBorder(int radius, String color) {
        GradientDrawable draw = new GradientDrawable();
        draw.setCornerRadius(radius);
        draw.setStroke(2, Color.parseColor(color));
        return draw;
    }

    /**
     * Sizes a ListView inside a ScrollView to the height of all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = listView.getWidth() > 0 ? listView.getWidth() : listView.getResources().getDisplayMetrics().widthPixels;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * Formats a ms timestamp (also as double text such as "1.7E12") or a "yyyy-MM-dd[ HH:mm:ss]"
     * date with pattern ("" = "yyyy-MM-dd"); text that is neither comes back unchanged.
     */
    public static String toDataDay(String time, String pattern) {
        String format = pattern == null || pattern.equals("") ? "yyyy-MM-dd" : pattern;
        try {
            Date date;
            try {
                date = new Date(new BigDecimal(time.trim()).longValue());
            } catch (NumberFormatException e) {
                String text = time.trim().replace('T', ' ');
                date = new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd", Locale.CHINA).parse(text);
            }
            return new SimpleDateFormat(format, Locale.CHINA).format(date);
        } catch (Exception e) {
            return time;
        }
    }

    /**
     * Seconds as mm:ss.
     */
    public static String FormatMiss(int seconds) {
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A money amount with two decimals, e.g. "12.5" gives "12.50".
     */
    public static String moneyview(String money) {
        try {
            return String.format(Locale.CHINA, "%.2f", Double.valueOf(money));
        } catch (Exception e) {
            return money;
        }
    }

    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * The current time as yyyyMMddHHmmss, for file names.
     */
    public static String formatDate() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    public static void makeEventToast(Context context, String msg, boolean isLong) {
        Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static Dialog createLoadingDialog(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(Color.parseColor("#474747"));
        layout.addView(text);
        Dialog dialog = new Dialog(context, R.style.CommonDialogStyle);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Sets up the image picker from the current screen, allowing up to limit images.
     */
    public static void initImagePicker(int limit) {
        ImagePickerHelper.initImagePicker(ContextHolder.getContext());
        ImagePickerHelper.forMultiPicture(limit);
    }

    public static void takePicture(Activity activity, int requestCode, String path) {
        ImagePickerHelper.takePhoto(activity, requestCode);
    }

    /**
     * Opens the recorder; it answers Constants.videorecord with the file under "filename".
     */
    public static void video(Activity activity, String path) {
        activity.startActivityForResult(new Intent(activity, videorecord.class), Constants.videorecord);
    }

    /**
     * Saves the bitmap as a JPEG in the cache directory and returns its path.
     */
    public static String saveBitmapFile(Bitmap bitmap) {
        File file = new File(App.instance().getCacheDir(), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Log.i("saveBitmapFile", String.valueOf(e.getMessage()));
        }
        return file.getPath();
    }

    public static String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return App.instance().getFilesDir().getPath();
    }

    /**
     * kind "img" shows the bitmap with the share buttons; any other kind ("vide") shares url as a
     * video. WeChat friends / moments go through the WeChat SDK, QQ through the system share sheet.
     */
    public static void showShare(Activity activity, String text, String url, String kind, Bitmap bitmap, String title) {
        if ("img".equals(kind)) {
            shareShowDialog dialog = new shareShowDialog(activity, "").setActivity(activity);
            ImageView photo = dialog.findViewById(R.id.photo);
            Glide.with(activity).clear(photo);
            photo.setImageBitmap(bitmap);
            int[] ids = {R.id.ll_wx, R.id.ll_pyq, R.id.ll_qq, R.id.tv_cancel};
            for (int i = 0; i < ids.length; i++) {
                final int type = i;
                View v = dialog.findViewById(ids[i]);
                if (v != null) {
                    v.setOnClickListener(view -> {
                        if (type < 3) {
                            share(activity, type, new WXImageObject(bitmap), text, url, bitmap, title);
                        }
                        dialog.dismiss();
                    });
                }
            }
            dialog.show();
        } else {
            WXVideoObject videoObject = new WXVideoObject();
            videoObject.videoUrl = url;
            new ShareDialog(activity, i -> share(activity, i, videoObject, text, url, bitmap, title)).show();
        }
    }

    /**
     * type as ShareDialog gives it: 0 WeChat friends, 1 WeChat moments, 2 QQ.
     */
    private static void share(Activity activity, int type, WXMediaMessage.IMediaObject object, String text, String url, Bitmap bitmap, String title) {
        if (type == 2) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, title + " " + text + " " + url);
            activity.startActivity(Intent.createChooser(send, title));
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = title;
        msg.description = text;
        if (bitmap != null) {
            ByteArrayOutputStream thumb = new ByteArrayOutputStream();
            Bitmap.createScaledBitmap(bitmap, 120, 120, true).compress(Bitmap.CompressFormat.JPEG, 80, thumb);
            msg.thumbData = thumb.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = type == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!WXAPIFactory.createWXAPI(activity, Constants.APP_ID).sendReq(req)) {
            makeEventToast(activity, "未安装微信，无法分享", false);
        }
    }

    /**
     * Plays a video full screen in the system player; relative paths are on the server.
     */
    public static void VideoPlay(String url) {
        Context context = ContextHolder.getContext();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.contains("://") ? url : ImgUrl + url)));
        } catch (Exception e) {
            makeEventToast(context, "无法播放视频", false);
        }
    }

    /**
     * Keeps the chosen student's row (name, headImg ...) for later screens, and its name under the
     * preference "name" that the leave note (train_toTeachQj) reads.
     */
    public static void SetCurUser(LinkedTreeMap user) {
        curUser = user;
        PrefUtil.getDefault().saveString("name", user.get("name").toString());
    }
}
