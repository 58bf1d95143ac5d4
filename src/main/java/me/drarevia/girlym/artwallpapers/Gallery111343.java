/*
 * Shows a grid of the app's packaged photos and lets the user open one, share it, or set it as
 * wallpaper. onCreate sizes square thumbnails from the display and hands them to PhotoAdapter,
 * whose view holders send taps to openDetail and build the long-press context menu that
 * onContextItemSelected dispatches. Setting a wallpaper first needs storage permission, so the
 * chosen index waits in pendingPosition until applyPhoto runs, either at once or from
 * onRequestPermissionsResult. applyPhoto copies the asset to the public Pictures folder through
 * exportPhoto, registers it with the media store and offers a "set as" chooser, falling back to
 * WallpaperManager. wallpaperPending links a direct wallpaper write to the success toast shown by
 * WallpaperReceiver.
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
import android.provider.MediaStore.Images.Media;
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
 * The index activity for the gallery.
 */
public class Gallery111343 extends AndromoActivity implements ItemClickListener {
    /**
     * Request code handed to requestPermissions; it is set to 2 before each request so that the
     * case 2 branch of onRequestPermissionsResult picks up the answer.
     */
    int permissionRequestCode;
    int selectedPosition = -1;

    /**
     * The adapter which provides the icons based on the photo ids.
     */
    PhotoAdapter adapter;

    /**
     * The list view which displays the wallpapers
     */
    protected RecyclerView recyclerView;

    /**
     * Chosen in onCreate from layoutMode: a grid with columnCount columns for mode 1, a vertical
     * list otherwise.
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Static so that the static nested PhotoViewHolder can read it when deciding whether to attach
     * a context menu and add the share item.
     */
    private static boolean shareEnabled = true;

    /**
     * Fixed once when the class loads; when false the wallpaper menu item is never added and
     * applyPhoto does nothing.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

    /**
     * Photo index kept across the asynchronous permission request so that
     * onRequestPermissionsResult knows which photo to apply.
     */
    private int pendingPosition;

    private int lastIndex = -1;

    /**
     * True from just before a direct WallpaperManager.setStream call until the next
     * wallpaper-changed broadcast, so only wallpapers set here produce the success toast; it is
     * cleared again when setStream fails.
     */
    private boolean wallpaperPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; the same instance must be passed to
     * both calls.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Side length in pixels of each square thumbnail, computed in onCreate; it stays 0 when the
     * layout has no recycler view.
     */
    private int thumbSize = 0;

    private int columnCount = 0;

    /**
     * 1 selects the grid layout with spacing decoration; 0 or any other value gives a plain
     * vertical list.
     */
    private int layoutMode = 1;

    private static AndromoActivity.NavigationHelper helper = new AndromoActivity.NavigationHelper();

    /**
     * Exports a photo to the gallery.
     *
     * @param photoIndex   The index of the photo in the asset files array
     * @param isForWallpaper whether the exported file is named as a wallpaper
     * @return The URI of the exported file
     */
    private Uri exportPhoto(final int photoIndex, boolean isForWallpaper) {
        Uri exportedFile = null;
        // An empty string here means the photo_files entry for this index is blank, and nothing is
        // exported.
        String assetPath = getAssetPath(photoIndex);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                // The last path segment is the asset's file name, for example "rose.png", whose
                // extension ".png" is reused for the copy.
                String filename = assetUri.getLastPathSegment();
                String extension = filename.substring(filename.lastIndexOf("."));
                // For wallpapers the stem is replaced with "wallpaper", so repeated exports become
                // wallpaper.png, wallpaper1.png and so on through uniqueFileUri.
                if (isForWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                File appPictureFolder;
                // From API 8 the public Pictures directory comes from the platform call; older
                // releases get the same folder by joining the storage root and DIRECTORY_PICTURES
                // by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    appPictureFolder =
                            new File(
                                    Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_PICTURES),
                                    File.separator + "Girly m Art Wallpapers");
                } else {
                    appPictureFolder =
                            new File(
                                    Environment.getExternalStorageDirectory()
                                            + File.separator
                                            + Environment.DIRECTORY_PICTURES
                                            + File.separator
                                            + "Girly m Art Wallpapers");
                }

                // Creates the app folder and any missing parents on the first export.
                if (!appPictureFolder.exists()) {
                    appPictureFolder.mkdirs();
                }

                String outputFilename = null;
                if (appPictureFolder != null) {
                    outputFilename =
                            uniqueFileUri(appPictureFolder.getAbsolutePath(), filename, extension);
                }

