/*
 * Builds a dialog in the NewDialog style that holds only a spinning ProgressBar. The shorter build
 * overloads pass false for indeterminate and cancelable and null for the cancel listener. Callers
 * must call show() on the returned dialog.
 */
package com.dorvifen.tv;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class MyProgressDialog extends Dialog {

    public static MyProgressDialog build(Context context, CharSequence title, 
            CharSequence message){
        return build(context, title, message, false);
    }

    public static MyProgressDialog build(Context context, CharSequence title, 
            CharSequence message, boolean indeterminate){
        return build(context, title, message, indeterminate, false, null);
    }

    public static MyProgressDialog build(Context context, CharSequence title, 
            CharSequence message, boolean indeterminate, boolean cancelable){
        return build(context, title, message, indeterminate, cancelable, null);
    }

    /**
     * Sets the title, whether the dialog can be cancelled and the cancel listener, then adds a
     * wrap-content ProgressBar as its content; the dialog is returned without being shown.
     */
    public static MyProgressDialog build(Context context, CharSequence title, 
            CharSequence message, boolean indeterminate, boolean cancelable, 
            DialogInterface.OnCancelListener cancelListener){
        MyProgressDialog dialog = new MyProgressDialog(context);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.addContentView(new ProgressBar(context), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        return dialog;

    }
    
    /**
     * Applies the NewDialog theme, which gives the dialog its look.
     */
    public MyProgressDialog(Context context) {
        super(context, R.style.NewDialog);
    }
    
}
