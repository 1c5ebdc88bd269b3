// Stand-in for the feedback screen that Alibaba (Aliyun) mobile feedback SDK 3.x opens from FeedbackAPI.openFeedbackActivity: a plain form built in code that POSTs to the stub server's /feedback.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alveren.stcore.net.RxService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Feedback form: the text typed, an optional contact and the app's extension info
 * (FeedbackAPI.setAppExtInfo) go as JSON {content, contact, ext} by HTTP POST to
 * {@code RxService.SERVER + "/feedback"} when "提交" (submit) is tapped. A toast tells whether it
 * was sent; after a send the screen closes.
 */
public class FeedbackActivity extends Activity {

    private static final String TAG = "FeedbackActivity";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private EditText contentEdit;
    private EditText contactEdit;
    private Button submitButton;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(0xFFFFFFFF);

        TextView title = new TextView(this);
        title.setText("\u610f\u89c1\u53cd\u9988"); // 意见反馈 (feedback)
        title.setTextSize(18);
        title.setTextColor(0xFF333333);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        contentEdit = new EditText(this);
        contentEdit.setHint("\u8bf7\u8f93\u5165\u60a8\u7684\u610f\u89c1\u6216\u5efa\u8bae"); // 请输入您的意见或建议
        contentEdit.setGravity(Gravity.TOP | Gravity.START);
        contentEdit.setMinLines(5);
        contentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = padding;
        root.addView(contentEdit, contentParams);

        contactEdit = new EditText(this);
        contactEdit.setHint("\u8054\u7cfb\u65b9\u5f0f\uff08\u9009\u586b\uff09"); // 联系方式（选填）
        contactEdit.setSingleLine(true);
        root.addView(contactEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        submitButton = new Button(this);
        submitButton.setText("\u63d0\u4ea4"); // 提交 (submit)
        submitButton.setOnClickListener(v -> submit());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding;
        root.addView(submitButton, buttonParams);

        setContentView(root);
    }

    private void submit() {
        final String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            // 请输入反馈内容 (type the feedback first)
            Toast.makeText(this, "\u8bf7\u8f93\u5165\u53cd\u9988\u5185\u5bb9", Toast.LENGTH_SHORT).show();
            return;
        }
        final JSONObject body = new JSONObject();
        try {
            body.put("content", content);
            body.put("contact", contactEdit.getText().toString().trim());
            JSONObject ext = FeedbackAPI.getAppExtInfo();
            body.put("ext", ext != null ? new JSONObject(ext.toString()) : new JSONObject());
        } catch (JSONException e) {
            Log.w(TAG, "feedback body", e);
        }
        submitButton.setEnabled(false);
        Thread thread = new Thread(() -> {
            // This posts the feedback as JSON to the app's own server at /feedback, unlike the
            // SDK's feedback screen, which sends feedback to Alibaba's feedback service.
            final boolean sent = post(RxService.SERVER + "/feedback", body.toString());
            mainHandler.post(() -> onSent(sent));
        }, "feedback-post");
        thread.setDaemon(true);
        thread.start();
    }

    private void onSent(boolean sent) {
        if (isFinishing()) {
            return;
        }
        submitButton.setEnabled(true);
        if (sent) {
            // 反馈已发送，感谢您的意见 (sent, thank you)
            Toast.makeText(this, "\u53cd\u9988\u5df2\u53d1\u9001\uff0c\u611f\u8c22\u60a8\u7684\u610f\u89c1", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // 发送失败，请稍后再试 (not sent, try again later)
            Toast.makeText(this, "\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
        }
    }

    /** True when the server answers 2xx. */
    static boolean post(String url, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes(UTF_8));
            out.close();
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                Log.d(TAG, "feedback answer " + status + ": " + readAll(in));
            }
            return status >= 200 && status < 300;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "feedback not sent", e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int read;
        while ((read = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        in.close();
        return new String(buffer.toByteArray(), UTF_8);
    }
}
