/*
 * Opens a store page for the sublink held in resources, choosing among three store kinds through
 * FeatureFlags. Each kind opens a primary URI with a web URL as fallback and logs a "Market"
 * analytics event.
 */
package me.drarevia.girlym.artwallpapers;

import android.content.Context;
import android.widget.Toast;

public class Market110863 {
    public void runIntent(Context context) {
        String sublink = context.getApplicationContext().getResources().getString(R.string.Market110863_sublink);
        if (FeatureFlags.isAmazonStore()) {
            String appId = FeatureFlags.getAmazonAppId(sublink);
            // An empty app id shows a toast, and no page is opened or event logged.
            if (appId.length() > 0) {
                String amazonUri = "amzn://apps/" + appId;
                FeatureFlags.openUrlWithFallback(context, amazonUri, "http://www.amazon.com/gp/mas/dl/" + appId);
                AnalyticsTracker.trackEvent("Market", amazonUri, null);
            } else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else if (FeatureFlags.isCustomStore()) {
            String storeUrl = FeatureFlags.getCustomStoreUrl(context, sublink);
            // A null or empty custom store URL does nothing and shows no message.
            if ((storeUrl != null) && (!storeUrl.equals(""))) {
                FeatureFlags.openUrlWithFallback(context, storeUrl, storeUrl);
                AnalyticsTracker.trackEvent("Market", storeUrl, null);
            }
        } else {
            String marketUri = "market://" + sublink;
            StringBuilder webUrl = new StringBuilder();
            if ((sublink.startsWith("details?")) || (sublink.startsWith("developer?"))) {
                webUrl.append("http://play.google.com/store/apps/").append(sublink);
            } else if (sublink.startsWith("dev?")) {
                webUrl.append("https://play.google.com/store/apps/").append(sublink);
            } else {
                webUrl.append("http://play.google.com/store/").append(sublink);
            }
            FeatureFlags.openUrlWithFallback(context, marketUri, webUrl.toString());
            AnalyticsTracker.trackEvent("Market", marketUri, null);
        }
    }
}
