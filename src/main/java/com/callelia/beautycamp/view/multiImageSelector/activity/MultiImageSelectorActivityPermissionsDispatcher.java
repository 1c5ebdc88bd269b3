/*
 * Gates two actions of MultiImageSelectorActivity, opening the image selector and creating the
 * image directory, behind both external storage permissions. Each ...WithCheck method runs its
 * action at once when both permissions are held. Otherwise it either hands the activity a
 * PermissionRequest so a rationale can be shown, or asks the system directly. The activity must
 * pass its permission results to onRequestPermissionsResult, which uses the request code to find
 * the action that asked and then runs it or reports a denial or never-ask-again state.
 */
package com.callelia.beautycamp.view.multiImageSelector.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MultiImageSelectorActivityPermissionsDispatcher {

  /**
   * Request code 2 ties a permission result back to showMultiImageSelector; it must differ from
   * REQUEST_CREATEIMAGEDIR so the switch in onRequestPermissionsResult can tell the two apart.
   */
  private static final int REQUEST_SHOWMULTIIMAGESELECTOR = 2;

  private static final String[] PERMISSION_SHOWMULTIIMAGESELECTOR = new String[] {
      "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" };

  private static final int REQUEST_CREATEIMAGEDIR = 3;

  private static final String[] PERMISSION_CREATEIMAGEDIR = new String[] {
      "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" };

  private MultiImageSelectorActivityPermissionsDispatcher() {
  }

  static void showMultiImageSelectorWithCheck(MultiImageSelectorActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWMULTIIMAGESELECTOR)) {
      target.showMultiImageSelector();
    } else {
      // When the system advises explaining the request, the activity shows its rationale, and the
      // request object's proceed or cancel decides later whether the system prompt appears.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWMULTIIMAGESELECTOR)) {
        target.showRationaleSDCARD(new ShowMultiImageSelectorPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWMULTIIMAGESELECTOR, REQUEST_SHOWMULTIIMAGESELECTOR);
      }
    }
  }

  static void createImageDirWithCheck(MultiImageSelectorActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEIMAGEDIR)) {
      target.createImageDir();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CREATEIMAGEDIR)) {
        target.showRationaleSDCARD(new CreateImageDirPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CREATEIMAGEDIR, REQUEST_CREATEIMAGEDIR);
      }
    }
  }

  static void onRequestPermissionsResult(MultiImageSelectorActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWMULTIIMAGESELECTOR:
        // For apps targeting below SDK 23, the outcome comes from the permissions actually held
        // rather than from grantResults, and a missing permission is reported as a plain denial.
        if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWMULTIIMAGESELECTOR))) {
          target.onSDCARDDenied();
        } else {
          if (PermissionUtils.verifyPermissions(grantResults)) {
            target.showMultiImageSelector();
          } else {
            // A refusal with no rationale left to show is treated as never-ask-again; a refusal
            // that still allows a rationale is an ordinary denial.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWMULTIIMAGESELECTOR)) {
              target.onSDCARDNeverAskAgain();
            } else {
              target.onSDCARDDenied();
            }
          }
        }
        break;
      // Same decision tree as above, but a grant runs createImageDir instead.
      case REQUEST_CREATEIMAGEDIR:
        if ((PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_CREATEIMAGEDIR))) {
          target.onSDCARDDenied();
        } else {
          if (PermissionUtils.verifyPermissions(grantResults)) {
            target.createImageDir();
          } else {
            if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CREATEIMAGEDIR)) {
              target.onSDCARDNeverAskAgain();
            } else {
              target.onSDCARDDenied();
            }
          }
        }
        break;
      // Results for any other request code are ignored.
      default:
        break;
    }
  }

  /**
   * Holds the activity only weakly, so a rationale kept alive after the activity is gone does not
   * keep it in memory; in that case proceed and cancel do nothing.
   */
  private static final class ShowMultiImageSelectorPermissionRequest implements PermissionRequest {
    private final WeakReference<MultiImageSelectorActivity> weakTarget;

    private ShowMultiImageSelectorPermissionRequest(MultiImageSelectorActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      MultiImageSelectorActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWMULTIIMAGESELECTOR, REQUEST_SHOWMULTIIMAGESELECTOR);
    }

    @Override
    public void cancel() {
      MultiImageSelectorActivity target = weakTarget.get();
      if (target == null) return;
      target.onSDCARDDenied();
    }
  }

  /**
   * Mirrors ShowMultiImageSelectorPermissionRequest but re-requests with REQUEST_CREATEIMAGEDIR,
   * so a grant leads to createImageDir.
   */
  private static final class CreateImageDirPermissionRequest implements PermissionRequest {
    private final WeakReference<MultiImageSelectorActivity> weakTarget;

    private CreateImageDirPermissionRequest(MultiImageSelectorActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      MultiImageSelectorActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CREATEIMAGEDIR, REQUEST_CREATEIMAGEDIR);
    }

    @Override
    public void cancel() {
      MultiImageSelectorActivity target = weakTarget.get();
      if (target == null) return;
      target.onSDCARDDenied();
    }
  }
}
