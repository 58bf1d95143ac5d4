/*
 * Shows a grid of bundled photo assets and lets the user open one, share it, or set it as
 * wallpaper from a long-press menu. onCreate sizes square cells from the display and builds
 * PhotoAdapter, which loads thumbnails through BitmapCache; a tap comes back through
 * ItemClickListener.openDetail and starts a detail screen with the index. Each context menu item
 * carries the adapter position as its item id and a group id that onContextItemSelected switches
 * on: group 3 shares through a content URI, and group 1 saves the position in pendingPosition,
 * checks the write-storage permission, and calls setPhotoAsWallpaper either at once or from
 * onRequestPermissionsResult. Setting a wallpaper copies the asset into the public Pictures folder
 * and offers it to an ACTION_ATTACH_DATA chooser, or writes it through WallpaperManager, after
 * which a registered receiver shows a toast.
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
 * Implements ItemClickListener so PhotoAdapter's view holders can call openDetail on this activity
 * without holding a direct reference to it.
 */
public class Gallery93606 extends AndromoActivity implements ItemClickListener {

    RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    int lastSelectedIndex = -1;

    /**
     * Static so the static PhotoViewHolder class can read it when it decides whether to attach a
     * context menu and which items to add.
     */
    private static boolean shareEnabled = true;
    /**
     * Read once, when the class loads, from FeatureFlags; it is static for the same reason as
     * shareEnabled, and it gates the menu item, the group 1 handler and setPhotoAsWallpaper.
     */
    private static boolean wallpaperEnabled = (!FeatureFlags.isWallpaperDisabled());

    /**
     * One helper shared by all instances; isParentReachable delegates to it.
     */
    private static AndromoActivity.NavigationHelper navigationChecker = new AndromoActivity.NavigationHelper();

    private int pendingIndex = -1;
    /**
     * Position waiting for a permission answer; it is written before any permission request,
     * because the result arrives later in onRequestPermissionsResult, which reads it back.
     */
    private int pendingPosition;
    /**
     * Both columnWidth and columnCount stay 0 until onCreate computes them from the display size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;
    /**
     * Set to true only just before WallpaperManager.setStream, so the receiver shows its toast for
     * that write and not for wallpaper changes made through the chooser or by other apps.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while this activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to 2 before a request; the rationale dialog's listener passes this field, while
     * onRequestPermissionsResult compares against the literal 2.
     */
    int permissionRequestCode;

    /**
     * Non-static inner class, so it can read and clear the activity's wallpaperSetPending flag.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag limits the toast to one per setStream call.
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Maps a position to an asset path using the photo_files array, which is separate from the
     * photo_index_files array that the adapter uses for thumbnails. An entry "a.jpg" becomes the
     * folder prefix plus "/a.jpg"; an empty entry yields "", which callers treat as meaning there
     * is no photo.
     */
    private String getPhotoPath(int position) {
        final String [] filePaths = getResources().getStringArray(R.array.Gallery93606_photo_files);
        String photoPath = "";
        if (!"".equals(filePaths[position])) {
            photoPath = "Gallery93606/gallery_626277_611758_93606/" + filePaths[position];
        }
        return photoPath;
    }

