/*
 * Checks BitmapCache with a real gallery asset under Robolectric. The first request misses,
 * decodes in the background and reaches the view through the callback. A view whose tag changed
 * before the decode landed keeps no drawable.
 */
package me.drarevia.girlym.artwallpapers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    private static final String PHOTO = "Gallery93602/gallery_626277_611758_93602/photo_1.jpg";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Asks the cache for the photo for the view, and waits until the decode has been handed on. */
    private void loadAndWait(final ImageView view, Runnable beforeDecodeLands) throws InterruptedException {
        // A one-element array lets the anonymous callback record the hand-off.
        final boolean[] handedOn = {false};
        assertNull(BitmapCache.getInstance(app).loadDrawable(PHOTO, new ImageLoadCallback(view, PHOTO) {
            @Override
            public void onImageLoaded(BitmapDrawable drawable) {
                super.onImageLoaded(drawable);
                handedOn[0] = true;
            }
        }));
        beforeDecodeLands.run();
        // Waits up to 500 × 10 ms = 5 s; each idle runs whatever the decode thread has posted to
        // the main looper by then.
        for (int i = 0; i < 500 && !handedOn[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(handedOn[0]);
    }

    @Test
    public void missIsDecodedForItsViewThenServedFromCache() throws Exception {
        ImageView view = new ImageView(app);
        view.setTag(PHOTO);
        loadAndWait(view, () -> { });
        assertNotNull(view.getDrawable());
        // The second request is a hit, so it returns the same drawable and never touches the null
        // callback.
        assertSame(view.getDrawable(), BitmapCache.getInstance(app).loadDrawable(PHOTO, null));
    }

    @Test
    public void recycledViewKeepsItsNewPhoto() throws Exception {
        ImageView view = new ImageView(app);
        view.setTag(PHOTO);
        // The tag changes before any idle, so when the decode lands the callback finds another
        // path and leaves the view empty.
        loadAndWait(view, () -> view.setTag("Gallery93602/gallery_626277_611758_93602/photo_2.jpg"));
        assertNull(view.getDrawable());
    }
}
