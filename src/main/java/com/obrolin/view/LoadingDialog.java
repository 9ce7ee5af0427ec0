/*
 * Loading indicator contract, in which setLoadingMsg and show return the dialog so calls can be
 * chained.
 */
package com.obrolin.view;

public interface LoadingDialog
{
    LoadingDialog setLoadingMsg(String message);
    void dismiss();
    LoadingDialog show();
    boolean isShowing();
}
