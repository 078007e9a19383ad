/*
 * Drives the app by hand under Robolectric: run starts the launcher through AppHost, then hands
 * each non-blank line that does not start with # to command. command maps the first word onto an
 * AppHost call and always ends with a settle. After every line, even one that failed, show reports
 * the top activity's class, its texts, any new toast and any newly sent external intents. It then
 * draws the screen into the next numbered PNG, with an open dialog centred over a dimmed backdrop.
 * The instance counters remember how much was already reported, so each report covers only what
 * the last command changed.
 */
package cwvs.greatneed;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The app's start here (start.sh runs it; it is no test, and the test run leaves it out): opens the
 * manifest's launcher activity in Robolectric, then follows the user's commands read from standard
 * input, one per line. After each, it prints the texts on the screen and saves it as
 * target/screen-N.png. Commands:
 * <pre>
 *   tap ID | press TEXT | type ID TEXT | row LIST_ID N | swipe | back | wait SECONDS
 *   touch ID X,Y [X,Y ...]   (down, moves, up at fractions of the view's size; one point is a tap)
 *   restart                  (the app started again from the launcher as a new process)
 * </pre>
 * What the app hands to other apps (dialler, share chooser, camera) is printed after the command.
 * In TEXT, {sms PHONE} stands for the last SMS code the backend stand-in sent to PHONE (it also
 * prints each one), as a user reads it off the phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * shots numbers the PNG files; toasts is the shown-toast count already reported; intents is
     * the index of the first entry of host.external not yet printed.
     */
    private int shots, toasts, intents;

    @Test
    public void run() throws IOException {
        AppHost host = AppHost.launcher();
        // The launch itself is reported first, as screen-1.png, before any command is read.
        show(host, "start");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads until end of input, so the session ends when standard input closes.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // A failing command, including a failed assertion inside AppHost, is printed after a
            // leading "!" and the session goes on; the screen is still shown so the user sees
            // where it stopped.
            try {
                command(host, line);
            } catch (RuntimeException | AssertionError e) {
                System.out.println("! " + e.getMessage());
            }
            show(host, line);
        }
    }

    private static void command(AppHost host, String line) {
        // Splits into at most three words so the last one keeps its spaces: "type note hello
        // world" gives w[2] = "hello world". A command with too few words fails with an index
        // error, which run reports.
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "tap":
                host.click(id(w[1]));
                break;
            case "press":
                // Cuts the six characters of "press " off the whole line instead of using w, so
                // TEXT may hold any number of spaces.
                press(host, line.substring(6).trim());
                break;
            case "type":
                // A missing TEXT types an empty string; a {sms PHONE} placeholder is swapped for
                // AppHost.backend.smsCode of that phone before typing.
                String text = w.length > 2 ? w[2] : "";
                java.util.regex.Matcher sms = java.util.regex.Pattern.compile("\\{sms (\\d+)}").matcher(text);
                host.type(id(w[1]), sms.find() ? sms.replaceAll(AppHost.backend.smsCode(sms.group(1))) : text).settle();
                break;
            case "row":
                host.clickItem(id(w[1]), Integer.parseInt(w[2]));
                break;
            case "swipe":
                // Always moves one page forward on the first ViewPager found under the top
                // activity; there is no backward swipe.
                ViewPager pager = StartTest.find(host.top().getWindow().getDecorView(), ViewPager.class);
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                host.settle();
                break;
            case "touch":
                // Splits again without a limit, because w holds at most three words while touch
                // takes any number of points; "touch pad 0.5,0.5 0.9,0.5" gives two points from
                // xy[2] onward.
                String[] xy = line.split("\\s+");
                float[][] points = new float[xy.length - 2][];
                for (int i = 2; i < xy.length; i++) {
                    String[] p = xy[i].split(",");
                    points[i - 2] = new float[] {Float.parseFloat(p[0]), Float.parseFloat(p[1])};
                }
                host.touch(id(w[1]), points);
                break;
            case "restart":
                host.restart();
                break;
            case "back":
                host.back();
                break;
            case "wait":
                // Converts seconds to milliseconds: "wait 1.5" gives 1500 ms, during which settle
                // is called over and over until the deadline instead of the thread sleeping.
                long end = System.currentTimeMillis() + (long) (Double.parseDouble(w[1]) * 1000);
                while (System.currentTimeMillis() < end) {
                    host.settle();
                }
                break;
            default:
                // Unknown commands throw, and run reports them like any other failure.
                throw new IllegalArgumentException("unknown command: " + w[0]);
        }
        // Every command ends with a settle, including those that already settled on their own.
        host.settle();
    }

    private static int id(String name) {
        int id = org.robolectric.RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", "cwvs.greatneed");
        // getIdentifier returns 0 for an unknown name; failing here names the misspelt id instead
        // of looking up view 0.
        if (id == 0) {
            throw new IllegalArgumentException("no view id " + name);
        }
        return id;
    }

    /** Taps the view showing {@code text}, or the nearest tappable view around it. */
    private static void press(AppHost host, String text) {
        Dialog d = host.dialog();
        // An open dialog takes the search, since it covers the activity; otherwise the top
        // activity's window is searched.
        View root = d != null ? d.getWindow().getDecorView() : host.top().getWindow().getDecorView();
        View v = withText(root, text);
        // Climbs from the matched view to its nearest clickable ancestor, so pressing a label
        // inside a clickable row clicks the row.
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        // performClick returns false when the view has no click listener, which counts as a
        // failure just like finding nothing.
        if (v == null || !v.performClick()) {
            throw new IllegalArgumentException("nothing to press shows " + text);
        }
        host.settle();
    }

    private static View withText(View v, String text) {
        // Hidden or gone views are skipped along with all their children, so text that is not on
        // screen is never pressed.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only a whole, exact text match counts; the first match in depth-first child order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String describe(Intent intent) {
        // String.valueOf prints "null" for an intent with no action.
        StringBuilder out = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            out.append(' ').append(intent.getData());
        }
        for (String extra : new String[] {Intent.EXTRA_TITLE, Intent.EXTRA_SUBJECT, Intent.EXTRA_TEXT}) {
            if (intent.getCharSequenceExtra(extra) != null) {
                // Shortens the extra's key to its last part, e.g. android.intent.extra.TEXT
                // becomes TEXT.
                out.append(" [").append(extra.substring(extra.lastIndexOf('.') + 1)).append(": ")
                        .append(intent.getCharSequenceExtra(extra)).append(']');
            }
        }
        return out.toString();
    }

    private void show(AppHost host, String after) throws IOException {
        // The pre-increment makes the first shot screen-1.png.
        File png = new File("target/screen-" + (++shots) + ".png");
        System.out.println("== " + after + " -> " + host.top().getClass().getSimpleName() + " (" + png + ")");
        for (String t : host.texts()) {
            System.out.println("   " + t);
        }
        // Only the latest toast's text is printed, even if several appeared since the last screen;
        // the counter then catches up to the total.
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
            toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            System.out.println("   toast: " + host.toast());
        }
        // Prints each external intent once, in the order it was sent.
        while (intents < host.external.size()) {
            Intent sent = host.external.get(intents++);
            // A chooser carries the real intent in EXTRA_INTENT; it is printed after "of".
            Intent inner = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("   sent: " + describe(sent) + (inner != null ? " of " + describe(inner) : ""));
        }
        View screen = host.top().getWindow().getDecorView();
        // Bitmap.createBitmap rejects zero sizes, so a window not yet laid out still yields a 1×1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Areas the views leave undrawn come out white rather than transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        Dialog d = host.dialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            // Dims the activity with translucent black, then centres the dialog: a 1080-wide
            // screen and a 900-wide dialog give a shift of 90 px.
            canvas.drawColor(0x88000000);
            canvas.translate((screen.getWidth() - dv.getWidth()) / 2f, (screen.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        // Creates target/ if it is missing; PNG is lossless, so the quality argument does not
        // change the image.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
