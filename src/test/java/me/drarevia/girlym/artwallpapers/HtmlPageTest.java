/*
 * Runs the same Robolectric tests against both HTML screens: each screen is built with setup(),
 * then the main looper is drained. The tests drive each screen by calling its WebView client and
 * chrome client directly, the way a WebView would. URLs go in through fake WebResourceRequest
 * objects, and results are read back from the shadows: the last loaded URL, started intents,
 * toasts and dialogs. Two tests share the LINKS table, where each row names a link that must
 * appear in the page asset, the intent it must start, and the toast shown when no app resolves it.
 */
package me.drarevia.girlym.artwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The two HTML screens, each started as the app starts it, driven through its WebView's clients. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class HtmlPageTest {
    /**
     * The in-app link intent carries its page path under this extra key; the test expects the path
     * that follows the screen name.
     */
    private static final String EXTRA_PAGE = "me.drarevia.girlym.artwallpapers.NAVIGATION_PAGE";

    /** Each routed link of the pages: the intent's action and data, and the toast when no app takes it. */
    private static final Object[][] LINKS = {
        {"tel:5551234", Intent.ACTION_DIAL, "tel:5551234", R.string.dialer_not_available},
        {"mailto:artwallpapers@example.com", Intent.ACTION_VIEW, null, R.string.no_email_clients_configured},
        {"geo:0,0?q=art+gallery", Intent.ACTION_VIEW, null, R.string.no_app_found_to_open_map_location},
        {"market://details?id=me.drarevia.girlym.artwallpapers", Intent.ACTION_VIEW, null,
            R.string.no_app_found_to_open_market_link},
        {"vnd.youtube:dQw4w9WgXcQ", Intent.ACTION_VIEW, null, R.string.no_app_found_to_open_url},
        {"sms:5551234?body=Hello", Intent.ACTION_SENDTO, "sms:5551234", R.string.no_app_found_to_open_url},
    };
    /**
     * This is the one link that should stay inside the WebView: open() must return false for it
     * and start no intent. The error, refresh and history tests also use it as an off-page URL.
     */
    private static final String WEB_LINK = "https://example.com/";

    /**
     * The {0} pattern names each run after the screen name, which is also the asset folder read by
     * asset() and loadsItsPageAtStart.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Each row feeds the constructor in order: the asset folder name, the activity class, and
        // the string resource that holds the start URL.
        return Arrays.asList(new Object[][] {
            {"Html66944", Html66944.class, R.string.Html66944_webview_content},
            {"Html69684", Html69684.class, R.string.Html69684_webview_content}});
    }

    private final String name;
    private final Class<? extends Activity> screen;
    private final int pageRes;
    private Activity activity;
    private WebView webView;
    private ShadowWebView web;
    /**
     * This is read from the shadow after setup, so it is the client the activity installed; every
     * navigation test calls it directly.
     */
    private WebViewClient client;

    public HtmlPageTest(String name, Class<? extends Activity> screen, int pageRes) {
        this.name = name;
        this.screen = screen;
        this.pageRes = pageRes;
    }

    @Before
    public void startScreen() {
        // setup() runs the full create, start and resume sequence. idle() then runs anything the
        // screen queued on the main looper, so the WebView and its clients are in place before
        // they are read.
        activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        webView = (WebView) activity.findViewById(R.id.webView1);
        web = shadowOf(webView);
        client = web.getWebViewClient();
    }

    @Test
    public void loadsItsPageAtStart() throws Exception {
        String page = "file:///android_asset/" + name + "/index.html";
        // The start URL lives in a string resource, and both that resource and the WebView's first
        // load must equal the asset path built from the screen name.
        assertEquals(page, activity.getString(pageRes));
        assertEquals(page, web.getLastLoadedUrl());
        assertTrue(asset().contains("<h1>"));
    }

    @Test
    public void linksOfOtherSchemesGoToTheirAppsAndWebLinksStay() throws Exception {
        String html = asset();
        for (Object[] link : LINKS) {
            String url = (String) link[0];
            // Each routed link must appear in the page asset, which keeps the table from drifting
            // away from the HTML.
            assertTrue(url, html.contains("href=\"" + url + "\""));
            // True means the client handled the URL itself rather than letting the WebView load
            // it.
            assertTrue(url, open(url));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertNotNull(url + ": no app started", started);
            assertEquals(url, link[1], started.getAction());
            // A null expected value means the intent's data is the URL unchanged. For sms the
            // query is dropped, so sms:5551234?body=Hello must come out as sms:5551234.
            assertEquals(url, link[2] != null ? link[2] : url, String.valueOf(started.getData()));
        }
        // Handling all these links must not have moved the WebView off its start page.
        assertEquals(activity.getString(pageRes), web.getLastLoadedUrl());
        assertTrue(html.contains("href=\"" + WEB_LINK + "\""));
        // A plain https link returns false, leaving the load to the WebView, and starts nothing.
        assertFalse(open(WEB_LINK));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void linkWithNoAppShowsItsToast() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent, which drives each link down its no-app path.
        shadowOf(activity.getApplication()).checkActivities(true);
        for (Object[] link : LINKS) {
            assertTrue((String) link[0], open((String) link[0]));
            // Each link's toast is checked right after its own open() call, because only the
            // latest toast can be read.
            assertEquals((String) link[0], activity.getString((Integer) link[3]), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void failedLoadBlanksPageAndRetryLoadsItAgain() {
        String page = activity.getString(pageRes);
        // Reports the start page as loading, in the order a WebView would, before any error
        // arrives.
        client.onPageStarted(webView, page, null);
        // An error for a sub-resource (not the main frame) must leave the page loaded and show no
        // dialog.
        client.onReceivedError(webView, request(WEB_LINK + "logo.png", false), error());
        assertEquals(page, web.getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());

        // A main-frame error for the page itself makes the client load about:blank; idle() lets
        // any queued work run first.
        client.onReceivedError(webView, request(page), error());
        idle();
        assertEquals("about:blank", web.getLastLoadedUrl());
        // The dialog is checked only after about:blank has started and finished, replaying the
        // callbacks as the WebView sends them.
        client.onPageStarted(webView, "about:blank", null);
        client.onPageFinished(webView, "about:blank");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No Internet connection", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The positive button retries: it loads the original page again, not the blank one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(page, web.getLastLoadedUrl());
    }

    @Test
    public void refreshReloadsTheLastPage() {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // No page has been reported as started yet, and this first refresh calls reload().
        assertTrue(activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.refresh)));
        assertEquals(1, web.getReloadInvocations());
        // Once a page has been reported as started, refresh loads that URL again. That is why the
        // second check reads the last loaded URL instead of the reload count.
        client.onPageStarted(webView, WEB_LINK, null);
        assertTrue(activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.refresh)));
        assertEquals(WEB_LINK, web.getLastLoadedUrl());
    }

    @Test
    public void backStepsBackInPageHistory() {
        String page = activity.getString(pageRes);
        // Two history entries allow exactly one step back, from the web link to the start page.
        web.pushEntryToHistory(page);
        web.pushEntryToHistory(WEB_LINK);
        assertTrue(back());
        assertEquals(page, webView.getUrl());
        // With no page left to go back to, the key goes on to the activity, whose Back leaves the screen.
        back();
        // The count stays at one because the second Back press found no earlier page and did not
        // step.
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(page, webView.getUrl());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void locationRequestIsRefused() {
        // Records what the chrome client passes to the callback: the origin, then the allow flag.
        List<Object> answers = new ArrayList<>();
        web.getWebChromeClient().onGeolocationPermissionsShowPrompt(WEB_LINK,
                (origin, allow, retain) -> answers.addAll(Arrays.asList(origin, allow)));
        // The prompt is answered at once, refusing the asking origin.
        assertEquals(Arrays.asList(WEB_LINK, false), answers);
    }

    @Test
    public void inAppLinkOpensTheScreenItNames() {
        // An andromo link names a screen by its class's simple name; the client starts that class
        // with the rest of the path in the extra.
        assertTrue(open("andromo://" + name + "/index.html"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals("/index.html", started.getStringExtra(EXTRA_PAGE));
        // Starting the screen from that intent must rebuild the same asset URL from the extra.
        Activity opened = Robolectric.buildActivity(screen, started).setup().get();
        assertEquals("file:///android_asset/" + name + "/index.html",
                shadowOf((WebView) opened.findViewById(R.id.webView1)).getLastLoadedUrl());

        // An unknown screen name still returns true, but it starts nothing and shows
        // failed_to_open_url filled in with the URL.
        assertTrue(open("andromo://NoSuchScreen/index.html"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.failed_to_open_url, "andromo://NoSuchScreen/index.html"),
                ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends a main-frame request through the client; true means the client took the URL.
     */
    private boolean open(String url) {
        return client.shouldOverrideUrlLoading(webView, request(url));
    }

    private boolean back() {
        // Calls onKeyDown directly, so the result is only the activity's own answer, with no
        // dispatch through its views.
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private String asset() throws Exception {
        try (InputStream in = activity.getAssets().open(name + "/index.html")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file; an empty file makes next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static void idle() {
        // Runs every task queued on the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebResourceRequest request(String url) {
        return request(url, true);
    }

    /**
     * Only the URL and the frame flag vary; every request is a GET with a user gesture, no
     * headers, and never a redirect.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /**
     * The error is always a host-lookup failure; no test varies the code or its description.
     */
    private static WebResourceError error() {
        return new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }
}
