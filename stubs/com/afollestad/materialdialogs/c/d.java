/*
 * Stand-in for the dialog builder of the material-dialogs library, which the registry doesn't
 * serve with its dependencies. It has only the members that SecurityHelper calls, and hands on
 * to Android's own AlertDialog.
 */
package com.afollestad.materialdialogs.c;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class d {
    private final AlertDialog.Builder builder;
    private Typeface titleFont;
    private Typeface contentFont;

    public d(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    /** The title's and the content's typefaces, applied once the dialog is shown. */
    public d z(Typeface titleFont, Typeface contentFont) {
        this.titleFont = titleFont;
        this.contentFont = contentFont;
        return this;
    }

    /** The title. */
    public d x(int titleRes) {
        builder.setTitle(titleRes);
        return this;
    }

    /** The content. */
    public d e(int contentRes) {
        builder.setMessage(contentRes);
        return this;
    }

    /** The positive button's text; the button closes the dialog. */
    public d s(int positiveRes) {
        builder.setPositiveButton(positiveRes, null);
        return this;
    }

    /** Whether back and a touch outside close the dialog. */
    public d b(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    /** Builds and shows the dialog. */
    public AlertDialog w() {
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
