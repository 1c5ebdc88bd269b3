/*
 * Storage permissions (read and write external storage) gate two cache-clearing actions of
 * CacheManageActivity. Each `...WithCheck` entry point runs the action at once if both permissions
 * are held. Otherwise, if a rationale is due, it hands the activity a request object through
 * `showRationaleSDCARD`. If neither applies, it asks the system directly under a request code. The
 * activity must forward its permission callback to `onRequestPermissionsResult`, which uses that
 * code to pick the action again or report denial. The image and video paths share the same
 * permission set and differ only in their code and final action.
 */
package com.callelia.beautycamp.ui.home.setting;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class CacheManageActivityPermissionsDispatcher {
    /**
     * The result callback uses these codes to tell the two actions apart. If the activity used 0
     * or 1 for another request, that result would be sent down one of these paths.
     */
    private static final int REQUEST_CLEARIMAGECACHE = 0;
    private static final int REQUEST_CLEARVEDIOCACHE = 1;
    /**
     * Both arrays name the same two permissions. An action runs only when every entry is granted.
     */
    private static final String[] PERMISSION_CLEARIMAGECACHE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] PERMISSION_CLEARVEDIOCACHE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Not instantiable; all entry points are static.
     */
    private CacheManageActivityPermissionsDispatcher() {
    }

    /**
     * Branches in order: both permissions held means clear now; a rationale due means let the
     * activity explain first; otherwise ask the system.
     */
    static void clearImageCacheWithCheck(CacheManageActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CLEARIMAGECACHE)) {
            target.clearImageCache();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CLEARIMAGECACHE)) {
            // The activity decides what happens next by calling `proceed` (ask the system) or
            // `cancel` (treat as denied) on the request object.
            target.showRationaleSDCARD(new ClearImageCachePermissionRequest(target));
        } else {
            // No callback here; the outcome arrives later in `onRequestPermissionsResult` with
            // code 0.
            ActivityCompat.requestPermissions(target, PERMISSION_CLEARIMAGECACHE, REQUEST_CLEARIMAGECACHE);
        }
    }

    static void clearVedioCacheWithCheck(CacheManageActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CLEARVEDIOCACHE)) {
            target.clearVedioCache();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CLEARVEDIOCACHE)) {
            target.showRationaleSDCARD(new ClearVedioCachePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CLEARVEDIOCACHE, REQUEST_CLEARVEDIOCACHE);
        }
    }

    /**
     * `grantResults` must be the array the system passed to the activity. Codes other than 0 and 1
     * fall to `default` and are ignored.
     */
    static void onRequestPermissionsResult(CacheManageActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CLEARIMAGECACHE:
                // Below target SDK 23, permissions are settled at install and the grant array says
                // nothing useful. So the real current state is checked, and a missing permission
                // is reported as a denial.
                if ((PermissionUtils.getTargetSdkVersion(target) < 23) && !PermissionUtils.hasSelfPermissions(target, PERMISSION_CLEARIMAGECACHE)) {
                    target.onSDCARDDenied();
                } else {
                    // Every entry must be granted. For example, write granted but read denied
                    // still counts as denied.
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.clearImageCache();
                    } else {
                        // A denial with no rationale due is treated as "never ask again", which
                        // gets its own callback instead of the plain denial.
                        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CLEARIMAGECACHE)) {
                            target.onSDCARDNeverAskAgain();
                        } else {
                            target.onSDCARDDenied();
                        }
                    }
                }
                break;
            case REQUEST_CLEARVEDIOCACHE:
                if ((PermissionUtils.getTargetSdkVersion(target) < 23) && !PermissionUtils.hasSelfPermissions(target, PERMISSION_CLEARVEDIOCACHE)) {
                    target.onSDCARDDenied();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.clearVedioCache();
                    } else {
                        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CLEARVEDIOCACHE)) {
                            target.onSDCARDNeverAskAgain();
                        } else {
                            target.onSDCARDDenied();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class ClearImageCachePermissionRequest implements PermissionRequest {
        /**
         * A weak reference lets the activity be collected while a rationale is pending. Once it is
         * gone, `proceed` and `cancel` do nothing.
         */
        private final WeakReference<CacheManageActivity> weakTarget;

        private ClearImageCachePermissionRequest(CacheManageActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            CacheManageActivity target = weakTarget.get();
            if (target == null) return;
            // The request is issued with the same code, so the result comes back to the
            // image-cache case.
            ActivityCompat.requestPermissions(target, PERMISSION_CLEARIMAGECACHE, REQUEST_CLEARIMAGECACHE);
        }

        @Override
        public void cancel() {
            CacheManageActivity target = weakTarget.get();
            if (target == null) return;
            // Declining the rationale is reported as an ordinary denial, not as "never ask again".
            target.onSDCARDDenied();
        }
    }

    /**
     * Same as the image request, but for the video action under code 1.
     */
    private static final class ClearVedioCachePermissionRequest implements PermissionRequest {
        private final WeakReference<CacheManageActivity> weakTarget;

        private ClearVedioCachePermissionRequest(CacheManageActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            CacheManageActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CLEARVEDIOCACHE, REQUEST_CLEARVEDIOCACHE);
        }

        @Override
        public void cancel() {
            CacheManageActivity target = weakTarget.get();
            if (target == null) return;
            target.onSDCARDDenied();
        }
    }
}
