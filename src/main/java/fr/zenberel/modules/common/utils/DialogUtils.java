/*
 * Shows a message in a dialog with one OK button; its null listener leaves the button only
 * dismissing the dialog.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    public static void showErrorDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
