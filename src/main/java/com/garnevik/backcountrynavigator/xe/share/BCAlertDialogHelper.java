/*
 * Builds every alert and confirmation dialog the app shows, through AlertDialog.Builder. Most show
 * methods return quietly when given a null Context or Activity. BCDialogType holds the string
 * resources for each fixed confirmation, and a negative id of 0 means the dialog gets no negative
 * button. Results reach the caller through a DialogInterface.OnClickListener or one of the two
 * name listeners. The text-entry dialogs trim the typed name and drop empty ones before reporting.
 */
package com.garnevik.backcountrynavigator.xe.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.garnevik.backcountrynavigator.xe.R;
import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmarkFolder;

import java.util.List;

/**
 * The app's alert and confirmation dialogs.
 */
public class BCAlertDialogHelper {

    /** What a confirmation dialog asks; each gives its title, message and buttons. */
    public enum BCDialogType {
        SAVE_DRAWING(R.string.dialog_save_drawing_title, R.string.dialog_save_drawing_message, R.string.dialog_save, R.string.dialog_discard),
        CONFIRM_DELETE_OVERLAY(R.string.dialog_delete_overlay_title, R.string.dialog_delete_overlay_message, R.string.dialog_delete, R.string.dialog_cancel),
        BOOKMARK_CONFIRM_DELETE(R.string.dialog_delete_bookmark_title, R.string.dialog_delete_bookmark_message, R.string.dialog_delete, R.string.dialog_cancel),
        BOOKMARK_CONFIRM_EDIT(R.string.dialog_edit_bookmark_title, R.string.dialog_edit_bookmark_message, R.string.dialog_edit, R.string.dialog_cancel),
        /**
         * The 0 here makes the membership dialog show only OK, because both builders test negative
         * != 0.
         */
        MEMBERSHIP_REQUIRE(R.string.dialog_membership_title, R.string.dialog_membership_message, R.string.dialog_ok, 0);

        /**
         * All four values are string resource ids, resolved only when a dialog is built.
         */
        final int title;
        final int message;
        final int positive;
        final int negative;

        BCDialogType(int title, int message, int positive, int negative) {
            this.title = title;
            this.message = message;
            this.positive = positive;
            this.negative = negative;
        }
    }

    public interface OnCreateBookmarkFolderDialogListener {
        void onCreatedBookmarkFolder(String name);
    }

    public interface OnRenameBookmarkDialogListener {
        void onBookmarkEdited(String newName);
    }

    /** An error alert; a missing type or message falls back to the general ones. */
    public static void showErrorAlert(Context context, BCErrorType type, String message) {
        if (context == null) return;
        // Only NO_SD_CARD_ERROR gets its own title; GENERAL_WARNING and a null type both fall back
        // to the general title.
        int title = type == BCErrorType.NO_SD_CARD_ERROR ? R.string.error_no_sd_card_title : R.string.error_general_title;
        if (TextUtils.isEmpty(message)) {
            // A null or empty message is replaced, so the alert never shows blank text.
            message = context.getString(type == BCErrorType.NO_SD_CARD_ERROR ? R.string.error_no_sd_card_message : R.string.error_general_message);
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }

    /**
     * Title and message are shown exactly as given, and OK only dismisses the dialog.
     */
    public static void showAlertWithMessage(Context context, String title, String message) {
        if (context == null) return;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }

    /**
     * The dialog of the type; both buttons report to the listener (BUTTON_POSITIVE or
     * BUTTON_NEGATIVE). A title or message given replaces the type's own.
     */
    public static void showAlertWithConfirm(Activity activity, BCDialogType type, DialogInterface.OnClickListener listener, String title, String message) {
        if (activity == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title != null ? title : activity.getString(type.title))
                .setMessage(message != null ? message : activity.getString(type.message))
                .setPositiveButton(type.positive, listener);
        // One listener serves both buttons, and it tells them apart by its which argument.
        if (type.negative != 0) builder.setNegativeButton(type.negative, listener);
        builder.show();
    }

    /** Asks to confirm an action on the named item; the listener runs on confirm only. */
    public static void showTripActionDialog(Context context, BCDialogType type, DialogInterface.OnClickListener onConfirm, String name) {
        if (context == null) return;
        String message = context.getString(type.message);
        // With type BOOKMARK_CONFIRM_DELETE and name Lake, the message becomes the resource text,
        // then a new line, then "Lake" in quotes.
        if (!TextUtils.isEmpty(name)) message = message + "\n\"" + name + "\"";
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(type.title)
                .setMessage(message)
                .setPositiveButton(type.positive, onConfirm);
        // With a null listener, the negative button only dismisses, so onConfirm runs on confirm
        // alone.
        if (type.negative != 0) builder.setNegativeButton(type.negative, null);
        builder.show();
    }

    /**
     * An Activity is a Context, so this uses exactly the trip dialog's behaviour.
     */
    public static void showBookmarkActionDialog(Activity activity, BCDialogType type, DialogInterface.OnClickListener onConfirm, String name) {
        showTripActionDialog(activity, type, onConfirm, name);
    }

    public static void showMembershipAlert(Activity activity, BCDialogType type, DialogInterface.OnClickListener listener) {
        // Passing null for both keeps the type's own title and message.
        showAlertWithConfirm(activity, type, listener, null, null);
    }

    /**
     * Both button labels come from the caller; only the positive button reports.
     */
    public static void showAlertWithConfirmation(Activity activity, String title, String message, String positive, String negative, DialogInterface.OnClickListener onConfirm) {
        if (activity == null) return;
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, onConfirm)
                .setNegativeButton(negative, null)
                .show();
    }

