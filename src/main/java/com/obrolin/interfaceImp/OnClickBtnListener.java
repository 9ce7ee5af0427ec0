/*
 * Callback that hands the clicked View to whoever handles a button click.
 */
package com.obrolin.interfaceImp;

import android.view.View;

public interface OnClickBtnListener {
    void onBtnClick(View view);
}
