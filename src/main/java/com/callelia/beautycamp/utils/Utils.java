package com.callelia.beautycamp.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.UserModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * General helpers: starting screens, the soft keyboard, list checks, account checks and small
 * text utilities.
 */
public final class Utils {

    /**
     * Mainland mobile numbers: 11 digits starting with 1 and a second digit 3 to 9.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    private Utils() {
    }

    /**
     * Turns each map into a JSON object, in list order. A null list gives an empty array.
     */
    public static JSONArray parseListToJA(List<Map<String, Object>> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (Map<String, Object> map : list) {
                array.put(map == null ? new JSONObject() : new JSONObject(map));
            }
        }
        return array;
    }

    /**
     * True for a null or empty list.
     */
    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Same as {@link #isListEmpty(List)}.
     */
    public static boolean isEmpty(List<?> list) {
        return isListEmpty(list);
    }

    /**
     * Finishes every activity recorded in ApplicationEx.mActivityMap that is still alive and clears
     * its entry. Keys stay in the map with a null value.
     */
    public static void finishRelatedActivities(ApplicationEx app) {
        Map<String, Activity> activities = ApplicationEx.mActivityMap;
        if (activities == null) {
            return;
        }
        for (Map.Entry<String, Activity> entry : activities.entrySet()) {
            Activity activity = entry.getValue();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            entry.setValue(null);
        }
    }

    public static void jumpUI(Context context, Class<?> cls) {
        jumpUI(context, cls, false, false, null);
    }

    public static void jumpUI(Context context, Class<?> cls, Bundle bundle) {
        jumpUI(context, cls, false, false, bundle);
    }

    /**
     * @param isFinish finish the calling activity after starting the new one
     */
    public static void jumpUI(Context context, Class<?> cls, Bundle bundle, boolean isFinish) {
        jumpUI(context, cls, false, isFinish, bundle);
    }

    /**
     * @param clearTop close the activities above an existing instance of cls and reuse it
     * @param isFinish finish the calling activity after starting the new one
     */
    public static void jumpUI(Context context, Class<?> cls, boolean clearTop, boolean isFinish) {
        jumpUI(context, cls, clearTop, isFinish, null);
    }

    /**
     * Starts cls with the bundle as extras. A context that is not an activity starts it in a new
     * task. A null context does nothing.
     *
     * @param clearTop close the activities above an existing instance of cls and reuse it
     * @param isFinish finish the calling activity after starting the new one
     */
    public static void jumpUI(Context context, Class<?> cls, boolean clearTop, boolean isFinish, Bundle bundle) {
        if (context == null || cls == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (isFinish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Starts cls in a new task with the bundle as extras.
     */
    public static void jumpNewTaskUI(Context context, Class<?> cls, Bundle bundle) {
        if (context == null || cls == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Focuses the field and opens the soft keyboard for it. The keyboard is requested once the
     * field has been laid out, so this also works from onCreate.
     */
    public static void showInput(Context context, final EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.postDelayed(() -> imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT), 200);
    }

    /**
     * Closes the soft keyboard of the activity's window.
     */
    public static void hideInput(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Wraps the text in an HTML font tag of the colour, for Html.fromHtml, e.g. ("#FF4500", "run")
     * gives {@code <font color="#FF4500">run</font>}.
     */
    public static String getTextWithColor(String color, String text) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    /**
     * True when the current user has a nickname and a sex, the fields the profile screen requires
     * after registration.
     */
    public static boolean isFinishEditUserInfo(ApplicationEx app) {
        if (app == null) {
            return false;
        }
        UserModel user = app.getCurrentUser();
        return user != null && !StringUtils.isEmpty(user.getNickName()) && !StringUtils.isEmpty(user.getSex());
    }

    /**
     * True for an 11-digit mainland mobile number; surrounding blanks are ignored.
     */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * The account saved by {@link #saveLastLoginAccount}, or "" when none is saved.
     */
    public static String getLastLoginAccount(ApplicationEx app) {
        String account = AppConfig.getAppConfig(app).get(AppConfig.CONF_LAST_LOGIN_NAME);
        return account == null ? "" : account;
    }

    /**
     * Remembers the account so the login screen can prefill it. Null is stored as "".
     */
    public static void saveLastLoginAccount(ApplicationEx app, String account) {
        AppConfig.getAppConfig(app).set(AppConfig.CONF_LAST_LOGIN_NAME, account == null ? "" : account.trim());
    }

    /**
     * Opens the dialer with the number filled in; the user still has to place the call. An empty
     * number does nothing.
     */
    public static void callTel(Context context, String tel) {
        if (context == null || StringUtils.isEmpty(tel)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.trim()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtil.show("无法拨打电话");
        }
    }

    /**
     * Puts the text on the clipboard and confirms with a toast.
     */
    public static void copyMsgToClipboard(Context context, String msg) {
        if (context == null || msg == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", msg));
        ToastUtil.show("已复制到剪贴板");
    }

    /**
     * True when the text has at least one Chinese character.
     */
    public static boolean isContainChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    /**
     * True while a user session exists, i.e. ApplicationEx holds a server id.
     */
    public static boolean isLogin() {
        ApplicationEx app = ApplicationEx.getInstance();
        return app != null && !StringUtils.isEmpty(app.getServerId());
    }

    /**
     * Captures the view as a bitmap through its drawing cache, which is left enabled; the caller
     * turns it off. A view the cache cannot hold is drawn onto a new bitmap instead. Returns null
     * for a view with no size.
     */
    @SuppressWarnings("deprecation")
    public static Bitmap getViewBitmap(View view) {
        if (view == null) {
            return null;
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();
        if (cache != null) {
            // A copy, because the cache bitmap goes away when the cache is turned off.
            return Bitmap.createBitmap(cache);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
