/*
 * Handles the OK and Cancel buttons of the rationale dialog shown before asking for storage write
 * access. OK requests WRITE_EXTERNAL_STORAGE with the gallery's current permissionRequestCode, so
 * the result reaches its onRequestPermissionsResult; Cancel does nothing.
 */
package me.drarevia.girlym.artwallpapers;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionDialogListener implements DialogInterface.OnClickListener {

    final Gallery100937 activity;

    PermissionDialogListener(Gallery100937 gallery) {
        activity = gallery;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        activity.permissionRequestCode);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                // No action.
                break;
        }
    }
}
