package me.drarevia.girlym.artwallpapers;

import android.Manifest;
import android.app.Dialog;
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
 * Main photo index for an individual gallery. Loads individual photos (via custom adapter {@link PhotoAdapter}).
 *
 * The layout for the items in this View can be found in /res/layout/index_grid_entry.xml.
 *
 * the photo file names in /res/values/arrays.xml make up the list of photos displayed in this grid. They
 * are loaded from app assets by BitmapCache via a ImageLoadCallback. The item click listener gets attached
 * to every item created by the adapter {@link PhotoAdapter.PhotoViewHolder#onClick(View) here}.
 */
public class Gallery93609 extends AndromoActivity implements ItemClickListener {

    /**
     * adapter for the grid view loading and displaying gallery items
     */
    PhotoAdapter adapter;

    /**
     * view displaying the gallery items
     */
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    int selectedPosition = -1;
    int permissionRequestCode;
    /**
     * The photo position waiting for the storage permission before the wallpaper is set.
     */
    private int pendingPosition;
    private int savedIndex = -1;

    /**
     * set while a wallpaper change started here is waiting for confirmation
     */
    private boolean wallpaperPending = false;

    /**
     * This is the BroadcastListener for wallpaper Intents send by WallpaperManager. It receives confirmation
     * of a set of wallpaper command.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Computed in onCreate from the display size and handed to the adapter.
     */
    private int itemWidth = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;

    /*
     * class variables for the GridView
     */
    private static boolean wallpaperEnabled = (!FeatureFlags.isWallpaperDisabled());
    /**
     * Together with wallpaperEnabled, this decides which context menu entries exist.
     */
    private static boolean shareEnabled = true;

    /**
     * Copies an asset (image content) to local storage and sends an Intent to let the system know about
     * the new image file.
     *
     * This method will create the full path (directory) if necessary, in the public Pictures directory.
     *
     * @param filePosition index of the file to export / save.
     * @param isWallpaperImage {true} if the image is used as wallpaper and should be named "wallpaper"
     *        (with a number appended if that file exists already).
     *
     * @return the final path to the saved image file (Uri object)
     */
    private Uri exportPhoto(int filePosition, boolean isWallpaperImage) {

        // The Uri is assigned before the copy is attempted. A failed copy is logged and deleted, so
        // the caller still receives the Uri of the intended file, which then does not exist.
        Uri result = null;
        File export = null;
        String filePath = getPhotoPath(filePosition);

        if (!"".equals(filePath)) {

            // determine the export file name and suffix
            Uri imgFile = Uri.parse(filePath);
            if (imgFile != null) {
                String fileName = imgFile.getLastPathSegment();
                // The suffix includes the dot, for example "photo.jpg" gives ".jpg".
                String fileSuffix = fileName.substring(fileName.lastIndexOf("."));

                if (isWallpaperImage) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileSuffix = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileSuffix = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileSuffix = ".jpg";
                        fileName = "image";
                    }
                }

                File dir;
                // getExternalStoragePublicDirectory exists from API 8 on. Older versions build the
                // Pictures path by hand under the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator +
                            "Girly m Art Wallpapers");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() +
                            File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Girly m Art Wallpapers");
                }

                // create the directory if it doesn't exist yet
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // find a unique (not yet existing) file name to store the content
                String directory = dir.getAbsolutePath();
                String fileUri = null;
                if (directory != null) {
                    // The chosen name is only checked, not reserved. The file itself is created
                    // later, when copyAssetToFile opens it.
                    fileUri = uniqueFileUri(directory, fileName, fileSuffix);
                }

                if (fileUri != null) {
                    // fileUri will be file:// reference
                    result = Uri.parse(fileUri);
                    if (result != null) {
                        export = new File(result.getPath());
                    }
                }

                // create a copy of the asset (from assets) to the new export file
                if (export != null) {
                    try {
                        Resources res = getResources();
                        // openFd only works for assets stored uncompressed. For other assets it
                        // throws an IOException, which is caught below, and no file is written.
                        AssetFileDescriptor fd =
                                res.getAssets().openFd(filePath);

                        copyAssetToFile(fd, export);

                        // send the scan file Intent so files/images will be picked up in the media DB
                        Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        // Ask the media scanner to index the new file so it appears in the
                        // gallery. setAsWallpaper looks the file up in MediaStore afterwards.
                        sendBroadcast(mediaIntent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        export.delete();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds a file:// reference in targetDir named <fileName><fileSuffix>. If that file exists already,
     * an increasing number is appended to the file name until the name is not taken.
     */
    private static String uniqueFileUri(String targetDir, String fileName, String fileSuffix) {
        // The first candidate has no number. After that, numbers start at 1: wallpaper.jpg, then
        // wallpaper1.jpg, wallpaper2.jpg and so on.
        String testFileName = fileName + fileSuffix;
        int appendDigit = 0;

        File testFile = new File(targetDir, testFileName);

        // if the file exists already, test other file names until there is none
        while (testFile.exists()) {
            appendDigit++;
            testFileName = fileName + appendDigit + fileSuffix;
            testFile = new File(targetDir, testFileName);
        }

        return "file://" + targetDir + File.separator + testFileName;
    }

    /**
     * Copies the asset in 8 KB chunks and closes both streams. Errors are logged and rethrown so
     * the caller's catch handles them.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File toFile) throws IOException {
        OutputStream out = null;
        InputStream input = null;

        try {
            int read;
            byte[] buf = new byte[8192];
            input = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(toFile));

            // read returns -1 at the end of the stream. Only the bytes actually read in each pass
            // are written.
            while ((read = input.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The input is closed before the output.
            try {
                if (input != null) {
                    input.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private String getPhotoPath(int filePosition) {
        String[] assetArray = getResources().getStringArray(R.array.Gallery93609_photo_files);

        String prefix = "";
        String path = assetArray[filePosition];
        // An empty entry gets no prefix and is returned as is. The callers test for this before
        // using the path.
        if (!"".equals(path)) {
            prefix = "Gallery93609/gallery_626277_611758_93609/";
            path = prefix + path;
        }
        return path;
    }

    private void setAsWallpaper(int filePosition) {

        // prerequisite: wallpaper/photo features must be enabled
        if (wallpaperEnabled) {

            // The direct WallpaperManager path is used only below API 9, and only when attaching
            // data is not supported. Everything else goes through export and a chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !CompatHelper.isSetAsSupported()) {
                // everything up to and including API8 (2.2): set the wallpaper directly
                String file = getPhotoPath(filePosition);
                if (!"".equals(file)) {

                    try {
                        // Set the flag before setStream, so the WALLPAPER_CHANGED broadcast caused
                        // by this call shows the success toast. The flag is cleared again if
                        // opening or writing the stream fails.
                        wallpaperPending = true;
                        Resources res = getResources();
                        try (InputStream baseStream = res.getAssets().open(file)) {

                            WallpaperManager wpManager = WallpaperManager.getInstance(this);

                            wpManager.setStream(baseStream);
                        }

                        // report to the analytics tracker
                        getActivityTitleForAnalytics();
                        AnalyticsTracker.trackEvent("Photo",
                                "Set as wallpaper", file);

                    } catch (IOException ioe) {
                        // error handling for failure to set wallpaper
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                // let the user choose the app to set the picture with
                String filePath = getPhotoPath(filePosition);
                if (!"".equals(filePath)) {
                    // export the asset to a file (new name is wallpaper.jpg)
                    Uri imgUri = exportPhoto(filePosition, wallpaperEnabled);
                    Uri imgContentUri = null;

                    // convert the Uri into a content Uri (image content uri in library)

                    File imageFile = new File(imgUri.getPath());
                    String imageFilePath = imageFile.getAbsolutePath();

                    // Query gallery for the picture via
                    // Android ContentResolver interface
                    ContentResolver cr = getContentResolver();
                    Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { imageFilePath }, null);
                    if (cur != null && cur.moveToFirst()) {
                        // grab the image ID in the library and convert into a content Uri
                        int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                        imgContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    } else if (imageFile.exists()) {
                        // if needed, insert new image (prior Intent did not add it yet)
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, imageFilePath);
                        // If the scanner has not indexed the file yet, insert a row for it
                        // directly so a content Uri is still available.
                        imgContentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cur != null) {
                        cur.close();
                    }

                    if (imgContentUri != null) {
                        Intent actionAttachData = new Intent(Intent.ACTION_ATTACH_DATA);
                        actionAttachData.setDataAndType(imgContentUri, "image/*");
                        actionAttachData.putExtra("mimeType", "image/*");
                        // The receiving app reads the image through the content Uri, so it needs
                        // these grants on that Uri.
                        actionAttachData.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        actionAttachData.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(actionAttachData,
                                getString(R.string.set_as_chooser_title));
                        // Start the chooser as a new task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // report to the analytics tracker
                        getActivityTitleForAnalytics();
                        AnalyticsTracker.trackEvent("Photo",
                                "Set picture as", filePath);

                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException anf) {
                            // Reached when no app handles ACTION_ATTACH_DATA. A fallback screen is
                            // preferred, and the wallpaper is written directly only when no
                            // fallback exists.
                            if (CompatHelper.hasWallpaperFallback()) {
                                CompatHelper.showWallpaperFallback(this);
                            } else {
                                // retry using bare-bones wallpaper manager call
                                try {
                                    if (!"".equals(filePath)) {
                                        try {
                                            wallpaperPending = true;
                                            try (InputStream baseStream = getResources().getAssets().open(filePath)) {
                                                WallpaperManager.getInstance(this).setStream(baseStream);
                                            }
                                            getActivityTitleForAnalytics();
                                            AnalyticsTracker.trackEvent("Photo",
                                                    "Set as wallpaper", filePath);
                                        } catch (IOException ioe) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // nothing more to try
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * callback used from the PhotoAdapter when an item is clicked / tapped.
     * Opens the item at the given position in the content view.
     *
     * @param filePosition index of the item that was clicked
     */
    @Override
    public final void openDetail(int filePosition) {

        try {
            // The content activity is looked up by class name. If the class is not found, the
            // click does nothing. CLEAR_TOP reuses an instance that is already on the back stack,
            // and index_position tells it which photo to show.
            ActivityLauncher.launch(this, new Intent(this, Class.forName(
                    "me.drarevia.girlym.artwallpapers.Gallery93609_Content")).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("index_position",
                    filePosition));

        } catch (ClassNotFoundException e) {

            // not sure what to do when this file is not available...
        }
    }

    /**
     * @return the title used for tracking
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery93609_activity_title);
    }

    /**
     * @return to display in analytics
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Shared by all instances of this activity.
     */
    private static AndromoActivity.NavigationHelper navHelper = new AndromoActivity.NavigationHelper();

    @Override
    protected boolean isParentReachable() {
        // Whether the parent screen can be reached is decided for the "material" style.
        return navHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * @param item that was clicked
     * @return boolean indicating whether the click was handled here
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        int selectionIndex = item.getItemId();

        // getItemId() is the adapter position, which is RecyclerView.NO_POSITION when the
        // holder was no longer bound at the time the menu was built.
        if (selectionIndex != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // set the desktop picture / wallpaper

                        // save index, it can be used by the permission callback
                        permissionRequestCode = 2;
                        // The wallpaper is only exported and set once the storage permission is
                        // granted, either here directly or after the user answers the permission
                        // request.
                        pendingPosition = selectionIndex;

                        // the exported file needs the storage permission
                        int permissionCheck = ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String requestMessage = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                                    // Only the positive button leads to a permission request. Any
                                    // other button just closes the dialog, and no wallpaper is
                                    // set.
                                    public final void onClick(DialogInterface dialogInterface, int action) {

                                        switch (action) {
                                            case Dialog.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery93609.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(requestMessage)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create().show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    result = true;
                    break;
                // Group 2 is handled here without any action.
                case 2:
                    result = true;
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");

                            String filePath = getPhotoPath(selectionIndex);
                            if (!"".equals(filePath)) {
                                // Sharing passes an asset path through the content provider
                                // instead of exporting a file, so no storage permission is needed
                                // for it.
                                Uri uri = Uri.parse("content://me.drarevia.girlym.artwallpapers.provider.FileAssetProvider/" + filePath);
                                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent = Intent.createChooser(sendIntent,
                                        getString(R.string.share_using));
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    result = true;
                    break;
                default:
                    result = super.onContextItemSelected(item);
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register WallpaperManager Notifier: register receiver (Broadcast listener Intent object)
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This receiver is unregistered in onDestroy. Both calls must stay paired, or the receiver
        // is left registered after the activity is gone.
        this.registerReceiver(wallpaperReceiver, wallpaperFilter);

        setToolbarTitle(R.string.Gallery93609_activity_title);

        // Set up the RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // determine view parameters: number of columns
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / itemWidth;

            // Round the column count up rather than down, so thumbnails shrink instead of leaving
            // a gap. For example, 1920x1080 gives 1920 / 360 = 5, but 1920 / 360.0 = 5.33, so the
            // grid gets 6 columns.
            if (columnCount < ((double) display.getWidth() / itemWidth)) {
                columnCount++;
            }

            /* we have fixed thumbnail size, which may leave empty space on the right
             * divide the whole screen width evenly to use all space
             */
            itemWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // choose the layout manager for the layout type
            switch (layoutType) {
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

            adapter = new PhotoAdapter(this, itemWidth, this);

            // Add divider in between cards in grid layout
            if (layoutType == 1) {
                GridSpacingDecoration decoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(decoration);
            }
            recyclerView.setAdapter(adapter);
        }

        // The ad goes into contentAdLayout from the content view. onDelayedAdLoad loads it into
        // the same layout again.
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * handle clicks / taps in the action bar menu (back button)
     *
     * @param item that was clicked
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result always comes from the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                boolean success = false;
                // grantResults can be empty when the request is interrupted, so an empty result
                // counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    success = true;
                }
                if (success) {
                    // try to set the wallpaper again, the user has confirmed they want it
                    setAsWallpaper(pendingPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

        setContentView(R.layout.photo_index_main);
    }

    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;

        private BitmapCache imageLoader = null;

        Resources resources;
        // image / thumbnail files
        String[] photoFiles;
        // array resource listing the thumbnail files
        int itemArrayRes = R.array.Gallery93609_photo_index_files;
        private int itemSize;
        private ItemClickListener listener;

        /**
         * @param context that the gridView is running in
         */
        public PhotoAdapter(Context context, int itemSize, ItemClickListener listener) {

            inflater = LayoutInflater.from(context);

            this.imageLoader = BitmapCache.getInstance(context);

            this.resources = context.getResources();
            // Thumbnails come from the index array, while openDetail and the context menu actions
            // use the same position with Gallery93609_photo_files.
            photoFiles = resources.getStringArray(itemArrayRes);

            this.itemSize = itemSize;

            this.listener = listener;
        }

        /**
         * inform the view how many items the adapter will attempt to load
         * Called by the RecyclerView.
         */
        @Override
        public final int getItemCount() {

            return photoFiles.length;
        }

        /**
         * Called by RecyclerView to display the data at the specified position.
         * This method should update the contents of the view's layout to reflect
         * the item at the given position.
         *
         * @param viewHolder   The ViewHolder which should be updated to represent
         *                     the contents of the item at the given position in the data set.
         * @param position     The position of the item in the data set.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            // set the content of the view / update it here
            if (viewHolder != null) {
                PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
                if (holder != null && holder.thumbnail != null) {
                    // This prefix must stay equal to the one in getPhotoPath. The thumbnail array
                    // also has to list the same items in the same order as the photo array,
                    // because the adapter position is used as an index into both.
                    String filePath = "Gallery93609/gallery_626277_611758_93609/" + photoFiles[position];
                    ImageLoadCallback loader = new ImageLoadCallback(holder.thumbnail, filePath);

                    // The tag holds the path while a load is requested. It is cleared only when
                    // the cache returns a drawable right away.
                    holder.thumbnail.setTag(filePath);
                    BitmapDrawable cachedImage =
                            imageLoader.loadDrawable(filePath, loader);

                    if (cachedImage != null) {
                        holder.thumbnail.setImageDrawable(cachedImage);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        }

        /**
         * Inflate the layout for the View items, called when the RecyclerView needs a new one.
         *
         * @param viewGroup      The ViewGroup into which the new View will be added
         *                     after it is bound to an adapter position.
         * @param viewType The viewType of the new View.
         * @return A new ViewHolder that holds a View of the given view type.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);

            return new PhotoViewHolder(view, itemSize, listener);
        }

        /**
         * Holds the thumbnail view of a single gallery item and handles its clicks and context menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View view, int size, ItemClickListener listener) {
                super(view);
                this.clickListener = listener;
                view.setOnClickListener(this);

                // A context menu is attached only when at least one of its entries would be shown.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each thumbnail is made square, using the width computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            /**
             * Called when a View has been clicked.
             */
            @Override
            public final void onClick(View view) {

                if (this.clickListener != null) {
                    // Can be -1 if the holder was unbound before the click. The value is passed on
                    // unchanged.
                    int position = getAdapterPosition();

                    clickListener.openDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {

                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // The adapter position is stored as the menu item id and the group tells the
                    // action apart. onContextItemSelected reads both: group 1 is wallpaper and
                    // group 3 is share.
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * This broadcast listener reacts to wallpaper changes and confirms a wallpaper set from here.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        /**
         * Action sent to us by Android when the wallpaper is changed
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any wallpaper change arriving while the flag is set is taken as confirmation,
            // whichever app made the change. The flag is then cleared so only one toast is shown.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
