/*
 * Hosts one WebView screen that shows a bundled HTML page or a configured start URL, hands non-web
 * links to other apps, and shows a loading indicator and a retry dialog. onCreate configures the
 * WebView and installs ChromeClient for geolocation prompts and PageClient for navigation, errors
 * and page events. PageClient stores each started page in lastPageUrl, which the refresh item and
 * the retry dialog reload, and toggles pageLoading, which onCreateOptionsMenu reads when the menu
 * is built mid-load. A geolocation prompt that needs runtime permission parks its callback and
 * origin in fields until onRequestPermissionsResult answers and clears them.
 */
package me.drarevia.girlym.artwallpapers;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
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
import java.lang.reflect.Method;

import me.drarevia.girlym.artwallpapers.ads.AdUnits;

public class Html66944 extends AndromoActivity {

    /**
     * Set true in onResume and false in onPause; handleLoadFailure shows its dialog only while
     * this is true, so no dialog is built for a paused screen.
     */
    private boolean resumed;
    /**
     * URL of the most recent load other than about:blank, set in onPageStarted; refresh and retry
     * reload it, and a failing URL is compared with it to tell a main-page failure from others.
     */
    private String lastPageUrl;
    WebView webView;

    /**
     * Null until onCreateOptionsMenu runs, so every use checks it first.
     */
    MenuItem refreshMenuItem;

    /**
     * When false, sms and smsto links go through startExternalIntent; when true those schemes fall
     * into the branch that opens any non-local URL outside the WebView.
     */
    private boolean customSchemeEnabled = false;
    /**
     * True between onPageStarted and onPageFinished; lets onCreateOptionsMenu expand the indicator
     * if the menu is created while a page is still loading.
     */
    private boolean pageLoading = false;

    /**
     * Gates both the WebView geolocation setting in onCreate and the prompt handling in
     * ChromeClient; while false, every prompt is denied.
     */
    private boolean geolocationEnabled = false;
    /**
     * Pending WebView answer kept while runtime permission is asked for; answered by the rationale
     * dialog's denial paths or by onRequestPermissionsResult, which also clears it.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;
    /**
     * Both permissions are requested together under request code 1, the code
     * onRequestPermissionsResult matches.
     */
    private static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
    /**
     * Drives the five zoom and viewport settings in onCreate together.
     */
    private boolean zoomEnabled = true;

