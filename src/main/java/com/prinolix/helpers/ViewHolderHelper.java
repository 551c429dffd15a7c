/*
 * Sets a new status on the VodKind stored under the vh_data tag of a view, doing nothing when that
 * tag is unset.
 */
package com.prinolix.helpers;

import android.view.View;

import com.prinolix.db.datas.VodKind;

import dream.tube.phone.R;

public class ViewHolderHelper {

    public static void changeKindStatusForViewTag(View pV, int pResStatus) {
        VodKind vk = (VodKind) pV.getTag(R.id.vh_data);
        if (vk != null) {
            vk.setStatus(pResStatus);
        }
    }
}
