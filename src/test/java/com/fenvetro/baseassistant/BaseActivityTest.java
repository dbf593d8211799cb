/*
 * Starts ExampleActivity under Robolectric and checks what each BaseActivity helper puts on screen
 * or calls back: toolbar display options, MaterialDialog alerts, progress and spinner dialogs,
 * toasts, snackbars, fragment transactions, background tasks, the soft keyboard and the offline
 * check. setUp builds a fresh, resumed activity before every test. The shared events list records
 * callback names in the order they fire, so each test can assert the order. Snackbars and
 * background-task results arrive through the main looper, and fragment commits are queued, so
 * those tests idle the looper or run pending transactions before asserting.
 */
package com.fenvetro.baseassistant;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * ActionBar defines DISPLAY_HOME_AS_UP as 4 and DISPLAY_SHOW_TITLE as 8, so the mask is 12.
     * Masking the options isolates these two bits: options of 14 (home, up, title) give 12, and
     * options of 2 give 0.
     */
    private static final int TITLE_AND_BACK = ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP;

    /** The theme's own action bar, no toolbar, and a dialog background colour. */
    public static class ThemedActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme must be set before super.onCreate so the window is built with the theme's
            // own action bar instead of a toolbar.
            setTheme(R.style.Theme_AppCompat_Light_DarkActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int getBackgroundColor() {
            // A distinct colour, so spinnerDialogTakesTheBackgroundColour can tell that this
            // override reached the dialog.
            return Color.YELLOW;
        }
    }

    private ActivityController<ExampleActivity> controller;
    private ExampleActivity activity;
    /**
     * Synchronized because a background task's main appends from a worker thread while the test
     * thread reads the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, which the later
        // pause().stop() call relies on.
        controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void toolbarShowsTitleBackArrowAndIcon() {
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("Example", actionBar.getTitle());
        // Only the masked bits are compared, so other display bits the toolbar sets don't affect
        // the check.
        assertEquals(TITLE_AND_BACK, actionBar.getDisplayOptions() & TITLE_AND_BACK);
        activity.setToolbarIcon(R.drawable.ic_close_white_48dp);
        // Drawables don't compare by resource, so the shadow's record of the resource the icon was
        // created from identifies it.
        assertEquals(R.drawable.ic_close_white_48dp,
                shadowOf(activity.toolbar.getNavigationIcon()).getCreatedFromResId());

        // no title given: the title is hidden, not the activity's label
        activity.setToolbar(activity.toolbar, false);
        // Both the title bit and the up-arrow bit must be cleared, not only the title.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & TITLE_AND_BACK);
    }

    @Test
    public void toolbarTitleHidesOnTheThemesActionBar() {
        ThemedActivity themed = Robolectric.buildActivity(ThemedActivity.class).setup().get();
        // Here the action bar comes from the theme, not from setToolbar, and a null title must
        // still clear DISPLAY_SHOW_TITLE.
        themed.setToolbarTitle(null);
        assertEquals(0, themed.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
    }

    @Test
    public void alertDialogButtonsCallBack() {
        // DoubleObject is created through activity.new, so it is a non-static inner class that
        // needs an enclosing activity instance.
        activity.showBaseDialog("Delete", "Delete the file?", activity.new DoubleObject() {
            @Override
            public void onPositive() {
                events.add("ok");
            }

            @Override
            public void onNegative() {
                events.add("cancel");
            }
        });
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete", dialog.getTitleView().getText().toString());
        assertEquals("Delete the file?", dialog.getContentView().getText().toString());
        // The two-button form labels its negative button Cancel.
        assertEquals("Cancel", dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
        // Clicking negative and then positive must yield cancel before ok, which proves each
        // button runs its own callback.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Arrays.asList("cancel", "ok"), events);
    }

    @Test
    public void alertDialogWithMessageOnlyHasDefaultTitleAndOk() {
        // The message-only overload must supply the default title Attention, an OK button and a
        // negative button that is GONE.
        activity.showBaseDialog("Saved");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Attention", dialog.getTitleView().getText().toString());
        assertEquals("OK", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        assertEquals(View.GONE, dialog.getActionButton(DialogAction.NEGATIVE).getVisibility());
    }

    @Test
    public void progressDialogShowsAndDismisses() {
        // Dismissing when no progress dialog exists must not throw.
        activity.dismissProgressDialog();
        activity.showProgressDialog("Loading", "Fetching data");
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.isIndeterminateProgress());
        assertEquals("Loading", dialog.getTitleView().getText().toString());
        assertEquals("Fetching data", dialog.getContentView().getText().toString());
        activity.dismissProgressDialog();
        // The same dialog instance must be closed, not merely replaced.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void spinnerDialogShowsTextOnlyWhenGiven() {
        activity.showSpinnerDialog("Syncing");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // tv_message is a view in the spinner dialog's own layout.
        TextView message = dialog.findViewById(R.id.tv_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Syncing", message.getText().toString());
        activity.dismissSpinnerDialog();
        assertFalse(dialog.isShowing());

        // Called with false, the boolean overload must leave tv_message GONE.
        activity.showSpinnerDialog(false);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_message).getVisibility());
    }

    @Test
    public void spinnerDialogTakesTheBackgroundColour() {
        ThemedActivity themed = Robolectric.buildActivity(ThemedActivity.class).setup().get();
        themed.showSpinnerDialog();
        // The background colour is set on tv_message's parent, which holds the dialog's content.
        View content = (View) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message).getParent();
        assertEquals(Color.YELLOW, ((ColorDrawable) content.getBackground()).getColor());
    }

    @Test
    public void plainToastsShowTheirText() {
        activity.showShortToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        // The resource overload must resolve dialog_answer_ok to its text, OK.
        activity.showLongToast(R.string.dialog_answer_ok);
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void iconToastsShowMessageAndIcon() {
        activity.showPositiveToast("Done");
        // Icon toasts use a custom view, so the text is read from its tv_message rather than
        // through getTextOfLatestToast.
        assertEquals("Done", toastView(TextView.class, R.id.tv_message).getText().toString());
        assertEquals(R.drawable.ic_done_white_48dp, toastIconResource());
        // Icon toasts are placed with CENTER_VERTICAL gravity.
        assertEquals(Gravity.CENTER_VERTICAL, ShadowToast.getLatestToast().getGravity());

        activity.showNegativeToast("Failed");
        assertEquals("Failed", toastView(TextView.class, R.id.tv_message).getText().toString());
        assertEquals(R.drawable.ic_close_white_48dp, toastIconResource());

        Drawable icon = new ColorDrawable(Color.BLUE);
        activity.showIconToast("Custom", icon, Toast.LENGTH_LONG);
        // assertSame proves the drawable passed in is shown as-is, not rebuilt from a resource.
        assertSame(icon, toastView(ImageView.class, R.id.iv_image).getDrawable());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void snackbarShowsColouredMessageAndAction() {
        // The colour is passed as a resource id and is later compared after it is resolved to an
        // ARGB value.
        activity.showBaseSnackbar(activity.container, "Undo?", android.R.color.holo_red_dark,
                activity.new PositiveObject() {
                    @Override
                    public void onPositive() {
                        events.add("undo");
                    }
                });
        // Showing a snackbar is handed to the main looper, so idling it attaches the snackbar's
        // views before findViewById looks them up.
        shadowOf(getMainLooper()).idle();
        TextView message = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Undo?", message.getText().toString());
        // getColor turns the resource id into the same ARGB value that getCurrentTextColor
        // reports.
        assertEquals(activity.getResources().getColor(android.R.color.holo_red_dark), message.getCurrentTextColor());
        TextView action = activity.findViewById(android.support.design.R.id.snackbar_action);
        // The action button's label defaults to OK.
        assertEquals("OK", action.getText().toString());
        action.performClick();
        assertEquals(Collections.singletonList("undo"), events);
    }

    @Test
    public void durationSnackbarHasDefaultColourAndNoAction() {
        activity.showIndefiniteSnackbar(activity.container, "Offline");
        shadowOf(getMainLooper()).idle();
        TextView message = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Offline", message.getText().toString());
        // With no colour given, the message text is white.
        assertEquals(Color.WHITE, message.getCurrentTextColor());
        // With no callback given, the action button is hidden.
        assertEquals(View.GONE, activity.findViewById(android.support.design.R.id.snackbar_action).getVisibility());
    }

    @Test
    public void fragmentsAreSetFoundCountedAndRemoved() {
        Fragment fragment = new Fragment();
        // This one-argument overload uses getFragmentId, which ExampleActivity points at its
        // container.
        activity.setFragment(fragment);
        // Commits are queued, so pending transactions are run before the lookups expect to see the
        // fragment.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertSame(fragment, activity.getFragment(Fragment.class));
        // Looking the fragment up by container id must find the same instance as looking it up by
        // class.
        assertSame(fragment, activity.getFragment(activity.container.getId()));
        assertTrue(activity.isFragmentOnScreen(Fragment.class));
        // The count stays 0 after setFragment(fragment) and rises to 1 after setFragment(fragment,
        // true), so it follows that flag rather than the number of fragments shown.
        assertEquals(0, activity.getFragmentCount());

        assertTrue(activity.removeFragment(Fragment.class));
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(activity.isFragmentOnScreen(Fragment.class));
        // Removing a class that is no longer present returns false.
        assertFalse(activity.removeFragment(Fragment.class));

        activity.setFragment(new Fragment(), true);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1, activity.getFragmentCount());
        // the "no container" default does nothing
        activity.setFragment(new Fragment(), -1, true);
        activity.getSupportFragmentManager().executePendingTransactions();
        // The count is unchanged, so no transaction touched the back stack.
        assertEquals(1, activity.getFragmentCount());
    }

    @Test
    public void backgroundTaskRunsPreMainPostInOrder() throws InterruptedException {
        // Robolectric runs the test on the main thread, so this reference stands for the UI
        // thread.
        final Thread uiThread = Thread.currentThread();
        final CountDownLatch mainDone = new CountDownLatch(1);
        activity.newAsyncTask(new BaseActivity.CompleteTask() {
            @Override
            public void pre() {
                events.add("pre");
            }

            @Override
            public void main() {
                // Recording a different name when main runs on the UI thread makes the expected
                // list fail in that case.
                events.add(Thread.currentThread() == uiThread ? "main on the UI thread" : "main");
                mainDone.countDown();
            }

            @Override
            public void post() {
                events.add("post");
            }
        });
        // Waits for the worker thread to finish main; post is still queued for the main looper at
        // this point.
        assertTrue(mainDone.await(10, TimeUnit.SECONDS));
        idleMainLooper();
        // The order shows that pre ran before the task was handed off and that post ran after
        // main.
        assertEquals(Arrays.asList("pre", "main", "post"), events);
    }

    @Test
    public void stoppingTheActivitySkipsPost() throws InterruptedException {
        final CountDownLatch mainStarted = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch mainDone = new CountDownLatch(1);
        activity.newAsyncTask(new BaseActivity.BackgroundPostTask() {
            @Override
            public void main() {
                // Signals that main is under way, so the stop below happens while the task is
                // still running.
                mainStarted.countDown();
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                    // cancel(true) interrupts the wait
                } finally {
                    // Counted down in finally, so the test proceeds whether the wait ended by
                    // release, by timeout or by interruption.
                    mainDone.countDown();
                }
            }

            @Override
            public void post() {
                events.add("post");
            }
        });
        assertTrue(mainStarted.await(10, TimeUnit.SECONDS));
        // The activity is stopped while main is blocked inside release.await.
        controller.pause().stop();
        // Releases main in case the stop did not interrupt it.
        release.countDown();
        assertTrue(mainDone.await(10, TimeUnit.SECONDS));
        idleMainLooper();
        // After the looper is idled, post must not have run once the activity stopped.
        assertTrue(events.isEmpty());
    }

    @Test
    public void hideKeyboardHidesTheSoftInput() {
        EditText field = new EditText(activity);
        activity.container.addView(field);
        field.requestFocus();
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first, so a later hidden state can only come from hideKeyboard.
        inputMethodManager.showSoftInput(field, 0);
        assertTrue(shadowOf(inputMethodManager).isSoftInputVisible());
        activity.hideKeyboard();
        assertFalse(shadowOf(inputMethodManager).isSoftInputVisible());
    }

    @Test
    public void checkOnlineTellsTheUserWhenOffline() {
        // The shadow starts with a connected network, so the check passes and no dialog appears.
        assertTrue(activity.checkOnline());
        assertNull(ShadowDialog.getLatestDialog());

        ConnectivityManager connectivityManager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the device counts as offline.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        // Passing false reports offline without showing a dialog; the no-argument form below shows
        // one with the no-connection message.
        assertFalse(activity.checkOnline(false));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.checkOnline());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_message_no_connection),
                dialog.getContentView().getText().toString());
    }

    private <T extends View> T toastView(Class<T> type, int id) {
        // Class.cast throws ClassCastException if the view has a different type, rather than
        // failing later at the call site.
        return type.cast(ShadowToast.getLatestToast().getView().findViewById(id));
    }

    private int toastIconResource() {
        // Identifies the icon by the resource it was created from, since drawables can't be
        // compared directly.
        return shadowOf(toastView(ImageView.class, R.id.iv_image).getDrawable()).getCreatedFromResId();
    }

    /** Lets a finished background task post its result, then runs it on the UI thread. */
    private static void idleMainLooper() throws InterruptedException {
        // Twenty rounds of 10 ms give the worker about 200 ms to queue its result, and each idle
        // runs whatever has arrived.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }
}
