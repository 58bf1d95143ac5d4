/*
 * Shows photos bundled in the app's assets as a RecyclerView grid and handles tap and long-press
 * actions on them. onCreate sizes square cells from the display and builds a PhotoAdapter. Its
 * view holders send taps to openDetail. They also build a context menu whose group id picks the
 * action (1 wallpaper, 3 share) and whose item id is the adapter position, both read back in
 * onContextItemSelected. The wallpaper action first checks the storage write permission and keeps
 * selectedPosition across the permission request. applyPhoto then either streams the asset
 * straight to WallpaperManager or copies it out with getPhotoUri and offers an ATTACH_DATA
 * chooser. A receiver registered in onCreate and unregistered in onDestroy shows a success toast
 * only while wallpaperSetPending is set.
 */
package me.drarevia.girlym.artwallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An activity showing a grid of photos stored in the app's assets. Tapping a photo opens its
 * detail screen; long-pressing offers setting it as wallpaper or sharing it.
 */
public class Gallery93605 extends AndromoActivity implements ItemClickListener {

    /**
     * Read once when the class loads and shared by all instances and by PhotoViewHolder, which
     * checks it when building the context menu and when deciding whether to attach one at all.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Never reassigned here; PhotoViewHolder attaches no context menu when both this and
     * wallpaperEnabled are false.
     */
    private static boolean shareEnabled = true;

    /**
     * Shared by all instances; only isParentReachable uses it.
     */
    private static NavigationHelper navigationHelper = new NavigationHelper();

    /**
     * The photo grid.
     */
    PhotoAdapter adapter;

    /**
     * Assigned in onCreate only when the layout contains R.id.recycler, otherwise it stays null.
     */
    protected RecyclerView recyclerView;

    /**
     * Chosen in onCreate from layoutType and installed on recyclerView.
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Set to 2 before any storage permission request; onRequestPermissionsResult resumes the
     * wallpaper action only for code 2.
     */
    int permissionRequestCode;
    int initialIndex = -1;
    /**
     * itemSize and spanCount are computed in onCreate. selectedPosition carries the chosen photo
     * across the permission round trip. layoutType is only ever PHOTO_GRID here, so the grid
     * manager and spacing decoration are always used.
     */
    private int itemSize, spanCount, selectedPosition, defaultIndex = -1, layoutType = PHOTO_GRID;

