/*
 * Shows photo thumbnails packaged as app assets in a grid, opens a detail screen on tap, and
 * offers a long-press menu to set a photo as wallpaper or share it. PhotoAdapter loads thumbnails
 * through a shared bitmap cache, while the activity maps each position to a full-size asset path.
 * To set a wallpaper, the activity keeps the position in selectedPosition while storage write
 * access is requested. It then copies the asset to the public Pictures folder, registers it with
 * the media store and opens a "set picture as" chooser, with WallpaperManager as fallback. A
 * receiver, live from onCreate to onDestroy, shows a success toast while wallpaperSetInProgress is
 * set.
 */
package me.drarevia.girlym.artwallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import android.provider.MediaStore.Images;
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
 * Serves as the ItemClickListener for its own PhotoAdapter view holders, so a tap on a thumbnail
 * arrives here as openDetail with the adapter position.
 */
public class Gallery100937 extends AndromoActivity implements ItemClickListener {

    /**
     * Whether wallpaper is enabled.
     */
    private static boolean wallpaperEnabled;

    /**
     * Whether share is enabled.
     */
    private static boolean shareEnabled;

    /**
     * Static and shared by all instances; in this class only isParentReachable uses it.
     */
    private static AndromoActivity.NavigationHelper navigationHelper;

    /**
     * Request code passed to requestPermissions both here and by PermissionDialogListener; it is
     * set to 2 before each wallpaper request, matching case 2 in onRequestPermissionsResult.
     */
    int permissionRequestCode;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives wallpaper changes only
     * between those two calls.
     */
    private final BroadcastReceiver wallpaperChangedReceiver;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    PhotoAdapter adapter;

    /**
     * Side length in pixels of each square thumbnail, computed in onCreate from the display size.
     */
    private int thumbnailSize;

    private int columnCount;

    /**
     * 1 selects a grid with spacing, 0 or any other value a plain list; onCreate reads it once.
     */
    private int layoutType;

    /**
     * Position chosen in the context menu, kept across the asynchronous permission request and
     * read back in onRequestPermissionsResult.
     */
    private int selectedPosition;

    /**
     * Set only when the wallpaper is written directly through WallpaperManager, so the receiver's
     * success toast appears for those changes and not for changes made through the chooser;
     * cleared on failure or after the toast.
     */
    private boolean wallpaperSetInProgress;

    int selectedIndex;

    private int unusedIndex;

    static {
        // Wallpaper actions follow the feature flag, while share is always on; together the two
        // flags also decide whether view holders register a context menu at all.
        wallpaperEnabled =
                !FeatureFlags.isWallpaperDisabled();
        shareEnabled = true;
        navigationHelper = new AndromoActivity.NavigationHelper();
    }

    /**
     * Default constructor
     */
    public Gallery100937() {
        selectedIndex = -1;
        unusedIndex = -1;
        wallpaperSetInProgress = false;
        wallpaperChangedReceiver = new WallpaperSetReceiver();
        thumbnailSize = 0;
        columnCount = 0;
        // Grid layout: onCreate uses this to pick GridLayoutManager and to add spacing between
        // cells.
        layoutType = 1;
    }

