/*
 * Stand-in for the phone the game runs on, for runs and tests under Robolectric (test class path
 * only). Robolectric has no GPU and its GLSurfaceView never calls the renderer, so this device
 * drives libGDX's AndroidGraphics by hand: it creates the surface (320 x 480, the game's screen)
 * and draws about 30 frames a second in real time (libGDX measures frame time with
 * System.nanoTime), running the paused main looper for each frame's time so that Handler posts,
 * runOnUiThread and postDelayed run. Input comes the way a device gives it: touches are
 * MotionEvents in screen pixels (y from the top) dispatched to the game view, keys go through the
 * activity's key handling, dialog buttons are clicked on the shown AlertDialog. screen() and
 * prefs() tell as text what a person would see and what the app saved.
 *
 * The launched activity is the manifest's launcher activity, found through the PackageManager.
 * The game's log (Trace, android.util.Log) goes to standard output.
 */
package com.belrofen.OfficeJerk.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.belrofen.OfficeJerk.server.ContentServer;
import com.belrofen.OfficeJerk.server.TimeServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class GameDevice
{
    /** the game's screen in pixels */
    public static final int WIDTH = 320;
    public static final int HEIGHT = 480;

    private static final long FRAME_NANOS = 1000000000L / 30;
    /** how long a finger rests on the screen for a tap */
    private static final long TAP_MILLIS = 100;
    /** how long Android shows a toast (NotificationManagerService's short and long delays) */
    private static final long TOAST_SHORT_MILLIS = 2000;
    private static final long TOAST_LONG_MILLIS = 3500;

    /** the preference files the game saves into, besides the activity's own */
    private static final String[] PREFERENCE_FILES = { "OfficeJerk", "JerkCoinsState" };

    public enum Key
    {
        BACK(KeyEvent.KEYCODE_BACK), MENU(KeyEvent.KEYCODE_MENU), HOME(KeyEvent.KEYCODE_HOME);

        final int keyCode;

        Key(int keyCode)
        {
            this.keyCode = keyCode;
        }
    }

    public enum DialogButton
    {
        POSITIVE(AlertDialog.BUTTON_POSITIVE), NEGATIVE(AlertDialog.BUTTON_NEGATIVE), NEUTRAL(AlertDialog.BUTTON_NEUTRAL);

        final int which;

        DialogButton(int which)
        {
            this.which = which;
        }
    }

    private final GL10 gl = DeviceGL10.create();

    private ActivityController<? extends Activity> controller;
    private Activity activity;
    private AndroidGraphics graphics;
    /** true while the app is in the background */
    private boolean stopped;
    /** true once the activity has finished and been destroyed */
    private boolean gone;

    private long lastFrame;
    private Toast toast;
    private long toastShownAt;

    /**
     * Starts the stand-ins for the content server and the network time source and points the
     * game's settings (the system properties officejerk.contentUrl and officejerk.timeServer) at
     * them. A setting that is already set is kept, so each runs once per JVM.
     */
    public static synchronized void startServers() throws IOException
    {
        if (System.getProperty("officejerk.contentUrl") == null)
        {
            ContentServer content = new ContentServer(new File("content"));
            System.setProperty("officejerk.contentUrl", content.getBaseUrl());
        }
        if (System.getProperty("officejerk.timeServer") == null)
        {
            TimeServer time = new TimeServer();
            System.setProperty("officejerk.timeServer", "127.0.0.1:" + time.getPort());
        }
    }

    /**
     * Starts the servers and launches the app: the launcher activity is created, started and
     * resumed, the game's surface is created (the game's create() and resize() run), the window
     * gets the focus, and one frame is drawn.
     */
    public GameDevice launch() throws IOException
    {
        ShadowLog.stream = System.out;
        // the phone plays any sound file; each lasts ten minutes here, so that a looping one never
        // comes round during a run (Robolectric's player floods the looper when it loops)
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        startServers();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null)
        {
            throw new IllegalStateException("the manifest declares no launcher activity for " + context.getPackageName());
        }
        Class<? extends Activity> activityClass;
        try
        {
            activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException("no class for the launcher activity " + intent.getComponent().getClassName(), e);
        }
        controller = Robolectric.buildActivity(activityClass, intent);
        controller.setup();
        activity = controller.get();
        gone = false;
        stopped = false;
        graphics = (AndroidGraphics) ((AndroidApplication) activity).getGraphics();
        // this device is the game view's GL thread: the GLSurfaceView's own thread, which waits
        // for a surface that never comes, is ended so that it runs none of the queued GL events
        Object viewThread = ReflectionHelpers.getField(graphics.getView(), "mGLThread");
        ReflectionHelpers.callInstanceMethod(viewThread, "requestExitAndWait");

        // what the GLSurfaceView's GL thread does once the window has its surface
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLConfig[] configs = new EGLConfig[1];
        egl.eglChooseConfig(egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY), new int[] { EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_NONE }, configs, 1, new int[1]);
        graphics.onSurfaceCreated(gl, configs[0]);
        graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
        controller.windowFocusChanged(true);
        lastFrame = System.nanoTime();
        frame();
        return this;
    }

    public Activity getActivity()
    {
        return activity;
    }

    /**
     * The game's stage: the public field "stage" of the application listener, or null while
     * there is none.
     */
    public Stage getStage()
    {
        if (activity == null || gone)
        {
            return null;
        }
        ApplicationListener listener = ((AndroidApplication) activity).getApplicationListener();
        if (listener == null)
        {
            return null;
        }
        try
        {
            Object stage = listener.getClass().getField("stage").get(listener);
            return stage instanceof Stage ? (Stage) stage : null;
        }
        catch (NoSuchFieldException | IllegalAccessException e)
        {
            return null;
        }
    }

    /**
     * Lets the time pass with frames drawn about 30 times a second.
     */
    public void waitFor(double seconds)
    {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        long next = System.nanoTime();
        while (true)
        {
            long now = System.nanoTime();
            if (now < next)
            {
                sleepNanos(Math.min(next, end) - now);
                now = System.nanoTime();
            }
            if (now >= end)
            {
                break;
            }
            frame();
            // a slow frame is not made up for with a burst
            next = Math.max(next + FRAME_NANOS, System.nanoTime());
        }
    }

    /**
     * A tap at (x, y) in screen pixels: the finger rests for a tenth of a second.
     */
    public void tap(float x, float y)
    {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x, y);
        waitFor(TAP_MILLIS / 1000.0);
        touch(down, MotionEvent.ACTION_UP, x, y);
        waitFor(1.0 / 30);
    }

    /**
     * A swipe from (x1, y1) to (x2, y2) in screen pixels taking the given time: the finger goes
     * down, moves evenly with the frames, and lifts at the end.
     */
    public void swipe(float x1, float y1, float x2, float y2, long millis)
    {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x1, y1);
        long start = System.nanoTime();
        long duration = millis * 1000000L;
        while (true)
        {
            waitFor(1.0 / 30);
            long elapsed = System.nanoTime() - start;
            if (elapsed >= duration)
            {
                break;
            }
            float f = (float) elapsed / duration;
            touch(down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * f, y1 + (y2 - y1) * f);
        }
        touch(down, MotionEvent.ACTION_MOVE, x2, y2);
        touch(down, MotionEvent.ACTION_UP, x2, y2);
        waitFor(1.0 / 30);
    }

    /**
     * A touch goes to the game view, or to the dialog while one is shown (a dialog's window is
     * modal: the game gets no touches then).
     */
    private void touch(long downTime, int action, float x, float y)
    {
        requireApp();
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        Dialog shown = shownDialog();
        if (shown != null)
        {
            shown.dispatchTouchEvent(event);
        }
        else
        {
            graphics.getView().dispatchTouchEvent(event);
        }
        event.recycle();
    }

    /**
     * A press of a device key, down and up, through the activity's key handling, or the dialog's
     * while one is shown.
     */
    public void key(Key key)
    {
        requireApp();
        long down = SystemClock.uptimeMillis();
        keyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, key.keyCode, 0));
        waitFor(1.0 / 30);
        if (!gone)
        {
            keyEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, key.keyCode, 0));
        }
        waitFor(1.0 / 30);
    }

    private void keyEvent(KeyEvent event)
    {
        Dialog shown = shownDialog();
        if (shown != null)
        {
            shown.dispatchKeyEvent(event);
        }
        else
        {
            activity.dispatchKeyEvent(event);
        }
    }

    /**
     * Clicks a button of the shown alert dialog. False when no alert dialog is shown or it has no
     * such button.
     */
    public boolean dialog(DialogButton button)
    {
        requireApp();
        Dialog shown = shownDialog();
        if (!(shown instanceof AlertDialog))
        {
            return false;
        }
        Button view = ((AlertDialog) shown).getButton(button.which);
        if (view == null || view.getVisibility() != View.VISIBLE)
        {
            return false;
        }
        view.performClick();
        waitFor(1.0 / 30);
        return true;
    }

    /**
     * The text of the last toast shown, or null.
     */
    public String lastToast()
    {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * What a person would see, as text: the shown dialog, a toast still on screen, views laid
     * over the game, and the visible actors of the stage with their class, name, position (in
     * their parent, and on the stage when nested), size and label text.
     */
    public String screen()
    {
        StringBuilder out = new StringBuilder();
        if (gone || stopped)
        {
            return gone ? "(the app has finished)\n" : "(the app is in the background)\n";
        }
        Dialog shown = shownDialog();
        if (shown != null)
        {
            out.append("dialog:");
            CharSequence title = shadowOf(shown).getTitle();
            if (title != null && title.length() > 0)
            {
                out.append(" title \"").append(title).append('"');
            }
            if (shown instanceof AlertDialog)
            {
                CharSequence message = shadowOf((AlertDialog) shown).getMessage();
                if (message != null)
                {
                    out.append(" message \"").append(message).append('"');
                }
                for (DialogButton button : DialogButton.values())
                {
                    Button view = ((AlertDialog) shown).getButton(button.which);
                    if (view != null && view.getVisibility() == View.VISIBLE)
                    {
                        out.append(' ').append(button).append(" [").append(view.getText()).append(']');
                    }
                }
            }
            out.append('\n');
        }
        if (toast != null && SystemClock.uptimeMillis() - toastShownAt < (toast.getDuration() == Toast.LENGTH_LONG ? TOAST_LONG_MILLIS : TOAST_SHORT_MILLIS))
        {
            out.append("toast: \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        }
        View content = activity.findViewById(android.R.id.content);
        if (content != null)
        {
            describeViews(content, out);
        }
        Stage stage = getStage();
        if (stage == null)
        {
            out.append("stage: none\n");
        }
        else
        {
            out.append("stage:\n");
            Group root = stage.getRoot();
            for (int i = 0; i < root.getChildren().size; i++)
            {
                describe(root.getChildren().get(i), 1, out);
            }
        }
        return out.toString();
    }

    /**
     * The visible Android views other than the game view and its containers.
     */
    private void describeViews(View view, StringBuilder out)
    {
        if (view.getVisibility() != View.VISIBLE || view == graphics.getView())
        {
            return;
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                describeViews(group.getChildAt(i), out);
            }
            return;
        }
        out.append("view: ").append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID)
        {
            try
            {
                out.append(" id ").append(view.getResources().getResourceEntryName(view.getId()));
            }
            catch (Resources.NotFoundException e)
            {
                out.append(" id ").append(view.getId());
            }
        }
        out.append(" at (").append(view.getLeft()).append(", ").append(view.getTop()).append(") size ")
                .append(view.getWidth()).append('x').append(view.getHeight());
        if (view instanceof TextView)
        {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
    }

    private void describe(Actor actor, int depth, StringBuilder out)
    {
        if (!actor.isVisible())
        {
            return;
        }
        char[] indent = new char[depth * 2];
        Arrays.fill(indent, ' ');
        out.append(indent).append(actor.getClass().getSimpleName().isEmpty() ? actor.getClass().getName() : actor.getClass().getSimpleName());
        if (actor.getName() != null)
        {
            out.append(" \"").append(actor.getName()).append('"');
        }
        out.append(" at (").append(number(actor.getX())).append(", ").append(number(actor.getY())).append(')');
        if (depth > 1)
        {
            Vector2 onStage = actor.getParent().localToStageCoordinates(new Vector2(actor.getX(), actor.getY()));
            out.append(" stage (").append(number(onStage.x)).append(", ").append(number(onStage.y)).append(')');
        }
        out.append(" size ").append(number(actor.getWidth())).append('x').append(number(actor.getHeight()));
        if (actor instanceof Label)
        {
            out.append(" text \"").append(((Label) actor).getText()).append('"');
        }
        out.append('\n');
        if (actor instanceof Group)
        {
            Group group = (Group) actor;
            for (int i = 0; i < group.getChildren().size; i++)
            {
                describe(group.getChildren().get(i), depth + 1, out);
            }
        }
    }

    private static String number(float f)
    {
        return f == Math.round(f) ? Integer.toString(Math.round(f)) : String.format("%.1f", f);
    }

    /**
     * The app's saved preferences, as text: the files OfficeJerk and JerkCoinsState, the
     * activity's own, and any other file the app saved, one "file: key = value" a line.
     */
    public String prefs()
    {
        Context context = RuntimeEnvironment.getApplication();
        List<String> files = new ArrayList<String>(Arrays.asList(PREFERENCE_FILES));
        if (activity != null)
        {
            files.add(activity.getLocalClassName());
        }
        String[] saved = new File(context.getDataDir(), "shared_prefs").list();
        if (saved != null)
        {
            Arrays.sort(saved);
            for (String name : saved)
            {
                if (name.endsWith(".xml") && !files.contains(name.substring(0, name.length() - 4)))
                {
                    files.add(name.substring(0, name.length() - 4));
                }
            }
        }
        StringBuilder out = new StringBuilder();
        for (String file : files)
        {
            SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
            Map<String, ?> entries = new TreeMap<String, Object>(preferences.getAll());
            if (entries.isEmpty())
            {
                out.append(file).append(": (empty)\n");
            }
            for (Map.Entry<String, ?> entry : entries.entrySet())
            {
                out.append(file).append(": ").append(entry.getKey()).append(" = ").append(entry.getValue()).append('\n');
            }
        }
        return out.toString();
    }

    /**
     * The app goes to the background: the user leaves it, it pauses, loses the window focus and
     * stops. Until resume() no frames are drawn and no input reaches it.
     */
    public void pause()
    {
        requireApp();
        controller.userLeaving();
        withGLThread(new Runnable()
        {
            public void run()
            {
                controller.pause();
            }
        });
        controller.windowFocusChanged(false);
        controller.stop();
        stopped = true;
    }

    /**
     * The app comes back: it restarts, resumes, gets the window focus, and its surface is made
     * again (libGDX keeps the GL context over a pause, so only the size is told again).
     */
    public void resume()
    {
        if (gone || !stopped)
        {
            throw new IllegalStateException(gone ? "the app has finished" : "the app is not in the background");
        }
        controller.restart();
        controller.resume();
        stopped = false;
        graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
        controller.windowFocusChanged(true);
        frame();
    }

    /**
     * The app is closed (finished, paused, stopped and destroyed) and launched again, from the
     * foreground or the background; the saved preferences stay.
     */
    public void restart() throws IOException
    {
        if (!gone)
        {
            activity.finish();
            finishActivity();
        }
        launch();
    }

    /**
     * One frame: the main looper runs for the time since the last frame, then the game draws.
     * An activity that has finished is taken down the way Android does.
     */
    private void frame()
    {
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(Math.max(0, now - lastFrame)));
        lastFrame = now;
        if (gone || stopped)
        {
            return;
        }
        if (activity.isFinishing())
        {
            finishActivity();
            return;
        }
        graphics.onDrawFrame(gl);
        Toast latest = ShadowToast.getLatestToast();
        if (latest != toast)
        {
            toast = latest;
            toastShownAt = SystemClock.uptimeMillis();
        }
    }

    /**
     * Takes a finishing activity down. One in the foreground pauses first (libGDX then has the
     * game paused and disposed on the GL thread); one in the background is only destroyed.
     */
    private void finishActivity()
    {
        if (!stopped)
        {
            controller.windowFocusChanged(false);
            withGLThread(new Runnable()
            {
                public void run()
                {
                    controller.pause();
                }
            });
            controller.stop();
        }
        controller.destroy();
        gone = true;
        System.out.println("GameDevice: the activity has finished");
    }

    private void requireApp()
    {
        if (gone || stopped)
        {
            throw new IllegalStateException(gone ? "the app has finished" : "the app is in the background");
        }
    }

    /**
     * Runs a life cycle step that waits for the GL thread: libGDX's onPause waits until a frame
     * has passed the pause (and, when finishing, the destroy) to the game. On a device the
     * GLSurfaceView's thread draws that frame; here a thread of the device does, while the step
     * waits on the main thread.
     */
    private void withGLThread(Runnable step)
    {
        final Field pause;
        final Field destroy;
        try
        {
            pause = AndroidGraphics.class.getDeclaredField("pause");
            destroy = AndroidGraphics.class.getDeclaredField("destroy");
            pause.setAccessible(true);
            destroy.setAccessible(true);
        }
        catch (NoSuchFieldException e)
        {
            throw new IllegalStateException(e);
        }
        final boolean[] done = { false };
        final Throwable[] failure = { null };
        Thread glThread = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    while (true)
                    {
                        synchronized (done)
                        {
                            if (done[0])
                            {
                                return;
                            }
                        }
                        if (pause.getBoolean(graphics) || destroy.getBoolean(graphics))
                        {
                            graphics.onDrawFrame(gl);
                        }
                        Thread.sleep(2);
                    }
                }
                catch (Throwable t)
                {
                    failure[0] = t;
                }
            }
        }, "GLThread (GameDevice)");
        glThread.setDaemon(true);
        glThread.start();
        try
        {
            step.run();
        }
        finally
        {
            synchronized (done)
            {
                done[0] = true;
            }
            try
            {
                glThread.join();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
        if (failure[0] != null)
        {
            throw new IllegalStateException("the game failed on the GL thread", failure[0]);
        }
    }

    /**
     * The dialog on screen: the last one shown by the running activity that is still showing
     * (Robolectric keeps the dialogs of a destroyed activity showing; Android takes them down).
     */
    private Dialog shownDialog()
    {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--)
        {
            Dialog dialog = dialogs.get(i);
            if (!dialog.isShowing())
            {
                continue;
            }
            for (Context context = dialog.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext())
            {
                if (context == activity)
                {
                    return dialog;
                }
            }
        }
        return null;
    }

    private static void sleepNanos(long nanos)
    {
        if (nanos <= 0)
        {
            return;
        }
        try
        {
            Thread.sleep(nanos / 1000000, (int) (nanos % 1000000));
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}
