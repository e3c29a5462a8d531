/*
 * Drives the app under Robolectric as the Android system would, and keeps its own back stack of
 * activity controllers. launch starts the manifest's launcher intent. step is the one unit of
 * progress: it idles the main looper, then either starts the next activity the app asked for or
 * tears down a finishing top one and hands its result to the one below. until and settle repeat
 * step under time limits. find, click, texts and describe read and tap the shown view tree, and
 * screenshot draws the top window. A host must be built before the app's code runs, so that its
 * static singletons start empty.
 */
package com.telvavik.dorletro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.telvavik.dorletro.data.database.StreetsDatabaseHelper;
import com.telvavik.dorletro.data.database.core.DatabaseHelper;
import com.telvavik.dorletro.data.repositories.TagsCache;
import com.telvavik.dorletro.data.repositories.promo_codes.SessionCache;
import com.telvavik.dorletro.server.StubServer;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The host's part, as Android plays it: starts the launcher activity that the manifest names, then
 * creates each activity that the app starts, returns to the one below when one finishes (handing
 * back its result), and runs what the app posts to the main thread meanwhile.
 */
public final class AppHost {
    /**
     * All the tests share this one port, so each stops its server before the next one starts it.
     */
    public static final int PORT = 8089;

    /**
     * The head is the shown activity; push, peek and pop all work at the head.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Intents that no activity of the app takes: a call, a web page, a map. */
    public final List<Intent> external = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    /** Told of each screen the app opens. */
    public Consumer<Activity> onScreen = activity -> { };

    /**
     * Each test runs the app as freshly installed: the app's singletons that keep a database or
     * a session outlive a test in this JVM, so the host drops them, as a new process would.
     */
    public AppHost() {
        try {
            // Each listed class must declare a static field named exactly "instance". A missing
            // one throws NoSuchFieldException, which is reported below as IllegalStateException.
            for (Class<?> type : new Class<?>[]{DatabaseHelper.class, StreetsDatabaseHelper.class, SessionCache.class, TagsCache.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            // EventBus keeps its default bus in a static. Clearing it drops subscribers left
            // registered by activities from earlier tests, and the next getDefault builds a fresh
            // bus.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A failure here means the test environment itself is broken, so it is not reported as
            // an assertion.
            throw new IllegalStateException(e);
        }
    }

    /** Starts the stand-in server on its port, the one R.string.api_url and auth_url name. */
    public static StubServer startServer() throws IOException {
        StubServer server = new StubServer();
        server.start(PORT);
        return server;
    }

    public Activity launch() {
        // Resolves the MAIN/LAUNCHER activity that the manifest declares for this package.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        return top();
    }

    public Activity top() {
        // Null before anything has started, or once every activity has finished and been popped.
        return stack.isEmpty() ? null : stack.peek().get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        Activity top = top();
        // isInstance(null) is false, so an empty stack also fails here, and describe reports "(no
        // screen)".
        if (!type.isInstance(top)) {
            throw new AssertionError("expected " + type.getSimpleName() + " but the screen is " + describe());
        }
        return (T) top;
    }

    /** Runs the app until the condition holds: its main thread, its server calls, the activities it starts. */
    public void until(BooleanSupplier condition, String what) {
        // A hard limit of 20 s, so a condition that never comes true fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // One step always runs before the first check. A condition that is already true still
            // lets pending main-thread work run once.
            boolean moved = step();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; the screen is " + describe());
            }
            // The loop sleeps only when the step started or finished nothing. This gives server
            // calls on other threads time to finish, and back-to-back transitions run without
            // delay.
            if (!moved) sleep(20);
        }
    }

    public <T extends Activity> T untilScreen(Class<T> type) {
        until(() -> type.isInstance(top()), type.getSimpleName());
        return top(type);
    }

    /** Runs the app until nothing has happened for the given time: it waits for the user. */
    public void settle(long quietMillis) {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 60000;
        // The quiet clock restarts whenever step starts or finishes an activity. Main-looper tasks
        // alone do not count as progress. With 3000 ms, this returns after three seconds without a
        // transition, or after 60 s in any case.
        while (System.currentTimeMillis() - quietSince < quietMillis && System.currentTimeMillis() < end) {
            if (step()) quietSince = System.currentTimeMillis();
            else sleep(20);
        }
    }

    /** Presses the system back button on the top screen. */
    public void back() {
        top().onBackPressed();
        // One step handles the finish or start that the back press may have caused.
        step();
    }

    private boolean step() {
        // Runs every task now due on the main looper, including results posted back from
        // background work.
        shadowOf(Looper.getMainLooper()).idle();
        // This consumes the intent from the shadow's queue, so each requested start is handled
        // exactly once.
        Intent next = shadowOf(app).getNextStartedActivity();
        // Only one transition happens per step. The callers loop until nothing more happens.
        if (next != null) {
            start(next);
            return true;
        }
        if (!stack.isEmpty() && top().isFinishing()) {
            finishTop();
            return true;
        }
        return false;
    }