    /**
     * Calls a public no-argument WebView method by name through reflection, used for onResume and
     * onPause; a missing method or a failure inside it is ignored, and nothing happens while
     * webView is null.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            }
            catch (NoSuchMethodException e) {}
            catch (IllegalAccessException e) {}
            catch (InvocationTargetException e) {}
        }
    }

    /**
     * Expands the refresh item's action view as the loading indicator; before the menu exists it
     * does nothing, and onCreateOptionsMenu calls it again if pageLoading is still set.
     */
    protected final void showLoadingIndicator() {
        if (refreshMenuItem != null) {
            MenuItemCompat.expandActionView(refreshMenuItem);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and reaches the activity only when there is no
        // earlier page. Example: after A then B, Back shows A, and a second Back leaves the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 means no theme has been chosen yet.
        if (themeIndex == -1) {
            themeIndex = ThemeResolver.getThemeIndex(this);
        }

        setToolbarTitle(R.string.Html66944_activity_title);

        // The sync manager must exist before onResume, onPause and onPageFinished fetch it with
        // getInstance.
        CookieSyncManager.createInstance(this);

        webView = (WebView)this.findViewById(R.id.webView1);

        webView.setWebChromeClient(new ChromeClient());
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new PageClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Databases are kept under the app's own data directory, built from the package name.
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // Mixed-content mode and third-party cookies are set only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Pinch zoom follows zoomEnabled while the on-screen zoom buttons stay hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // A download is offered to another app by URL and MIME type; if no app accepts that view
        // intent, FeatureFlags.openUrl is tried with the URL instead.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    FeatureFlags.openUrl(webView.getContext(), url);
                }
            }
        });

        String page = "";
        Intent intent = getIntent();
        if (intent != null ) {
            page = intent.getStringExtra("me.drarevia.girlym.artwallpapers.NAVIGATION_PAGE");
        }
        if (page != null && !page.equals("")) {
            page = "file:///android_asset/Html66944" + page;
            webView.loadUrl(page);
        } else {
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Html66944_webview_content));
            }
        }

        // The content ad is loaded here and again in onDelayedAdLoad.
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdUnits.CONTENT);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The WebView is paused and resumed with the activity, and cookie syncing runs only while
        // the screen is resumed.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();

        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();

        resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the WebView's history and state into the bundle, which onCreate restores when no
        // page extra is given.
        webView.saveState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);

        // If a page is already loading when the menu is built, the indicator is shown at once.
        refreshMenuItem = menu.findItem(R.id.refresh);
        if (pageLoading) {
            showLoadingIndicator();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            if (webView != null) {
                // Reloading lastPageUrl rather than the current URL means that after a failure
                // blanked the view, refresh returns to the failed page; reload is used only before
                // any page has started.
                if (lastPageUrl != null) {
                    webView.loadUrl(lastPageUrl);
                } else {
                    webView.reload();
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * -1 makes onCreate ask ThemeResolver for the theme index once.
     */
    int themeIndex = -1;
    private int requestCode = -1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    /**
     * Answers WebView geolocation prompts against the runtime location permissions and grows the
     * database quota on request.
     */
    private final class ChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            if (geolocationEnabled) {
                // With both permissions granted the origin is allowed at once, without the WebView
                // remembering the choice.
                if (ContextCompat.checkSelfPermission(Html66944.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(Html66944.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                } else {
                    // Kept because the answer arrives later, from the dialog or from
                    // onRequestPermissionsResult.
                    geoCallback = callback;
                    geoOrigin = origin;

                    // When a rationale is due, a dialog explains first: OK requests the
                    // permissions, while Cancel or dismissing the dialog denies the origin.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html66944.this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(Html66944.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        String msg = getString(R.string.location_permission_request);
                        final DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case Dialog.BUTTON_NEGATIVE: {
                                        geoCallback.invoke(geoOrigin, false, false);
                                        break;
                                    }
                                    case Dialog.BUTTON_POSITIVE: {
                                        ActivityCompat.requestPermissions(Html66944.this, locationPermissions, 1);
                                        break;
                                    }
                                }
                            }
                        };

                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };

                        new AlertDialog.Builder(Html66944.this)
                                .setMessage(msg)
                                .setPositiveButton(android.R.string.ok, dialogButtonListener)
                                .setNegativeButton(android.R.string.cancel, dialogButtonListener)
                                .setOnCancelListener(cancelListener)
                                .create()
                                .show();
                    } else {
                        ActivityCompat.requestPermissions(Html66944.this, locationPermissions, 1);
                    }
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Each time a page's database outgrows its quota, the new quota is twice the estimated
            // size; an estimate of 5 MB gives 10 MB.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 1 with a pending prompt is handled here. Access is granted only if every
        // result is granted, and an empty array, as from a cancelled request, counts as denied:
        // [GRANTED, DENIED] gives false.
        if (requestCode == 1 && geoCallback != null && geoOrigin != null) {
            boolean granted = false;
            if (grantResults.length > 0) {
                granted = true;
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }

            geoCallback.invoke(geoOrigin, granted, false);
            // Clearing the pending prompt sends any later code-1 result with nothing pending to
            // the superclass.
            geoCallback = null;
            geoOrigin = null;
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Decides which URLs the WebView loads itself and which go to other apps, and tracks page
     * start, finish and failure.
     */
    private final class PageClient extends WebViewClient {
        /**
         * Last URL this client handled or sent elsewhere; the about:blank branch of
         * handleUrlLoading uses it to resend or reload that target.
         */
        String currentUrl = "";

        /**
         * Records the URI, then starts the intent FeatureFlags builds for the scheme; any
         * exception shows a toast and returns false.
         */
        private boolean startExternalIntent(Uri uri, String scheme) {
            currentUrl = uri.toString();
            boolean ret = true;
            try {
                Intent smsIntent = FeatureFlags.buildIntent(uri, scheme);
                startActivity(smsIntent);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                ret = false;
            }
            return ret;
        }

        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
            // Both error overloads end in handleLoadFailure, which ignores failures whose URL is
            // not lastPageUrl.
            handleLoadFailure(view, failingUrl);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            error.getErrorCode();
            // On newer platforms this reports the request URL, which may be a subresource; those
            // do not match lastPageUrl and are ignored.
            handleLoadFailure(view, request.getUrl().toString());
        }

        /**
         * An errorMessageId of 0 suppresses the toast. The return value is false when no activity
         * could be started.
         */
        private boolean launchIntent(String action, Uri uri, int errorMessageId) {
            // Records the URI first, so currentUrl holds the target even when no app could open
            // it.
            currentUrl = uri.toString();
            boolean ret = true;
            try {
                Intent intent = new Intent(action, uri);
                startActivity(intent);
            } catch (Exception e) {
                if (errorMessageId != 0) {
                    Toast.makeText(getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
                }
                ret = false;
            }
            return ret;
        }

        private void handleLoadFailure(final WebView view, String failingUrl) {

            // Acts only when the failed URL is the page last started. The view is blanked, and
            // while resumed and not finishing a dialog offers Retry; since onPageStarted skips
            // about:blank, lastPageUrl still holds the failed page when Retry reloads it.
            if (lastPageUrl != null && lastPageUrl.equals(failingUrl)) {
                view.loadUrl("about:blank");

                if (resumed && !isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Html66944.this);
                    builder.setTitle("No Internet connection");
                    builder.setMessage("Please check your connection and try again.");
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (lastPageUrl != null) {
                                view.loadUrl(lastPageUrl);
                            }
                        }
                    });

                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true keeps the WebView from loading the URL; false lets it load.
            return handleUrlLoading(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL counts as handled and is only recorded in currentUrl.
            boolean ret = true;
            if (url != null && !url.equals("")) {
                Uri uri = Uri.parse(url);
                ret = handleUrlLoading(view, uri);
            } else {
                currentUrl = url;
            }

            return ret;
        }

        /**
         * Returns true when the URL was handled here and false when the WebView should load it.
         * Checks run in order: in-app links, tel, sms and smsto while custom schemes are off,
         * mailto, geo, market, vnd.youtube, the custom-scheme branch, the webkit asset,
         * about:blank, then everything else. Each matched scheme returns true whether or not an
         * app was found.
         */
        private boolean handleUrlLoading(final WebView view, Uri uri) {
            boolean ret = false;

            String scheme = uri.getScheme();
            String url = uri.toString();

            if (UriUtils.isInAppLink(uri)) {
                if (!FeatureFlags.openInAppLink(Html66944.this, uri)) {
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                }

                currentUrl = uri.toString();
                ret = true;
            } else {

                if ("tel".equals(scheme)) {
                    // tel links are turned into a dial URI and open the dialer rather than
                    // calling.
                    launchIntent(Intent.ACTION_DIAL, UriIntents.prepare(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
                    ret = true;
                } else if (!customSchemeEnabled && (("sms".equals(scheme)) || ("smsto".equals(scheme)))) {
                    startExternalIntent(UriIntents.prepare(uri, 5432), scheme);
                    ret = true;
                } else if ("mailto".equals(scheme)) {
                    launchIntent(Intent.ACTION_VIEW, UriIntents.prepare(uri, 5418), R.string.no_email_clients_configured);
                    ret = true;
                } else if ("geo".equals(scheme)) {
                    launchIntent(Intent.ACTION_VIEW, UriIntents.prepare(uri, 5418), R.string.no_app_found_to_open_map_location);
                    ret = true;
                } else if ("market".equals(scheme)) {
                    launchIntent(Intent.ACTION_VIEW, UriIntents.prepare(uri, 5432), R.string.no_app_found_to_open_market_link);
                    ret = true;
                } else if ("vnd.youtube".equals(scheme)) {
                    launchIntent(Intent.ACTION_VIEW, UriIntents.prepare(uri, 5383), R.string.no_app_found_to_open_url);
                    ret = true;
                } else if (customSchemeEnabled) {
                    Uri resolvedUri = null;
                    String resolvedUrl = null;
                    try {
                        if (UriUtils.isLocalUrl(uri)) {
                            currentUrl = url;
                            ret = false;
                        } else {
                            resolvedUri = UriIntents.toExternalUri(uri);

                            resolvedUrl = resolvedUri.toString();

                            try {
                                FeatureFlags.openUrl(view.getContext(), resolvedUrl);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                            }
                            currentUrl = resolvedUrl;
                            ret = true;
                        }
                    } catch (Exception e) {
                        ret = true;
                        if (UriUtils.isLocalUrl(uri)) {
                            Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.shortenForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
                            currentUrl = url;
                        } else {
                            if (resolvedUri != null) {
                                Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(resolvedUri)), Toast.LENGTH_SHORT).show();
                                currentUrl = resolvedUrl;
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
                                currentUrl = url;
                            }
                        }
                    }
                } else if ("file:///android_asset/webkit/".equals(url)) {
                    ret = false;
                } else if ("about:blank".equalsIgnoreCase(url)) {
                    Uri currentUri = Uri.parse(currentUrl);
                    if (currentUri != null) {
                        String currentScheme = currentUri.getScheme();
                        if ("andromo".equals(currentScheme) || "tel".equals(currentScheme) || "mailto".equals(currentScheme)
                                || "geo".equals(currentScheme) || "market".equals(currentScheme)
                                || "vnd.youtube".equals(currentScheme) || "sms".equals(currentScheme) || "smsto".equals(currentScheme)) {
                            ret = true;
                        }
                    }

                    if (ret) {
                        handleUrlLoading(view, currentUri);
                    } else {
                        view.loadUrl(currentUrl);
                        ret = true;
                    }
                } else {
                    // Ordinary URLs load in the WebView and are recorded.
                    currentUrl = url;
                    ret = false;
                }
            }

            return ret;
        }

        @Override
        public void onLoadResource(WebView view, String url) {

        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            // Clears the loading flag and indicator, then pushes cookies to storage.
            pageLoading = false;

            if (refreshMenuItem != null) {
                MenuItemCompat.collapseActionView(refreshMenuItem);
            }

            CookieSyncManager.getInstance().sync();

            // After the blank page shown on failure, history is cleared so the back list starts
            // from the blank page.
            if (url.equals("about:blank")) {
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted (WebView view, String url, Bitmap favicon){
            // about:blank is skipped so lastPageUrl keeps the page that failed.
            if (!url.equals("about:blank")) {
                lastPageUrl = url;
            }


            pageLoading = true;
            showLoadingIndicator();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Leaves SSL errors to WebViewClient's default handling.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Requests go through unchanged.
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    protected boolean isParentReachable() {
        // Asks the shared static helper, passing "material".
        return andromoHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Html66944_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label reported to analytics.
        return "HTML Archive";
    }

    @Override
    public void onDelayedAdLoad() {
        // Loads the content ad into the same layout onCreate used.
        super.onDelayedAdLoad();

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout, AdUnits.CONTENT);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * One helper instance shared by every instance of this activity.
     */
    private static AndromoActivity.NavigationHelper andromoHelper = new AndromoActivity.NavigationHelper();

}