    // Copies the photo asset into the public pictures folder and returns the file URI.
    private Uri exportPhotoFile(final int position, final boolean wallpaper) {
        Uri fileUri = null;
        String photoPath = getPhotoPath(position);
        if (photoPath == "") {
            return fileUri;
        }
        Uri sourceUri = Uri.parse(photoPath);
        if (sourceUri == null) {
            return fileUri;
        }

        // For "a.jpg" this gives filepart "a.jpg" and extension ".jpg", which is taken from the
        // last dot.
        String filepart = sourceUri.getLastPathSegment();
        String extension = filepart.substring(filepart.lastIndexOf("."));

        // In wallpaper mode the base name is replaced by "wallpaper" and the extension is kept, so
        // repeated exports become wallpaper.jpg, wallpaper1.jpg and so on; other exports keep the
        // asset's own name.
        if (wallpaper) {
            if (filepart != null && "".equals(filepart) == false) {
                extension = filepart.substring(filepart.lastIndexOf("."));
            } else {
                extension = ".jpg";
            }
            filepart = "wallpaper";
        } else {
            if (filepart == null || "".equals(filepart)) {
                filepart = "image";
                extension = ".jpg";
            }
        }

        File storageDirectory = null;
        // getExternalStoragePublicDirectory is only available from API 8; older devices get the
        // same folder built by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            storageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Girly m Art Wallpapers");
        } else {
            storageDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Girly m Art Wallpapers");
        }
        // The folder is created on the first export and reused afterwards.
        if (storageDirectory.exists() == false) {
            storageDirectory.mkdirs();
        }
        String uriPath = storageDirectory.getAbsolutePath();
        if (uriPath != null) {
            uriPath = buildUniqueFileUri(uriPath, filepart, extension);
        }
        if (uriPath != null) {
            fileUri = Uri.parse(uriPath);
        }

        File targetFile = null;
        if (fileUri != null) {
            targetFile = new File(fileUri.getPath());
        }

        if (targetFile != null) {
            try {
                // AssetManager.openFd throws FileNotFoundException, an IOException, for assets
                // stored compressed in the APK; the catch below handles that the same as a copy
                // error.
                copyAssetToFile(getResources().getAssets().openFd(photoPath), targetFile);
                // Asks the media scanner to index the new file, so it can show up in MediaStore,
                // which setPhotoAsWallpaper queries next.
                final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                sendBroadcast(scanIntent);
            } catch (IOException e) {
                e.printStackTrace();
                // Removes any partly written file; setPhotoAsWallpaper later checks
                // imageFile.exists before it uses the path.
                targetFile.delete();
            }
        }