    private static final int PHOTO_LIST = 0, PHOTO_GRID = 1;
    /**
     * Raised just before a direct WallpaperManager call and lowered on failure or once the
     * receiver has shown its toast, so wallpaper changes made elsewhere show no toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * One receiver per activity instance, registered in onCreate and unregistered in onDestroy;
     * those two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Copies the photo to the public pictures folder and returns the URI of the copy.
     *
     * @param position Zero-based position of photo
     */
    private Uri getPhotoUri(int position, boolean copyAsWallpaper) {
        // Stays null when the asset path is empty; otherwise it holds the file: URI built by
        // uniqueFileUrl.
        Uri shareUri = null;
        // An empty result means the resource array has an empty entry at this position.
        String assetPath = getAssetPath(position);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                File destinationFile;
                String lastPathSegment = assetUri.getLastPathSegment();
                // The extension keeps its leading dot, e.g. "sunset.jpg" gives ".jpg".
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                String filePrefix;
                // The only caller, applyPhoto, passes wallpaperEnabled, which is true at that
                // point, so copies are named wallpaper.jpg, wallpaper1.jpg and so on. Other
                // callers would get the asset file name as prefix.
                if (copyAsWallpaper) {
                    filePrefix = "wallpaper";
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        extension = ".jpg";
                    } else {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                    }
                } else {
                    filePrefix = lastPathSegment;
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        filePrefix = "image";
                        extension = ".jpg";
                    }
                }
                File wallpaperDirectory;
                // From API 8 the public pictures directory is used; older builds assemble the same
                // location by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    wallpaperDirectory = new File(Environment
                            .getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES), File.separator + "Girly m Art Wallpapers");
                } else {
                    wallpaperDirectory = new File(Environment
                            .getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Girly m Art Wallpapers");
                }
                // If the folder can't be created, opening the output file fails, and the
                // IOException branch below deletes the partial file.
                if (!wallpaperDirectory.exists()) {
                    wallpaperDirectory.mkdirs();
                }
                String filePath = wallpaperDirectory.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFileUrl(filePath, filePrefix, extension);
                }
                if (filePath != null) {
                    shareUri = Uri.parse(filePath);
                    if (shareUri != null) {
                        destinationFile = new File(shareUri.getPath());
                    } else {
                        destinationFile = null;
                    }
                } else {
                    destinationFile = null;
                }
                if (destinationFile != null) {
                    try {
                        // AssetManager.openFd only works for assets stored uncompressed in the
                        // APK; compressed assets throw an IOException, which lands in the catch
                        // below.
                        AssetFileDescriptor descriptor = getResources().getAssets().openFd(assetPath);
                        copyAsset(descriptor, destinationFile);
                        // Asks the media scanner to index the new file, so gallery apps and the
                        // MediaStore lookup in applyPhoto can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shareUri));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // Removes any partial copy, so a later call does not see the name as
                        // taken.
                        destinationFile.delete();
                    }
                }
            }
        }
        return shareUri;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Reuses the on-screen title as the analytics screen title.
        return getString(R.string.Gallery93605_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        /**
         * Whether window color is handled manually by the activity itself (<code>true</code>,
         * <code>false</code>)
         */
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from a string-array resource rather than code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared helper with the key "material".
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets the photo at the given position as wallpaper, either directly or through a
     * "set picture as" chooser.
     */
    private void applyPhoto(final int position) {
        // Both branches below need the flag, so nothing happens at all when wallpapers are
        // disabled.
        if (!wallpaperEnabled) {
            return;
        }
        // Below API 9, and only when CompatHelper reports no "set as" support, the asset is
        // streamed straight to WallpaperManager. Every other case goes through the MediaStore and
        // chooser path further down.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !CompatHelper.isSetAsSupported()) {
            // Set as device wallpaper
            String assetPath = getAssetPath(position);
            if (assetPath != "") {
                try {
                    // Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
                    // follows finds it set and shows the success toast.
                    wallpaperSetPending = true;
                    // try-with-resources closes the asset stream whether or not setStream throws.
                    try (InputStream is = getResources().getAssets().open(assetPath)) {
                        WallpaperManager wpm = WallpaperManager.getInstance(Gallery93605.this);
                        wpm.setStream(is);
                    }
                    getActivityTitleForAnalytics();
                    AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", assetPath);
                } catch (IOException ex) {
                    // Lowered so no success toast appears for a wallpaper change that didn't come
                    // from this call.
                    wallpaperSetPending = false;
                    Toast toast = Toast.makeText(Gallery93605.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
            return;
        }
        if (wallpaperEnabled) {
            String assetPath = getAssetPath(position);
            if (assetPath != "") {
                // The asset is copied to a public file first, because the chooser's target apps
                // receive a MediaStore content URI for that copy rather than the asset itself.
                Uri fileUri = getPhotoUri(position, wallpaperEnabled);
                Uri attachUri = null;
                String dataPath = null;
                // The absolute path of the copy is matched against the MediaStore DATA column
                // below.
                File imageFile = new File(fileUri.getPath());
                dataPath = imageFile.getAbsolutePath();
                // If the scanner has already indexed the copy, its _ID is appended to the images
                // collection URI to form the content URI.
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] {
                            MediaStore.Images.Media._ID
                        },
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[] {
                            dataPath
                        }, null);

                if (null != cursor && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.MediaColumns._ID));
                    Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    attachUri = Uri.withAppendedPath(baseUri,
                            String.valueOf(id));
                } else {
                    // Otherwise a row holding only the file path is inserted, giving a content URI
                    // without waiting for the scan.
                    if (imageFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA,
                                dataPath);
                        attachUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values);
                    }
                }
                // Closed here so both the found and the insert branch release the cursor.
                if (cursor != null) {
                    cursor.close();
                }

                if (attachUri != null) {
                    // ATTACH_DATA with an image type lists apps that can use the picture, such as
                    // wallpaper setters. The grant flags let the chosen app open the content URI.
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(attachUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    wallpaperIntent.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent =
                            Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is added to the chooser intent before it is started.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    AnalyticsTracker.trackEvent("Photo", "Set picture as", assetPath);
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        // When no activity handles the chooser, CompatHelper's fallback is used if
                        // it has one. Otherwise the asset is streamed to WallpaperManager exactly
                        // as in the direct branch above.
                        if (CompatHelper.hasWallpaperFallback()) {
                            CompatHelper.showWallpaperFallback(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperSetPending = true;
                                        try (InputStream is = getResources().getAssets().open(assetPath)) {
                                            WallpaperManager wpm = WallpaperManager.getInstance(Gallery93605.this);
                                            wpm.setStream(is);
                                        }
                                        getActivityTitleForAnalytics();
                                        AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", assetPath);
                                    } catch (IOException ex2) {
                                        wallpaperSetPending = false;
                                        Toast toast = Toast.makeText(Gallery93605.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                            } catch (NullPointerException ex2) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the asset's bytes into destinationFile, creating or truncating it. Any IOException is
     * logged and rethrown, so getPhotoUri can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File destinationFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            // An 8 KB buffer is reused for every chunk.
            byte[] buffer = new byte[8192];

            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

            int bytesRead = 0;
            // read returns -1 at end of stream. Writing only bytesRead bytes keeps the last,
            // shorter chunk from also writing stale buffer contents.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    // Closing the buffered output stream flushes its remaining bytes; without this
                    // the copy could end short.
                    outputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Looks the detail activity up by name and, if the class isn't found, silently does nothing.
     * The tapped position travels as the "index_position" extra. CLEAR_TOP clears any activities
     * above an existing instance of the detail activity in the task.
     */
    @Override
    public final void openDetail(int position) {
        try {
            final Class detailClass = Class.forName("me.drarevia.girlym.artwallpapers.Gallery93605_Content");
            Intent detailIntent = new Intent(this, detailClass);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            detailIntent.putExtra("index_position", position);
            ActivityLauncher.launch(this, detailIntent);
        } catch (ClassNotFoundException ignored) {
        }
    }

    /**
     * As an inner class it reads and clears the activity's wallpaperSetPending, showing the
     * success toast once per pending set.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                toast.show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * The group id selects the action and the item id is the adapter position, both assigned in
     * PhotoViewHolder.onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Item ids carry the adapter position. RecyclerView.NO_POSITION means the holder wasn't
        // bound to an item, so leave it to the superclass.
        if (id == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Code and position are stored before any permission request, so
                    // onRequestPermissionsResult can resume with the same photo.
                    permissionRequestCode = 2;
                    selectedPosition = id;

                    boolean hasPermission = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    if (!hasPermission) {
                        // When Android says a rationale is due, a dialog explains it first. OK
                        // requests the permission; Cancel does nothing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery93605.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery93605.this,
                                                    new String[] {
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                    }, permissionRequestCode);
                                            break;

                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, onClickListener)
                                    .setNegativeButton(android.R.string.cancel, onClickListener)
                                    .create()
                                    .show();
                            // Returns without applying; the photo is applied later only if
                            // onRequestPermissionsResult reports the grant.
                            return true;
                        } else {
                            // permissionRequestCode was set to 2 above, which must match the case
                            // in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(Gallery93605.this, new String[] {
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            }, permissionRequestCode);
                        }
                        return true;
                    }
                    // The permission is already granted, so the wallpaper is applied at once.
                    applyPhoto(selectedPosition);
                }
                return true;

            case 3:
                if (shareEnabled) {
                    Intent intent = null;
                    if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String assetPath = getAssetPath(id);
                        if (assetPath != "") {
                            // Sharing points at the app's asset provider with the asset path
                            // appended, so no file is copied. The type is always image/jpeg,
                            // whatever the extension.
                            Uri assetUri = Uri.parse("content://me.drarevia.girlym.artwallpapers.provider.FileAssetProvider/" + assetPath);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, assetUri);
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;

            // Consumed with no action; the menu built in PhotoViewHolder adds no group 2 items.
            case 2:
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        setToolbarTitle(R.string.Gallery93605_activity_title);

        recyclerView = ((RecyclerView) findViewById(R.id.recycler));
        if (recyclerView != null) {
            // Cells are about a third of the shorter side, then grown so whole columns fill the
            // width. For a 1920x1080 display: min(640, 360) = 360; 1920 / 360 = 5, and 5 < 5.33,
            // so spanCount = 6 and itemSize = 1920 / 6 = 320. For 1080x1920: 360 gives 3 columns
            // of 360.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemSize;
            if (spanCount < (double) display.getWidth() / itemSize) {
                spanCount++;
            }
            itemSize = display.getWidth() / spanCount;
            // Tells RecyclerView that adapter changes won't alter its own size.
            recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case PHOTO_GRID:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;

                case PHOTO_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, itemSize, this);
            // Spacing is added only in grid mode.
            if (layoutType == PHOTO_GRID) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // The ad goes into R.id.contentAdLayout; onDelayedAdLoad repeats the call for late loads.
        AdLoader.loadAd(this, ((LinearLayout) findViewById(R.id.contentAdLayout)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, ((LinearLayout) findViewById(R.id.contentAdLayout)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Case 2 matches permissionRequestCode. An empty grantResults array, as when the request
        // is interrupted, applies nothing. Other codes go to the superclass.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyPhoto(selectedPosition);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // onCreate looks up R.id.recycler and R.id.contentAdLayout in this layout.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Finds a filename to be used for a file, so that it does not overwrite or conflict with any
     * existing file in the same directory, by appending a counter to the prefix if needed.
     *
     * @param path   Directory that will contain the file
     * @param prefix File name prefix
     * @param ext    File name extension
     * @return File URI of the unique file
     */
    private static String uniqueFileUrl(String path, String prefix, String ext) {
        // Tries prefix+ext, then prefix1+ext, prefix2+ext and so on. For example, if wallpaper.jpg
        // and wallpaper1.jpg exist, it returns the URI for wallpaper2.jpg. The returned string is
        // built by concatenation with the file scheme.
        String filenameBase = prefix;
        String filename = filenameBase + ext;
        File destinationFile = new File(path, filename);
        int count = 0;
        while (destinationFile.exists()) {
            count++;
            filename = filenameBase + count + ext;
            destinationFile = new File(path, filename);
        }

        return ContentResolver.SCHEME_FILE + "://" + path + File.separator + filename;
    }

    private String getAssetPath(int position) {
        // The array is read again on each call; position must lie inside it.
        String[] fileNameArray = getResources().getStringArray(R.array.Gallery93605_photo_files);
        if (!"".equals(fileNameArray[position])) {
            // Asset names are resolved under a fixed gallery folder in the assets.
            return "Gallery93605/gallery_626277_611758_93605/" + fileNameArray[position];
        }
        return "";
    }

    /**
     * Android UI photo grid adapter
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Side length in pixels of every square thumbnail, handed to each holder.
         */
        private int itemSize;
        /**
         * Shared cache obtained from BitmapCache.getInstance in the constructor.
         */
        private BitmapCache cache = null;
        private final LayoutInflater inflater;
        private ItemClickListener clickListener;
        Resources resources;
        String[] photoFiles;
        /**
         * Thumbnails come from a different array resource than getAssetPath. Actions use the same
         * adapter position in both, so the two arrays must list photos in the same order.
         */
        int photoFilesRes =
                R.array.Gallery93605_photo_index_files;

        public PhotoAdapter(final Context context, int itemSize, ItemClickListener clickListener) {
            super();
            inflater = LayoutInflater.from(context);
            cache = BitmapCache.getInstance(context);
            resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoFilesRes);
            this.itemSize = itemSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            // One cell per entry in the thumbnail array.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder thumbHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) thumbHolder;
            if (holder != null && holder.image != null) {
                // The view is tagged with the path before loading, and the same view and path go
                // to the callback. If the cache returns a drawable at once, it is shown and the
                // tag is cleared.
                String imgPath =
                        "Gallery93605/gallery_626277_611758_93605/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(holder.image, imgPath);
                holder.image.setTag(imgPath);
                BitmapDrawable image = cache.loadDrawable(imgPath, callback);
                if (image != null) {
                    holder.image.setImageDrawable(image);
                    holder.image.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching; RecyclerView adds the view itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, itemSize, clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView image = null;
            private ItemClickListener listener;

            /**
             * The context menu listener is attached only when at least one action is enabled, so a
             * long press shows no menu otherwise.
             */
            public PhotoViewHolder(View view, int itemSize, ItemClickListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                image = ((ImageView) view.findViewById(R.id.thumbnail));
                if (image != null) {
                    // Forces every thumbnail to an itemSize by itemSize square.
                    image.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION while the holder is being
                    // updated; the value is passed on unchanged.
                    int position = getAdapterPosition();
                    this.listener.openDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the item id, and groups 1 and 3 match the cases in
                // onContextItemSelected. A NO_POSITION id is passed to the superclass there.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
