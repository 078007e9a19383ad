/*
 * Test harness that drives the app's activities on one Robolectric thread. launch starts the local
 * servers once, empties the static session and pushes the first screen. Every action (click,
 * touch, back) then calls settle, which steps the main looper by real elapsed time. Through step,
 * settle opens newly started activities, answers camera and permission requests, and closes
 * finished screens while delivering their results. waitFor repeats the same stepping until a
 * condition holds, which covers replies that arrive from server threads.
 */
package cwvs.greatneed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cwvs.greatneed.httpUtil.ConfigContext;
import stubs.backend.BackendServer;
import stubs.carrier.CarrierServer;
import stubs.ocr.OcrServer;

/**
 * Plays the part of Android's activity manager for the app under Robolectric: it builds each
 * activity the app starts, keeps the back stack, hands results back to the activity that asked for
 * them, and lets a test or the start runner tap and type on the screen on top. Intents that leave the
 * app (share chooser, dialler) are kept in {@link #external}; the camera writes a photo of
 * {@link #cameraColor} at the path the app asks for; the permission dialog answers as
 * {@link #allowPermissions} says.
 */
public class AppHost {
    /**
     * One back-stack entry: the activity's controller and the request code it was started with. A
     * negative code means no result is expected.
     */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        int requestCode;
    }

    /**
     * The head of the deque is the top screen; push, peek and pop all work at the head.
     */
    private final Deque<Screen> stack = new ArrayDeque<>();
    public final List<Intent> external = new ArrayList<>();
    /**
     * Solid colour that fills every fake camera photo. A test can change it before the camera
     * opens.
     */
    public int cameraColor = Color.rgb(0xD9, 0x3A, 0x3A);
    public boolean allowPermissions = true;

    /** Starts the app from the manifest's launcher activity with no one logged in. */
    public static AppHost launcher() {
        return launch(launcherIntent());
    }

    private static Intent launcherIntent() {
        // Resolves the manifest's launcher activity. If the manifest declares none, info is null
        // and the next line throws.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0);
        return main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /**
     * Starts the app again from the launcher as a new process would: every screen and the in-memory
     * session gone; saved preferences and the stand-ins' state kept.
     */
    public AppHost restart() {
        // The top screen is the only resumed one, so it goes through pause and stop first. The
        // screens below were stopped when they were covered, so they are only destroyed.
        Screen top = stack.pop();
        top.controller.pause().stop().destroy();
        while (!stack.isEmpty()) {
            stack.pop().controller.destroy();
        }
        clearSession();
        push(launcherIntent(), -1);
        return settle();
    }

    public static AppHost launch(Class<? extends Activity> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static AppHost launch(Intent intent) {
        // Servers start first, so the settings are in place before the first activity reads them.
        startServers();
        clearSession();
        AppHost host = new AppHost();
        host.push(intent, -1);
        host.settle();
        return host;
    }

    public static BackendServer backend;

    /**
     * Starts the backend, OCR and carrier-data stand-ins on free ports of 127.0.0.1, once for each
     * Robolectric sandbox, and points the app's settings at them before its ConfigContext reads them.
     */
    public static synchronized void startServers() {
        if (backend != null) {
            return;
        }
        try {
            backend = BackendServer.start(0);
            System.setProperty("greatneed.ocr", "http://127.0.0.1:" + OcrServer.start(0).port() + "/");
            System.setProperty("greatneed.carrier", "http://127.0.0.1:" + CarrierServer.start(0).port() + "/octopus/");
            // Each URL ends in a slash, so the app can append request paths directly.
            System.setProperty("greatneed.server", "http://127.0.0.1:" + backend.port() + "/");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** ConfigContext keeps the logged-in user in a static map that outlives a test: empty it. */
    @SuppressWarnings("unchecked")
    static void clearSession() {
        try {
            // Reaches the private static BUFFER map by reflection. Renaming that field in
            // ConfigContext makes every launch fail with an IllegalStateException.
            Field f = ConfigContext.class.getDeclaredField("BUFFER");
            f.setAccessible(true);
            ((Map<String, Object>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity top() {
        // Throws if the stack is empty, but closeFinished fails the test before the stack can be
        // left empty.
        return stack.peek().controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> cls) {
        Activity a = top();
        if (!cls.isInstance(a)) {
            throw new AssertionError("on top: " + a.getClass().getSimpleName() + ", expected " + cls.getSimpleName()
                    + "; toast: " + toast() + "; texts: " + texts());
        }
        return (T) a;
    }

    /** The dialog now showing over the screen on top, or null. */
    public Dialog dialog() {
        // Only the most recent dialog is considered; an older dialog still showing underneath is
        // not found.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        android.content.Context c = d.getContext();
        // Unwraps context wrappers down to the owning activity, so a dialog shown over a lower
        // screen is ignored.
        while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c == top() ? d : null;
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A view of the dialog showing, else of the screen on top. */
    @SuppressWarnings("unchecked")
    public <V extends View> V view(int id) {
        Dialog d = dialog();
        // The dialog is searched first, so an id that exists in both the dialog and the screen
        // resolves to the dialog's view.
        View v = d != null ? d.getWindow().getDecorView().findViewById(id) : null;
        if (v == null) {
            v = top().findViewById(id);
        }
        if (v == null) {
            throw new AssertionError("no view " + name(id) + " on " + top().getClass().getSimpleName());
        }
        return (V) v;
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public AppHost type(int id, String text) {
        ((EditText) view(id)).setText(text);
        return this;
    }

    public AppHost click(int id) {
        View v = view(id);
        // performClick returns false when no listener is attached; here that fails the test
        // instead of passing silently.
        if (!v.performClick()) {
            throw new AssertionError(name(id) + " has no click listener");
        }
        settle();
        return this;
    }

    /** Taps row {@code position} of a list, as its adapter built it. */
    public AppHost clickItem(int listId, int position) {
        AdapterView<?> list = view(listId);
        Adapter adapter = list.getAdapter();
        // Builds a fresh row view from the adapter rather than using the one on screen. A row with
        // its own click listener handles the tap; otherwise the list's item-click listener does.
        View row = adapter.getView(position, null, list);
        if (!row.performClick()) {
            list.performItemClick(row, position, adapter.getItemId(position));
        }
        settle();
        return this;
    }

    /**
     * Touches view {@code id} as a finger would: down at the first point, moves through the others,
     * up at the last; each point is {x, y} in fractions of the view's size.
     */
    public AppHost touch(int id, float[]... points) {
        View v = view(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        // Loops one past the last point, so the final point is sent twice: once as a MOVE and once
        // as the UP. With three points the events are DOWN p0, MOVE p1, MOVE p2, UP p2. With one
        // point they are DOWN then UP at the same spot.
        for (int i = 0; i <= points.length; i++) {
            float[] p = points[Math.min(i, points.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Coordinates are window coordinates: the view's offset plus the fraction of its size.
            // Example: {0.5f, 0f} on a 200px-wide view at x 40 gives x 140. The events are 50 ms
            // apart.
            MotionEvent e = MotionEvent.obtain(down, down + 50L * i, action,
                    at[0] + p[0] * v.getWidth(), at[1] + p[1] * v.getHeight(), 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        return settle();
    }

    /** Back goes to the dialog showing, if any (a cancelable one closes), else to the screen on top. */
    public AppHost back() {
        Dialog d = dialog();
        if (d != null) {
            d.onBackPressed();
        } else {
            top().onBackPressed();
        }
        settle();
        return this;
    }

    /** Runs the main looper and follows the screens the app opens and closes, until the app is quiet. */
    public AppHost settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 10000;
        // Stops after 300 ms of real time with no work done, or after 10 s at most even if the app
        // keeps posting work.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 300) {
            if (step()) {
                quietSince = System.currentTimeMillis();
            } else {
                pause(10);
            }
        }
        return this;
    }

    /** Runs the app until {@code condition} holds (server replies come on other threads). */
    public AppHost waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        // Fails after 15 s, putting the top screen, the last toast and the visible texts in the
        // failure message.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; on top: "
                        + top().getClass().getSimpleName() + "; toast: " + toast() + "; texts: " + texts());
            }
            if (!step()) {
                pause(20);
            }
        }
        // Settling after the condition holds lets follow-up work from the same reply finish before
        // the test asserts.
        settle();
        return this;
    }

    public AppHost waitForScreen(Class<? extends Activity> cls) {
        return waitFor(cls.getSimpleName(), () -> cls.isInstance(top()));
    }

    public AppHost waitForToast(String text) {
        return waitFor("toast " + text, () -> text.equals(toast()));
    }

    /**
     * Initialised at construction, so the first step advances the looper clock by the time since
     * the host was created.
     */
    private long lastStep = System.currentTimeMillis();

    /** One turn of the main looper, its clock moved on by the real time since the last turn. */
    private boolean step() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long now = System.currentTimeMillis();
        long elapsed = Math.max(0, now - lastStep);
        lastStep = now;
        // A due time of 0 is treated as nothing scheduled. Otherwise a pending task counts as work
        // if it falls within the time this turn advances.
        long due = main.getNextScheduledTaskTime().toMillis();
        boolean worked = !main.isIdle() || due != 0 && due <= SystemClock.uptimeMillis() + elapsed;
        // Moves the looper's clock by the real elapsed time, so the app's delayed posts and timers
        // fire at roughly real pace.
        main.idleFor(Duration.ofMillis(elapsed));
        // Only one started activity is taken per turn. Any others are picked up on later turns,
        // because worked being true keeps settle looping.
        ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
        if (next != null) {
            open(next.intent, next.requestCode);
            worked = true;
        }
        // closeFinished is evaluated first, so it runs on every turn even when other work already
        // happened.
        return closeFinished() || worked;
    }

    private void open(Intent intent, int requestCode) {
        // An intent without a component is treated as leaving the app: it is recorded, and only
        // camera and permission requests get an answer.
        if (intent.getComponent() == null) {
            external.add(intent);
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                takePhoto(intent, requestCode);
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                answerPermissions(intent, requestCode);
            }
            return;
        }
        push(intent, requestCode);
    }

    private void push(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            // Loads the class through the test's own class loader, so it is the sandbox's
            // instrumented class.
            cls = Class.forName(intent.getComponent().getClassName(), true, getClass().getClassLoader())
                    .asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Screen below = stack.peek();
        if (below != null) {
            below.controller.pause();
        }
        Screen s = new Screen();
        s.requestCode = requestCode;
        // setup runs create, start, postCreate, resume and visible before the screen is pushed.
        s.controller = Robolectric.buildActivity(cls, intent).setup();
        stack.push(s);
        // A screen below that has already finished, for example one that called finish() before
        // starting the next, is not stopped here; closeFinished closes it.
        if (below != null && stack.contains(below) && !below.controller.get().isFinishing()) {
            below.controller.stop();
        }
    }

    /** Destroys every finished screen; one that was started for a result hands it to the screen below. */
    private boolean closeFinished() {
        boolean closed = false;
        // Iterates a snapshot, top first, so removals do not disturb the loop, and i + 1 is always
        // the screen that was directly below s.
        List<Screen> screens = new ArrayList<>(stack);
        for (int i = 0; i < screens.size(); i++) {
            Screen s = screens.get(i);
            Activity a = s.controller.get();
            if (!a.isFinishing()) {
                continue;
            }
            boolean wasTop = s == stack.peek();
            stack.remove(s);
            s.controller.pause().stop().destroy();
            closed = true;
            // The screen below is taken from the snapshot, so even if it is finishing too, it
            // still receives the result before it is closed later in this loop.
            Screen below = i + 1 < screens.size() ? screens.get(i + 1) : null;
            // A negative request code means no result is owed to the screen below.
            if (below != null && s.requestCode >= 0) {
                shadowOf(below.controller.get()).callOnActivityResult(
                        s.requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            // The next screen is restarted and resumed only when the closed screen was on top and
            // the next one is now on top. A finishing screen beneath is left for a later
            // iteration.
            if (wasTop && !stack.isEmpty() && stack.peek() == below && !below.controller.get().isFinishing()) {
                below.controller.restart().resume();
            }
        }
        if (stack.isEmpty()) {
            // The app finishing its last screen fails the test, because top() would have nothing
            // to return.
            throw new AssertionError("the app closed its last screen");
        }
        return closed;
    }

    private void takePhoto(Intent intent, int requestCode) {
        // Without EXTRA_OUTPUT the camera returns RESULT_CANCELED instead of a thumbnail.
        Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        int result = Activity.RESULT_CANCELED;
        if (out != null) {
            // Writes a 640×400 JPEG at the path of the URI the app supplied. Only a file URI
            // points at a real file here, because the path is used as a filesystem path.
            Bitmap photo = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
            photo.eraseColor(cameraColor);
            File file = new File(out.getPath());
            file.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, os);
                result = Activity.RESULT_OK;
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // The result goes to the screen on top, which is the one that started the camera, since
        // external intents are never pushed.
        shadowOf(top()).callOnActivityResult(requestCode, result, null);
    }

    /** The user answers Android's permission dialog: all allowed or all denied. */
    private void answerPermissions(Intent request, int requestCode) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Every requested permission gets the same answer, so a mixed grant cannot be simulated.
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, allowPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allowPermissions) {
            // Granting the permissions in the shadow application as well makes later permission
            // checks agree with the answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Delivers the answer the way the platform does for requestPermissions, so the activity's
        // onRequestPermissionsResult receives it.
        shadowOf(top()).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode,
                Activity.RESULT_OK, answer);
    }

    /** The texts on the screen on top (and on the dialog over it), one per view, with view ids. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(top().getWindow().getDecorView(), out);
        Dialog d = dialog();
        if (d != null) {
            out.add("-- dialog --");
            collect(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only app resource ids, those with package byte 0x7f, get a name tag; framework and
        // generated ids are left unnamed.
        String id = v.getId() >>> 24 == 0x7f ? "[" + name(v.getId()) + "] " : "";
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            // An empty input shows its hint in parentheses, so the state of a form is readable in
            // failure messages.
            out.add(id + "<input> " + (e.getText().length() > 0 ? e.getText() : "(" + e.getHint() + ")"));
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(id + ((TextView) v).getText());
        } else if (v instanceof ImageView && !id.isEmpty()) {
            out.add(id + "<image>");
        }
        // Lists are read through their adapters, one line per row, because their child views may
        // cover only the rows laid out on screen.
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        } else if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                List<String> row = new ArrayList<>();
                collect(list.getAdapter().getView(i, null, list), row);
                out.add(id + "row " + i + ": " + String.join(" | ", row));
            }
        }
    }

    static String name(int id) {
        try {
            // Falls back to the number for ids that have no resource name, such as generated ones.
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return String.valueOf(id);
        }
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that code further up can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
