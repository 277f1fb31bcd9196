package cn.pelrino.leyogo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    /** Call from a test class's @BeforeClass, before the app starts. */
    public static void startServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("leyogo.server", server.url());
    }

    public Activity launch() {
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
        type("edt_auth_login_verification_code", StubServer.lastCode(phone));
        tap("tv_auth_login");
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public void open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            int at = stack.size() - 1;
            while (at >= 0 && stack.get(at).get().getClass() != cls) {
                at--;
            }
            if (at >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                // as Android does: the activities above it finish; with SINGLE_TOP it gets the intent, else it is made anew
                boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
                boolean wasTop = at == stack.size() - 1;
                while (stack.size() > at + (singleTop ? 1 : 0)) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                if (singleTop) {
                    ActivityController<? extends Activity> target = stack.get(at);
                    if (!wasTop) {
                        target.restart();
                    }
                    target.newIntent(intent);
                    if (!wasTop) {
                        target.resume();
                    }
                    return;
                }
            }
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause().stop();
            }
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (200 ms of clock in small steps) while requests on other threads come back, then follows started and finished activities. */
    public void settle() {
        for (int round = 0; round < 4; round++) {
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                sleep(15);
            }
            boolean changed = false;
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
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    boolean top = i == stack.size() - 1;
                    ActivityController<? extends Activity> finished = stack.remove(i).pause().stop().destroy();
                    if (top && !stack.isEmpty()) {
                        ActivityController<? extends Activity> below = stack.get(stack.size() - 1).restart();
                        deliverResult(finished, below.get());
                        below.resume();
                    }
                    changed = true;
                }
            }
            if (!changed && round > 0) {
                return;
            }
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Visible windows, bottom first: activities, dialogs, popups. */
    public List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) {
                roots.add(v);
            }
        }
        // an activity's window (the lowest type) under its dialogs, popups and toasts
        roots.sort(Comparator.comparingInt(v -> v.getLayoutParams() instanceof WindowManager.LayoutParams
                ? ((WindowManager.LayoutParams) v.getLayoutParams()).type : 0));
        return roots;
    }

    /** The view whose id name or text is the given one, in the topmost window that has it. */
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
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                if (view.getResources().getResourceEntryName(view.getId()).equals(idOrText)) {
                    return view;
                }
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(idOrText)) {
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

    public void tap(String idOrText) {
        View view = find(idOrText);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        settle();
    }

    public void back() {
        List<View> roots = windows();
        View top = roots.get(roots.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The texts shown, window by window, one a line. */
    public String texts() {
        StringBuilder sb = new StringBuilder();
        for (View root : windows()) {
            collect(root, sb);
        }
        return sb.toString();
    }

    public static void collect(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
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
        View screen = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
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
