// Phone stand-in (no device or emulator here): drives the app on Robolectric as Android and a person
// would. Starts the API server stand-in and the launcher activity (with the location fix that
// -Dxy.location=LAT,LNG gives), keeps the activity stack (results, finish, clear-task, reorder),
// taps, types, presses, swipes, goes back, waits, reads and photographs the top screen. Used by
// phone.PhoneSession (README's start command) and by the tests.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import apistub.ApiServer;

import java.io.*;
import java.util.*;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

public class Phone {
    public static final String PKG = "com.ralvefen.xy";
    /** Real and fake milliseconds per waiting step. */
    private static final long STEP = 25;
    private static ApiServer server;

    /** A started activity, the intent that started it, and who waits for its result. */
    private static class Entry {
        ActivityController<? extends Activity> c;
        Intent intent;
        Activity requester;
        boolean stopped;
    }

    private final List<Entry> stack = new ArrayList<>();
    private final List<String> news = new ArrayList<>();
    private final Set<View> snacksSeen = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private int toastsSeen;
    private Activity anchor;
    private String lastSig = "";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the API server (once), grants the permissions, fills the gallery, opens the launcher activity. */
    public static Phone boot() {
        SystemClock.setCurrentTimeMillis(new Date().getTime()); // the clock shows today
        if (server == null) {
            server = ApiServer.start();
            System.setProperty("xy.api.url", server.baseUrl() + "api/");
            System.setProperty("xy.img.url", server.baseUrl());
        }
        // the speaker plays every sound for 3 s; the gallery holds two photos
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the SD card is in
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        int[] colours = {0xFF3F7FBF, 0xFF4FA35F};
        boolean fresh = pictures.mkdirs();
        for (int i = 0; fresh && i < colours.length; i++) {
            Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colours[i]);
            try (OutputStream out = new FileOutputStream(new File(pictures, "photo" + (i + 1) + ".png"))) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Phone p = new Phone();
        PackageManager pm = p.app.getPackageManager();
        p.toastsSeen = shadowOf(p.app).getShownToasts().size();
        try {
            shadowOf(p.app).grantPermissions(pm.getPackageInfo(PKG, PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        String at = System.getProperty("xy.location", ""); // LAT,LNG: the device's location fix, none by default
        if (!at.isEmpty()) {
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(Double.parseDouble(at.split(",")[0].trim()));
            here.setLongitude(Double.parseDouble(at.split(",")[1].trim()));
            here.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) p.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        }
        p.open(pm.getLaunchIntentForPackage(PKG), -1);
        p.waitIdle();
        return p;
    }

    /** The API server stand-in (one per Robolectric sandbox). */
    public static ApiServer server() {
        return server;
    }

    /** Starts an activity by class name (relative to com.ralvefen.xy or full) with string extras. */
    public Activity start(String className, Map<String, String> extras) {
        String name = className.startsWith(PKG + ".") ? className : PKG + "." + className;
        Intent intent = new Intent().setComponent(new ComponentName(PKG, name));
        if (extras != null) for (Map.Entry<String, String> e : extras.entrySet()) intent.putExtra(e.getKey(), e.getValue());
        open(intent, -1);
        waitIdle();
        return top();
    }

    /** Extras cross a Parcel between activities on Android (a Map comes back as a HashMap); so they do here. */
    private static Intent parcelled(Intent intent) {
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }

    /** The screen gives each SurfaceView its surface once the window shows, as a device does (camera previews). */
    private static void surfaces(View v) {
        if (v instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder h = ((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) {
                cb.surfaceCreated(h);
                cb.surfaceChanged(h, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            surfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    private void open(Intent intent, int requestCode) {
        if (intent.getComponent() == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null || ri.activityInfo == null || !PKG.equals(ri.activityInfo.packageName)) {
                news.add("(left the app: " + intent + ")");
                return;
            }
            intent.setComponent(new ComponentName(PKG, ri.activityInfo.name));
        }
        int f = intent.getFlags();
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if ((f & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (f & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) close(stack.remove(stack.size() - 1));
            below = null;
        } else if ((f & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
            for (Entry e : stack) {
                if (!e.c.get().getClass().getName().equals(intent.getComponent().getClassName()) || e.c.get().isFinishing()) continue;
                if (e == below) {
                    e.c.newIntent(intent);
                } else {
                    below.c.pause();
                    stack.remove(e);
                    stack.add(e);
                    e.c.newIntent(intent).restart().resume();
                    e.stopped = false;
                    stopIfRunning(below);
                }
                return;
            }
        }
        intent = parcelled(intent);
        Entry e = new Entry();
        e.intent = intent;
        e.requester = requestCode >= 0 && below != null ? below.c.get() : null;
        if (below != null && !below.stopped) below.c.pause();
        try {
            e.c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException ex) {
            throw new IllegalArgumentException("no activity " + intent.getComponent().getClassName());
        }
        anchor = e.c.get();
        stack.add(e);
        try {
            e.c.setup();
            surfaces(e.c.get().getWindow().getDecorView());
        } catch (RuntimeException ex) {
            stack.remove(e);
            if (below != null && !below.stopped) below.c.resume();
            throw ex;
        }
        stopIfRunning(below);
    }

    private void stopIfRunning(Entry e) {
        if (e != null && !e.stopped) {
            e.c.stop();
            e.stopped = true;
        }
    }

    private void close(Entry e) {
        if (!e.stopped) e.c.pause().stop();
        e.stopped = true;
        e.c.destroy();
    }

    /** Opens the activities the app started, pops finished ones and hands their results back. */
    private void sync() {
        for (int guard = 0; anchor != null && guard < 20; guard++) {
            ShadowActivity.IntentForResult r = shadowOf(anchor).getNextStartedActivityForResult();
            if (r == null) break;
            shadowOf(anchor).getNextStartedActivity();
            open(r.intent, r.requestCode);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.c.get().isFinishing() && !e.c.get().isDestroyed()) continue;
            stack.remove(i);
            Entry next = i == stack.size() && i > 0 && stack.get(i - 1).stopped ? stack.get(i - 1) : null;
            if (!e.stopped) e.c.pause();
            if (next != null) next.c.restart();
            ShadowActivity sa = shadowOf(e.c.get());
            if (e.requester != null && !e.requester.isFinishing()) {
                shadowOf(e.requester).receiveResult(e.intent, sa.getResultCode(), sa.getResultIntent() == null ? null : parcelled(sa.getResultIntent()));
            }
            if (next != null) {
                next.c.resume();
                next.stopped = false;
            }
            if (!e.stopped) e.c.stop();
            e.stopped = true;
            if (!e.c.get().isDestroyed()) e.c.destroy();
        }
    }

    /** The activity on top, or null when the app has closed. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).c.get();
    }

    /** The showing dialog that belongs to the top activity, newest first; null if none. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && owner(d.getContext()) == top()) return d;
        }
        return null;
    }

    private static Activity owner(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private View window() {
        Dialog d = dialog();
        if (d != null) return d.getWindow().getDecorView();
        if (top() == null) throw new IllegalStateException("the app is closed");
        return top().getWindow().getDecorView();
    }

    /** Runs the main looper, the clock moving, until no request or message is pending for a moment. */
    public void waitIdle() {
        waitFor(0);
    }

    /** As waitIdle, letting at least millis pass (real and on the app's clock). */
    public void waitFor(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        for (long spent = 0; spent < millis + 60000; spent += STEP) {
            looper.idle();
            sync();
            looper.idleFor(STEP, TimeUnit.MILLISECONDS);
            sync();
            watch();
            quiet = looper.isIdle() && !working() ? quiet + 1 : 0;
            if (spent >= millis && quiet >= 12) return;
            try {
                Thread.sleep(STEP);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** True while a thread carrying requests or image loads runs. */
    private static boolean working() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String n = t.getName();
            if (t.getState() == Thread.State.RUNNABLE
                    && (n.startsWith("Rx") || n.startsWith("OkHttp") || n.startsWith("glide"))) return true;
        }
        return false;
    }

    /** Notes new toasts and snackbars. */
    private void watch() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text");
            news.add("toast: " + text);
        }
        if (top() == null) return;
        for (View v : views(top().getWindow().getDecorView(), "snackbar_text")) {
            if (snacksSeen.add(v)) news.add("snackbar: " + ((TextView) v).getText());
        }
    }

    /** Id name, else one-word content description, else a tappable view's class name, else "-". */
    private String idName(View v) {
        if (v.getId() != View.NO_ID && v.getId() != 0) {
            try {
                boolean frame = v instanceof ViewGroup && "android".equals(v.getResources().getResourcePackageName(v.getId()));
                return frame ? "-" : v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                return "-";
            }
        }
        CharSequence d = v.getContentDescription();
        if (d != null && d.length() > 0 && !d.toString().contains(" ")) return d.toString();
        return v.isClickable() ? v.getClass().getSimpleName() : "-";
    }

    private List<View> views(View root, String id) {
        List<View> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return out;
        if (id == null || id.equals(idName(root))) out.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }

    /** The n-th (from 1) visible view with that id name in the top window. */
    public View view(String id, int n) {
        List<View> found = views(window(), id);
        if (n < 1 || n > found.size()) {
            throw new IllegalArgumentException("no visible view '" + id + "'" + (n > 1 ? " #" + n : "")
                    + " on " + name() + " (" + found.size() + " found)");
        }
        return found.get(n - 1);
    }

    /** The view named as screen() prints it: "id", or "id#n" for the n-th of that id. */
    public View view(String id) {
        int h = id.lastIndexOf('#');
        return h > 0 ? view(id.substring(0, h), Integer.parseInt(id.substring(h + 1))) : view(id, 1);
    }

    /** The top activity's class name, and a showing dialog's after '>'. */
    public String name() {
        Dialog d = dialog();
        return top() == null ? "(the app is closed)"
                : top().getClass().getSimpleName() + (d == null ? "" : " > " + d.getClass().getSimpleName());
    }

    /** The top window's name, each visible text with its id name (n-th of an id as id#n), new toasts. */
    public String screen() {
        String list = listing();
        lastSig = sig;
        return "== " + name() + '\n' + list + news();
    }

    /** The whole screen when other views show than at the last report, else its name and news. */
    public String changes() {
        String was = lastSig;
        listing();
        return sig.equals(was) ? "-> " + name() + '\n' + news() : screen();
    }

    private String sig = "";

    /** A line per visible text, field, checkbox, named image or tappable view; sig gets the names. */
    private String listing() {
        watch();
        StringBuilder sb = new StringBuilder(), names = new StringBuilder(name());
        if (top() != null) {
            Map<String, Integer> seen = new HashMap<>();
            for (View v : views(window(), null)) {
                String id = idName(v);
                int n = seen.merge(id, 1, Integer::sum);
                String label = n > 1 && !"-".equals(id) ? id + "#" + n : id;
                if (v instanceof EditText) {
                    EditText t = (EditText) v;
                    sb.append("  ").append(label).append(" [").append(t.getText()).append(']');
                    if (t.getText().length() == 0 && t.getHint() != null) sb.append(" (").append(t.getHint()).append(')');
                } else if (v instanceof TextView) {
                    String text = ((TextView) v).getText().toString().replace('\n', ' ').trim();
                    if (text.isEmpty() && "-".equals(id) && !(v instanceof Checkable)) continue;
                    sb.append("  ").append(label).append(' ');
                    if (v instanceof Checkable) sb.append(((Checkable) v).isChecked() ? "[x] " : "[ ] ");
                    sb.append(text);
                } else if (!"-".equals(id) && (v.isClickable() || v instanceof ImageView)) {
                    sb.append("  ").append(label).append(v.isClickable() ? " (tap)" : " (image)");
                } else {
                    continue;
                }
                sb.append('\n');
                names.append(' ').append(label);
            }
        }
        sig = names.toString();
        return sb.toString();
    }

    /** Toasts and snackbars since the last report. */
    public String news() {
        watch();
        StringBuilder sb = new StringBuilder();
        for (String s : news) sb.append("  ").append(s).append('\n');
        news.clear();
        return sb.toString();
    }

    /** Draws the top window (a dialog over its dimmed activity) to PNG. Needs @GraphicsMode(NATIVE). */
    public void screenshot(String pngPath) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        decor.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        try (OutputStream out = new FileOutputStream(pngPath)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void tap(String id) {
        tap(id, 1);
    }

    /** Taps the n-th (from 1) visible view of that id; a list row with no listener of its own as an item. */
    public void tap(String id, int n) {
        View v = view(id, n);
        if (!v.isEnabled()) throw new IllegalStateException("'" + id + "' is disabled");
        if (!v.isClickable()) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.isClickable()) {
                    v = p;
                    break;
                }
                ViewParent parent = p.getParent();
                if (parent instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) parent;
                    int pos = list.getPositionForView(p);
                    list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                    waitIdle();
                    return;
                }
            }
        }
        v.performClick();
        waitIdle();
    }

    /** Chooses the item at position pos (from 0) of a spinner or other AdapterView. */
    public void pick(String id, int pos) {
        ((AdapterView<?>) view(id)).setSelection(pos);
        waitIdle();
    }

    public void type(String id, String text) {
        ((EditText) view(id)).setText(text);
        waitIdle();
    }

    /** Holds a finger on the view for the given milliseconds (hold-to-record buttons). */
    public void press(String id, long millis) {
        View v = view(id);
        touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f);
        waitFor(millis);
        touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f);
        waitIdle();
    }

    /** Swipes across the view: "left" (finger right to left, next page) or "right". */
    public void swipe(String id, String way) {
        View v = view(id);
        float a = v.getWidth() * 0.8f, b = v.getWidth() * 0.2f;
        boolean left = way.startsWith("l");
        touch(v, MotionEvent.ACTION_DOWN, left ? a : b);
        touch(v, MotionEvent.ACTION_MOVE, v.getWidth() / 2f);
        touch(v, MotionEvent.ACTION_UP, left ? b : a);
        waitIdle();
    }

    private void touch(View v, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** Back: cancels the top dialog if it allows, else the top activity's onBackPressed. */
    public void back() {
        Dialog d = dialog();
        if (d != null) d.onBackPressed();
        else if (top() != null) top().onBackPressed();
        waitIdle();
    }

    /** Closes every activity. */
    public void quit() {
        while (!stack.isEmpty()) close(stack.remove(stack.size() - 1));
    }
}
