package cn.pelrino.leyogo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import app.auth.login.LoginManager;
import app.common.qrcode.QRScanView;
import app.update.AppUpdateManager;
import lib.framework.net.router.RouterManager;
import lib.ui.common.view.ClickUtils;

import stub.server.StubServer;

/**
 * The host's part for tests and the start command: starts the stand-in server (once per JVM) and points the
 * app at it through the setting "leyogo.server", launches the launcher activity from the manifest, follows
 * the activities the app starts and finishes, and taps, types, goes back, reads and draws what is on screen.
 */
public class Driver {
    public static StubServer server;
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents the app started for other apps (no component), oldest first. */
    public final List<Intent> outside = new ArrayList<>();
    /** Script callbacks and permission requests already answered. */
    final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());

    /** What a device has and the host lacks: a vsync on the clock, mounted storage, a camera app, and a media store whose rows are files. */
    public Driver() {
        // a display's vsync comes with its clock: a frame callback that posts the next one runs once a frame
        ShadowChoreographer.setPaused(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = apps.addActivityIfNotPresent(new ComponentName("com.android.camera", "com.android.camera.Camera"));
        apps.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** The device's media store, as far as the app uses it: an inserted row is a file, opened to write or read. */
    public static class MediaProvider extends ContentProvider {
        int rows;

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, ++rows); }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
    }

    /** Call from a test class's @BeforeClass, before the app starts. */
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("leyogo.server", server.url());
    }

    public Activity launch() {
        step();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        open(intent);
        settle();
        return current();
    }

    /** From the start: agrees to the privacy policy if asked, then logs in with the code the server sends. */
    public Activity loginAs(String phone) {
        launch();
        if (texts().contains("同意并继续")) {
            tap("同意并继续");
        }
        type("edt_auth_login_account", phone);
        tap("btn_auth_login_send_verification_code");
        code("edt_auth_login_verification_code", phone);
        tap("tv_auth_login");
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** As a device orders it: the old screen's onPause, the new one's onCreate/onStart/onResume, then the old one's onStop. */
    @SuppressWarnings("unchecked")
    public void open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            int at = stack.size() - 1;
            while (at >= 0 && stack.get(at).get().getClass() != cls) {
                at--;
            }
            ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (top != null) {
                top.pause();
            }
            List<ActivityController<? extends Activity>> gone = new ArrayList<>();
            // as Android does with CLEAR_TOP: the activities above it finish; with SINGLE_TOP it gets the intent, else it is made anew
            boolean clearTop = at >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
            boolean singleTop = clearTop && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            while (clearTop && stack.size() > at + (singleTop ? 1 : 0)) {
                gone.add(stack.remove(stack.size() - 1));
            }
            if (singleTop) {
                ActivityController<? extends Activity> target = stack.get(at);
                if (target != top) {
                    target.restart();
                }
                target.newIntent(intent).resume();
            } else {
                stack.add(Robolectric.buildActivity(cls, intent).setup());
            }
            if (top != null && top != stack.get(stack.size() - 1)) {
                top.stop();
            }
            for (ActivityController<? extends Activity> c : gone) {
                c.destroy();
            }
            // the new screen gets its first frame
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (200 ms of clock in small steps a round) until the app's requests are back, answers scripts, and follows started and finished activities. */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                // the screen draws a frame: scrolls and flings that were started run on
                for (View view : all(View.class)) {
                    view.computeScroll();
                }
                sleep(15);
            }
            // a request still out, or its answer just posted, keeps it going
            boolean changed = answerScripts() | requestsInFlight() || !shadowOf(Looper.getMainLooper()).isIdle();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    // for another app (browser, dialer ...): kept for the test, not opened
                    outside.add(next);
                    continue;
                }
                open(next);
                changed = true;
            }
            // a finished screen under the top one is already stopped; the top one is paused once, then the one below comes back
            for (int i = stack.size() - 2; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    stack.remove(i).destroy();
                    changed = true;
                }
            }
            if (!stack.isEmpty() && current().isFinishing()) {
                ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1).pause();
                if (!stack.isEmpty()) {
                    ActivityController<? extends Activity> below = stack.get(stack.size() - 1).restart();
                    deliverResult(finished, below.get());
                    below.resume();
                }
                finished.stop().destroy();
                changed = true;
            }
            if (!changed && round > 0) {
                return;
            }
        }
    }

    /** Whether a request of the app is still on its way to or from the server (each runs on a thread of its own). */
    static boolean requestsInFlight() {
        for (StackTraceElement[] trace : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : trace) {
                if (frame.getClassName().startsWith("app.request.http.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A device's WebView answers each evaluateJavascript; here no script runs, so each is answered as a page without that function does. */
    boolean answerScripts() {
        boolean any = false;
        for (WebView web : all(WebView.class)) {
            ValueCallback<String> callback = shadowOf(web).getLastEvaluatedJavascriptCallback();
            if (callback != null && answered.add(callback)) {
                callback.onReceiveValue("null");
                any = true;
            }
        }
        return any;
    }

    /** The views of that kind in the windows on screen, whether inside the screen's area or not. */
    public <T extends View> List<T> all(Class<T> kind) {
        List<T> found = new ArrayList<>();
        for (View root : windows()) {
            all(root, kind, found);
        }
        return found;
    }

    static <T extends View> void all(View view, Class<T> kind, List<T> found) {
        if (kind.isInstance(view)) {
            found.add(kind.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), kind, found);
        }
    }

    /** As Android does: the result of a finished activity goes to the one that started it for a result. */
    static void deliverResult(ActivityController<? extends Activity> finished, Activity below) {
        try {
            shadowOf(below).receiveResult(finished.getIntent(), shadowOf(finished.get()).getResultCode(),
                    shadowOf(finished.get()).getResultIntent());
        } catch (RuntimeException notForResult) {
            // it was started with startActivity
        }
    }

    public void waitMillis(long ms) {
        step();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /**
     * The windows on screen, bottom first: each activity's window under its dialogs and popups, in the order of
     * the stack, then the app's own (toasts); none under the topmost window that covers the whole screen.
     */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow() && owner(v) >= 0) {
                roots.add(v);
            }
        }
        roots.sort(Comparator.comparingInt(v -> owner(v) * 10000 + (v.getLayoutParams() instanceof WindowManager.LayoutParams
                ? ((WindowManager.LayoutParams) v.getLayoutParams()).type : 0)));
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        for (int i = roots.size() - 1; i > 0; i--) {
            if (roots.get(i).getWidth() >= screen.widthPixels && roots.get(i).getHeight() >= screen.heightPixels) {
                return roots.subList(i, roots.size());
            }
        }
        return roots;
    }

    /** The place in the stack of the activity a window belongs to; the stack's size for the app's own; -1 for a gone activity's. */
    int owner(View root) {
        Context context = root.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getWindow().peekDecorView() == root || stack.get(i).get() == context) {
                return i;
            }
        }
        return context instanceof Activity || root.getClass().getSimpleName().equals("DecorView") ? -1 : stack.size();
    }

    /** Whether a user sees the view: shown, and at least partly inside its window's area. */
    public static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** The view on screen whose id name or text is the given one, in the topmost window that has it. */
    public View find(String idOrText) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), idOrText);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("not on screen: " + idOrText + "\n" + texts());
    }

    public static View find(View view, String idOrText) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (onScreen(view) && (idOrText.equals(idName(view))
                || view instanceof TextView && ((TextView) view).getText().toString().trim().equals(idOrText))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), idOrText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String idName(View view) {
        try {
            return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        } catch (RuntimeException madeInCode) {
            return null;
        }
    }

    /** A step begins: toasts of earlier steps are forgotten. */
    void step() {
        ShadowToast.reset();
    }

    /** As a finger: down and up at the centre of the view's visible part, through its window. */
    public void tap(String idOrText) {
        step();
        View view = find(idOrText);
        Rect r = new Rect();
        view.getGlobalVisibleRect(r);
        drag(view, r.exactCenterX(), r.exactCenterY(), r.exactCenterX(), r.exactCenterY(), 0);
        settle();
    }

    /** A finger put down at (x0, y0) of the view's window, moved in steps to (x1, y1) and lifted. */
    static void drag(View view, float x0, float y0, float x1, float y1, int moves) {
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        touch(root, down, down, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= moves; i++) {
            touch(root, down, down + 16L * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / moves, y0 + (y1 - y0) * i / moves);
        }
        touch(root, down, down + 16L * (moves + 1), MotionEvent.ACTION_UP, x1, y1);
    }

    static void touch(View root, long down, long at, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    public void type(String idName, String text) {
        step();
        // the field is touched, so it has the focus, and the text goes in
        EditText field = (EditText) find(idName);
        field.requestFocus();
        field.setText(text);
        settle();
    }

    /** Types the last SMS or voice code the stand-in server sent to that phone, as the user reading it. */
    public void code(String idName, String phone) {
        String code = StubServer.lastCode(phone);
        if (code == null) {
            throw new AssertionError("no code was sent to " + phone);
        }
        type(idName, code);
    }

    /** The keyboard's Done key on that field. */
    public void done(String idName) {
        step();
        ((TextView) find(idName)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
    }

    /** Finger drags up on that list or scroll view until it is at its end (a list at its end loads more). */
    public void scroll(String idName) {
        step();
        View view = find(idName);
        Rect r = new Rect();
        for (int i = 0; i < 30 && (i == 0 || scrollable(view)); i++) {
            view.getGlobalVisibleRect(r);
            drag(view, r.exactCenterX(), r.top + r.height() * 0.8f, r.exactCenterX(), r.top + r.height() * 0.2f, 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        settle();
    }

    static boolean scrollable(View view) {
        if (view.canScrollVertically(1)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (onScreen(((ViewGroup) view).getChildAt(i)) && scrollable(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** A finger swipes right to left across it: the pager inside goes one page on. */
    public void swipe(String idName) {
        step();
        View view = find(idName);
        Rect r = new Rect();
        view.getGlobalVisibleRect(r);
        drag(view, r.left + r.width() * 0.9f, r.exactCenterY(), r.left + r.width() * 0.1f, r.exactCenterY(), 10);
        settle();
    }

    /** A finger drags down from the top of it by a third of the screen, and lets go. */
    public void pull(String idName) {
        step();
        View view = find(idName);
        Rect r = new Rect();
        view.getGlobalVisibleRect(r);
        float y = r.top + Math.min(r.height() / 2f, 20);
        drag(view, r.exactCenterX(), y, r.exactCenterX(), y + view.getResources().getDisplayMetrics().heightPixels / 3f, 20);
        settle();
    }

    /** The user allows the permissions the app last asked for: they are granted and the app gets its answer. */
    public void allow() {
        step();
        for (int i = stack.size() - 1; i >= 0; i--) {
            ShadowActivity.PermissionsRequest asked = shadowOf(stack.get(i).get()).getLastRequestedPermission();
            if (asked != null && answered.add(asked)) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] results = new int[asked.requestedPermissions.length];
                stack.get(i).get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                settle();
                return;
            }
        }
        throw new AssertionError("no permission was asked for");
    }

    /** The other app (gallery, camera) the app last asked for a picture answers with that file. */
    public void pick(File image) throws IOException {
        step();
        if (outside.isEmpty()) {
            throw new AssertionError("the app asked no other app for a picture");
        }
        Intent asked = outside.get(outside.size() - 1);
        Intent answer = new Intent().setData(Uri.fromFile(image));
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            // a camera writes the picture where it was asked to
            try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                Files.copy(image.toPath(), out);
            }
            answer = null;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                shadowOf(stack.get(i).get()).receiveResult(asked, Activity.RESULT_OK, answer);
                break;
            } catch (RuntimeException notAskedHere) {
                // started by another screen
            }
        }
        settle();
    }

    /** The scanner screen's camera sees a code with that text, held before it until it is scanning (3 s at most). */
    public void scan(String text) {
        step();
        for (int i = 0; i < 30; i++) {
            for (QRScanView scanner : all(QRScanView.class)) {
                if (onScreen(scanner) && scanner.deliverScanResult(text)) {
                    settle();
                    return;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("no scanner is scanning");
    }

    /** The system opens the app for a link, as the manifest's intent filters say; with no screen open, a cold start. */
    public void link(String uri) {
        step();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (handler == null) {
            throw new AssertionError("the app opens no link " + uri);
        }
        if (stack.isEmpty()) {
            endProcess(this);
        }
        open(intent.setClassName(handler.activityInfo.packageName, handler.activityInfo.name));
        settle();
    }

    /** The app's process ends and the launcher starts it again; its settings, database and files stay. */
    public static Driver restart(Driver old) {
        endProcess(old);
        Driver driver = new Driver();
        driver.launch();
        return driver;
    }

    /** The app's process ends: its activities go, and its in-memory state with them. */
    public static void endProcess(Driver old) {
        // answers still on their way land while their screens are alive
        if (!old.stack.isEmpty()) {
            old.settle();
        }
        for (int i = old.stack.size() - 1; i >= 0; i--) {
            if (i == old.stack.size() - 1) {
                old.stack.get(i).pause().stop();
            }
            old.stack.get(i).destroy();
        }
        old.stack.clear();
        LoginManager.instance = null;
        AppUpdateManager.instance = null;
        AppUpdateManager.updating = false;
        ClickUtils.lastClickTime = 0;
        ClickUtils.lastRepeatTime = 0;
        RouterManager.clickCount = 0;
    }

    /** The text of the toast shown since the last step (or the last call), or null; then it is forgotten. */
    public String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text == null ? null : text.toString();
    }

    public void back() {
        step();
        List<View> roots = windows();
        View top = roots.get(roots.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The texts on screen, window by window, one a line. */
    public String texts() {
        StringBuilder sb = new StringBuilder();
        for (View root : windows()) {
            collect(root, sb);
        }
        return sb.toString();
    }

    /** The texts on screen inside that view, one a line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    public static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && onScreen(view)) {
            String text = ((TextView) view).getText().toString().trim();
            if (text.isEmpty() && view instanceof EditText && ((EditText) view).getHint() != null) {
                text = "[" + ((EditText) view).getHint() + "]";
            }
            if (!text.isEmpty()) {
                sb.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Draws the windows, bottom first, into a PNG of the screen's size. */
    public void png(File file) throws Exception {
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : windows()) {
            int x = 0;
            int y = 0;
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) root.getLayoutParams()).gravity & Gravity.CENTER) == Gravity.CENTER) {
                canvas.drawColor(0x99000000);
                x = (bitmap.getWidth() - root.getWidth()) / 2;
                y = (bitmap.getHeight() - root.getHeight()) / 2;
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
