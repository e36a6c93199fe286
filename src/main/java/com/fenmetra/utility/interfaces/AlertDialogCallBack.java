package com.fenmetra.utility.interfaces;

/**
 * Alert Dialog Callback if user wants to get the value whatever user performed
 * action on it.
 */
public interface AlertDialogCallBack {

    /**
     * Callback if user cancelled the dialog.
     */
    void onCancel();

    /**
     * Callback if user submit the dialog.
     */
    void onSubmit();
}
