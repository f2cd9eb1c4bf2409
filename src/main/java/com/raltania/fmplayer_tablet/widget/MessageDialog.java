/*
 * Builds and runs a styled message dialog. Builder gathers the title, message or custom view, and
 * button texts and listeners, then create inflates R.layout.dialog, sizes it to a share of the
 * screen width and wires the buttons and initial focus. The dialog keeps its content view so the
 * ten-second timer can rewrite the message text on each tick. Both timers dismiss the dialog when
 * they finish, and dismiss cancels both, so no timer outlives a manual close. The view must be set
 * through setContentView, as create does, before showWithCountDownTenSeconds, because the ticks
 * read it.
 */
package com.raltania.fmplayer_tablet.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.util.DeviceUtility;

public class MessageDialog extends Dialog {

    /**
     * Recorded by the setContentView override. The ten-second timer dereferences it on every tick,
     * so it must be set before that timer starts.
     */
    private View contentView;

    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    public MessageDialog(Context context) {
        super(context);
    }

    /**
     * Runs 12000 ms with 1000 ms ticks and shows remaining seconds minus one. A tick with 11998 ms
     * left gives 11998/1000 - 1 = 10, so the text counts down from about 10 and replaces whatever
     * R.id.message held.
     */
    CountDownTimer tenSecondTimer = new CountDownTimer(12000,1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            TextView customMsg = (TextView) contentView.findViewById(R.id.message);
            customMsg.setText(String.format(getContext().getResources().getString(R.string.window_auto_close), millisUntilFinished / 1000 - 1));
        }

        @Override
        public void onFinish() {
            dismiss();
        }
    };

    /**
     * Runs 7000 ms; its ticks do nothing, and only onFinish matters, which dismisses the dialog.
     */
    CountDownTimer fiveSecondTimer = new CountDownTimer(7000, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            dismiss();
        }
    };


    @Override
    public void setContentView(View view) {
        // Stores the view before delegating, so the timer can find R.id.message inside it.
        contentView = view;
        super.setContentView(view);
    }

    @Override
    public void show() {
        // Plain show, with no timer started.
        super.show();
    }

    @Override
    public void dismiss() {
        // Cancelling both timers stops a countdown started by either show variant from dismissing
        // again later; onFinish also ends up here, cancelling its own timer once more.
        super.dismiss();
        tenSecondTimer.cancel();
        fiveSecondTimer.cancel();
    }

    public void showWithCountDownFiveSeconds() {
        super.show();
        fiveSecondTimer.start();
    }

    public void showWithCountDownTenSeconds() {
        super.show();
        tenSecondTimer.start();
    }


    /**
     * Holds settings until create applies them; texts given as resource ids are resolved at set
     * time with the builder's context.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        /**
         * Unqualified OnClickListener here is DialogInterface.OnClickListener, inherited through
         * Dialog, so every setter overload stores the same type.
         */
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private View contentView;
        /**
         * True by default, so the negative button takes initial focus whenever it has text.
         */
        private boolean defaultNegativeFocus = true;
        private boolean cancelable = true;
        private TextView messageView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String msg) {
            message = msg;
            return this;
        }

        public Builder setMessage(int msgId) {
            message = (String) context.getText(msgId);
            return this;
        }

        public Builder setTitle(int titleId) {
            title = (String) context.getText(titleId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            contentView = v;
            return this;
        }

        public Builder setDefaultNegativeFocus(boolean defaultNegativeFocus) {
            this.defaultNegativeFocus = defaultNegativeFocus;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveButtonText);
            this.positiveListener = listener;
            return this;

        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            // With no text given, the label is the platform's android.R.string.ok; the negative
            // variant below uses android.R.string.cancel.
            this.positiveText = context.getString(android.R.string.ok);
            this.positiveListener = listener;
            return this;
        }


        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeButtonText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeText = context.getString(android.R.string.cancel);
            this.negativeListener = listener;
            return this;
        }


        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Order matters. The layout is sized and attached, then the title, buttons, focus and body
         * are filled in, and last it goes through setContentView so the dialog records it.
         */
        public MessageDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final MessageDialog dialog = new MessageDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog, null);
            // The width share comes from a string resource chosen by orientation and parsed as a
            // float. For example, 0.5 on a 1280-pixel screen width gives a dialogWidth of 640.
            float dialogWidthPercent = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                    Float.parseFloat(context.getResources().getString(R.string.dialog_width_percent_landscape)) :
                    Float.parseFloat(context.getResources().getString(R.string.dialog_width_percent_portrait));
            int dialogWidth = (int) (dialogWidthPercent * DeviceUtility.getScreenWidth(context));
            layout.setLayoutParams(new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Applies the same pixel width to the window itself, so the dialog shows at that
            // width.
            dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            // An empty title leaves the layout's own title text in place.
            if (!TextUtils.isEmpty(title)){
                ((TextView) layout.findViewById(R.id.title)).setText(title);
            }

            final Button negativeButton = (Button) layout
                    .findViewById(R.id.negativeButton);
            final Button positiveButton = (Button) layout
                    .findViewById(R.id.positiveButton);

            // set the confirm button
            if (!TextUtils.isEmpty(positiveText)) {
                positiveButton.setText(positiveText);
                // Bolds the button while it has focus and restores the normal face when it loses
                // focus, so the focused choice is visible during key navigation.
                positiveButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            positiveButton.setTypeface(Typeface.DEFAULT_BOLD);
                        } else {
                            positiveButton.setTypeface(Typeface.DEFAULT);
                        }
                    }
                });
                // Clicks only call the listener with the dialog and BUTTON_POSITIVE; the dialog
                // does not close by itself, so the listener must dismiss it. Without a listener
                // the button shows but does nothing.
                if (positiveListener != null) {

                    positiveButton
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positiveButton).setVisibility(
                        View.GONE);
                // The divider sits between the two buttons, so it goes as soon as either button is
                // hidden.
                layout.findViewById(R.id.iv_vertical_divider).setVisibility(View.GONE);

            }
            // set the cancel button
            if (!TextUtils.isEmpty(negativeText)) {
                negativeButton.setText(negativeText);
                negativeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            negativeButton.setTypeface(Typeface.DEFAULT_BOLD);
                        } else {
                            negativeButton.setTypeface(Typeface.DEFAULT);
                        }
                    }
                });
                if (negativeListener != null) {

                    negativeButton
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negativeButton).setVisibility(
                        View.GONE);
                layout.findViewById(R.id.iv_vertical_divider).setVisibility(View.GONE);

            }

            // Focus goes to the negative button if it has text and defaultNegativeFocus is true.
            // Otherwise it goes to the positive button if that has text, and with neither button
            // nothing is focused. For example, with both texts and defaultNegativeFocus false, the
            // positive button gets focus.
            if (!TextUtils.isEmpty(negativeText) && defaultNegativeFocus) {
                negativeButton.setFocusable(true);
                negativeButton.setFocusableInTouchMode(true);
                negativeButton.requestFocus();
            } else if (!TextUtils.isEmpty(positiveText)) {
                positiveButton.setFocusable(true);
                positiveButton.setFocusableInTouchMode(true);
                positiveButton.requestFocus();
            }

            // set the content message
            messageView = (TextView) layout
                    .findViewById(R.id.message);
            // A non-empty message takes precedence, and contentView is then ignored. With neither
            // set, R.id.message keeps the layout's default text.
            if (!TextUtils.isEmpty(message)) {
                messageView.setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(contentView,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Goes through the override so contentView is recorded, which the ten-second countdown
            // needs for its message view.
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            return dialog;
        }


    }
}