    /**
     * Returns the path for the specified asset.
     *
     * @param atIndex Zero-based absolute position of the asset within the overall listing of all assets.
     * @return the path to the asset, or an empty string if no file was specified for that index
     */
    private String getAssetPath(int atIndex) {
        String path = "";
        // The array is read from resources on every call; an index past its end throws
        // ArrayIndexOutOfBoundsException.
        String[] assetFiles =
                getResources().getStringArray(R.array.Gallery100937_photo_files);
        if (!"".equals(assetFiles[atIndex])) {
            // Uses the same folder prefix as PhotoAdapter, but the file names come from
            // photo_files rather than the thumbnail array photo_index_files.
            path = "Gallery100937/gallery_626277_611758_100937/" + assetFiles[atIndex];
        }
        return path;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void openDetail(int position) {
        // Open the target detail activity
        try {
            // The detail class is looked up by name; if it cannot be loaded, the catch below makes
            // the tap do nothing.
            final Class<?> target = Class.forName("me.drarevia.girlym.artwallpapers.Gallery100937_Content");
            final Intent intent = new Intent(this, target);
            // If the detail activity is already in the task, CLEAR_TOP finishes the activities
            // above it instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException cnfe) {
            // Detail activity not available: nothing to open.
        }
    }

    /**
     * Copies the photo asset to the public Pictures folder of the external storage.
     *
     * @param assetIndex zero-based index of asset in its category, for which photo resource file to use
     * @param setWallpaper whether the copy is saved under the name "wallpaper"
     * @return the file URI of the copy, or null if no file was specified for that index
     */
    private Uri saveWallpaperFile(int assetIndex, final boolean setWallpaper) {
        // Stays null when the index has no asset file, so the caller receives null in that case.
        Uri localUri = null;
        String assetPath = getAssetPath(assetIndex);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String resourceName = assetUri.getLastPathSegment();
                // For a resource name such as sunset.png this gives .png, with the dot included,
                // as uniqueFileUri expects.
                String extension = resourceName.substring(resourceName.lastIndexOf("."));
                String fileName = resourceName;
                // setAsWallpaper passes true here, which names the copy wallpaper plus the source
                // extension, for example wallpaper.png.
                if (setWallpaper) {
                    // Keep the resource's extension, if available:
                    if (resourceName != null && !"".equals(resourceName)) {
                        extension = resourceName.substring(resourceName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (resourceName == null || "".equals(resourceName)) {
                    fileName = "image";
                    extension = ".jpg";
                }
                File destinationDir;
                // API 8 and later ask for the public Pictures directory; older versions build the
                // same location by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destinationDir =
                            new File(
                                    Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_PICTURES),
                                    File.separator + "Girly m Art Wallpapers");
                } else {
                    destinationDir =
                            new File(Environment.getExternalStorageDirectory()
                                    + File.separator
                                    + Environment.DIRECTORY_PICTURES
                                    + File.separator
                                    + "Girly m Art Wallpapers");
                }

                // mkdirs also creates missing parent folders; if the folder still cannot be made,
                // opening the output file fails with an IOException that is handled below.
                if (!destinationDir.exists()) {
                    destinationDir.mkdirs();
                }
                String targetPath = destinationDir.getAbsolutePath();
                if (targetPath != null) {
                    // Appends a number until the name is free, so an existing copy is not
                    // overwritten.
                    targetPath = uniqueFileUri(targetPath, fileName, extension);
                }
                if (targetPath != null) {
                    localUri = Uri.parse(targetPath);
                    if (localUri != null) {
                        File destinationFile = new File(localUri.getPath());

                        if (destinationFile != null) {
                            try {
                                // AssetManager.openFd works only on assets stored uncompressed in
                                // the package; for a compressed asset it throws an IOException,
                                // which is caught here like a copy failure.
                                copyAsset(getResources().getAssets().openFd(assetPath), destinationFile);
                                // The scan broadcast adds the new file to the media store, which
                                // setAsWallpaper then queries by path.
                                Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                                sendBroadcast(mediaScannerIntent);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Removes any partly written copy.
                                destinationFile.delete();
                            }
                        }
                    }
                }
            }
        }
        return localUri;
    }

    /**
     * Gets a unique file URI in the given directory, adding a numeric suffix to the name if needed.
     *
     * @param fileDirPath directory of the file
     * @param preferredName file name without extension
     * @param fileExt extension, including the dot
     * @return a "file://" URI string of a file that does not exist yet
     */
    private static String uniqueFileUri(final String fileDirPath, final String preferredName, final String fileExt) {
        String uniqueName = preferredName + fileExt;
        File existingFile = new File(fileDirPath, uniqueName);
        int idx = 0;
        while (existingFile.exists()) {
            uniqueName = preferredName + (++idx) + fileExt;
            existingFile = new File(fileDirPath, uniqueName);
        }
        // The result is a URI string, not a plain path; the caller parses it and takes getPath.
        return "file://" + fileDirPath + File.separator + uniqueName;
    }

    /**
     * Streams the asset into the destination file in 8 KB chunks. Every read, write or close
     * failure is logged and rethrown, so the caller can delete the partial file.
     */
    private static void copyAsset(final AssetFileDescriptor sourceFile, File destinationFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(sourceFile.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destinationFile));

