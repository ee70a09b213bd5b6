package com.telmeren.nova.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmeren.nova.R;
import com.telmeren.nova.controller.LoginActivity;

/**
 * 提示框和对话框
 */
public class ToastUtil {

    /**
     * Asks the user to sign in; confirming opens LoginActivity with an "ACTION" extra, so that
     * after sign-in it returns to the screen that asked.
     */
    public static void makeLoginDialog(final Context context) {
        // context must be an Activity, because an AlertDialog cannot show on an application
        // context.
        new AlertDialog.Builder(context)
                .setMessage(R.string.login_tips)
                .setPositiveButton(R.string.login_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        // The class name of context names the screen that LoginActivity goes back
                        // to.
                        intent.putExtra("ACTION", context.getClass().getName());
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.login_cancel, null)
                .show();
    }

    /**
     * Shows a toast made of an image and a text.
     */
    public static void makeImageToast(Context context, int textRes, int imageRes) {
        // Inflated with no parent; the layout must hold toast_bg and toast_tv.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_image_toast, null);
        ((ImageView) view.findViewById(R.id.toast_bg)).setImageResource(imageRes);
        ((TextView) view.findViewById(R.id.toast_tv)).setText(textRes);
        // A custom view needs new Toast plus setView; Toast.makeText gives only plain text.
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Asks to confirm a delete; only the confirm button runs the listener.
     */
    public static void makeDeleteDialog(Context context, DialogInterface.OnClickListener listener) {
        // The cancel button only closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(R.string.delete)
                .setPositiveButton(R.string.delete_confirm, listener)
                .setNegativeButton(R.string.delete_cancel, null)
                .show();
    }
}
