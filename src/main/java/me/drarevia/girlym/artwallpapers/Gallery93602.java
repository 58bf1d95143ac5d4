/*
 * Shows a grid of photo thumbnails read from bundled assets, opens a detail screen on tap, and
 * offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the thumbnails,
 * builds the grid and registers a wallpaper-changed receiver, which onDestroy unregisters. Each
 * view holder reports taps through openDetail and builds context menu items whose group id names
 * the action and whose item id is the adapter position. onContextItemSelected checks the storage
 * permission, or waits for onRequestPermissionsResult, before setAsWallpaper copies the asset to
 * the public Pictures folder, resolves a MediaStore URI and starts the system "set as" chooser. If
 * that chooser can't start, the photo is set directly, and the shared wallpaperPending flag lets
 * the receiver toast success only for this direct path.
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

/**
 * Gallery Main Activity
 */
public class Gallery93602 extends AndromoActivity implements ItemClickListener {
    /**
     * Static so the static nested PhotoViewHolder can read it; it decides whether the Share menu
     * item is added and whether the share branch does anything.
     */
    private static boolean shareEnabled = true;
    /**
     * Read once when the class loads; when false, no wallpaper menu item is added and
     * setAsWallpaper does nothing.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before asking for permission; onRequestPermissionsResult matches case 2 to resume
     * the wallpaper action.
     */
    int permissionRequestCode;
    /**
     * Keeps the chosen photo position across the asynchronous permission request so
     * onRequestPermissionsResult can act on it.
     */
    private int selectedPosition;
    int initialPosition = -1;
    private int lastPosition = -1;
    /**
     * True only between a direct WallpaperManager.setStream call and the next wallpaper-changed
     * broadcast; cleared by the receiver or on failure.
     */
    private boolean wallpaperPending = false;
    /**
     * Created with the activity; registered in onCreate and unregistered in onDestroy, which must
     * stay paired.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
    /**
     * Both this and columnCount are computed in onCreate from the display size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value gives a plain vertical list.
     */
    private int layoutType = 1;

    /**
     * Attempts to copy the photo asset at the given position to a location on external storage
     * and returns the URI of the copied file.
     *
     * @return URI of the file on external storage
     */
    private Uri copyPhotoToStorage(int position, boolean isWallpaper) {
        Uri photoUri = null;
        File file = null;
        String baseName = "";
        String extension = "";
        Uri externalUri = null;
        // Full asset path (folder prefix plus file name), or empty when the array entry is empty.
        String relativePath = getPhotoPath(position);

        if (relativePath != "") {
            photoUri = Uri.parse(relativePath);
            if (photoUri != null) {
                baseName = photoUri.getLastPathSegment();
                // The extension keeps its dot: "cat.png" gives ".png".
                extension = baseName.substring(baseName.lastIndexOf("."));
                if (!isWallpaper) {
                    if (baseName == null || "".equals(baseName)) {
                        baseName = "image";
                        extension = ".jpg";
                    }
                }
                else {
                    if (baseName == null || "".equals(baseName)) {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                    else {
                        // For wallpapers only the extension survives, so "cat.png" is saved as
                        // "wallpaper.png", or "wallpaper1.png" and so on if that name is taken.
                        extension = baseName.substring(baseName.lastIndexOf("."));
                        baseName = "wallpaper";
                    }
                }
                File appPictureFolder;
                String destUri = null;

                // From API 8 the public Pictures directory is available directly; older builds
                // join the same path by hand, so both land in the same subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    appPictureFolder = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Girly m Art Wallpapers");
                }
                else {
                    appPictureFolder = new File(
                            Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Girly m Art Wallpapers");
                }
                // Creates the folder and any missing parents on first use.
                if (!appPictureFolder.exists()) {
                    appPictureFolder.mkdirs();
                }

                // Determine a unique filename and the URI of where it will be copied
                String basePath = appPictureFolder.getAbsolutePath();
                if (basePath != null) {
                    destUri = uniqueFileUri(basePath, baseName, extension);
                }

                if (destUri != null) {
                    externalUri = Uri.parse(destUri);
                    if (externalUri != null) {
                        // Turns the URI back into a File so the asset can be written to it.
                        file = new File(externalUri.getPath());
                    }
                }

                // Copy the photo asset to the external storage location
                if (file != null) {
                    try {
                        // openFd needs the asset to be stored uncompressed in the package;
                        // otherwise it throws an IOException, which the catch below handles.
                        copyAssetToFile(getResources().getAssets().openFd(relativePath), file);

                        // Broadcast the file to media scanner if needed
                        if (externalUri != null) {
                            // The scan broadcast is asynchronous, so the image may not be in the
                            // MediaStore yet when setAsWallpaper queries it; that case is handled
                            // there by inserting a row.
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, externalUri);
                            sendBroadcast(mediaScanIntent);
                        }
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partly written file; the URI is still returned, and
                        // setAsWallpaper's exists check then finds no file.
                        file.delete();
                    }
                }
            }
        }

        // Null when the asset path is empty or no destination could be built.
        return externalUri;
    }