            int len;
            // read returns -1 at end of stream, and len can be smaller than the buffer, so only
            // len bytes are written each pass.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            // Closing the buffered output stream flushes its remaining bytes to the file, so a
            // close failure is rethrown like a copy failure.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * position is the same index getAssetPath uses. The method either writes the asset straight to
     * WallpaperManager or saves a copy and hands it to a "set picture as" chooser.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        // Direct route: taken only below API 9, and only when CompatHelper reports that the set-as
        // route is unsupported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !CompatHelper.isSetAsSupported()) {
            // Before API 9, set the wallpaper directly from the asset.
            String assetPath = getAssetPath(position);
            if (assetPath != "") {
                try {
                    // Set before setStream so the wallpaper-changed broadcast triggers the success
                    // toast; cleared on failure so a later unrelated change does not.
                    wallpaperSetInProgress = true;
                    try (InputStream is = getResources().getAssets().open(assetPath)) {
                        WallpaperManager.getInstance(this).setStream(is);
                    }
                    getActivityTitleForAnalytics();
                    AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", assetPath);
                } catch (IOException ioe) {
                    wallpaperSetInProgress = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            // Returns whether or not a path existed, so the chooser route below runs only from API
            // 9 on, or when set-as is supported.
            return;
        }
        if (wallpaperEnabled) {
            String assetPath = getAssetPath(position);
            if (assetPath != "") {
                // Saves under the name wallpaper, with a numeric suffix if needed, for example
                // wallpaper1.jpg.
                Uri photoUri = saveWallpaperFile(position, wallpaperEnabled);
                File photoFile = new File(photoUri.getPath());
                String filePath = photoFile.getAbsolutePath();

                // Looks for a media store row whose DATA column equals the saved file's absolute
                // path; its _ID yields a content URI that other apps can open.
                Cursor cursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, new String[]{Images.Media._ID}, Images.Media.DATA + "=? ", new String[] {filePath}, null);
                Uri intentUri = null;
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
                    intentUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (photoFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(Images.Media.DATA, filePath);
                    intentUri = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (intentUri != null) {
                    // ACTION_ATTACH_DATA with an image type lets the user pick the app that
                    // applies the picture; the grant flags let that app open the content URI.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(intentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(
                            intent,
                            getString(R.string.set_as_chooser_title)
                    );
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    AnalyticsTracker.trackEvent("Photo", "Set picture as", assetPath);
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException anfe) {
                        // The device lacks any intent handler for
                        // the "Set picture as" ACTION_ATTACH_DATA intent.
                        if (CompatHelper.hasWallpaperFallback()) {
                            // When CompatHelper offers a fallback screen, it takes the place of
                            // the direct WallpaperManager route below.
                            CompatHelper.showWallpaperFallback(this);
                            return;
                        }
                        // Fall back to setting the wallpaper directly:
                        try {
                            if (assetPath != "") {
                                try {
                                    // Same direct route as for old API levels: the flag is set
                                    // first so that the broadcast receiver can confirm success.
                                    wallpaperSetInProgress = true;
                                    try (InputStream is = getResources().getAssets().open(assetPath)) {
                                        WallpaperManager.getInstance(this).setStream(is);
                                    }
                                    getActivityTitleForAnalytics();
                                    AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", assetPath);
                                } catch (IOException ioe) {
                                    wallpaperSetInProgress = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        } catch (NullPointerException npe) {
                            // No action.
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // PhotoViewHolder stores the adapter position as the item id and the action as the group:
        // 1 sets the wallpaper, 3 shares.
        int position = item.getItemId();
        // Skip processing if NO_POSITION, as defined in RecyclerView
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                // Set wallpaper
                if (!wallpaperEnabled) {
                    return true;
                }

                // Stored before any request so that direct requests and PermissionDialogListener
                // use the same code, and the position is still available when the result arrives.
                permissionRequestCode = 2;
                selectedPosition = position;

                // Android 6.0 permissions check
                final int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // When the permission is already granted, the wallpaper is set at once.
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // WRITE_EXTERNAL_STORAGE not granted yet: ask for it,
                    // the wallpaper is set once it is granted.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Show an explanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.
                        String requestMsg = getString(R.string.file_save_permission_request);

                        // The listener requests the permission only on OK; Cancel drops the
                        // request.
                        DialogInterface.OnClickListener dialogListener = new PermissionDialogListener(this);
                        new AlertDialog.Builder(this).setMessage(requestMsg)
                                .setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create().show();
                    } else {
                        // No explanation needed, we can request the permission.
                        // The result is handled in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionRequestCode);
                    }
                } else {
                    // Execute regular code on position.
                    setAsWallpaper(position);
                }
                return true;
            // PhotoViewHolder does not add group 2 items; such an item is consumed without any
            // action.
            case 2:
                // No action for this group.
                return true;
            case 3:
                // Share.
                if (!shareEnabled) {
                    return true;
                }
                Intent shareIntent = null;
                if (shareEnabled) {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    String assetPath = getAssetPath(position);
                    if (assetPath != "") {
                        // Shares through the app's asset content provider by appending the asset
                        // path to its authority, so sharing needs no copy to storage and no
                        // permission request.
                        Uri assetUri = Uri.parse("content://me.drarevia.girlym.artwallpapers.provider.FileAssetProvider/" + assetPath);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, assetUri);
                        // Wrapped in a chooser titled share_using; an empty asset path leaves
                        // shareIntent null, and then nothing starts.
                        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    } else {
                        shareIntent = null;
                    }
                }
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the wallpaper change broadcast receiver.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Pairs with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperChangedReceiver, wallpaperFilter);

        // Set the toolbar title.
        setToolbarTitle(R.string.Gallery100937_activity_title);

        // Initialize adapter
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Determine the precise square thumbnail size that will fit the available screen width.
            final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display dpy = wm.getDefaultDisplay();
            // The screen is divided into 3 columns by default, establish as suggested size:
            thumbnailSize = Math.min(dpy.getWidth() / 3, dpy.getHeight() / 3);
            // Determine how many columns can fit on the display at that size:
            columnCount = dpy.getWidth() / thumbnailSize;
            // When the division doesn't come out even, round up to have a bit of "slop room":
            if (columnCount < (double) dpy.getWidth() / thumbnailSize) {
                columnCount += 1;
            }
            // Finally, recalculate the thumbnail size based on the actual number of columns that will be displayed:
            thumbnailSize = dpy.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // Determine which layout to use (1 = grid, 0 = list).
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);
            // The activity itself is the click listener, so taps call openDetail with the adapter
            // position.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }
            recyclerView.setAdapter(adapter);
        }

