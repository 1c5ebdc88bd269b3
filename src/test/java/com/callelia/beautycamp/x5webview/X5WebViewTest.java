/*
 * Drives H5 pages in X5WebViewActivity under Robolectric, which runs no JavaScript, so each test
 * does the page script's part by hand. It fetches pages and data from RxService.SERVER over HTTP.
 * It then hands a title to the chrome client, fires events on the FitnessJs bridge, or passes
 * shouldOverrideUrlLoading the address the script would navigate to. open and hostView reach the
 * platform WebView under the X5 view, whose shadow exposes the bridge, the clients, the reloads
 * and the last loaded URL. NATIVE graphics mode lets the photo test really draw and compress its
 * bitmaps.
 */
package com.callelia.beautycamp.x5webview;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alveren.stcore.net.RxService;
import com.callelia.beautycamp.AppDriver;
import com.callelia.beautycamp.MediaProvider;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28MyApi;
import com.callelia.beautycamp.chat.ui.SharePickConversationActivity;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.ui.home.setting.SettingActivity;
import com.callelia.beautycamp.view.multiImageSelector.activity.MultiImageSelectorActivity;
import com.callelia.beautycamp.webview.CustomWebView;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J72: an H5 page in the X5 web view. Robolectric runs no JavaScript, so the test does the host's
 * part: it reads the page from the server, tells the view its title, and calls the bridge object
 * or the view client with what the page's script would send.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class X5WebViewTest {

    /**
     * Starts and follows screens; one instance per test.
     */
    private final AppDriver driver = new AppDriver();

    /**
     * Logs in and lands on the main screen; each test then opens its own screens on top of it.
     */
    private static void logIn() {
        AppDriver.logIn("13800000001", "camp1234"); // the main screen; the test opens its own screens
    }

    /** Opens a page the way the screens do, through the launch helper, and lets the view be made. */
    private X5WebViewActivity open(String url) {
        // launchActivity only records a start on the application; the next line takes that
        // recorded intent and starts it through the driver.
        X5WebViewActivity.launchActivity(RuntimeEnvironment.getApplication(), url);
        X5WebViewActivity page = driver.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Idles 50 ms so the delayed creation of the web view has run before callers look for it.
        AppDriver.idleFor(50);
        return page;
    }

    private static android.webkit.WebView hostView(X5WebViewActivity page) {
        // webView1 is the container and its first child is the X5 WebView; getView gives the
        // platform view that Robolectric shadows, and the cast fails if it is anything else.
        WebView x5 = (WebView) ((ViewGroup) page.findViewById(R.id.webView1)).getChildAt(0);
        return (android.webkit.WebView) x5.getView();
    }

    private static String get(String url) throws Exception {
        // The "\\A" delimiter (start of input) makes next() return the whole body as one token; an
        // empty body throws NoSuchElementException.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    private static File albumPhoto(String name, int color) throws Exception {
        // Photos go under cacheDir/album; mkdirs only creates the folder on the first call.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album/" + name);
        photo.getParentFile().mkdirs();
        // An 80×60 bitmap in one colour, saved as JPEG at quality 90, so the red and blue photos
        // differ.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    @Test
    public void bodyDataPageShowsItsTitleSharesRefreshesAndUploadsPhotosForTheBridge() throws Exception {
        logIn();
        // the "Me" tab's body-data row opens this page
        X5WebViewActivity page = open(D28MyApi.getDataInputFormH5(ApplicationEx.getInstance().getServerId(), "", "0", true));
        android.webkit.WebView host = hostView(page);
        ShadowWebView shadow = shadowOf(host);
        // The bridge is registered under the name fitness_app; getJavascriptInterface gives null
        // when nothing is registered, which the mall test relies on.
        CustomWebView.FitnessJs bridge = (CustomWebView.FitnessJs) shadow.getJavascriptInterface("fitness_app");
        assertTrue(bridge != null);
        // after the page, the client's details run as a script in it
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:window.CLIENT_ENV = {"));

        // the page the server serves at the address given, and its title as the host reports it
        String html = get(page.getIntent().getStringExtra("url"));
        // "." does not match line breaks, so this finds a title written on one line; group(1) is
        // the text between the tags.
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
        assertTrue(title.find());
        // Passes the title to the chrome client as the engine would after loading; the activity
        // shows it in title_textview.
        shadow.getWebChromeClient().onReceivedTitle(host, title.group(1));
        assertEquals("身体数据", ((TextView) page.findViewById(R.id.title_textview)).getText().toString());

        // share to a chat: the title and the page address
        AppDriver.click(page.findViewById(R.id.title_share_button));
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(SharePickConversationActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("身体数据", share.getStringExtra("title"));
        String url = share.getStringExtra("url");
        // The shared address keeps the page's query: user 10001, canedit=true and the app version.
        assertTrue(url, url.contains("/fitness_data.html?userid=10001&") && url.contains("&canedit=true") && url.contains("&appversion=1.5.0"));
        // Starting the share screen with these extras does not make it finish at once.
        assertFalse(driver.start(share).isFinishing());

        AppDriver.click(page.findViewById(R.id.title_refresh_button));
        // The refresh button reloads exactly once.
        assertEquals(1, shadow.getReloadInvocations());

        // event 22: the page asks for up to 9 photos
        File red = albumPhoto("red.jpg", Color.RED);
        File blue = albumPhoto("blue.jpg", Color.BLUE);
        // PATHS is static and outlives a test, so it is cleared first; the grid count of 2 below
        // depends on it.
        MediaProvider.PATHS.clear();
        MediaProvider.PATHS.add(red.getAbsolutePath());
        MediaProvider.PATHS.add(blue.getAbsolutePath());
        // "media" is MediaStore's authority, so the picker's album queries reach MediaProvider and
        // list the two photos.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Storage permissions are granted up front, because the picker reads the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The page's event 22 with count 9 asks for up to nine photos.
        bridge.onEvent("22", "{\"count\":9}");
        AppDriver.idleFor(10);
        MultiImageSelectorActivity picker = (MultiImageSelectorActivity) driver.follow(page);
        final GridView grid = (GridView) picker.findViewById(R.id.image_selector_grid);
        // Polls for up to 10 s, since the grid's adapter is filled in the background.
        assertTrue(AppDriver.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2, 10000));
        // Without a measure and layout pass the grid has no child views and getChildAt returns
        // null.
        layOut(picker);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Two item clicks select two photos, so the counter reads 2.
        assertEquals("2", ((TextView) picker.findViewById(R.id.select_count_textview)).getText().toString());
        AppDriver.click(picker.findViewById(R.id.commit));

        // compressed, uploaded to the file store, and the keys handed to the page's upLoadImage
        assertTrue(AppDriver.waitFor(() -> String.valueOf(shadow.getLastLoadedUrl()).startsWith("javascript:upLoadImage("), 30000));
        assertTrue(picker.isFinishing());
        // matches() covers the whole URL: exactly two /notes/ keys joined by a comma in one quoted
        // argument, e.g. javascript:upLoadImage('/notes/a.jpg,/notes/b.jpg').
        Matcher keys = Pattern.compile("javascript:upLoadImage\\('(/notes/[^,']+),(/notes/[^,']+)'\\)").matcher(shadow.getLastLoadedUrl());
        assertTrue(shadow.getLastLoadedUrl(), keys.matches());
        for (int i = 1; i <= 2; i++) {
            // Fetches each key from the server's /files store; a 200 answer with an image/jpeg
            // type confirms the upload.
            HttpURLConnection c = (HttpURLConnection) new URL(RxService.SERVER + "/files" + keys.group(i)).openConnection();
            assertEquals(200, c.getResponseCode());
            assertEquals("image/jpeg", c.getContentType());
        }

        // back leaves the page when it has no history
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void mallPageSharesTheInfoItSentAndOpensTheReviewsInANewPage() throws Exception {
        logIn();
        // the message tab's "join a camp" button opens the mall with no address of its own
        X5WebViewActivity mall = open(null);
        android.webkit.WebView host = hostView(mall);
        ShadowWebView shadow = shadowOf(host);
        CustomWebView.FitnessJs bridge = (CustomWebView.FitnessJs) shadow.getJavascriptInterface("fitness_app");

        // the page's script: the camp list from the server, then event 10 with its share info
        JSONObject list = JSON.parseObject(get(RxService.SERVER + "/ws/qm/h5/camplist?userid=10001"));
        assertEquals(0, list.getJSONObject("head").getIntValue("ret"));
        JSONObject first = list.getJSONObject("data").getJSONArray("camps").getJSONObject(0);
        // fastjson's ordered constructor keeps insertion order, so the JSON string lists title,
        // desc, pic, url in that order.
        JSONObject info = new JSONObject(true);
        info.put("title", "训练营商城");
        info.put("desc", first.getString("campTypeName") + "正在报名，教练全程陪伴");
        info.put("pic", first.getString("campTypePic"));
        info.put("url", RxService.SERVER + "/h5/index.html");
        // Event 10 carries the share info the mall page would send.
        bridge.onEvent("10", info.toJSONString());
        // The condition is never true, so this just idles 300 ms for the event's handling to
        // finish; the false result is ignored.
        AppDriver.waitFor(() -> false, 300);

        AppDriver.click(mall.findViewById(R.id.title_share_button));
        Intent share = shadowOf(mall).getNextStartedActivity();
        assertEquals(SharePickConversationActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("训练营商城", share.getStringExtra("title"));
        assertEquals(info.getString("desc"), share.getStringExtra("content"));
        assertEquals(first.getString("campTypePic"), share.getStringExtra("iconUrl"));
        assertEquals(RxService.SERVER + "/h5/index.html", share.getStringExtra("url"));

        // a link to another site opens without the app bridge; the app's own page gets it back
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(host, "https://www.example.com/news.html"));
        assertNull(shadow.getJavascriptInterface("fitness_app"));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(host, RxService.SERVER + "/h5/index.html"));
        assertNotNull(shadow.getJavascriptInterface("fitness_app"));

        // "学员评价": the page navigates to fitness://<encoded reviews address>
        String reviews = RxService.SERVER + "/h5/allcomment.html?camptypeid=" + first.getString("campTypeId");
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(host, "fitness://" + URLEncoder.encode(reviews, "UTF-8")));
        Intent next = shadowOf(mall).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(reviews, next.getStringExtra("url"));
        assertTrue(mall.isFinishing());
        // Confirms the server actually serves the reviews page that was opened.
        assertEquals(200, ((HttpURLConnection) new URL(reviews).openConnection()).getResponseCode());
    }

    @Test
    public void helpPageHasNoTitleBarAndItsBackLinkClosesItOnlyWhileOnline() {
        logIn();
        SettingActivity settings = driver.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        AppDriver.click(settings.findViewById(R.id.setting_help_text));
        X5WebViewActivity help = (X5WebViewActivity) driver.follow(settings);
        AppDriver.idleFor(50);
        // The help page hides the whole title bar.
        assertEquals(View.GONE, help.findViewById(R.id.title_layout).getVisibility());
        android.webkit.WebView host = hostView(help);
        ShadowWebView shadow = shadowOf(host);

        // offline the view client swallows every navigation
        ConnectivityManager cm = (ConnectivityManager) help.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline check.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network means offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The view client still reports the link as handled, but the screen stays open: offline it
        // swallows the navigation.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(host, "fitness://help_back"));
        assertFalse(help.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, the same link now closes the help screen.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(host, "fitness://help_back"));
        assertTrue(help.isFinishing());
    }

    /**
     * Measures the window exactly at 1080×1920 and lays it out, so the grid creates its item
     * views.
     */
    private static void layOut(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