    /**
     * Returns a URI for a file that does not yet exist with the given directory, basename, and extension.
     *
     * @param directory Full path of target directory (without filename)
     * @param baseName  Filename without extension
     * @param extension File extension, beginning with "."
     * @return File URI
     */
    private static String uniqueFileUri(String directory, String baseName, String extension) {
        // The plain name is tried first, then numbers from 1: if wallpaper.jpg and wallpaper1.jpg
        // exist, the result is wallpaper2.jpg.
        String filename = baseName + extension;
        int index = 0;
        File file = new File(directory, filename);
        while (file.exists()) {
            index = index + 1;
            filename = baseName + index + extension;
            file = new File(directory, filename);
        }

        // Built by plain string joining, not by Uri.fromFile; callers parse it back with Uri.parse
        // and getPath.
        return "file://" + directory + File.separator + filename;
    }

    /**
     * Helper to copy an asset file to the given target location.
     *
     * @param afd    AssetFileDescriptor for the source
     * @param target File reference for the target
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File target) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            // Copies in 8 KB chunks; read returns -1 at end of stream, and a shorter read writes
            // only bytesRead bytes.
            final byte[] buffer = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(target));

            int bytesRead = -1;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            // Rethrown so copyPhotoToStorage can delete the partial target.
            throw e;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    // Closing the buffered output stream flushes its last buffered bytes to the
                    // file; without it the copy could be cut short.
                    out.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns a photo asset path from the photo_files resource array.
     *
     * @param position Photo position in the array
     * @return Photo asset path or empty string if no matching photo
     */
    private String getPhotoPath(int position) {
        String photoPath = "";
        String basePath = "";
        String relativePath = "";
        Resources resources = getResources();
        // position indexes this array directly, so it must be within the array's bounds.
        String[] photoPaths = resources.getStringArray(R.array.Gallery93602_photo_files);

        // An empty entry means no photo, and the empty string is returned.
        if (!"".equals(photoPaths[position])) {
            relativePath = photoPaths[position];
            // Must match the prefix PhotoAdapter uses for thumbnails, or the full image and its
            // thumbnail would come from different folders.
            basePath = "Gallery93602/gallery_626277_611758_93602/";
            photoPath = basePath + relativePath;
        }

        return photoPath;
    }