    /** Tells a guest that the feature needs an account; "Log in" opens the login screen. */
    public static void showNeedLoginAlert(Activity activity, Context context) {
        if (activity == null) return;
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_need_login_title)
                .setMessage(R.string.dialog_need_login_message)
                .setPositiveButton(R.string.dialog_log_in, (dialog, which) -> BCUtils.goToLogin(activity))
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    /** A list to pick one item from, with a confirm button; the caller shows it. */
    public static AlertDialog showPrebuiltListDialog(Activity activity, String title, String[] items, DialogInterface.OnClickListener onItem, DialogInterface.OnClickListener onConfirm) {
        // Checked item -1 means no row starts selected, and create() leaves showing to the caller.
        // The confirm listener receives BUTTON_POSITIVE, not a row, so the caller must track the
        // choice from onItem's index.
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(items, -1, onItem)
                .setPositiveButton(R.string.dialog_ok, onConfirm)
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }

    /** Asks for a new bookmark name; an empty or unchanged name is not reported. */
    public static void showRenameBookmarkDialog(Activity activity, final String currentName, final OnRenameBookmarkDialogListener listener) {
        if (activity == null) return;
        // A new EditText is made for each call, and the click handler reads it through the
        // closure.
        final EditText input = new EditText(activity);
        input.setText(currentName);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_rename_bookmark_title)
                .setView(input)
                .setPositiveButton(R.string.dialog_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming happens before the compare: with currentName "Home", typing "
                        // Home " gives "Home", which is not reported.
                        String name = input.getText().toString().trim();
                        if (!name.isEmpty() && !name.equals(currentName)) listener.onBookmarkEdited(name);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    /**
     * Asks for the name of a new bookmark folder, starting from the pre-filled text; an empty name
     * or one of the given folders' names is not reported.
     */
    public static void showCreateBookmarkFolderDialog(final Activity activity, String preFill, final List<BCBookmarkFolder> folders,
                                                      final OnCreateBookmarkFolderDialogListener listener) {
        if (activity == null) return;
        final EditText input = new EditText(activity);
        input.setText(preFill);
        // Selecting all of the pre-filled text lets the first keystroke replace it.
        input.selectAll();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.bookmark_create_folder_title)
                .setView(input)
                .setPositiveButton(R.string.dialog_create, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        // Returning here still closes the dialog, because AlertDialog buttons
                        // dismiss after their listener runs.
                        if (name.isEmpty()) return;
                        if (folders != null) {
                            for (BCBookmarkFolder folder : folders) {
                                // The compare ignores case, so "camp" is refused when "Camp"
                                // exists; an error alert is shown, and the listener is not called.
                                if (name.equalsIgnoreCase(folder.getName())) {
                                    showErrorAlert(activity, BCErrorType.GENERAL_WARNING, activity.getString(R.string.bookmark_folder_exists));
                                    return;
                                }
                            }
                        }
                        listener.onCreatedBookmarkFolder(name);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }
}
