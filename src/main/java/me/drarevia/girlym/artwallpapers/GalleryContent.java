/*
 * Shows one gallery photo per screen. onCreate picks the file at the intent's position, tags the
 * ImageView with its full asset path and asks BitmapCache for it. A cached drawable is set at
 * once; otherwise ImageLoadCallback sets it when the decode lands. The screen has a toolbar but no
 * Up arrow.
 */
package me.drarevia.girlym.artwallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The photo screen of a gallery: the photo at the intent's "index_position", full width, under
 * the gallery's title. Each GalleryNNN_Content names its gallery.
 */
public abstract class GalleryContent extends AndromoActivity {

    private final String assetFolder;
    private final int photoFilesResId;
    private final int titleResId;

    /**
     * The platform builds screens through the subclasses' no-argument constructors, which fill
     * these fields before onCreate runs.
     */
    protected GalleryContent(String assetFolder, int photoFilesResId, int titleResId) {
        this.assetFolder = assetFolder;
        this.photoFilesResId = photoFilesResId;
        this.titleResId = titleResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleResId);

        // Defaults to 0 when the extra is absent; the position must index the photo files array.
        int position = getIntent().getIntExtra("index_position", 0);
        String assetPath = assetFolder + getResources().getStringArray(photoFilesResId)[position];
        ImageView photo = (ImageView) findViewById(R.id.photo);
        // The tag must be set before loading, because the callback shows the drawable only while
        // the tag still equals this path.
        photo.setTag(assetPath);
        BitmapDrawable drawable = BitmapCache.getInstance(this).loadDrawable(assetPath, new ImageLoadCallback(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleResId);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