    /**
     * Sets a photo from the photo_files resource array as the device wallpaper.
     */
    private void setAsWallpaper(int position) {
        String photoPath = "";
        InputStream imgStream = null;

        // With the feature off, the call does nothing at all.
        if (!wallpaperEnabled) {
            // Setting as wallpaper disabled
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || CompatHelper.isSetAsSupported()) {
            if (wallpaperEnabled) {
                // The same asset path is used below for analytics and for the direct fallback.
                photoPath = getPhotoPath(position);
                if (photoPath != "") {

                    // Copy photo asset to external storage
                    Uri destUri = copyPhotoToStorage(position, wallpaperEnabled);

                    // Look up or register the copied image in the Media Store
                    File f = new File(destUri.getPath());
                    // The absolute path is what the MediaStore DATA column holds, so it is the
                    // lookup key.
                    String path = f.getAbsolutePath();

                    // Looks for an existing MediaStore row for this file so its content URI can be
                    // reused rather than adding a duplicate.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                            new String[]{path}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        destUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    }
                    else if (f.exists()) {
                        // Registers the copied file by hand when the scanner hasn't indexed it
                        // yet.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, path);
                        destUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    else {
                        // No file was written, so there is nothing to offer and the chooser is
                        // skipped.
                        destUri = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    // Start system "set as" activity for selected image
                    if (destUri != null) {
                        // ACTION_ATTACH_DATA is the system "Set as" action that wallpaper,
                        // launcher and contact apps answer.
                        Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        setAsIntent.setDataAndType(destUri, "image/*");
                        setAsIntent.putExtra("mimeType", "image/*");
                        // Lets the chosen app open the content URI it receives.
                        setAsIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK is added to the chooser intent so it can be started as a
                        // separate task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        // Logged when the chooser is offered, not when the user finishes picking.
                        AnalyticsTracker.trackEvent("Photo", "Set picture as", photoPath);

                        try {
                            startActivity(chooserIntent);
                        }
                        catch (ActivityNotFoundException ex) {
                            // Use app "set as" option if there is a problem with system "set as"
                            if (CompatHelper.hasWallpaperFallback()) {
                                // A helper-provided wallpaper screen is preferred over setting the
                                // wallpaper directly.
                                CompatHelper.showWallpaperFallback(this);
                            }
                            else {
                                try {
                                    if (photoPath != "") {

                                        try {
                                            // Set before setStream so the wallpaper-changed
                                            // broadcast it causes reaches the receiver while the
                                            // flag is true.
                                            wallpaperPending = true;
                                            imgStream = getResources().getAssets().open(photoPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(imgStream);
                                            }
                                            finally {
                                                // The asset stream is closed even when setStream
                                                // throws.
                                                imgStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                            AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", photoPath);
                                        }
                                        catch (IOException e) {
                                            // If we get here, the wallpaper could not be set
                                            wallpaperPending = false;
                                            // The flag was reset just above, so a later unrelated
                                            // wallpaper change shows no success toast.
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException e) {

                                }
                            }
                        }
                    }
                }
            }
        }
        else {
            // For older Android versions, attempt to set the wallpaper directly, without using "set as"
            photoPath = getPhotoPath(position);
            if (photoPath != "") {
                try {
                    wallpaperPending = true;
                    imgStream = getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(imgStream);
                    }
                    finally {
                        imgStream.close();
                    }
                    getActivityTitleForAnalytics();
                    AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", photoPath);
                }
                catch (IOException e) {
                    // If we get here, the wallpaper could not be set
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * On selecting an item on the index view, open the selected photo
     * in the details view
     */
    @Override
    public final void openDetail(int position) {
        Intent intent;

        try {
            // The detail class is looked up by name; if it isn't found, a tap does nothing.
            Class activityClass = Class.forName("me.drarevia.girlym.artwallpapers.Gallery93602_Content");
            intent = new Intent(this, activityClass);
            // CLEAR_TOP returns to an existing detail activity in the back stack instead of
            // stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads "index_position" to know which photo to show.
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException e) {
            // Cannot access gallery from this activity
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery93602_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent screens for navigation come from a resource array, not from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        // Marks this as an index screen rather than a detail screen for the base class.
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Whether the toolbar can navigate up is left to the shared static helper.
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

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        // The item id holds the adapter position set in onCreateContextMenu; the group id below
        // holds the action.
        int selectedItemPosition = item.getItemId();

        // RecyclerView.NO_POSITION is what getAdapterPosition returns for a holder that is no
        // longer bound, so no photo is acted on.
        if (selectedItemPosition != RecyclerView.NO_POSITION) {
            // Group 1 is wallpaper and group 3 is share, matching PhotoViewHolder's menu.add
            // calls; group 2 is consumed without action.
            switch (item.getGroupId()) {
                case 1:  // Set as wallpaper
                    if (wallpaperEnabled) {
                        // Checks the storage permission for Android 6.0 and above
                        this.permissionRequestCode = 2;
                        selectedPosition = selectedItemPosition;

                        // Proceed directly if the permission is already granted
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            setAsWallpaper(selectedPosition);
                        }
                        else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // Explain why the permission is needed and request it
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        // Only the positive button requests the permission; any
                                        // other button just dismisses the dialog.
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // The result arrives in onRequestPermissionsResult
                                            // with this same request code.
                                            ActivityCompat.requestPermissions(Gallery93602.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            // Both buttons share one listener; the negative button falls through
                            // the switch and only closes the dialog.
                            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        }
                        else {
                            // No rationale needed, so the system prompt is shown directly.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                    // Marked handled even when wallpaper is disabled, so the event doesn't reach
                    // the base class.
                    handled = true;
                    break;
                case 2:
                    handled = true;
                    break;
                case 3:  // Share
                    if (shareEnabled) {
                        String photoPath = "";
                        Intent shareIntent = null;

                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            // Sharing reads the asset through a content provider, so unlike the
                            // wallpaper path no storage copy or permission is needed.
                            photoPath = getPhotoPath(selectedItemPosition);
                            if (photoPath != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://me.drarevia.girlym.artwallpapers.provider.FileAssetProvider/" + photoPath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                            else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            // Only started when a photo path was found; an empty entry shares
                            // nothing.
                            startActivity(shareIntent);
                        }
                    }
                    handled = true;
                    break;
                default:
                    // Unknown groups go to the base class so its own menu items still work.
                    handled = super.onContextItemSelected(item);
            }
        }
        else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(this.wallpaperChangedReceiver, filter);

        setToolbarTitle(R.string.Gallery93602_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Size the thumbnails so that the columns fill the screen width
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Starts from a third of the shorter side: on a 1920×1080 landscape screen this gives
            // min(640, 360) = 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Integer division: 1920 / 360 = 5 columns.
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds up when columns don't fill the width: 5 < 5.33, so there are 6 columns.
            if (columnCount < ((double) display.getWidth() / thumbnailSize)) {
                columnCount++;
            }
            // Shrinks thumbnails to fill the width: 1920 / 6 = 320. On 1080×1920 portrait it stays
            // at 3 columns of 360.
            thumbnailSize = display.getWidth() / columnCount;

            // Item changes don't resize the RecyclerView itself, so no relayout is needed for
            // them.
            recyclerView.setHasFixedSize(true);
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

            // This activity is the click listener, so holder taps end in openDetail.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Loaded into the ad container again in onDelayedAdLoad.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Without this the registered receiver would leak past the activity.
        unregisterReceiver(this.wallpaperChangedReceiver);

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

        switch (requestCode) {
            case 2:
                // grantResults is empty when the request was interrupted, so the length check
                // comes first.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position saved before the request was made.
                    setAsWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
        // Supplies the layout that holds the recycler and ad views found in onCreate.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Receiver for ACTION_WALLPAPER_CHANGED intent notifications
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {

        WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only the direct-set paths set the flag, so a wallpaper set through the chooser shows
            // no toast here.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * RecyclerView Custom Adapter
     */
    public final static class PhotoAdapter extends RecyclerView.Adapter {
        /**
         * The thumbnail list, separate from photo_files; positions must line up, because menu
         * actions index photo_files with the same position.
         */
        int fileListResId = R.array.Gallery93602_photo_index_files;
        private final LayoutInflater inflater;
        /**
         * Shared cache instance from BitmapCache.getInstance.
         */
        private BitmapCache imageLoader = null;
        String[] photoFiles;
        Resources resources;
        private ItemClickListener clickListener;

        private int thumbnailSize;

        public PhotoAdapter(Context context, int size, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(fileListResId);
            thumbnailSize = size;
            this.clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            // The item count comes from the thumbnail array only.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null)
                if (photoHolder.thumbnail != null) {
                    String basePath = "Gallery93602/gallery_626277_611758_93602/";
                    // The callback gets the target view and the asset path it should show.
                    ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, basePath + photoFiles[position]);

                    // The tag records which path the view is waiting for; a reused view gets the
                    // new path here.
                    photoHolder.thumbnail.setTag(basePath + photoFiles[position]);
                    BitmapDrawable drawable = imageLoader.loadDrawable(basePath + photoFiles[position], callback);
                    if (drawable != null) {
                        // A drawable returned at once is shown now and the pending tag is cleared.
                        photoHolder.thumbnail.setImageDrawable(drawable);
                        photoHolder.thumbnail.setTag(null);
                    }
                }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with its parent for layout params but not attached, since RecyclerView
            // attaches item views itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView, thumbnailSize, clickListener);
        }

        /**
         * RecyclerView Custom ViewHolder
         */
        public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int size, ItemClickListener listener) {
                super(itemView);
                this.clickListener = listener;
                itemView.setOnClickListener(this);
                // With both actions disabled, long-press shows no menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Thumbnails are square, size by size, as computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // Reports the holder's current adapter position.
                    clickListener.openDetail(getAdapterPosition());
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 is the wallpaper action and the item id is the photo position,
                    // decoded in onContextItemSelected.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    // Group 3 is the share action, again carrying the position as item id.
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

}
