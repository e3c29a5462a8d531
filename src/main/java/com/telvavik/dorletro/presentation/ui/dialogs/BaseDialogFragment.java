/*
 * Lets a dialog subclass be set up through a self-typed builder and read that setup back from its
 * fragment arguments. A BaseDialogBuilder subclass resolves string resources at once and stores
 * them under the PARAM_ keys, and build creates the dialog through its no-argument constructor and
 * attaches the bundle. onCreate applies the cancel flag, and buildDialog turns the stored texts
 * into a MaterialDialog.Builder. Results go back through getListener together with getRequestCode.
 */
package com.telvavik.dorletro.presentation.ui.dialogs;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telvavik.dorletro.R;

/**
 * Base of the app's dialogs. A BaseDialogBuilder puts the texts, request code and extra values
 * into the arguments; the listener is the host activity when it implements getListenerClass().
 */
public abstract class BaseDialogFragment<L> extends DialogFragment {

    /**
     * Keys shared by the builder, which writes them, and the fragment, which reads them; changing
     * a key on one side breaks the handover.
     */
    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_MESSAGE = "PARAM_MESSAGE";
    private static final String PARAM_POSITIVE_BUTTON_TEXT = "PARAM_POSITIVE_BUTTON_TEXT";
    private static final String PARAM_NEGATIVE_BUTTON_TEXT = "PARAM_NEGATIVE_BUTTON_TEXT";
    private static final String PARAM_REQUEST_CODE = "PARAM_REQUEST_CODE";
    private static final String PARAM_CANCELABLE = "PARAM_CANCELABLE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the key, the DialogFragment default stays in force.
        if (getParams().containsKey(PARAM_CANCELABLE)) {
            setCancelable(getParams().getBoolean(PARAM_CANCELABLE));
        }
    }

    /**
     * A dialog builder with the title, message and buttons given to the BaseDialogBuilder; the
     * buttons call onPositiveButtonClicked and onNegativeButtonClicked.
     */
    protected MaterialDialog.Builder buildDialog() {
        Bundle params = getParams();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                .backgroundColor(getResources().getColor(R.color.AlertBackgroundColor))
                .autoDismiss(false);
        // Each part is added only when its text was set; a button whose text was never set does
        // not appear and has no handler.
        if (params.getString(PARAM_TITLE) != null) {
            builder.title(params.getString(PARAM_TITLE));
        }
        if (params.getString(PARAM_MESSAGE) != null) {
            builder.content(params.getString(PARAM_MESSAGE));
        }
        if (params.getString(PARAM_POSITIVE_BUTTON_TEXT) != null) {
            builder.positiveText(params.getString(PARAM_POSITIVE_BUTTON_TEXT))
                    .onPositive((dialog, which) -> onPositiveButtonClicked());
        }
        if (params.getString(PARAM_NEGATIVE_BUTTON_TEXT) != null) {
            builder.negativeText(params.getString(PARAM_NEGATIVE_BUTTON_TEXT))
                    .onNegative((dialog, which) -> onNegativeButtonClicked());
        }
        return builder;
    }

    protected void onPositiveButtonClicked() {
        dismiss();
    }

    protected void onNegativeButtonClicked() {
        dismiss();
    }

    /**
     * Dialogs that report back override this with their listener interface.
     */
    protected Class<L> getListenerClass() {
        return null;
    }

    /**
     * The host activity when it implements the listener class, otherwise null.
     */
    protected L getListener() {
        Class<L> listenerClass = getListenerClass();
        // getActivity() is null while detached, and isInstance(null) is false, so a detached
        // dialog also gets null; only the activity is checked, never a parent fragment.
        if (listenerClass != null && listenerClass.isInstance(getActivity())) {
            return listenerClass.cast(getActivity());
        }
        return null;
    }

    protected int getRequestCode() {
        // Bundle.getInt gives 0 when no request code was set.
        return getParams().getInt(PARAM_REQUEST_CODE);
    }

    protected Bundle getParams() {
        // A missing arguments bundle is replaced by an empty one, so the reads above get null, 0
        // or false instead of failing.
        return getArguments() != null ? getArguments() : new Bundle();
    }

    /**
     * T is the concrete builder, e.g. class B extends BaseDialogBuilder<B>, so every setter
     * returns B and the chain can go on into B's own setters.
     */
    public static class BaseDialogBuilder<T extends BaseDialogBuilder<T>> {

        protected final Context context;
        protected final Bundle args = new Bundle();

        public BaseDialogBuilder(Context context) {
            this.context = context;
        }

        public T setTitle(int titleRes) {
            args.putString(PARAM_TITLE, context.getString(titleRes));
            return self();
        }

        public T setMessage(int messageRes) {
            args.putString(PARAM_MESSAGE, context.getString(messageRes));
            return self();
        }

        public T setPositiveButtonText(int textRes) {
            args.putString(PARAM_POSITIVE_BUTTON_TEXT, context.getString(textRes));
            return self();
        }

        public T setNegativeButtonText(int textRes) {
            args.putString(PARAM_NEGATIVE_BUTTON_TEXT, context.getString(textRes));
            return self();
        }

        /**
         * Handed back to the listener, so one host can tell its dialogs apart.
         */
        public T setRequestCode(int requestCode) {
            args.putInt(PARAM_REQUEST_CODE, requestCode);
            return self();
        }

        public T setCancelable(boolean cancelable) {
            args.putBoolean(PARAM_CANCELABLE, cancelable);
            return self();
        }

        protected <D extends BaseDialogFragment> D build(Class<D> dialogClass) {
            try {
                // Needs a no-argument constructor the caller can reach; any reflective failure
                // becomes an IllegalStateException naming the class.
                D dialog = dialogClass.getDeclaredConstructor().newInstance();
                dialog.setArguments(args);
                return dialog;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + dialogClass.getName(), e);
            }
        }

        @SuppressWarnings("unchecked")
        private T self() {
            return (T) this;
        }
    }
}