        // Load ads.
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The same load is repeated in onDelayedAdLoad.
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Load ads.
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; a receiver left registered would leak along with
        // the destroyed activity.
        super.onDestroy();
        // Unregister the wallpaper change broadcast receiver
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 2, the value set for wallpaper requests, is handled here; any other code goes
        // to the superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission was granted.
                    setAsWallpaper(selectedPosition);

                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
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
    protected String getActivityTypeForAnalytics() {
        // Fixed label reported to analytics for this screen type.
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery100937_activity_title);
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
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * An inner class, so it can read and clear the activity's wallpaperSetInProgress; it toasts
     * once per direct set and ignores wallpaper changes made any other way.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {

        private WallpaperSetReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetInProgress) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared so that a later wallpaper change does not show the toast again.
                wallpaperSetInProgress = false;
            }
        }
    }

    /**
     * A static nested class: its only link to the activity is the ItemClickListener passed in.
     * Positions index both photo_index_files here and photo_files in the activity.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        String[] photoFiles;

        private final LayoutInflater inflater;

        /**
         * Shared instance obtained from BitmapCache.getInstance.
         */
        private BitmapCache thumbnailCache;

        /**
         * Side length passed to each view holder for its square thumbnail.
         */
        private int columnWidth;

        private ItemClickListener clickListener;

        int thumbnailResId;

        Resources resources;

        /**
         * Constructor.
         *
         * @param context context used for the resources and the thumbnail cache
         * @param colWidth width and height of each thumbnail
         * @param clickListener receiver of item clicks
         */
        public PhotoAdapter(Context context, int colWidth, final ItemClickListener clickListener) {
            thumbnailCache = null;
            thumbnailResId = R.array.Gallery100937_photo_index_files;
            inflater = LayoutInflater.from(context);
            thumbnailCache = BitmapCache.getInstance(context);
            resources = context.getResources();
            // Read once; its length is the item count, and the activity indexes photo_files with
            // the same positions, so both arrays must list the photos in the same order.
            photoFiles = resources.getStringArray(thumbnailResId);
            columnWidth = colWidth;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                String assetPath = "Gallery100937/gallery_626277_611758_100937/"
                        + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, assetPath);
                // The tag holds the path being loaded until the image is set; a cache hit below
                // clears it at once.
                holder.thumbnail.setTag(assetPath);

                // A non-null result is shown right away; a null result leaves the view to the
                // callback, which was given the same view and path.
                BitmapDrawable result = thumbnailCache.loadDrawable(assetPath, callback);
                if (result != null) {
                    // Drawable available right away: show it and clear the tag.
                    holder.thumbnail.setImageDrawable(result);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View viewForEntry =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(viewForEntry, columnWidth, clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail;
            private ItemClickListener listener;

            public PhotoViewHolder(View itemView, int width, ItemClickListener clickListener) {
                super(itemView);
                thumbnail = null;
                this.listener = clickListener;
                itemView.setOnClickListener(this);
                // The long-press menu is registered only when at least one of its actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // width is used for both dimensions, which makes the thumbnail square.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                }
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.openDetail(getAdapterPosition());
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id, and the group (1 for wallpaper, 3 for
                // share) selects the action in onContextItemSelected, which also filters out
                // NO_POSITION.
                final int position = getAdapterPosition();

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