                File outputFile = null;
                if (outputFilename != null) {
                    exportedFile = Uri.parse(outputFilename);
                    if (exportedFile != null) {
                        outputFile = new File(exportedFile.getPath());
                    }
                }
                if (outputFile != null) {
                    try {
                        // AssetManager.openFd throws an IOException for assets stored compressed
                        // in the package, which lands in the catch below.
                        copyStream(getResources().getAssets().openFd(assetPath), outputFile);
                        // The media-scan broadcast asks the system to index the new file so that
                        // it can appear in the media store and in gallery apps.
                        Intent mediaScanIntent =
                                new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedFile);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes a partial copy; exportedFile is still returned, and applyPhoto
                        // checks that the file exists before inserting it into the media store.
                        outputFile.delete();
                    }
                }
            }
        }
        return exportedFile;
    }

    /**
     * Find a filename that doesn't exist yet in the file system. Returns a URI that is unique.
     *
     * @param dir The directory path
     * @param filename the file name, without extension
     * @param extension the file extension
     */
    private static String uniqueFileUri(String dir, String filename, String extension) {
        // Tries the bare name first, then puts a counter before the extension: if wallpaper.jpg
        // and wallpaper1.jpg exist, the loop stops at wallpaper2.jpg.
        String currentFileName = filename + extension;
        File f = new File(dir, currentFileName);
        int n = 0;
        while (f.exists()) {
            n++;
            currentFileName = filename + n + extension;
            f = new File(dir, currentFileName);
        }
        return "file://" + dir + File.separator + currentFileName;
    }

    /**
     * Copy the input file to the output stream.
     *
     * @param input The input file
     * @param output The output file
     */
    private static void copyStream(AssetFileDescriptor input, File output) throws IOException {
        InputStream ins = null;
        OutputStream outs = null;
        try {
            // 8 KiB buffer; each read copies at most this many bytes.
            int size = 1024 * 8;
            byte[] buf = new byte[size];
            ins = new BufferedInputStream(input.createInputStream());
            outs = new BufferedOutputStream(new FileOutputStream(output));
            int len;
            // read returns -1 at the end of the asset, and only len bytes are written because the
            // last read usually fills just part of the buffer.
            while ((len = ins.read(buf)) != -1) {
                outs.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output flushes its remaining bytes to the file, so an error
            // while closing is logged and rethrown like a copy error.
            try {
                if (ins != null) {
                    ins.close();
                }
                if (outs != null) {
                    outs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an index in R.array.Gallery111343_photo_files to its path under the gallery's asset
     * folder, or "" for a blank entry; an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int photoIndex) {
        String assetPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery111343_photo_files);
        if (!"".equals(photoFiles[photoIndex])) {
            assetPath = "Gallery111343/gallery_626277_611758_111343/" + photoFiles[photoIndex];
        }
        return assetPath;
    }

    /**
     * Exports a photo to the gallery and applies Wallpaper for specified photo.
     *
     * @param photoIndex   The index of the photo in the asset files array
     */
    private void applyPhoto(int photoIndex) {
        if (wallpaperEnabled) {
            // The chooser path runs on API 9 and later or when CompatHelper.isSetAsSupported()
            // returns true; otherwise the else branch streams the asset straight to
            // WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || CompatHelper.isSetAsSupported()) {
                if (wallpaperEnabled) {
                    if (wallpaperEnabled) {
                        final String photoAssetPath = getAssetPath(photoIndex);
                        if (photoAssetPath != "") {
                            // Determine the exported output file
                            Uri exportedFile = exportPhoto(photoIndex, wallpaperEnabled);
                            final File outputFile = new File(exportedFile.getPath());

                            // Find media item id if available.
                            final String mediaPath =
                                    outputFile != null ? outputFile.getAbsolutePath() : null;
                            // Looks for an existing media store row whose DATA column equals the
                            // exported file's absolute path, so an already indexed file reuses its
                            // id.
                            final Cursor cursor =
                                    getContentResolver()
                                            .query(
                                                    Images.Media.EXTERNAL_CONTENT_URI,
                                                    new String[] {Media._ID},
                                                    Images.Media.DATA + "=? ",
                                                    new String[] {mediaPath},
                                                    null);
                            Uri mediaItem = null;
                            if (cursor != null && cursor.moveToFirst()) {
                                final int index = cursor.getColumnIndex(Media._ID);
                                // For id 42 the item URI becomes EXTERNAL_CONTENT_URI with "/42"
                                // appended.
                                final int id = cursor.getInt(index);
                                mediaItem =
                                        Uri.withAppendedPath(
                                                Images.Media.EXTERNAL_CONTENT_URI,
                                                String.valueOf(id));
                            } else {
                                // With no matching row, a new row is inserted for the file if the
                                // copy exists; a failed copy leaves mediaItem null and no chooser
                                // is shown.
                                if (outputFile.exists()) {
                                    ContentValues values = new ContentValues();
                                    values.put(Images.Media.DATA, mediaPath);
                                    mediaItem =
                                            getContentResolver().insert(
                                                    Images.Media.EXTERNAL_CONTENT_URI,
                                                    values);
                                }
                            }
                            if (cursor != null) {
                                cursor.close();
                            }

                            if (mediaItem != null) {

                                // Set media item as wallpaper.
                                Intent intent =
                                        new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.setDataAndType(mediaItem, "image/*");
                                intent.putExtra("mimeType", "image/*");
                                intent.addFlags(
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                CharSequence setAs =
                                        getString(
                                                R.string.set_as_chooser_title);
                                Intent chooser = Intent.createChooser(intent, setAs);
                                // NEW_TASK lets the chosen app start in its own task.
                                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (wallpaperEnabled) {
                                    getActivityTitleForAnalytics();
                                    // The event label is the asset path, so each photo is counted
                                    // separately.
                                    AnalyticsTracker.trackEvent(
                                            "Photo",
                                            "Set picture as",
                                            photoAssetPath);
                                }

                                try {
                                    startActivity(chooser);
                                } catch (ActivityNotFoundException ex) {
                                    // Deal with failing to invoke the chooser (there is no
                                    // activity to handle it).
                                    if (CompatHelper.hasWallpaperFallback()) {
                                        CompatHelper.showWallpaperFallback(this);
                                    } else {
                                        // Fall back to setting the wallpaper directly from the asset.
                                        try {
                                            if (photoAssetPath != "") {
                                                try {
                                                    // Set before setStream so that the wallpaper-changed
                                                    // broadcast it triggers shows the success toast;
                                                    // try-with-resources closes the asset stream on both
                                                    // paths.
                                                    wallpaperPending = true;
                                                    try (InputStream in = getResources().getAssets().open(photoAssetPath)) {
                                                        WallpaperManager.getInstance(this).setStream(in);
                                                    }
                                                    getActivityTitleForAnalytics();
                                                    AnalyticsTracker.trackEvent(
                                                            "Photo", "Set as wallpaper", photoAssetPath);
                                                } catch (IOException e) {
                                                    // Cleared on failure so that a later wallpaper
                                                    // change from elsewhere shows no toast.
                                                    wallpaperPending = false;
                                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                            .show();
                                                }
                                            }
                                        } catch (NullPointerException e) {
                                            // Nothing else left to try.
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Same direct write as the fallback above, used when the chooser path is not
                // available.
                String photoAssetPath = getAssetPath(photoIndex);
                if (photoAssetPath != "") {
                    try {
                        wallpaperPending = true;
                        try (InputStream in = getResources().getAssets().open(photoAssetPath)) {
                            WallpaperManager.getInstance(this).setStream(in);
                        }
                        getActivityTitleForAnalytics();
                        AnalyticsTracker.trackEvent(
                                "Photo", "Set as wallpaper", photoAssetPath);
                    } catch (IOException e) {
                        // If opening the asset input stream fails, wallpaper manager may throw
                        // an exception.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }
                }
            }
        }
    }

    /**
     * Opens detail view for selected photo.
     *
     * @param photoIndex   The index of the photo in the asset files array
     */
    @Override
    public final void openDetail(final int photoIndex) {
        // The detail activity is looked up by name at runtime; if that class cannot be loaded the
        // tap does nothing.
        Class<?> activityClass = null;
        Intent intent = null;
        try {
            activityClass = Class.forName("me.drarevia.girlym.artwallpapers.Gallery111343_Content");
            intent = new Intent(this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // index_position tells the detail screen which photo to show; CLEAR_TOP removes any
            // activities above an existing instance in the task.
            intent.putExtra("index_position", photoIndex);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // Fail silently, not much to do at this point.
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery111343_activity_title);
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
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return helper.isParentReachable(this, "material");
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
        // The item id carries the adapter position set in onCreateContextMenu. It is NO_POSITION
        // when the holder had no position, and such items go to the superclass.
        int index = item.getItemId();
        if (index != RecyclerView.NO_POSITION) {
            // Group ids come from onCreateContextMenu: 1 is set as wallpaper and 3 is share; 2 is
            // consumed with no action.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Must match the case in onRequestPermissionsResult; both requests below
                        // pass this field.
                        permissionRequestCode = 2;
                        pendingPosition = index;
                        // The permission is needed because exportPhoto writes into the public
                        // external Pictures folder before the wallpaper is applied.
                        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // After an earlier refusal a rationale dialog is shown first, and only
                            // its OK button makes the request; Cancel leaves pendingPosition set
                            // and does nothing.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int button) {
                                        switch (button){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                //Yes button clicked
                                                ActivityCompat.requestPermissions(Gallery111343.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                //No button clicked
                                                break;
                                        }
                                    }
                                };

                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }

                        } else {
                            // Already granted, so the photo is applied at once without going
                            // through onRequestPermissionsResult.
                            applyPhoto(index);
                        }
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoAssetPath = getAssetPath(index);
                            if (photoAssetPath != "") {
                                // The stream URI is the FileAssetProvider authority followed by
                                // the asset path, so the receiving app reads the asset through
                                // that provider without an export or storage permission; the type
                                // is always image/jpeg, whatever the extension.
                                shareIntent.putExtra(
                                        Intent.EXTRA_STREAM,
                                        Uri.parse(
                                                "content://me.drarevia.girlym.artwallpapers.provider.FileAssetProvider/"
                                                 + photoAssetPath));
                                CharSequence shareDialogTitle =
                                        getString(R.string.share_using);
                                shareIntent =
                                        Intent.createChooser(
                                                shareIntent, shareDialogTitle);
                            } else {
                                // A blank asset entry cancels sharing; the null check below then
                                // starts nothing.
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
            return super.onContextItemSelected(item);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any wallpaper can be set from this screen, so no wallpaper-changed
        // broadcast is missed.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        setToolbarTitle(R.string.Gallery111343_activity_title);
        recyclerView = (RecyclerView) super.findViewById(R.id.recycler);

        if (recyclerView != null) {
            // compute the size of a thumbnail so that three images fit along the shorter
            // display side
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            // A 1920×1080 landscape display gives min(640, 360) = 360, so three thumbnails fit
            // along the shorter side.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            // Compute column count from display size and actual thumbSize.
            columnCount = display.getWidth() / thumbSize;
            // Rounds the column count up when the width does not divide evenly: 1920 / 360 = 5 in
            // integers but 5.33 as a double, so 6 columns.
            if (columnCount < (double) display.getWidth() / thumbSize) {
                columnCount++;
            }

            // Layout thumbnails with column count provided and fill display with thumbnails
            thumbSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);

            switch(layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // This activity is passed in as the ItemClickListener, so a tap on a cell calls
            // openDetail with the cell's position.
            adapter = new PhotoAdapter(this, thumbSize, this);
            if (layoutMode == 1) {
                // Only the grid layout gets the spacing decoration.
                float spacing = 4.0F;
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacing));
            }

            recyclerView.setAdapter(adapter);
        }

        // The ad is requested here and again from onDelayedAdLoad, both into contentAdLayout.
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    // call by super after the ad delay
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        final LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; Android reports a receiver still
        // registered when an activity is destroyed as leaked.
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // grantResults is empty when the request is interrupted, and then nothing is
                // applied; on a grant the index stored before the request is used.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyPhoto(pendingPosition);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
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
        // The layout must provide R.id.recycler and R.id.contentAdLayout, which onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Builds one cell per entry of R.array.Gallery111343_photo_index_files; each cell's position
     * is also used as an index into photo_files through getAssetPath, so both arrays must list the
     * photos in the same order.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener, View.OnCreateContextMenuListener{
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbSize, ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its two actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                // adjust thumb image view layout params to show exactly one image
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(
                                    thumbSize, thumbSize));
                }
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition can return NO_POSITION while the list is changing, and that
                // value is passed on to openDetail unchanged.
                if (clickListener != null) clickListener.openDetail(getAdapterPosition());
            }

            /** Context menu to invoke actions on a wallpaper. */
            @Override
            public final void onCreateContextMenu(
                    ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id and the group id chooses the
                // action; onContextItemSelected reads both back.
                final int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }

        private BitmapCache imageLoader = null;

        private final LayoutInflater inflater;

        /**
         * Thumbnail file names, loaded once in the constructor; their count is the item count.
         */
        int photoListResId = R.array.Gallery111343_photo_index_files;

        String[] photoFiles;

        Resources resources;

        private int thumbSize;

        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int thumbSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoListResId);
            this.thumbSize = thumbSize;
            this.clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) viewHolder;
            if (photoHolder != null && photoHolder.thumbnail != null) {
                final String photoRef =
                        "Gallery111343/gallery_626277_611758_111343/" + photoFiles[position];
                final ImageLoadCallback imageLoadCallback =
                        new ImageLoadCallback(photoHolder.thumbnail, photoRef);
                // The tag records which image this recycled view expects, so a late load for a
                // photo that has since been rebound can be told apart.
                photoHolder.thumbnail.setTag(photoRef);
                // A non-null result is shown at once; with null the thumbnail is left to
                // imageLoadCallback.
                final BitmapDrawable image = imageLoader.loadDrawable(photoRef, imageLoadCallback);
                if (image != null) {
                    // Override the tag so the image load callback won't try to set the image again.
                    photoHolder.thumbnail.setImageDrawable(image);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(view, thumbSize, clickListener);
        }
    }

    /** Notifies that the wallpaper has changed, and displays an appropriate toast. */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Shows the toast once per direct wallpaper write and then clears the flag, so later
            // wallpaper changes stay silent.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }
}
