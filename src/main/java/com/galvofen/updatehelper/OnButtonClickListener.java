/*
 * Callback for a button press; the source-retained IntDef limits the id at compile time to UPDATE
 * (0) or CANCEL (1).
 */
package com.galvofen.updatehelper;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

interface OnButtonClickListener {

    int UPDATE = 0;
    int CANCEL = 1;

    @IntDef({UPDATE, CANCEL})
    @Retention(RetentionPolicy.SOURCE)
    @interface ID {}

    void onButtonClick(@ID int id);

}
