/*
 * Hosts a WebView that shows either an asset page named by an intent extra or a default page from
 * resources, and keeps navigation, errors, geolocation prompts and the refresh indicator in step
 * with it. PageViewClient checks each navigation: it sends special schemes to other apps and lets
 * ordinary links load. It records lastUrl and pendingUrl, and on a failed load it swaps in a blank
 * page and offers a retry. PageChromeClient answers location prompts, either at once or by storing
 * the callback until onRequestPermissionsResult sees request code 1. The lifecycle methods pause
 * and resume the WebView and cookie syncing, and the resumed flag keeps error dialogs from
 * appearing while the activity is in the background.
 */
package me.drarevia.girlym.artwallpapers;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;

import me.drarevia.girlym.artwallpapers.ads.AdUnits;

public class Html69684 extends AndromoActivity {
    /**
     * Fine and coarse location are requested together under request code 1, and
     * onRequestPermissionsResult treats the prompt as allowed only if both are granted.
     */
    private static String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * A single helper shared by all instances, used only to answer isParentReachable.
     */
    private static AndromoActivity.NavigationHelper andromoHelper = new AndromoActivity.NavigationHelper();
    WebView webView;
    /**
     * -1 means the theme has not been resolved yet; onCreate resolves it once through
     * ThemeResolver.
     */
    int themeIndex = -1;
    /**
     * Stays null until onCreateOptionsMenu runs, so startRefreshIndicator and onPageFinished check
     * for null first.
     */
    MenuItem refreshItem;
    private int defaultState = -1;
    /**
     * The last URL that began loading, other than about:blank. Refresh and Retry load this URL,
     * and showErrorDialog reacts only to failures of this URL.
     */
    private String pendingUrl;
    /**
     * When true, non-local links open outside the app, and sms/smsto links are not handled by
     * their own branch but fall through to that general path.
     */
    private boolean externalSchemeHandling = false;
    /**
     * Set in onPageStarted and cleared in onPageFinished, so a menu created in the middle of a
     * load can still show the indicator.
     */
    private boolean loadingPage = false;
    /**
     * While false, every geolocation prompt is denied at once and geolocation is never enabled in
     * the WebView settings.
     */
    private boolean geolocationEnabled = false;
    /**
     * One flag drives five zoom and viewport settings in onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * True only between onResume and onPause; showErrorDialog checks it so no dialog opens while
     * the activity is not in the foreground.
     */
    private boolean resumed;
    /**
     * Holds the WebView's geolocation callback and its origin from the moment permission is asked
     * until the user answers; both are cleared after onRequestPermissionsResult calls the
     * callback.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;

    // Calls a no-argument WebView method by name, ignoring any failure.
    private void invokeWebViewMethod(String methodName) {
        // The lifecycle hooks can call this before onCreate has assigned webView.
        if (webView == null) {
            return;
        }
        try {
            // getMethod finds only a public method with no parameters. If the method is missing,
            // not accessible, or throws, the call is dropped without any sign.
            WebView.class.getMethod(methodName).invoke(webView);
            return;
        } catch (NoSuchMethodException e) {
            return;
        } catch (IllegalAccessException e) {
            return;
        } catch (InvocationTargetException e) {
        }
    }

    /**
     * Does nothing before the menu exists; onCreateOptionsMenu catches up using loadingPage.
     */
    protected final void startRefreshIndicator() {
        if (this.refreshItem != null) {
            MenuItemCompat.expandActionView(this.refreshItem);
        }
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html69684_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "HTML Archive";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        // Passes the "material" label to the shared navigation helper and returns its answer
        // unchanged.
        return andromoHelper.isParentReachable(this, "material");
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.themeIndex == -1) {
            this.themeIndex = ThemeResolver.getThemeIndex(this);
        }
        setToolbarTitle(R.string.Html69684_activity_title);
        // createInstance has to run before the CookieSyncManager.getInstance calls in onResume,
        // onPause and onPageFinished.
        CookieSyncManager.createInstance(this);
        this.webView = ((WebView)findViewById(R.id.webView1));
        // The chrome client handles database quota and geolocation prompts; it is installed before
        // geolocation is switched on.
        this.webView.setWebChromeClient(new PageChromeClient());
        if (this.geolocationEnabled) {
            this.webView.getSettings().setGeolocationEnabled(true);
        }
        this.webView.setWebViewClient(new PageViewClient());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // Web databases are stored under the app's private data directory for its package name.
        this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, https pages may load some http content, and third-party cookies
            // are accepted for this WebView.
            this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            // Plugins are enabled only on SDK levels above ECLAIR_MR1.
            this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // Pinch zoom follows zoomEnabled while the on-screen zoom buttons stay hidden; overview
        // mode and wide viewport follow the same flag, so pages start fully zoomed out.
        this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSupportZoom(this.zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        // Downloads are handed to another app as an ACTION_VIEW intent with the URL and MIME type;
        // if no app accepts it, FeatureFlags.openUrl gets the plain URL instead.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimeType);
                try {
                    startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    FeatureFlags.openUrl(webView.getContext(), url);
                }
            }
        });
        // A non-empty NAVIGATION_PAGE extra wins. Otherwise the saved WebView state is restored,
        // and on a fresh start the default URL from resources is loaded.
        String page = "";
        Intent intent = getIntent();
        if (intent != null) {
            page = intent.getStringExtra("me.drarevia.girlym.artwallpapers.NAVIGATION_PAGE");
        }
        if ((page == null) || (page.equals(""))) {
            if (savedInstanceState != null) {
                this.webView.restoreState(savedInstanceState);
            } else {
                this.webView.loadUrl(getString(R.string.Html69684_webview_content));
            }
        } else {
            this.webView.loadUrl("file:///android_asset/Html69684" + page);
        }
        // The content ad goes into contentAdLayout here and is loaded again in onDelayedAdLoad.
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdUnits.CONTENT);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);
        // Finds the refresh item so page callbacks can expand and collapse its action view as a
        // loading indicator.
        this.refreshItem = menu.findItem(R.id.refresh);
        if (this.loadingPage) {
            startRefreshIndicator();
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout), AdUnits.CONTENT);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps back through WebView history first and leaves the activity only when there is
        // none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.webView.canGoBack())) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.refresh) {
            return super.onOptionsItemSelected(item);
        }
        if (this.webView != null) {
            // This loads pendingUrl instead of calling reload() because after a failure the
            // WebView shows about:blank. onPageStarted never stores about:blank, so pendingUrl
            // still holds the page that failed.
            if (this.pendingUrl != null) {
                this.webView.loadUrl(this.pendingUrl);
            } else {
                this.webView.reload();
            }
        }
        return true;
    }

    protected void onPause() {
        super.onPause();
        // Pauses the WebView's own processing and stops cookie syncing; clearing resumed stops
        // error dialogs while the activity is in the background.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
        this.resumed = false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 with a stored callback and origin belongs to the geolocation flow;
        // anything else goes to the superclass.
        if ((requestCode != 1) || (this.pendingGeoCallback == null) || (this.pendingGeoOrigin == null)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Granted only when every result is PERMISSION_GRANTED. An empty array, as from a cancelled
        // request, counts as denied.
        boolean granted = true;
        if (grantResults.length > 0) {
            int i = grantResults.length;
            for (int j = 0; j < i; ) {
                if (grantResults[j] == PackageManager.PERMISSION_GRANTED) {
                    j++;
                    continue;
                }
                granted = false;
                break;
            }
        } else {
            granted = false;
        }
        // The final false tells the WebView not to remember the decision, so the origin is asked
        // again next time.
        this.pendingGeoCallback.invoke(this.pendingGeoOrigin, granted, false);
        this.pendingGeoCallback = null;
        this.pendingGeoOrigin = null;
    }

    protected void onResume() {
        super.onResume();
        // Resumes the WebView and cookie syncing and marks the activity as in the foreground for
        // showErrorDialog.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        this.resumed = true;
    }

    public void onSaveInstanceState(Bundle outState) {
        // The saved history is restored in onCreate only when the relaunch carries no
        // NAVIGATION_PAGE extra.
        this.webView.saveState(outState);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void setContentView() {
        // The layout has to provide webView1 and contentAdLayout, which onCreate looks up by id.
        setContentView(R.layout.webview_main);
    }

    /**
     * Answers WebView requests for database quota and geolocation on behalf of the activity.
     */
    private final class PageChromeClient extends WebChromeClient {
        private PageChromeClient() {
        }

        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice the estimated size, so a database estimated at 5 MB gets a 10 MB quota.
            quotaUpdater.updateQuota(2 * estimatedDatabaseSize);
        }

        /**
         * There are three outcomes. If geolocation is off, the prompt is denied. If both location
         * permissions are already held, it is allowed. Otherwise the callback is stored and the
         * system is asked, first through a rationale dialog when the system says one should be
         * shown.
         */
        public final void onGeolocationPermissionsShowPrompt(final String origin, GeolocationPermissions.Callback callback) {
            if (!geolocationEnabled) {
                callback.invoke(origin, false, false);
                return;
            }
            if ((ContextCompat.checkSelfPermission(Html69684.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(Html69684.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                callback.invoke(origin, true, false);
                return;
            }
            // Stored before any dialog or request so that onRequestPermissionsResult and the
            // dialog listeners can answer the same callback.
            pendingGeoCallback = callback;
            pendingGeoOrigin = origin;
            if ((ActivityCompat.shouldShowRequestPermissionRationale(Html69684.this, Manifest.permission.ACCESS_FINE_LOCATION)) || (ActivityCompat.shouldShowRequestPermissionRationale(Html69684.this, Manifest.permission.ACCESS_COARSE_LOCATION))) {
                String message = getString(R.string.location_permission_request);
                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // The positive button leads to the system request; the negative button
                        // denies at once.
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                // Request code 1 matches the check in onRequestPermissionsResult,
                                // which calls the stored callback.
                                ActivityCompat.requestPermissions(Html69684.this, locationPermissions, 1);
                                break;
                            default:
                                break;
                        }
                    }
                };
                // Closing the dialog with back or a tap outside denies location, the same as the
                // negative button.
                DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialog) {
                        pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                    }
                };
                new AlertDialog.Builder(Html69684.this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, buttonListener)
                .setNegativeButton(android.R.string.cancel, buttonListener)
                .setOnCancelListener(cancelListener)
                .create().show();
                return;
            }
            // No explanation is needed, so the system permission request opens at once.
            ActivityCompat.requestPermissions(Html69684.this, locationPermissions, 1);
        }
    }

    /**
     * Decides which navigations the WebView loads itself and which go to other apps, keeps the
     * refresh indicator in step, and turns failed page loads into a retry dialog.
     */
    private final class PageViewClient extends WebViewClient {
        /**
         * The last URL that was sent out or allowed to load. When the WebView is sent to
         * about:blank, it is used to replay an external link or to reload the previous page.
         */
        String lastUrl = "";

        private PageViewClient() {
        }

        /**
         * Failures of sub-resources are ignored, because only a URL equal to pendingUrl counts.
         * The failed page is replaced with about:blank, and onPageFinished then clears the
         * history, so Back does not return to the error page.
         */
        private void showErrorDialog(final WebView view, String failingUrl) {
            if ((Html69684.this.pendingUrl != null) && (Html69684.this.pendingUrl.equals(failingUrl))) {
                view.loadUrl("about:blank");
                // The blank page still loads when the activity is paused or finishing; only the
                // dialog is skipped.
                if ((!Html69684.this.resumed) || (Html69684.this.isFinishing())) {
                    return;
                }
                new AlertDialog.Builder(Html69684.this)
                .setTitle("No Internet connection")
                .setMessage("Please check your connection and try again.")
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (Html69684.this.pendingUrl != null) {
                            // Retries the stored pendingUrl, not the URL this dialog was created
                            // for, so a newer load that failed is the one retried.
                            view.loadUrl(Html69684.this.pendingUrl);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
            }
        }

        /**
         * Sets lastUrl before trying, so even a failed hand-off is the URL that a later
         * about:blank replays. Any exception shows a toast and returns false.
         */
        private boolean startExternalIntent(Uri uri, String scheme) {
            lastUrl = uri.toString();
            try {
                Intent intent = FeatureFlags.buildIntent(uri, scheme);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        // Routes special schemes to other apps; returns true when the WebView must not load the URL itself.
        private boolean handleUrlOverride(WebView view, Uri uri) {
            // Checks run in a fixed order: in-app links, tel, sms/smsto (only when
            // externalSchemeHandling is off), mailto, geo, market, vnd.youtube, and then either
            // the external-link mode or the in-WebView mode.
            String scheme = uri.getScheme();
            String url = uri.toString();
            if (UriUtils.isInAppLink(uri)) {
                if (!FeatureFlags.openInAppLink(Html69684.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            }
            if ("tel".equals(scheme)) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                startActivityForUri(Intent.ACTION_DIAL, UriIntents.prepare(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                return true;
            }
            if ((!Html69684.this.externalSchemeHandling) && (("sms".equals(scheme)) || ("smsto".equals(scheme)))) {
                startExternalIntent(UriIntents.prepare(uri, 5432), scheme);
                return true;
            }
            if ("mailto".equals(scheme)) {
                startActivityForUri(Intent.ACTION_VIEW, UriIntents.prepare(uri, 5418), R.string.no_email_clients_configured);
                return true;
            }
            if ("geo".equals(scheme)) {
                startActivityForUri(Intent.ACTION_VIEW, UriIntents.prepare(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            }
            if ("market".equals(scheme)) {
                startActivityForUri(Intent.ACTION_VIEW, UriIntents.prepare(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            }
            if ("vnd.youtube".equals(scheme)) {
                startActivityForUri(Intent.ACTION_VIEW, UriIntents.prepare(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            }
            // In external mode, local URLs stay in the WebView and every other URL is converted
            // and opened outside. A failure shows the most specific display URL available: the
            // local URL shortened, then the converted URL, then the original.
            if (Html69684.this.externalSchemeHandling) {
                String externalUrl = null;
                Uri externalUri = null;
                try {
                    if (UriUtils.isLocalUrl(uri)) {
                        lastUrl = url;
                        return false;
                    } else {
                        externalUri = UriIntents.toExternalUri(uri);
                        externalUrl = externalUri.toString();
                        try {
                            FeatureFlags.openUrl(view.getContext(), externalUrl);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }
                        lastUrl = externalUrl;
                        return true;
                    }
                } catch (Exception e) {
                    if (UriUtils.isLocalUrl(uri)) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.shortenForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                        lastUrl = url;
                        return true;
                    }
                    if (externalUri != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(externalUri)), Toast.LENGTH_SHORT).show();
                        lastUrl = externalUrl;
                        return true;
                    }
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                    lastUrl = url;
                    return true;
                }
            } else {
                // This asset URL loads in the WebView without replacing lastUrl.
                if ("file:///android_asset/webkit/".equals(url)) {
                    return false;
                }
                if ("about:blank".equalsIgnoreCase(url)) {
                    // Returning to a blank page: re-dispatch the last external link, otherwise reload the last URL.
                    Uri lastUri = Uri.parse(lastUrl);
                    if (lastUri != null) {
                        String lastScheme = lastUri.getScheme();
                        if (("andromo".equals(lastScheme)) || ("tel".equals(lastScheme)) || ("mailto".equals(lastScheme)) || ("geo".equals(lastScheme)) || ("market".equals(lastScheme)) || ("vnd.youtube".equals(lastScheme)) || ("sms".equals(lastScheme)) || ("smsto".equals(lastScheme))) {
                            // lastUri's scheme is one of the listed ones and never "about", so the
                            // nested call cannot reach this branch again.
                            handleUrlOverride(view, lastUri);
                            return true;
                        }
                    }
                    // Returning true keeps the WebView from loading the blank page that it was
                    // navigating to.
                    view.loadUrl(lastUrl);
                    return true;
                }
                // Ordinary links are recorded and left to the WebView to load.
                lastUrl = url;
            }
            return false;
        }

        /**
         * Like startExternalIntent, it records the URI before trying; an errorMessageId of 0
         * suppresses the failure toast.
         */
        private boolean startActivityForUri(String action, Uri uri, int errorMessageId) {
            lastUrl = uri.toString();
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                if (errorMessageId != 0) {
                    Toast.makeText(getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }

        public final void onLoadResource(WebView view, String url) {
        }

        /**
         * Stops the indicator and flushes cookies. A finished about:blank, which showErrorDialog
         * loads, wipes the history so Back leaves the activity instead of stepping through failed
         * pages.
         */
        public final void onPageFinished(WebView view, String url) {
            loadingPage = false;
            if (refreshItem != null) {
                MenuItemCompat.collapseActionView(refreshItem);
            }
            CookieSyncManager.getInstance().sync();
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            // about:blank is not stored, so pendingUrl keeps pointing at the page that Refresh and
            // Retry should load.
            if (!url.equals("about:blank")) {
                Html69684.this.pendingUrl = url;
            }
            loadingPage = true;
            startRefreshIndicator();
        }

        /**
         * Both error callbacks pass the failing URL to showErrorDialog, which checks it against
         * pendingUrl.
         */
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            showErrorDialog(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            error.getErrorCode();
            showErrorDialog(view, request.getUrl().toString());
        }

        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Uses the default WebViewClient behaviour, which cancels the load.
            super.onReceivedSslError(view, handler, error);
        }

        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request-based overload passes its Uri straight to the shared routing.
            return handleUrlOverride(view, request.getUrl());
        }

        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is blocked and stored as lastUrl.
            if ((url == null) || (url.equals(""))) {
                lastUrl = url;
                return true;
            }
            return handleUrlOverride(view, Uri.parse(url));
        }
    }
}
