/*
 * Checks a server for a newer build of the running app, asks the user with a dialog, then
 * downloads the new APK and hands it to the system installer. A Builder gathers the settings; its
 * checkVersion sets the shared FILEPATH directory and calls checkUpdate, which fetches the app's
 * JSON descriptor into that directory. When the fetch ends, the file is read and parsed off the
 * main thread and the result is posted to the main thread for showVersionUpdateDialog. FILEPATH
 * and the Builder's two static colors are global state shared by every Builder and by
 * VersionUpdateView.
 */
package com.alveren.vu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;

public class VersionUpdateUtil {

    /**
     * The first placeholder takes the channel name and the second the package name, so channel
     * "beta" and package "a.b" give SERVER + "/app/info/beta/a.b.json".
     */
    private static final String VERSION_UPDATE_URL = com.alveren.stcore.net.RxService.SERVER + "/app/info/%s/%s.json";

    public static final String SDCARDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String APPPATH = SDCARDPATH + "/Android/data/";
    /**
     * Written only by Builder.checkVersion and read by checkUpdate and downloadApk, so
     * checkVersion must run first; with several builders, the last checkVersion call decides the
     * directory for every later download.
     */
    public static String FILEPATH = "";

    public static void checkUpdate(final Builder builder) {
        String appCode = builder.getContext().getPackageName();
        String url = String.format(VERSION_UPDATE_URL, builder.getChannelName(), appCode);
        String jsonUrl = FILEPATH + "/" + appCode + ".json";
        File jsonFile = new File(jsonUrl);
        // Removing the earlier copy means the file read later comes only from this fetch; if the
        // fetch fails, fileToString finds no file and returns an empty string, which takes the
        // no-update path.
        if (jsonFile.exists()) {
            jsonFile.delete();
        }
        FileDownloader.getImpl().create(url)
                .setPath(jsonUrl)
                .setListener(new FileDownloadNotificationListener(new FileDownloadNotificationHelper()) {
                    @Override
                    protected BaseNotificationItem create(BaseDownloadTask task) {
                        return null;
                    }
                })
                .addFinishListener(new BaseDownloadTask.FinishListener() {
                    @Override
                    public void over(BaseDownloadTask task) {
                        try {
                            String jsonString = fileToString(task.getPath());
                            // An empty body with toast enabled shows the latest-version toast;
                            // with toast disabled it falls through to parseObject, which returns
                            // null, and the dialog method then stays silent.
                            if ("".equals(jsonString.trim()) && builder.isToast()) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(builder.getContext(), "已经是最新版本", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                // Parsing happens here, off the main thread; only the resulting
                                // object, possibly null, is handed to the dialog.
                                final UpdateAppInfoVO updateAppInfoVO = UpdateAppInfoVO.parseObject(jsonString);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showVersionUpdateDialog(builder, updateAppInfoVO);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
    }

    /**
     * The fluent setters return the Builder, but the title and button colors are static: setting
     * them on one instance changes them for all instances and for every VersionUpdateView built
     * afterwards.
     */
    public static class Builder {

        private Context context;
        private String channelName;
        private int logoResId;
        private String apkPath;
        public static int titleColor = Color.parseColor("#3c3f41");
        public static int updateBtnColor = Color.parseColor("#7ccd7c");
        private boolean isToast;
        private boolean isOnceAday;

        /**
         * The context is taken from the reference once and then held directly; if the reference is
         * already cleared, context is null and checkVersion throws on getPackageName.
         */
        public Builder(WeakReference<Context> contextWeakReference, String channelName){
            this.context = contextWeakReference.get();
            this.channelName = channelName;
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public int getLogoResId() {
            return logoResId;
        }

        public Builder setLogoResId(int logoResId) {
            this.logoResId = logoResId;
            return this;
        }

        public String getApkPath() {
            return apkPath;
        }

        public Builder setApkPath(String apkPath) {
            this.apkPath = apkPath;
            return this;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public Builder setTitleColor(int titleColor) {
            Builder.titleColor = titleColor;
            return this;
        }

        public int getUpdateBtnColor() {
            return updateBtnColor;
        }

        public Builder setUpdateBtnColor(int updateBtnColor) {
            Builder.updateBtnColor = updateBtnColor;
            return this;
        }

        public boolean isToast() {
            return isToast;
        }

        public Builder setToast(boolean toast) {
            isToast = toast;
            return this;
        }

        public boolean isOnceAday() {
            return isOnceAday;
        }

        public Builder setOnceAday(boolean onceAday) {
            isOnceAday = onceAday;
            return this;
        }

        public void checkVersion(){
            // Without an apkPath the directory is <external storage>/Android/data/<package>/file,
            // for example .../Android/data/a.b/file for package a.b; a given apkPath is used as
            // is.
            FILEPATH = TextUtils.isEmpty(apkPath) ? APPPATH + context.getPackageName() + "/file" : apkPath;
            File file = new File(FILEPATH);
            file.mkdirs();
            checkUpdate(this);
        }

    }

    /**
     * Runs on the main thread. A dialog appears only when the descriptor's versionCode is greater
     * than the installed one, e.g. 12 against 11; 11 against 11, or a null descriptor, goes to the
     * toast branch.
     */
    private static void showVersionUpdateDialog(final Builder builder, final UpdateAppInfoVO updateAppInfoVO) {
        try {
            int versionCode = builder.getContext().getPackageManager().getPackageInfo(builder.getContext().getPackageName(), 0).versionCode;
            if (updateAppInfoVO != null && updateAppInfoVO.getVersionCode() > versionCode) {
                final VersionUpdateView versionUpdateView = new VersionUpdateView(builder.getContext());
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(builder.getContext(),R.style.VersionUpdateDialogTheme);
                // A forced update makes the dialog non-cancelable, so neither back nor an outside
                // tap closes it.
                dialogBuilder.setCancelable(!updateAppInfoVO.isForceUpdate());
                dialogBuilder.setView(versionUpdateView);
                final AlertDialog alertDialog = dialogBuilder.create();
                versionUpdateView.setUpdateRemark(updateAppInfoVO.getReadme());
                versionUpdateView.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        Toast.makeText(builder.getContext(), "下载中...", Toast.LENGTH_SHORT).show();
                        downloadApk(builder.getContext(), builder.getLogoResId(), updateAppInfoVO);
                    }
                });
                alertDialog.show();
            } else {
                if (builder.isToast()) {
                    Toast.makeText(builder.getContext(), "已经是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the APK as FILEPATH + "/" + appName + versionCode + ".apk", e.g. appName "Demo" and
     * versionCode 12 give FILEPATH/Demo12.apk, and shows a progress notification with the given
     * logo while downloading.
     */
    public static void downloadApk(final Context context, final int logoResId, final UpdateAppInfoVO updateAppInfoVO) {
        FileDownloader.getImpl().create(updateAppInfoVO.getDownloadUrl())
                .setPath(FILEPATH + "/" + updateAppInfoVO.getAppName() + updateAppInfoVO.getVersionCode() + ".apk")
                .addFinishListener(new BaseDownloadTask.FinishListener() {
                    @Override
                    public void over(BaseDownloadTask task) {
                        try {
                            File apkFile = new File(task.getPath());
                            // The installer is started only when the archive passes the package
                            // and signature check; otherwise the file is deleted and a failure
                            // toast is shown.
                            if (isSignedAsInstalledApp(context, apkFile)) {
                                instanll(apkFile, context);
                                toastOnMainThread(context, "下载完成");
                            } else {
                                apkFile.delete();
                                toastOnMainThread(context, "下载失败，请重试");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setListener(new FileDownloadNotificationListener(new FileDownloadNotificationHelper()) {
            @Override
            protected BaseNotificationItem create(BaseDownloadTask task) {
                // One NotificationItem per task, keyed by the task id so progress updates replace
                // the same notification; it is shown at once.
                NotificationItem notificationItem = new NotificationItem(context, task.getId(), "版本更新", "正在下载...", logoResId);
                notificationItem.show(true);
                return notificationItem;
            }

        }).start();
    }

    // over() runs on a FileDownloader worker thread, which has no looper: Toast.makeText threw there
    // and the person was never told how the download ended
    private static void toastOnMainThread(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true only when the archive parses, declares this app's package name, and carries
     * exactly the same set of signing certificates as the installed app; any exception returns
     * false.
     */
    private static boolean isSignedAsInstalledApp(Context context, File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo yields null for an archive it cannot parse, such as a
            // truncated download.
            if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archived = archiveInfo.signatures;
            Signature[] installed = installedInfo.signatures;
            // Empty or missing lists are rejected so that two absent signature lists never count
            // as a match.
            if (archived == null || installed == null || archived.length == 0 || installed.length == 0) {
                return false;
            }
            // Comparing as sets ignores order and duplicates: {A, B} equals {B, A}, but {A, B}
            // does not equal {A}.
            return new HashSet<Signature>(Arrays.asList(archived)).equals(new HashSet<Signature>(Arrays.asList(installed)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity context
     * such as the application context.
     */
    public static void instanll(File file, Context context) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    /**
     * Returns the file's lines joined with no separator, e.g. lines "{" and "}" give "{}"; a null
     * path, a missing file or a read error gives an empty string.
     */
    public static String fileToString(String fileFix) {
        String str;
        StringBuilder result = new StringBuilder();
        try {
            if (fileFix == null || !new File(fileFix).exists()) {
                return "";
            }
            BufferedReader br = new BufferedReader(new FileReader(fileFix));
            try {
                while ((str = br.readLine()) != null) {
                    result.append(str);
                }
            } finally {
                br.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return result.toString();
    }
}
