/*
 * Gives subclasses one abstract activity with shortcuts for the toolbar, alert, progress and
 * spinner dialogs, toasts, snackbars, fragment transactions, one background task and a
 * connectivity check. Almost every public method is an overload that fills in defaults or turns
 * string resource ids into text, then calls one full-argument method per feature, so behavior
 * changes belong in those few methods. Subclasses customize through two hooks: getBackgroundColor
 * for dialog backgrounds and getFragmentId for the default fragment container. Shared state is
 * limited to the action bar, the latest progress and spinner dialogs, and the latest background
 * task, which onStop cancels.
 */
package com.fenvetro.baseassistant;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

/**
 * It declares no abstract methods but can only be used through a subclass, and the inner
 * PositiveObject, NegativeObject and DoubleObject classes are non-static, so creating one needs an
 * instance of that subclass.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Used when a setToolbar overload gets no back flag, so the up arrow is shown by default.
     */
    private static final boolean DEFAULT_BACK_BUTTON_ENABLED = true;
    /**
     * A null title makes setToolbarTitle hide the title instead of setting text, so
     * setToolbar(toolbar) and setToolbar(toolbar, flag) show no title.
     */
    private static final String DEFAULT_TITLE = null;
    /**
     * Sentinel meaning no container id: setFragment skips the whole transaction when it receives
     * this value, and getFragmentId returns it unless overridden.
     */
    private static final int DEFAULT_FRAGMENT_CONTAINER = -1;
    /**
     * True means custom toasts are vertically centered unless a caller passes center false.
     */
    private static final boolean DEFAULT_TOAST_GRAVITY = true;
    private static final int DEFAULT_TOAST_DURATION = Toast.LENGTH_SHORT;
    /**
     * Passed as the horizontal flag when a progress dialog overload omits it.
     */
    private static final boolean DEFAULT_PROGRESS_DIALOG_TYPE = true;
    /**
     * Color resource for snackbar message text when a caller gives none.
     */
    private static final int DEFAULT_SNACKBAR_COLOR = R.color.inverse_text;
    /**
     * Sentinel meaning no action text color; it is compared with a color resource id, and
     * generated resource ids are positive, so it cannot match a real color resource.
     */
    private static final int DEFAULT_SNACKBAR_ACTION_COLOR = -1;
    private static final int DEFAULT_DIALOG_BACKGROUND_COLOR = -1;

    // Toolbar Fields
    private ActionBar supportActionBar;

    // AsyncTaskFields
    private AsyncTask asyncTask;

    // MaterialDialog related fields
    private MaterialDialog pgdLoading;
    /**
     * Holds the latest spinner dialog: each showSpinnerDialog call replaces the reference, so
     * dismissSpinnerDialog only reaches the most recent one. The progress dialog field pgdLoading
     * follows the same rule.
     */
    private Dialog dlgSpinner;

    /**
     * Toolbar logic
     * */
    /************************************************************************/
    protected void setToolbar(final Toolbar toolbar, final boolean backButtonEnabled, final String title) {
        // setSupportActionBar must run first, because getSupportActionBar only returns the bar
        // that wraps this toolbar once the toolbar is installed.
        setSupportActionBar(toolbar);
        supportActionBar = getSupportActionBar();
        // With no action bar there is nothing to configure, so the back and title settings are
        // skipped.
        if (supportActionBar == null) {
            return;
        }
        setToolbarBackEnabled(backButtonEnabled);
        setToolbarTitle(title);
    }

    /**
     * The resource id is resolved before anything else, so an unknown id makes getString throw
     * before the toolbar is installed.
     */
    protected void setToolbar(final Toolbar toolbar, final boolean backButtonEnabled, @StringRes final int title) {
        setToolbar(toolbar, backButtonEnabled, getString(title));
    }

    protected void setToolbar(final Toolbar toolbar, final boolean backButtonEnabled) {
        setToolbar(toolbar, backButtonEnabled, DEFAULT_TITLE);
    }

    protected void setToolbar(final Toolbar toolbar, final String title) {
        setToolbar(toolbar, DEFAULT_BACK_BUTTON_ENABLED, title);
    }

    /**
     * Goes through the String overload, which adds the default back flag: setToolbar(t,
     * R.string.x) ends as setToolbar(t, true, getString(R.string.x)).
     */
    protected void setToolbar(final Toolbar toolbar, @StringRes final int title) {
        setToolbar(toolbar, getString(title));
    }

    protected void setToolbar(final Toolbar toolbar) {
        setToolbar(toolbar, DEFAULT_BACK_BUTTON_ENABLED);
    }

    // ----------------------------------------------------------------------------------------------------------------
    protected void setToolbarBackEnabled(boolean backButtonEnabled) {
        // Each of these setters looks the bar up again instead of trusting the field, so they also
        // work when setToolbar was never called, as long as an action bar exists.
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(backButtonEnabled);
            // The up arrow and the home button's clickability follow the same flag; this class
            // does not handle the resulting home clicks itself.
            supportActionBar.setHomeButtonEnabled(backButtonEnabled);
        }
    }

    // ----------------------------------------------------------------------------------------------------------------
    protected void setToolbarTitle(String title) {
        supportActionBar = getSupportActionBar();
        // A non-null title turns title display on and sets the text, while null turns display off,
        // which is how DEFAULT_TITLE hides it. An empty string is not null, so it shows an empty
        // title.
        if (title != null) {
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowTitleEnabled(true);
                supportActionBar.setTitle(title);
            }
        } else if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * The id goes through getString, so 0 or any unknown id throws instead of hiding the title;
     * pass null to the String overload to hide it.
     */
    protected void setToolbarTitle(int title) {
        setToolbarTitle(getString(title));
    }

    // ----------------------------------------------------------------------------------------------------------------
    protected void setToolbarIcon(int icon) {
        supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            // Replaces the up arrow drawable, which only appears when up display is enabled, for
            // example by setToolbarBackEnabled(true).
            supportActionBar.setHomeAsUpIndicator(icon);
        }
    }
    /** END OF TOOLBAR LOGIC */
    /************************************************************************/



    /**
     * Generic dialog logic (alerts, progress dialog, spinner dialog)
     * Uses the MaterialDialog class.
     * */
    /************************************************************************/
    /** START - ALERT DIALOG */
    public final void showBaseDialog(String title, String message, final GenericClick event) {
        // Builds a light-themed dialog that back presses and outside taps cannot close, so a
        // button is the way out.
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .cancelable(false)
                .title(title)
                .content(message);
        // Setting background color
        if (getBackgroundColor() != DEFAULT_DIALOG_BACKGROUND_COLOR) {
            dialogBuilder.backgroundColor(getBackgroundColor());
        }
        // Adding actions
        if (event != null) {
            // The two instanceof checks are independent: a DoubleObject passes both and gets OK
            // and Cancel, a PositiveObject gets only OK, and a NegativeObject only Cancel. An
            // event matching neither adds no button.
            if (event instanceof PositiveClick) {
                // The label comes from the event, so overriding positiveText changes the button
                // text without touching this method.
                dialogBuilder.positiveText(((PositiveClick) event).positiveText());
                // The anonymous callback can read event because the parameter is final, and it
                // casts it again to reach onPositive.
                dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ((PositiveClick) event).onPositive();
                    }
                });
            }
            if (event instanceof NegativeClick) {
                dialogBuilder.negativeText(((NegativeClick) event).negativeText());
                dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ((NegativeClick) event).onNegative();
                    }
                });
            }
        }
        // show builds and displays the dialog in one step. No reference is kept, so unlike the
        // progress and spinner dialogs there is no dismiss method for it.
        dialogBuilder.show();
    }

    public final void showBaseDialog(@StringRes int title, @StringRes int message, GenericClick event) {
        showBaseDialog(getString(title), getString(message), event);
    }

    public final void showBaseDialog(@StringRes int title, String message, GenericClick event) {
        showBaseDialog(getString(title), message, event);
    }

    public final void showBaseDialog(String title, int message, GenericClick event) {
        showBaseDialog(title, getString(message), event);
    }

    public final void showBaseDialog(String message, GenericClick event) {
        // Overloads given only a message fill in the dialog_title_attention title.
        showBaseDialog(R.string.dialog_title_attention, message, event);
    }

    public final void showBaseDialog(@StringRes int message, GenericClick event) {
        showBaseDialog(R.string.dialog_title_attention, message, event);
    }

    public final void showBaseDialog(GenericClick event) {
        // With no text at all, the attention title and the generic error message are used with the
        // caller's buttons.
        showBaseDialog(R.string.dialog_title_attention, R.string.dialog_message_error, event);
    }

    public final void showBaseDialog(String title, String message) {
        // Overloads without an event still get an OK button from an empty PositiveObject, since a
        // null event would leave this non-cancelable dialog with no button. Example:
        // showBaseDialog() ends here with the attention title, the error message and this OK
        // button.
        showBaseDialog(title, message, new PositiveObject() {
            @Override
            public void onPositive() {}
        });
    }

    public final void showBaseDialog(@StringRes int title, @StringRes int message) {
        showBaseDialog(getString(title), getString(message));
    }

    public final void showBaseDialog(@StringRes int title, String message) {
        showBaseDialog(getString(title), message);
    }

    public final void showBaseDialog(String title, @StringRes int message) {
        showBaseDialog(title, getString(message));
    }

    public final void showBaseDialog(String message) {
        showBaseDialog(R.string.dialog_title_attention, message);
    }

    public final void showBaseDialog(@StringRes int message) {
        showBaseDialog(R.string.dialog_title_attention, message);
    }

    public final void showBaseDialog() {
        showBaseDialog(R.string.dialog_title_attention, R.string.dialog_message_error);
    }
    /** END - ALERT DIALOG */

    /** START - PROGRESS DIALOG */
    public final void showProgressDialog(String title, String content, boolean horizontal) {
        // progress(true, 0) makes the bar indeterminate, where the max of 0 plays no part. The
        // horizontal flag picks the library's horizontal indeterminate style over the circular
        // one.
        MaterialDialog.Builder pgbLoadingBuilder = new MaterialDialog.Builder(this)
                .theme(Theme.LIGHT)
                .title(title)
                .content(content)
                .cancelable(false)
                .progress(true, 0).progressIndeterminateStyle(horizontal);
        if (getBackgroundColor() != DEFAULT_DIALOG_BACKGROUND_COLOR) {
            pgbLoadingBuilder.backgroundColor(getBackgroundColor());
        }
        // build and then show, instead of builder.show, so the instance is kept in pgdLoading for
        // dismissProgressDialog. A second call before dismissal overwrites the field, and the
        // earlier dialog then has no handle left here.
        pgdLoading = pgbLoadingBuilder.build();
        pgdLoading.show();
    }

    public final void showProgressDialog(@StringRes int title, @StringRes int content, boolean horizontal) {
        showProgressDialog(getString(title), getString(content), horizontal);
    }

    public final void showProgressDialog(@StringRes int title, String content, boolean horizontal) {
        showProgressDialog(getString(title), content, horizontal);
    }

    public final void showProgressDialog(String title, @StringRes int content, boolean horizontal) {
        showProgressDialog(title, getString(content), horizontal);
    }

    /**
     * Title-less overloads pass null as the title.
     */
    public final void showProgressDialog(String content, boolean horizontal) {
        showProgressDialog(null, content, horizontal);
    }

    public final void showProgressDialog(@StringRes int content, boolean horizontal) {
        showProgressDialog(getString(content), horizontal);
    }

    public final void showProgressDialog(boolean horizontal) {
        showProgressDialog(R.string.dialog_message_wait, horizontal);
    }

    public final void showProgressDialog(String title, String content) {
        showProgressDialog(title, content, DEFAULT_PROGRESS_DIALOG_TYPE);
    }

    public final void showProgressDialog(@StringRes int title, @StringRes int content) {
        showProgressDialog(getString(title), getString(content));
    }

    public final void showProgressDialog(@StringRes int title, String content) {
        showProgressDialog(getString(title), content);
    }

    public final void showProgressDialog(String title, @StringRes int content) {
        showProgressDialog(title, getString(content));
    }

    public final void showProgressDialog(String content) {
        showProgressDialog(null, content);
    }

    public final void showProgressDialog(@StringRes int content) {
        showProgressDialog(getString(content));
    }

    public final void showProgressDialog() {
        // Example: showProgressDialog() goes through
        // showProgressDialog(getString(dialog_message_wait)), then (null, text), then (null, text,
        // true), giving a horizontal indeterminate bar with no title.
        showProgressDialog(R.string.dialog_message_wait);
    }

    public final void dismissProgressDialog() {
        // Does nothing when no progress dialog was ever shown or the latest one is already closed.
        if (pgdLoading != null && pgdLoading.isShowing()) {
            pgdLoading.dismiss();
        }
    }
    /** END - PROGRESS DIALOG */

    /** START - SPINNER DIALOG */
    public final void showSpinnerDialog(String content) {
        // Uses a plain platform Dialog with a custom layout instead of MaterialDialog, so the
        // background hook is applied to the inflated view, not to a builder.
        dlgSpinner = new Dialog(this);
        // Inflated without a parent; setContentView attaches it to the dialog afterwards.
        View spinnerView = LayoutInflater.from(this).inflate(R.layout.dialog_spinner, null);
        // The message view is only filled and made visible when there is text. For null its
        // visibility stays as the layout defines it, so showSpinnerDialog(false) shows the spinner
        // without the wait text.
        if (content != null) {
            TextView tvMessage = spinnerView.findViewById(R.id.tv_message);
            tvMessage.setText(content);
            tvMessage.setVisibility(View.VISIBLE);
        }
        // Only the inflated root view is tinted; the dialog window's own background around it is
        // not changed here.
        if (getBackgroundColor() != DEFAULT_DIALOG_BACKGROUND_COLOR) {
            spinnerView.setBackgroundColor(getBackgroundColor());
        }
        dlgSpinner.setContentView(spinnerView);
        // Not cancelable, so back presses do not close it; dismissSpinnerDialog removes it.
        dlgSpinner.setCancelable(false);
        dlgSpinner.show();
    }

    public final void showSpinnerDialog(@StringRes int content) {
        showSpinnerDialog(getString(content));
    }

    public final void showSpinnerDialog() {
        // Shows the wait message by default: showSpinnerDialog() becomes showSpinnerDialog(true),
        // then showSpinnerDialog(getString(dialog_message_wait)).
        showSpinnerDialog(true);
    }

    public final void showSpinnerDialog(boolean showContent) {
        showSpinnerDialog(showContent ? getString(R.string.dialog_message_wait) : null);
    }

    public final void dismissSpinnerDialog() {
        // Like dismissProgressDialog, it only reaches the latest spinner and does nothing when it
        // is absent or already closed.
        if (dlgSpinner != null && dlgSpinner.isShowing()) {
            dlgSpinner.dismiss();
        }
    }
    /** END - SPINNER DIALOG */

    /** Interface definitions */
    /** START - BASE DIALOG CLICK INTERFACES */
    /** Generic interface */
    private interface GenericClick { }

    /**
     * These interfaces are private, so code outside the class cannot name them and callers pass
     * the protected abstract classes below. showBaseDialog tells them apart with instanceof.
     */
    private interface PositiveClick extends GenericClick {
        void onPositive();
        String positiveText();
    }

    private interface NegativeClick extends GenericClick {
        void onNegative();
        String negativeText();
    }

    /**
     * Supplies the OK label from resources, so subclasses only implement onPositive and may
     * override positiveText for another label. Being non-static, it reads strings through the
     * enclosing activity.
     */
    protected abstract class PositiveObject implements PositiveClick {
        @Override
        public String positiveText() {
            return getString(R.string.dialog_answer_ok);
        }
    }

    /**
     * Supplies the Cancel label, so subclasses only implement onNegative.
     */
    protected abstract class NegativeObject implements NegativeClick {
        @Override
        public String negativeText() {
            return getString(R.string.dialog_answer_cancel);
        }
    }

    /**
     * Implements both click interfaces, so showBaseDialog gives it OK and Cancel buttons, while
     * showBaseSnackbar, which takes only a PositiveClick, uses its OK side.
     */
    protected abstract class DoubleObject implements PositiveClick, NegativeClick {
        @Override
        public String positiveText() {
            return getString(R.string.dialog_answer_ok);
        }

        @Override
        public String negativeText() {
            return getString(R.string.dialog_answer_cancel);
        }
    }

    /** Interface definitions end */
    /** END - BASE DIALOG CLICK INTERFACES */

    @ColorInt
    protected int getBackgroundColor() {
        // Subclass hook: return a resolved color int, not a resource id, to tint the alert,
        // progress and spinner dialogs; the default -1 leaves them unchanged.
        return DEFAULT_DIALOG_BACKGROUND_COLOR;
    }
    /** END OF GENERIC DIALOG LOGIC */
    /************************************************************************/



    /**
     * Toast logic
     * */
    /************************************************************************/
    private void showBaseToast(String message, int duration) {
        // Plain toasts use the activity context and system styling, and the duration is passed
        // through unchanged.
        Toast.makeText(this, message, duration).show();
    }

    // Short Toast
    public final void showShortToast(String message) {
        showBaseToast(message, Toast.LENGTH_SHORT);
    }

    public final void showShortToast(@StringRes int message) {
        showShortToast(getString(message));
    }

    // Long Toast
    public final void showLongToast(String message) {
        showBaseToast(message, Toast.LENGTH_LONG);
    }

    public final void showLongToast(@StringRes int message) {
        showLongToast(getString(message));
    }

    /**
     * Shares the toast_custom layout with the Drawable variant below and differs from it only in
     * setting the icon through setImageResource. Layout changes must keep the iv_image and
     * tv_message ids for both.
     */
    private void showCustomToast(String message, @DrawableRes int icon, boolean center, int duration) {
        // Inflate custom layout
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_custom, findViewById(R.id.fml_root));
        // Change icon in layout
        ImageView imgImage = layout.findViewById(R.id.iv_image);
        imgImage.setImageResource(icon);
        // Change message in layout
        TextView txvMessage = layout.findViewById(R.id.tv_message);
        txvMessage.setText(message);
        // Create and show the Toast with the custom layout
        Toast toast = new Toast(getApplicationContext());
        // When center is false the toast keeps its default gravity; when true the gravity is set
        // to CENTER_VERTICAL with zero offsets.
        if (center) {
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        }
        // The overloads pass either DEFAULT_TOAST_DURATION or the caller's value, so callers
        // should use Toast.LENGTH_SHORT or LENGTH_LONG.
        toast.setDuration(duration);
        // setView installs the custom layout, which a Toast built with its constructor needs
        // before show.
        toast.setView(layout);
        toast.show();
    }

    private void showCustomToast(String message, Drawable icon, boolean center, int duration) {
        // Inflate custom layout
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_custom, findViewById(R.id.fml_root));
        // Change icon in layout
        ImageView imgImage = layout.findViewById(R.id.iv_image);
        imgImage.setImageDrawable(icon);
        // Change message in layout
        TextView txvMessage = layout.findViewById(R.id.tv_message);
        txvMessage.setText(message);
        // Create and show the Toast with the custom layout
        Toast toast = new Toast(getApplicationContext());
        if (center) {
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        }
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    // Positive Toasts
    public final void showPositiveToast(String message, boolean center, int duration) {
        // Example: showPositiveToast("Saved") goes to ("Saved", true), then ("Saved", true,
        // LENGTH_SHORT), giving a centered short toast with the done icon.
        showCustomToast(message, R.drawable.ic_done_white_48dp, center, duration);
    }

    public final void showPositiveToast(@StringRes int message, boolean center, int duration) {
        showPositiveToast(getString(message), center, duration);
    }

    public final void showPositiveToast(String message, boolean center) {
        showPositiveToast(message, center, DEFAULT_TOAST_DURATION);
    }

    public final void showPositiveToast(@StringRes int message, boolean center) {
        showPositiveToast(getString(message), center);
    }

    public final void showPositiveToast(String message, int duration) {
        showPositiveToast(message, DEFAULT_TOAST_GRAVITY, duration);
    }

    public final void showPositiveToast(@StringRes int message, int duration) {
        showPositiveToast(getString(message), duration);
    }

    public final void showPositiveToast(String message) {
        showPositiveToast(message, DEFAULT_TOAST_GRAVITY);
    }

    public final void showPositiveToast(@StringRes int message) {
        showPositiveToast(getString(message));
    }

    // Negative Toasts
    public final void showNegativeToast(String message, boolean center, int duration) {
        // Follows the same default chain as the positive toasts, with the close icon instead.
        showCustomToast(message, R.drawable.ic_close_white_48dp, center, duration);
    }

    public final void showNegativeToast(@StringRes int message, boolean center, int duration) {
        showNegativeToast(getString(message), center, duration);
    }

    public final void showNegativeToast(String message, boolean center) {
        showNegativeToast(message, center, DEFAULT_TOAST_DURATION);
    }

    public final void showNegativeToast(@StringRes int message, boolean center) {
        showNegativeToast(getString(message), center);
    }

    public final void showNegativeToast(String message, int duration) {
        showNegativeToast(message, DEFAULT_TOAST_GRAVITY, duration);
    }

    public final void showNegativeToast(@StringRes int message, int duration) {
        showNegativeToast(getString(message), duration);
    }

    public final void showNegativeToast(String message) {
        showNegativeToast(message, DEFAULT_TOAST_GRAVITY);
    }

    public final void showNegativeToast(@StringRes int message) {
        showNegativeToast(getString(message));
    }

    // Custom Toasts
    public final void showIconToast(String message, Drawable icon, boolean center, int duration) {
        // Drawable variants pass the caller's drawable straight to setImageDrawable, while the
        // resource id variants below go through setImageResource.
        showCustomToast(message, icon, center, duration);
    }

    public final void showIconToast(@StringRes int message, Drawable icon, boolean center, int duration) {
        showIconToast(getString(message), icon, center, duration);
    }

    public final void showIconToast(String message, Drawable icon, boolean center) {
        showIconToast(message, icon, center, DEFAULT_TOAST_DURATION);
    }

    public final void showIconToast(@StringRes int message, Drawable icon, boolean center) {
        showIconToast(getString(message), icon, center);
    }

    public final void showIconToast(String message, Drawable icon, int duration) {
        showIconToast(message, icon, DEFAULT_TOAST_GRAVITY, duration);
    }

    public final void showIconToast(@StringRes int message, Drawable icon, int duration) {
        showIconToast(getString(message), icon, duration);
    }

    public final void showIconToast(String message, Drawable icon) {
        showIconToast(message, icon, DEFAULT_TOAST_GRAVITY);
    }

    public final void showIconToast(@StringRes int message, Drawable icon) {
        showIconToast(getString(message), icon);
    }

    public final void showIconToast(String message, @DrawableRes int icon, boolean center, int duration) {
        showCustomToast(message, icon, center, duration);
    }

    public final void showIconToast(@StringRes int message, @DrawableRes int icon, boolean center, int duration) {
        showIconToast(getString(message), icon, center, duration);
    }

    public final void showIconToast(String message, @DrawableRes int icon, boolean center) {
        showIconToast(message, icon, center, DEFAULT_TOAST_DURATION);
    }

    public final void showIconToast(@StringRes int message, @DrawableRes int icon, boolean center) {
        showIconToast(getString(message), icon, center);
    }

    public final void showIconToast(String message, @DrawableRes int icon, int duration) {
        showIconToast(message, icon, DEFAULT_TOAST_GRAVITY, duration);
    }

    public final void showIconToast(@StringRes int message, @DrawableRes int icon, int duration) {
        showIconToast(getString(message), icon, duration);
    }

    public final void showIconToast(String message, @DrawableRes int icon) {
        showIconToast(message, icon, DEFAULT_TOAST_GRAVITY);
    }

    public final void showIconToast(@StringRes int message, @DrawableRes int icon) {
        showIconToast(getString(message), icon);
    }
    /** END OF TOAST LOGIC */



    /** Snackbar logic */
    /************************************************************************/
    public final void showBaseSnackbar(View rootView, String message, int duration, @ColorRes int color,
                                       final PositiveClick event, @ColorRes int actionColor) {
        // make searches upward from rootView for a parent to show in, so any view attached to the
        // screen's hierarchy can be passed; message and duration go straight to the library.
        Snackbar snackbar = Snackbar.make(rootView, message, duration);
        // The text color setup sits in a try block, so an unknown color resource or a missing
        // snackbar_text view only prints a stack trace, and the snackbar is still shown with its
        // default text color.
        try {
            TextView tvMessage = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
            tvMessage.setTextColor(ContextCompat.getColor(this, color));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An action is added only for a non-null event, labelled with event.positiveText(), so a
        // PositiveObject shows OK.
        if (event != null) {
            snackbar.setAction(event.positiveText(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    event.onPositive();
                }
            });
            // actionColor is a color resource id resolved through ContextCompat; the -1 sentinel
            // keeps the library's own action color.
            if (actionColor != DEFAULT_SNACKBAR_ACTION_COLOR) {
                snackbar.setActionTextColor(ContextCompat.getColor(this, actionColor));
            }
        }
        snackbar.show();
    }

    public final void showBaseSnackbar(final View rootView, @StringRes final int message, final int duration,
                                       @ColorRes final int color, final PositiveClick event,
                                       final @ColorRes int actionColor) {
        showBaseSnackbar(rootView, getString(message), duration, color, event, actionColor);
    }

    public final void showBaseSnackbar(final View rootView, final String message, final int duration,
                                       @ColorRes final int color, final PositiveClick event) {
        showBaseSnackbar(rootView, message, duration, color, event, DEFAULT_SNACKBAR_ACTION_COLOR);
    }

    public final void showBaseSnackbar(final View rootView, @StringRes final int message, final int duration,
                                       @ColorRes final int color, final PositiveClick event) {
        showBaseSnackbar(rootView, getString(message), duration, color, event);
    }

    public final void showBaseSnackbar(final View rootView, final String message, @ColorRes final int color,
                                       final PositiveClick event, @ColorRes final int actionColor) {
        showBaseSnackbar(rootView, message, Snackbar.LENGTH_SHORT, color, event, actionColor);
    }

    public final void showBaseSnackbar(final View rootView, @StringRes final int message, @ColorRes final int color,
                                       final PositiveClick event, final @ColorRes int actionColor) {
        showBaseSnackbar(rootView, getString(message), color, event, actionColor);
    }

    public final void showBaseSnackbar(final View rootView, final String message, @ColorRes final int color,
                                       final PositiveClick event) {
        showBaseSnackbar(rootView, message, Snackbar.LENGTH_SHORT, color, event);
    }

    public final void showBaseSnackbar(final View rootView, @StringRes final int message, @ColorRes final int color,
                                       final PositiveClick event) {
        showBaseSnackbar(rootView, getString(message), color, event);
    }

    public final void showBaseSnackbar(final View rootView, String message, int duration,
                                       @ColorRes final int color) {
        // Passing null as the event makes the full method skip the action.
        showBaseSnackbar(rootView, message, duration, color, null);
    }

    public final void showBaseSnackbar(final View rootView, @StringRes final int message, final int duration,
                                       @ColorRes final int color) {
        showBaseSnackbar(rootView, getString(message), duration, color);
    }

    public final void showBaseSnackbar(final View rootView, final String message, final PositiveClick event) {
        // Overloads without a color use inverse_text and LENGTH_SHORT: showBaseSnackbar(v,
        // "Undone", obj) ends at the full method as (v, "Undone", LENGTH_SHORT, inverse_text, obj,
        // -1).
        showBaseSnackbar(rootView, message, DEFAULT_SNACKBAR_COLOR, event);
    }

    public final void showBaseSnackbar(final View rootView, @StringRes final int message, final PositiveClick event) {
        showBaseSnackbar(rootView, getString(message), event);
    }

    public final void showBaseSnackbar(final View rootView, final String message, @ColorRes final int color) {
        showBaseSnackbar(rootView, message, Snackbar.LENGTH_SHORT, color);
    }

    public final void showBaseSnackbar(final View rootView, @StringRes final int message, @ColorRes final int color) {
        showBaseSnackbar(rootView, getString(message), color);
    }

    /**
     * Funnels the short, long and indefinite families into the full method; none of them attach an
     * action.
     */
    private void showDurationSnackbar(final View rootView, final String message, final int duration,
                                      @ColorRes final int color) {
        showBaseSnackbar(rootView, message, duration, color,
                null, DEFAULT_SNACKBAR_ACTION_COLOR);
    }

    // Short Snackbar
    public final void showShortSnackbar(final View rootView, final String message, @ColorRes final int color) {
        showDurationSnackbar(rootView, message, Snackbar.LENGTH_SHORT, color);
    }

    public final void showShortSnackbar(final View rootView, @StringRes final int message, @ColorRes final int color) {
        showShortSnackbar(rootView, getString(message), color);
    }

    public final void showShortSnackbar(final View rootView, final String message) {
        showShortSnackbar(rootView, message, DEFAULT_SNACKBAR_COLOR);
    }

    public final void showShortSnackbar(final View rootView, @StringRes final int message) {
        showShortSnackbar(rootView, getString(message));
    }

    // Long Snackbar
    public final void showLongSnackbar(final View rootView, final String message, @ColorRes final int color) {
        showDurationSnackbar(rootView, message, Snackbar.LENGTH_LONG, color);
    }

    public final void showLongSnackbar(final View rootView, @StringRes final int message, @ColorRes final int color) {
        showLongSnackbar(rootView, getString(message), color);
    }

    public final void showLongSnackbar(final View rootView, final String message) {
        showLongSnackbar(rootView, message, DEFAULT_SNACKBAR_COLOR);
    }

    public final void showLongSnackbar(final View rootView, @StringRes final int message) {
        showLongSnackbar(rootView, getString(message));
    }

    // Indefinite Snackbar
    public final void showIndefiniteSnackbar(final View rootView, final String message,
                                             @ColorRes final int color) {
        // LENGTH_INDEFINITE keeps the snackbar until the library removes it, and no action button
        // is attached on this path.
        showDurationSnackbar(rootView, message, Snackbar.LENGTH_INDEFINITE, color);
    }

    public final void showIndefiniteSnackbar(final View rootView, @StringRes final int message,
                                             @ColorRes final int color) {
        showIndefiniteSnackbar(rootView, getString(message), color);
    }

    public final void showIndefiniteSnackbar(final View rootView, final String message) {
        showIndefiniteSnackbar(rootView, message, DEFAULT_SNACKBAR_COLOR);
    }

    public final void showIndefiniteSnackbar(final View rootView, @StringRes final int message) {
        showIndefiniteSnackbar(rootView, getString(message));
    }
    /** END OF SNACKBAR LOGIC */
    /************************************************************************/



    /**
     * Fragment logic
     * */
    /************************************************************************/
    protected void setFragment(Fragment frag, int container, String tag, boolean addBack) {
        // Verify the activity is not finishing
        if (isFinishing()) {
            // Returns before touching the fragment manager when the activity is finishing.
            return;
        }
        // A container of -1 skips the whole transaction without any signal; setFragment(frag)
        // lands here unless getFragmentId is overridden.
        if (container != DEFAULT_FRAGMENT_CONTAINER) {
            // replace removes the fragments currently in the container and adds frag under tag, so
            // later lookups with the same tag find it.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Inflate the fragment
            fragmentTransaction.replace(container, frag, tag);
            // Add the fragment to the stack (when user presses back, it returns to the previous fragment)
            if (addBack) {
                // The tag doubles as the back stack entry name.
                fragmentTransaction.addToBackStack(tag);
            }
            // Committing the action
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    protected void setFragment(Fragment frag, int idContainer, boolean addBack) {
        // Uses the fragment's class name as the tag, which matches the Class based getFragment,
        // isFragmentOnScreen and removeFragment lookups. Two instances of one class therefore
        // share a tag, and frag must not be null here.
        setFragment(frag, idContainer, frag.getClass().getName(), addBack);
    }

    protected void setFragment(Fragment frag, boolean addBack) {
        // The container comes from the getFragmentId hook.
        setFragment(frag, getFragmentId(), addBack);
    }

    protected void setFragment(Fragment frag) {
        // Example: setFragment(new X()) becomes (frag, false), then (frag, getFragmentId(),
        // false), then (frag, id, X's class name, false): no back stack entry, and no transaction
        // at all while the id is -1.
        setFragment(frag, false);
    }

    protected <T extends Fragment> T getFragment(int fragmentId) {
        // Looks the fragment up by id. The cast to T is unchecked, so a wrong type only fails with
        // ClassCastException where the caller assigns the result.
        Fragment fragment = getSupportFragmentManager().findFragmentById(fragmentId);
        if (fragment != null) {
            return (T)fragment;
        }
        return null;
    }

    protected <T extends Fragment> T getFragment(String tag) {
        // Same unchecked cast, with a tag lookup; returns null when no fragment has that tag.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            return (T)fragment;
        }
        return null;
    }

    protected <T extends Fragment> T getFragment(Class c) {
        // Finds only fragments added with the class name as tag, as the setFragment overloads
        // without a tag do.
        return getFragment(c.getName());
    }

    protected boolean isFragmentOnScreen(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // Only checks that the fragment manager holds a fragment under this tag; visibility and
        // lifecycle state are not checked.
        return (fragment != null);
    }

    protected boolean isFragmentOnScreen(Class c) {
        return isFragmentOnScreen(c.getName());
    }

    protected boolean removeFragment(Fragment frag) {
        // Returns false for null, which is how the id, class and tag overloads report that no
        // fragment was found.
        if (frag == null) {
            return false;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(frag);
        // Avoids the exception thrown when committing after the state was saved
        transaction.commitAllowingStateLoss();
        // True means the removal was committed, not that it has already run, because the fragment
        // manager executes commits asynchronously.
        return true;
    }

    protected boolean removeFragment(int id) {
        return removeFragment(getFragment(id));
    }

    protected boolean removeFragment(Class c) {
        return removeFragment(getFragment(c));
    }

    protected boolean removeFragment(String tag) {
        return removeFragment(getFragment(tag));
    }

    protected int getFragmentCount() {
        // Counts back stack entries, which here only setFragment with addBack true creates, not
        // the fragments on screen.
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    protected int getFragmentId() {
        // Subclass hook: override to return the container id that the setFragment overloads
        // without an explicit container use.
        return DEFAULT_FRAGMENT_CONTAINER;
    }
    /** END OF FRAGMENT LOGIC */
    /************************************************************************/



    /**
     * AsyncTask logic
     * */
    /************************************************************************/
    /**
     * Interface definitions
     * */
    /************************************************************************/
    private interface AsyncTaskOperations { }

    /**
     * The interfaces combine by extension: the pre and post variants each also require main, and
     * CompleteTask requires all three. newAsyncTask calls whichever methods the passed object
     * implements.
     */
    protected interface BackgroundPreTask extends BackgroundTask {
        void pre();
    }

    /**
     * main runs on a background thread inside doInBackground, so it must not touch views.
     */
    protected interface BackgroundTask extends AsyncTaskOperations {
        void main();
    }

    /**
     * post runs on the main thread after main finishes, unless the task was cancelled first.
     */
    protected interface BackgroundPostTask extends BackgroundTask {
        void post();
    }

    protected interface CompleteTask extends BackgroundPostTask, BackgroundPreTask { }

    /**
     * Logic methods
     * */
    protected void setAsyncTask(AsyncTask asyncTask) {
        // Only one task is tracked: setting a new one drops the reference to the previous task,
        // which onStop then no longer cancels.
        this.asyncTask = asyncTask;
    }

    /**
     * Call on the main thread. execute runs onPreExecute right away on the calling thread, so pre
     * finishes before the task is stored in the field.
     */
    protected void newAsyncTask(final AsyncTaskOperations operations) {
        // Create an AsyncTask
        setAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                if (operations != null && operations instanceof BackgroundPreTask) {
                    ((BackgroundPreTask)operations).pre();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                // main is called only when operations implements BackgroundTask; for null
                // operations the task runs nothing and just completes.
                if (operations != null && operations instanceof BackgroundTask) {
                    ((BackgroundTask)operations).main();
                }
                // The task is typed Void, so there is no result to hand to onPostExecute.
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // AsyncTask skips onPostExecute for a cancelled task, so post does not run when
                // onStop cancels the task before it completes.
                if (operations != null && operations instanceof BackgroundPostTask) {
                    ((BackgroundPostTask)operations).post();
                }
            }
        }.execute());
    }

    /**
     * cancel(true) also interrupts the worker thread; main keeps running unless it checks for
     * interruption or blocks in an interruptible call. Finished tasks are left alone.
     */
    private void stopAsyncTask() {
        if ((asyncTask != null) && (asyncTask.getStatus() != AsyncTask.Status.FINISHED)) {
            asyncTask.cancel(true);
        }
    }
    /** Logic methods end */
    /** END OF ASYNCTASK LOGIC */
    /************************************************************************/



    /**
     * Miscellaneous
     * */
    /**************************************************************************/
    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With no focused view, a new unattached View stands in, and its window token is null.
        View view = getCurrentFocus() == null ? new View(this) : getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        // Flag 0 asks to hide the keyboard even when it was shown explicitly.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected boolean checkOnline(String message) {
        // Utils.isOnline decides connectivity; when it reports online, nothing is shown and true
        // is returned.
        if (Utils.isOnline(this)) {
            return true;
        }
        // A null message means a silent check. Otherwise an attention dialog with an OK button
        // shows the message, and false is returned.
        if (message != null) {
            showBaseDialog(message);
        }
        return false;
    }

    protected boolean checkOnline(@StringRes int message) {
        return checkOnline(getString(message));
    }

    protected boolean checkOnline(boolean showMessage) {
        // Example: checkOnline() becomes checkOnline(true), which shows the
        // dialog_message_no_connection text when offline; checkOnline(false) only returns the
        // result.
        return checkOnline(showMessage ? getString(R.string.dialog_message_no_connection) : null);
    }

    protected boolean checkOnline() {
        return checkOnline(true);
    }
    /** END OF MISCELLANEOUS */
    /************************************************************************/



    /** On Base Activity stop */
    /**************************************************************************/
    @Override
    protected void onStop() {
        // The tracked task is cancelled before the superclass stop, so post does not run for a
        // task still in progress, and nothing relaunches it on restart.
        stopAsyncTask();
        super.onStop();
    }
}
