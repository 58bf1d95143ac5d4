/*
 * Shows a grid of photo thumbnails read from bundled assets and lets the user open a photo, set it
 * as wallpaper, or share it. onCreate sizes square thumbnails from the display and builds a
 * RecyclerView whose ThumbnailAdapter loads each image through BitmapCache and reports taps back
 * to openDetail. Long-press menu items carry the adapter position as item id and the action as
 * group id; onContextItemSelected sends group 1 through a storage permission check to
 * setAsWallpaper and group 3 to a share chooser. setAsWallpaper either streams the asset to
 * WallpaperManager or copies it to public Pictures storage, finds or inserts its MediaStore row
 * and offers a "set as" chooser. A receiver registered in onCreate and unregistered in onDestroy
 * toasts after a wallpaper change while wallpaperSetPending is set.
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
import java.io.OutputStream;

/**
 * The activity is its own ItemClickListener, so taps in the adapter come back to openDetail.
 * selectedItemId and permissionRequestCode carry the chosen position across the asynchronous
 * permission request to onRequestPermissionsResult.
 */
public class Gallery93604 extends AndromoActivity
    implements ItemClickListener
{
    // Shows a confirmation once the wallpaper set by this screen has been applied
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {

        /**
         * The flag limits the toast to changes this screen started, and clearing it shows the
         * toast at most once per request. Only the direct setStream paths set the flag, so a
         * wallpaper applied through the chooser produces no toast here.
         */
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (Gallery93604.this.wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery93604.this.wallpaperSetPending = false;
            }
        }

        /**
         * The only instance is created by the outer activity's wallpaperReceiver field.
         */
        private WallpaperSetReceiver()
        {
        }
    }

    /**
     * Adapter over the file names in the Gallery93604_photo_index_files array, with one item per
     * entry. The same positions are later given to getPhotoAssetPath, which reads
     * Gallery93604_photo_files at that index, so the two arrays are matched by position.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter
    {
        /**
         * One grid cell. It forwards clicks and builds the long-press menu from the holder's
         * current adapter position.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener
        {

            @Override
            public final void onClick(View view)
            {
                // With no listener the click is ignored.
                if (listener != null)
                {
                    int position = getAdapterPosition();
                    listener.openDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
            {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery93604.canSetWallpaper)
                {
                    // Group id 1 marks the wallpaper action and group id 3 the share action. The
                    // item id holds the position, which onContextItemSelected reads back with
                    // getItemId.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery93604.canShare)
                {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

            ImageView thumbnail;
            private ItemClickListener listener;

            public ThumbnailViewHolder(View view, int thumbnailSize, ItemClickListener itemClickListener)
            {
                super(view);
                thumbnail = null;
                listener = itemClickListener;
                view.setOnClickListener(this);
                // The context menu listener is attached only when at least one action is enabled,
                // so with both flags off a long press builds no menu.
                if (Gallery93604.canSetWallpaper || Gallery93604.canShare)
                {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // Forces a square of thumbnailSize pixels, the width of one grid column
                    // computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }
        }


        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
            ThumbnailViewHolder holder = (ThumbnailViewHolder)viewHolder;
            if (holder != null)
            {
                if (holder.thumbnail != null)
                {
                    // The asset path is the fixed gallery folder plus the index file name for this
                    // position.
                    String path = "Gallery93604/gallery_626277_611758_93604/" + photoFiles[position];
                    ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, path);
                    // The view is tagged with the requested path before the cache lookup. When
                    // loadDrawable returns a drawable at once it is shown and the tag cleared.
                    // When it returns null the image is left to the callback, which was given the
                    // same view and path.
                    holder.thumbnail.setTag(path);
                    BitmapDrawable drawable = imageCache.loadDrawable(path, callback);
                    if (drawable != null)
                    {
                        holder.thumbnail.setImageDrawable(drawable);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated without attaching to the parent; the RecyclerView attaches it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(view, thumbnailSize, listener);
        }

        private ItemClickListener listener;
        private final LayoutInflater inflater;
        Resources resources;
        String photoFiles[];
        int photoIndexArrayId;
        private int thumbnailSize;
        private BitmapCache imageCache;

        /**
         * The index array is read once here, so the item count stays fixed for the adapter's life.
         */
        public ThumbnailAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener)
        {
            imageCache = null;
            photoIndexArrayId = R.array.Gallery93604_photo_index_files;
            inflater = LayoutInflater.from(context);
            imageCache = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayId);
            this.thumbnailSize = thumbnailSize;
            listener = itemClickListener;
        }
    }


    /**
     * layoutType 1 selects the grid in onCreate. thumbnailSize and columnCount stay 0 until
     * onCreate computes them from the display.
     */
    public Gallery93604()
    {
        defaultIndex = -1;
        unusedIndex = -1;
        wallpaperSetPending = false;
        thumbnailSize = 0;
        columnCount = 0;
        layoutType = 1;
    }

    private Uri copyPhotoToGallery(int position, boolean asWallpaper)
    {
        String assetPath = getPhotoAssetPath(position);
        File file = null;
        if (assetPath != "")
        {
            Uri uri = Uri.parse(assetPath);
            if (uri != null)
            {
                String name = uri.getLastPathSegment();
                // The extension keeps its dot: for flower.jpg the last segment gives ".jpg", so a
                // wallpaper copy becomes wallpaper.jpg.
                String extension = name.substring(name.lastIndexOf("."));
                if (asWallpaper)
                {
                    if (name != null && !"".equals(name))
                    {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else
                    {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else
                if (name == null || "".equals(name))
                {
                    name = "image";
                    extension = ".jpg";
                }
                File directory;
                // From FROYO the public Pictures directory is used. Older versions build the same
                // path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Girly m Art Wallpapers");
                } else
                {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Girly m Art Wallpapers");
                }
                if (!directory.exists())
                {
                    // mkdirs also creates any missing parent folders.
                    directory.mkdirs();
                }
                String path = directory.getAbsolutePath();
                if (path != null)
                {
                    path = uniqueFilePath(path, name, extension);
                }
                Uri fileUri;
                if (path != null)
                {
                    fileUri = Uri.parse(path);
                    if (fileUri != null)
                    {
                        // getPath strips the file scheme and gives back the plain filesystem path
                        // for the File.
                        file = new File(fileUri.getPath());
                    }
                } else
                {
                    fileUri = null;
                }
                if (file != null)
                {
                    try
                    {
                        // openFd opens the asset by the same relative path that getPhotoAssetPath
                        // built.
                        copyAsset(getResources().getAssets().openFd(assetPath), file);
                        // Asks the media scanner to index the new file so it appears in galleries
                        // and in MediaStore queries.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                        return fileUri;
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // A partial copy is deleted. The URI is returned either way; setAsWallpaper
                        // checks file.exists() before it registers the file.
                        file.delete();
                        return fileUri;
                    }
                }
                return fileUri;
            }
        }
        return null;
    }

    /**
     * Copies the descriptor's stream into file in 8 KB chunks until read returns -1 at end of
     * stream. Any IOException is logged and rethrown, so copyPhotoToGallery's catch deletes the
     * partial file. The finally block closes both streams, and closing the buffered output stream
     * writes out its remaining bytes.
     */
    private static void copyAsset(AssetFileDescriptor source, File file)
        throws IOException
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try
        {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(source.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true)
            {
                int read = inputStream.read(buffer);
                if (read == -1)
                {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
        finally
        {
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Re-reads the Gallery93604_photo_files array on each call. An empty entry maps to an empty
     * string, which callers treat as no photo at this position.
     */
    private String getPhotoAssetPath(int position)
    {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery93604_photo_files);
        if (!"".equals(photoFiles[position]))
        {
            return "Gallery93604/gallery_626277_611758_93604/" + photoFiles[position];
        }
        return "";
    }

    /**
     * Does nothing unless canSetWallpaper is true. Otherwise it either streams the asset to
     * WallpaperManager or copies it to storage and offers a "set as" chooser. If no app can handle
     * the chooser, it uses CompatHelper's fallback when one exists and otherwise streams the asset
     * directly.
     */
    private void setAsWallpaper(int position)
    {
        if (canSetWallpaper)
        {
            // Below GINGERBREAD, when CompatHelper is unavailable, the asset is streamed straight to
            // WallpaperManager. No copy to storage and no chooser are involved.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !CompatHelper.isSetAsSupported())
            {
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "")
                {
                    try
                    {
                        // The flag is raised before setStream so the receiver finds it when the
                        // change broadcast arrives. It is lowered again on failure so a later
                        // unrelated change shows no toast.
                        wallpaperSetPending = true;
                        // try-with-resources closes the asset stream once setStream has read it.
                        try (InputStream stream = getResources().getAssets().open(assetPath))
                        {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        getActivityTitleForAnalytics();
                        AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", assetPath);
                        return;
                    }
                    catch (IOException e)
                    {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                return;
            }
            if (canSetWallpaper)
            {
                String assetPath = getPhotoAssetPath(position);
                if (assetPath != "")
                {
                    // canSetWallpaper is true on this path, so the copy is named wallpaper plus
                    // the extension, or wallpaper1 and so on if that name exists.
                    Uri fileUri = copyPhotoToGallery(position, canSetWallpaper);
                    File file = new File(fileUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks for an existing MediaStore row whose _data column equals the copy's
                    // absolute path. The scan broadcast sent during the copy is asynchronous, so
                    // the row may not be there yet. In that case a row is inserted directly as
                    // long as the file exists.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Images.Media._ID
                    }, "_data=? ", new String[] {
                        absolutePath
                    }, null);
                    Uri contentUri;
                    if (cursor != null && cursor.moveToFirst())
                    {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else
                    if (file.exists())
                    {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absolutePath);
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else
                    {
                        contentUri = null;
                    }
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                    // With no content URI nothing is launched and no message is shown.
                    if (contentUri != null)
                    {
                        // ACTION_ATTACH_DATA with an image type lists the apps that can use a
                        // picture, such as a wallpaper or contact photo picker.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The flags grant read and write access to the content URI.
                        // FLAG_ACTIVITY_NEW_TASK is needed on the chooser intent.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        AnalyticsTracker.trackEvent("Photo", "Set picture as", assetPath);
                        try
                        {
                            startActivity(chooser);
                            return;
                        }
                        catch (ActivityNotFoundException anfe)
                        {
                            // When CompatHelper reports a fallback, it handles the case and the
                            // direct setStream path below is skipped.
                            if (CompatHelper.hasWallpaperFallback())
                            {
                                CompatHelper.showWallpaperFallback(this);
                                return;
                            }
                            // No app handles "set as": apply the wallpaper directly
                            try
                            {
                                if (assetPath != "")
                                {
                                    try
                                    {
                                        wallpaperSetPending = true;
                                        try (InputStream stream = getResources().getAssets().open(assetPath))
                                        {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        }
                                        getActivityTitleForAnalytics();
                                        AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", assetPath);
                                        return;
                                    }
                                    catch (IOException e)
                                    {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                return;
                            }
                            catch (NullPointerException e)
                            {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from the view holder's onClick with the tapped adapter position.
     */
    @Override
    public final void openDetail(int position)
    {
        try
        {
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing detail screen in the task
            // instead of stacking another. The tapped position is passed as "index_position". If
            // the class cannot be found, the tap does nothing.
            Intent intent = new Intent(this, Class.forName("me.drarevia.girlym.artwallpapers.Gallery93604_Content"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
            return;
        }
        catch (ClassNotFoundException e)
        {
            return;
        }
    }

    // Appends a counter to the base name until no file of that name exists
    private static String uniqueFilePath(String directory, String baseName, String extension)
    {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        // The counter starts at 1 and the loop rebuilds the File after each rename, so names run
        // photo.jpg, photo1.jpg, photo2.jpg until one does not exist.
        for (int i = 0; file.exists(); file = new File(directory, fileName))
        {
            i++;
            fileName = baseName + i + extension;
        }

        return "file://" + directory + File.separator + fileName;
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery93604_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        // Fixed type label reported with this screen's analytics.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared static NavigationHelper with the "material" style.
        return helper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item id is the adapter position set in onCreateContextMenu, and the group id selects
        // the action.
        int position = item.getItemId();
        // getAdapterPosition returns NO_POSITION while a view is detached or its position is
        // pending. Such menu items fall through to the superclass and are not handled here.
        if (position != RecyclerView.NO_POSITION)
        {
            switch (item.getGroupId())
            {
            case 1:
                if (canSetWallpaper)
                {
                    // Position and request code are stored in fields because the result arrives
                    // later in onRequestPermissionsResult, which looks for code 2 and reads
                    // selectedItemId.
                    permissionRequestCode = 2;
                    selectedItemId = position;
                    // Any result but PERMISSION_GRANTED means no permission. Setting the wallpaper
                    // on newer platforms copies the photo into public external storage first.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        // The rationale dialog appears only when the platform reports the user has
                        // declined before. Otherwise the system request is shown directly.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                            {

                                @Override
                                public final void onClick(DialogInterface dialog, int which)
                                {
                                    // The same listener serves both dialog buttons. Only the
                                    // positive button goes on to request the permission.
                                    if (which != DialogInterface.BUTTON_POSITIVE)
                                    {
                                        return;
                                    }
                                    ActivityCompat.requestPermissions(Gallery93604.this, new String[] {
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    }, permissionRequestCode);
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            // Returns true while the request is pending; the wallpaper is set
                            // later, after the permission is granted.
                            return true;
                        }
                        ActivityCompat.requestPermissions(this, new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, permissionRequestCode);
                        return true;
                    }
                    // Permission is already held, so the wallpaper is set at once.
                    setAsWallpaper(selectedItemId);
                }
                break;

            // Group 2 is accepted but does nothing, and the method still reports it handled.
            case 2:
                break;

            case 3:
                if (canShare)
                {
                    Intent intent;
                    if (canShare)
                    {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        String assetPath = getPhotoAssetPath(position);
                        if (assetPath != "")
                        {
                            // The photo is shared as a content URI built from the app's provider
                            // authority plus the asset path, so the receiving app reads the asset
                            // through that provider rather than from a file copy. The type is
                            // fixed to image/jpeg.
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://me.drarevia.girlym.artwallpapers.provider.FileAssetProvider/" + assetPath));
                            intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        } else
                        {
                            intent = null;
                        }
                    } else
                    {
                        intent = null;
                    }
                    if (intent != null)
                    {
                        startActivity(intent);
                        return true;
                    }
                }
                break;

            default:
                // Unknown groups go to the superclass.
                return super.onContextItemSelected(item);
            }
            // Groups 1 and 2, and group 3 without an intent, end here as handled.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(wallpaperReceiver, filter);
        setToolbarTitle(R.string.Gallery93604_activity_title);
        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Square thumbnails of at most a third of the shorter side, stretched to fill the width
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // If the width does not divide evenly, a column is added and the size is then
            // recomputed. On a 1920 by 1080 landscape display: min(640, 360) = 360, 1920 / 360 = 5
            // but 5.33 is larger, so 6 columns of 1920 / 6 = 320 pixels. On 1080 by 1920: 360,
            // exactly 3 columns, size 360.
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double)display.getWidth() / thumbnailSize)
            {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager manager;
            // layoutType is 1 from the constructor, so the grid is used. Type 0 and any other
            // value give a single-column list. The variable can hold a GridLayoutManager because
            // that class extends LinearLayoutManager.
            switch (layoutType)
            {
            case 0:
                manager = new LinearLayoutManager(this);
                break;

            case 1:
                manager = new GridLayoutManager(this, columnCount);
                break;

            default:
                manager = new LinearLayoutManager(this);
                break;
            }
            layoutManager = manager;
            recyclerView.setLayoutManager(layoutManager);
            adapter = new ThumbnailAdapter(this, thumbnailSize, this);
            if (layoutType == 1)
            {
                // The spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4F));
            }
            recyclerView.setAdapter(adapter);
        }
        // The ad is loaded into contentAdLayout here, and again whenever onDelayedAdLoad runs.
        AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int grantResults[])
    {
        // Code 2 matches the permissionRequestCode set from the context menu. Other codes go to
        // the superclass.
        if (requestCode == 2)
        {
            // An empty grant array means the request was interrupted. The wallpaper is only set
            // when the first permission was granted.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                return;
            }
            // Uses the position stored when the menu item was chosen.
            setAsWallpaper(selectedItemId);
            return;
        } else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // photo_index_main holds the recycler and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    ThumbnailAdapter adapter;
    /**
     * Shared by all instances; used only for the parent reachability check.
     */
    private static AndromoActivity.NavigationHelper helper = new AndromoActivity.NavigationHelper();
    /**
     * Final field, so onCreate registers and onDestroy unregisters the same instance.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Adapter position waiting for the storage permission result.
     */
    private int selectedItemId;
    int defaultIndex;
    private int unusedIndex;
    /**
     * Set only around the direct setStream calls in setAsWallpaper, and read and cleared by
     * WallpaperSetReceiver.
     */
    private boolean wallpaperSetPending;
    private int thumbnailSize;
    private int columnCount;
    /**
     * 1 gives a grid of columnCount columns; other values give a single-column list.
     */
    private int layoutType;
    /**
     * Set to 2 before a permission request and compared with the request code in
     * onRequestPermissionsResult.
     */
    int permissionRequestCode;
    private static boolean canShare = true;
    private static boolean canSetWallpaper;

    /**
     * Wallpaper setting is offered only when FeatureFlags does not report it disabled. Sharing is always
     * offered.
     */
    static 
    {
        canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    }

}
