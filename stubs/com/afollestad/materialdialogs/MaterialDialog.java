/*
 * Stand-in for the dialog builder of the material-dialogs library, whose dependencies (the
 * Android Support Library) the registry doesn't serve. It has only the members that
 * SecurityHelper calls, and hands on to Android's own AlertDialog.
 */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class MaterialDialog {
    public static class Builder {
        private final AlertDialog.Builder builder;
        private Typeface titleFont;
        private Typeface contentFont;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /** The title's and the content's typefaces, applied once the dialog is shown. */
        public Builder typeface(Typeface titleFont, Typeface contentFont) {
            this.titleFont = titleFont;
            this.contentFont = contentFont;
            return this;
        }

        public Builder title(int titleRes) {
            builder.setTitle(titleRes);
            return this;
        }

        public Builder content(int contentRes) {
            builder.setMessage(contentRes);
            return this;
        }

        /** The positive button's text; the button closes the dialog. */
        public Builder positiveText(int positiveRes) {
            builder.setPositiveButton(positiveRes, null);
            return this;
        }

        /** Whether back and a touch outside close the dialog. */
        public Builder cancelable(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /** Builds and shows the dialog. */
        public AlertDialog show() {
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(shown -> {
                int titleId = dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android");
                ((TextView) dialog.findViewById(titleId)).setTypeface(titleFont);
                ((TextView) dialog.findViewById(android.R.id.message)).setTypeface(contentFont);
            });
            dialog.show();
            return dialog;
        }
    }
}
