/*
 * Shows a short snackbar anchored to a view, with the shared dialog_base background and a chosen
 * message colour.
 */
package com.belbevo.letbuy.utils;

import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.belbevo.letbuy.R;

public class SnackBarUtils {
    public static void showSnackBar(View parentView, CharSequence charSequence, int strColorId) {
        Snackbar snackbar = Snackbar.make(parentView, charSequence, Snackbar.LENGTH_SHORT);
        setSnackbarMessageTextColor(snackbar, strColorId);
        snackbar.show();
    }

    /**
     * strColorId is passed straight to setTextColor, so it must be a colour value, not a resource
     * id; 0 selects white.
     */
    private static void setSnackbarMessageTextColor(Snackbar snackbar, int strColorId) {
        View view = snackbar.getView();
        TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
        if (strColorId != 0) {
            textView.setTextColor(strColorId);
        } else {
            textView.setTextColor(Color.WHITE);
        }
        view.setBackgroundResource(R.color.dialog_base);
    }
}