        return fileUri;
    }

    private static String buildUniqueFileUri(final String directory, final String filename, final String extension) {
        String finalFilename = filename + extension;
        int count = 0;
        File outputFile = new File(directory, finalFilename);
        while (outputFile.exists()) {
            count += 1;
            finalFilename = filename + count + extension;
            outputFile = new File(directory, finalFilename);
        }
        return "file://" + directory + File.separator + finalFilename;
    }

    /**
     * Streams the asset to the file in 8 KB chunks; errors are logged and rethrown so the caller
     * can clean up, and both streams are closed in finally.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFileDescriptor, final File destinationFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(assetFileDescriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destinationFile));
            int len = 0;
            final byte[] buffer = new byte[8192];
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) { is.close(); }
                if (os != null) { os.close(); }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Chooses between two routes. On Gingerbread or later, or when CompatHelper reports support,
     * it exports the file, resolves a MediaStore content URI and opens an ACTION_ATTACH_DATA
     * chooser. It falls through to WallpaperManager when that check fails, or when no activity
     * handles the chooser and there is no fallback dialog.
     */
    private void setPhotoAsWallpaper(int position) {
        if (wallpaperEnabled == false) {
            return;
        }

        final String photoPath = getPhotoPath(position);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || CompatHelper.isSetAsSupported()) {
            if (wallpaperEnabled) {
                if (photoPath != "") {
                    // wallpaperEnabled is always true at this point, so the export uses the
                    // "wallpaper" base name.
                    Uri photoUri = Gallery93606.this.exportPhotoFile(position, wallpaperEnabled);

                    File imageFile = new File(photoUri.getPath());
                    String imagePath = imageFile.getAbsolutePath();

                    ContentResolver resolver = getContentResolver();
                    // Looks up an existing MediaStore row whose DATA column equals the exported
                    // path, so the chooser gets a content URI instead of a file URI.
                    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { imagePath }, null );

                    // A found row with _ID 42 gives EXTERNAL_CONTENT_URI/42. Otherwise a row is
                    // inserted if the file exists, and if the file does not exist photoUri becomes
                    // null and the method returns without setting anything.
                    if ( cursor != null && cursor.moveToFirst() ) {
                        int id = cursor.getInt( cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        photoUri = Uri.withAppendedPath( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if ( imageFile.exists() ) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, imagePath);
                        photoUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        photoUri = null;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (photoUri != null) {
                        final Intent intentAttach = new Intent(Intent.ACTION_ATTACH_DATA);
                        intentAttach.setDataAndType(photoUri, "image/*");
                        intentAttach.putExtra("mimeType", "image/*");
                        // The grant flags let whichever app the user picks open the content URI.
                        intentAttach.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        final Intent chooser = Intent.createChooser(intentAttach, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        AnalyticsTracker.trackEvent("Photo", "Set picture as", photoPath);

                        // A successful start ends the method. On ActivityNotFoundException the
                        // fallback dialog is shown if CompatHelper has one; otherwise control
                        // falls through to the direct WallpaperManager path below.
                        try {
                            startActivity(chooser);
                            return;
                        } catch (ActivityNotFoundException e) {
                            if (CompatHelper.hasWallpaperFallback()) {
                                CompatHelper.showWallpaperFallback(Gallery93606.this);
                                return;
                            }
                        }
                    } else {
                        return;
                    }
                }
            }
        }

        if (photoPath != "") {
            try {
                // The flag is set before setStream because setStream triggers the
                // ACTION_WALLPAPER_CHANGED broadcast that the receiver answers with its toast.
                wallpaperSetPending = true;
                // try-with-resources closes the asset stream whether or not setStream succeeds.
                try (final InputStream inputStream = getResources().getAssets().open(photoPath)) {
                    WallpaperManager.getInstance(this).setStream(inputStream);
                }

                getActivityTitleForAnalytics();
                AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", photoPath);
            } catch (IOException e) {
                // The flag is reset on failure so that a later, unrelated wallpaper change does
                // not show the success toast.
                wallpaperSetPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            } catch (NullPointerException e) {
                // Ignore.
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery93606_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Loads the detail activity class by name and passes the tapped position as "index_position".
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance to the front instead of stacking a new
     * one. If the class cannot be found, the tap does nothing.
     */
    @Override
    public final void openDetail(int selectedIndex) {
        try {
            final Class contentClass = Class.forName("me.drarevia.girlym.artwallpapers.Gallery93606_Content");
            final Intent contentViewIntent = new Intent(this, contentClass);
            contentViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            contentViewIntent.putExtra("index_position", selectedIndex);

            ActivityLauncher.launch(this, contentViewIntent);
        } catch (ClassNotFoundException e) {
            // Ignore.
        }
    }

    /**
     * Static, so it holds only the context-derived objects it needs and no reference to the
     * activity. Thumbnails come from photo_index_files, and the same position indexes photo_files
     * for the full image.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private BitmapCache imageCache = null;
        private final LayoutInflater inflater;

        String [] photoFiles;
        int photoArrayResId = R.array.Gallery93606_photo_index_files;
        Resources resources;
        private int thumbnailSize;
        private ItemClickListener clickListener;

        /**
         * thumbSize is the columnWidth computed in onCreate, and it is applied to each thumbnail
         * as a square.
         */
        public PhotoAdapter(Context context, int thumbSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayResId);
            thumbnailSize = thumbSize;
            clickListener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            View entryView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(entryView, thumbnailSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

            if (viewHolder == null || viewHolder.thumbnail == null) {
                return;
            }

            // Thumbnail assets live in the same asset folder as the full photos and differ only by
            // file name.
            String thumbnailPath = "Gallery93606/gallery_626277_611758_93606/" + photoFiles[position];
            final ImageLoadCallback imageLoadCallback = new ImageLoadCallback(viewHolder.thumbnail, thumbnailPath);

            // The tag records the path this view was bound to. If the cache returns a drawable at
            // once, the image is set and the tag cleared; if it returns null, the image is left to
            // imageLoadCallback and the tag stays set.
            viewHolder.thumbnail.setTag(thumbnailPath);

            BitmapDrawable drawable = imageCache.loadDrawable(thumbnailPath, imageLoadCallback);
            if (drawable != null) {
                viewHolder.thumbnail.setImageDrawable(drawable);
                viewHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final int getItemCount() { return photoFiles.length; }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbSize, ItemClickListener listener) {
                super(itemView);

                clickListener = listener;

                itemView.setOnClickListener(this);
                // The menu listener is attached only when at least one item would be added, so a
                // long press never opens an empty menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Width and height are both thumbSize, which makes each cell square.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id. It can be NO_POSITION, and
                // onContextItemSelected checks for that.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // Group 1: set as wallpaper, group 3: share
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    int position = getAdapterPosition();

                    // Passes the adapter position straight through as the detail index.
                    clickListener.openDetail(position);
                }
            }
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position set in onCreateContextMenu; NO_POSITION (-1) is
        // passed to the superclass unhandled.
        int position = item.getItemId();

        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        // Group ids match the ones added in onCreateContextMenu: 1 for wallpaper and 3 for share.
        switch (item.getGroupId()) {
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        final String photoPath = getPhotoPath(position);
                        if (photoPath != "") {
                            // Shares through a content URI made of the provider authority plus the
                            // asset path, so no file has to be exported first; the type is always
                            // declared as image/jpeg.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://me.drarevia.girlym.artwallpapers.provider.FileAssetProvider/" + photoPath));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            // With no photo path nothing is started, the switch breaks, and the
                            // method still returns true.
                            shareIntent = null;
                        }
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                }
                break;
            case 1:
                if (wallpaperEnabled) {
                    permissionRequestCode = 2;
                    // The position is saved because the permission answer may arrive later,
                    // through onRequestPermissionsResult.
                    pendingPosition = position;

                    final int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // When the user has declined before, an explanation dialog comes first; OK
                        // requests the permission again and Cancel does nothing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            final String message = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery93606.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, onClickListener)
                                    .setNegativeButton(android.R.string.cancel, onClickListener)
                                    .create().show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                        }
                    } else {
                        // With the permission already granted, the wallpaper is set right away.
                        setPhotoAsWallpaper(pendingPosition);
                    }
                }
                break;
            case 2:
                // Group 2 is consumed without any action.
                break;
            default:
                return super.onContextItemSelected(item);
        }

        // Returning true marks the menu item as handled.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter changeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Listens for wallpaper changes for the whole life of the activity; onDestroy unregisters
        // it.
        registerReceiver(wallpaperReceiver, changeFilter);

        setToolbarTitle(R.string.Gallery93606_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Cells target a third of the shorter side. For 1000x1920 the size is min(333, 640) =
            // 333, and 1000 / 333 = 3; since 1000 / 333.0 = 3.003 is greater, columnCount becomes
            // 4 and columnWidth 250. For 1080x1920 the result is exactly 3 columns of 360.
            int squareDimension = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / squareDimension;
            if (columnCount < ((double)display.getWidth() / squareDimension)) {
                columnCount++;
            }
            columnWidth = display.getWidth() / columnCount;

            // Tells RecyclerView that changes to its items never change its own size, so it can
            // skip relayout on item changes.
            recyclerView.setHasFixedSize(true);

            // layoutType is always 1 here, so the grid manager with columnCount columns is used.
            switch (layoutType) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutType == 1) {
                // Spacing of 4F is added between cells only in grid mode.
                final GridSpacingDecoration gridItemDecoration = new GridSpacingDecoration(this, 4F);
                recyclerView.addItemDecoration(gridItemDecoration);
            }
            recyclerView.setAdapter(adapter);
        }

        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loads an ad into contentAdLayout; onDelayedAdLoad repeats this for the same layout.
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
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
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, since only one permission is requested; a denial
        // leaves pendingPosition unused and nothing happens.
        if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setPhotoAsWallpaper(pendingPosition);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void setContentView() {
        // Supplies the photo_index_main layout, whose recycler and contentAdLayout views onCreate
        // looks up by id.
        setContentView(R.layout.photo_index_main);
    }
}