    private void start(Intent intent) {
        Class<? extends Activity> type = activityClass(intent);
        if (type == null) {
            external.add(intent);
            return;
        }
        // As on a device, a CLEAR_TASK intent destroys the whole stack before its own activity is
        // created.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
        }
        ActivityController<? extends Activity> below = stack.peek();
        // The screen below is paused before the new one is created, matching Android's order of
        // callbacks.
        if (below != null) below.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.push(controller);
        // setup takes the new activity through create, start, postCreate, resume and visible.
        controller.setup();
        if (below != null) {
            // A screen that has already called finish is not stopped here. A later step pops it
            // through finishTop.
            if (!below.get().isFinishing()) below.stop();
            // Android stops the window of a screen that is hidden or being cleared (Robolectric's
            // stop leaves it running), so it is not laid out until the screen restarts.
            WindowManagerGlobal.getInstance().setStoppedState(below.get().getActivityToken(), true);
        }
        // The listener sees the activity only once it is resumed and laid out.
        onScreen.accept(controller.get());
    }

    private Class<? extends Activity> activityClass(Intent intent) {
        String name = null;
        // An explicit component wins. Otherwise the package manager resolves the intent, and only
        // activities of this app are accepted.
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                name = info.activityInfo.name;
            }
        }
        if (name == null) return null;
        try {
            // A class missing from the test classpath counts as external, like an intent for
            // another app.
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void finishTop() {
        ActivityController<? extends Activity> done = stack.pop();
        Activity finished = done.get();
        // The finished activity goes through its full teardown before the one below is brought
        // back.
        done.pause().stop().destroy();
        ActivityController<? extends Activity> below = stack.peek();
        if (below == null) return;
        try {
            // Delivers onActivityResult to the screen below, with the finished screen's intent,
            // result code and result data.
            shadowOf(below.get()).receiveResult(finished.getIntent(),
                    shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException notStartedForResult) {
            // started with startActivity: no result to hand back
        }
        // A screen below that is itself finishing stays down. The next step pops it too, so a
        // chain of finishing screens unwinds one per step.
        if (!below.get().isFinishing()) below.restart().resume();
    }

    /** Puts the device at the given place: its GPS is on and knows it as its last location. */
    public static void placeDevice(double latitude, double longitude) {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The fix carries the current time as its timestamp.
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Taps the item with the given text in the top screen's navigation drawer. */
    public void tapDrawerItem(String text) {
        // Each child of the container must hold a view with the id text; the match is on that
        // view's exact text.
        ViewGroup items = top().findViewById(com.telvavik.dorletro.R.id.itemsContainer);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView title = items.getChildAt(i).findViewById(com.telvavik.dorletro.R.id.text);
            if (title.getText().toString().equals(text)) {
                // performClick runs the listener synchronously, then one step handles any activity
                // it started.
                items.getChildAt(i).performClick();
                step();
                return;
            }
        }
        throw new AssertionError("no drawer item " + text + " on " + describe());
    }

    /** The shown view under root whose text is the given one, or null. */
    public static View find(View root, String text) {
        return find(root, TextView.class, text);
    }

    /** The first shown view of the type under root, with the given text unless that is null; or null. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        // Hidden subtrees are skipped whole, so a match under a gone or invisible parent is never
        // returned.
        if (!root.isShown()) return null;
        // The search is depth-first and returns the first match. A non-null text is compared
        // through a TextView cast, so a search with text needs a TextView type.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a view as a finger would: the nearest of it and its parents that takes a click gets it. */
    public static void click(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // The view or one of its ancestors must have a click listener; the click goes to the
        // nearest such view.
        view.performClick();
    }

    /** The top screen's class and the texts a user sees on it, dialogs included. */
    public String describe() {
        Activity top = top();
        if (top == null) return "(no screen)";
        StringBuilder out = new StringBuilder(top.getClass().getSimpleName()).append(": ");
        for (String text : texts(top.getWindow().getDecorView())) out.append('[').append(text).append("] ");
        // Only the latest dialog is read, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            out.append(" dialog: ");
            for (String text : texts(dialog.getWindow().getDecorView())) out.append('[').append(text).append("] ");
        }
        // trim drops the space left after the last bracketed text.
        return out.toString().trim();
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped and the others are trimmed, so layout whitespace does not
            // clutter the output.
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    /** Draws the top screen into a PNG file (needs @GraphicsMode(NATIVE)). */
    public void screenshot(File file) throws IOException {
        View root = top().getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // Forces a measure and layout at the full display size, so the view and the bitmap match
        // even when the window was stopped or never laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that callers can see it. The waiting loop itself
            // carries on.
            Thread.currentThread().interrupt();
        }
    }
}
