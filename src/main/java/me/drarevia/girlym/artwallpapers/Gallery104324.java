/*
 * Shows a grid of photo thumbnails taken from a string array of asset file names, opens a detail
 * activity on tap, and offers set-as-wallpaper and share actions from a long-press context menu.
 * PhotoAdapter maps each position to an asset path. Its view holders put the adapter position into
 * the menu item id, which onContextItemSelected reads back to pick the photo. Setting a wallpaper
 * first checks storage write permission, then copies the asset into public Pictures storage,
 * registers it with MediaStore and offers a set-as chooser, falling back to WallpaperManager when
 * no app accepts it. A receiver registered in onCreate and unregistered in onDestroy confirms a
 * wallpaper change only while wallpaperSetPending is set.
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
 * Implements ItemClickListener so the adapter's view holders can call openDetail on this activity
 * directly.
 */
public class Gallery104324 extends AndromoActivity implements ItemClickListener {

  // Whether wallpaper actions are shown on the context menu
  private static boolean showWallpaperActions = !FeatureFlags.isWallpaperDisabled();

  // Set to 'true' to show sharing actions on context menu
  private static boolean showShareActions = true;

  // Helper for checking whether the parent activity is reachable.
  private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

  @Override
  public final void openDetail(int pos) {
    Class<?> contentClass;

    try {
      // Resolves the detail activity by name at run time; if the class cannot be loaded, the tap
      // is silently ignored.
      contentClass = Class.forName("me.drarevia.girlym.artwallpapers.Gallery104324_Content");
    } catch (ClassNotFoundException ignored) {
      return;
    }

    Intent intent = new Intent(this, contentClass);
    // CLEAR_TOP reuses an existing instance of the detail activity in this task by finishing the
    // activities above it, instead of stacking another copy.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // The clicked adapter position is passed under the key index_position.
    intent.putExtra("index_position", pos);

    ActivityLauncher.launch(this, intent);
  }

  /**
   * Adapter over the thumbnail index array, one asset file name per row. The activity later uses
   * the same position to look up the full-size file in a separate array, so both arrays must keep
   * the same order.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {
    private BitmapCache thumbnailLoader = null;

    Resources resources;
    String[] photoFiles;
    int fileArrayResId = R.array.Gallery104324_photo_index_files;

    private final LayoutInflater inflater;
    private ItemClickListener clickListener;
    private int thumbnailSize;

    public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
      this.inflater = LayoutInflater.from(context);
      this.thumbnailLoader = BitmapCache.getInstance(context);
      this.resources = context.getResources();
      // Read once at construction; getItemCount returns its length, so an empty array yields an
      // empty grid.
      this.photoFiles = resources.getStringArray(fileArrayResId);
      this.thumbnailSize = thumbnailSize;
      this.clickListener = clickListener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      // attachToRoot is false because RecyclerView adds the view to the parent itself.
      View view = inflater.inflate(R.layout.index_grid_entry, parent, false);

      // Every holder gets the same square size and listener that were passed into the adapter.
      return new PhotoViewHolder(view, thumbnailSize, clickListener) ;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
      PhotoViewHolder holder = (PhotoViewHolder) rawHolder;

      if (holder == null || holder.thumbnail == null) {
        return;
      }

      // Asset path is a fixed folder followed by the entry's file name.
      final String path = "Gallery104324/gallery_626277_611758_104324/"
          + photoFiles[position];

      final ImageView image = holder.thumbnail;
      final ImageLoadCallback callback = new ImageLoadCallback(image, path);
      // Records the path this recycled view is waiting for before the load starts.
      image.setTag(path);

      BitmapDrawable photo = thumbnailLoader.loadDrawable(path, callback);

      // A non-null result means the drawable was available at once, so it is shown and the pending
      // tag cleared; otherwise the view is left to the callback.
      if (photo != null) {
        image.setImageDrawable(photo);
        image.setTag(null);
      }
    }

    @Override
    public final int getItemCount() {
      return photoFiles.length;
    }

    /**
     * Holder for one grid cell; it forwards taps to the listener and builds the long-press menu.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener,
        View.OnCreateContextMenuListener {

      ImageView thumbnail = null;
      private ItemClickListener clickListener;

      public PhotoViewHolder(View photoView, int size, ItemClickListener listener) {
        super(photoView);

        clickListener = listener;
        photoView.setOnClickListener(this);
        // The context menu listener is attached only when at least one action is enabled, so
        // otherwise a long press opens no menu.
        if (Gallery104324.showWallpaperActions || Gallery104324.showShareActions) {
          photoView.setOnCreateContextMenuListener(this);
        }

        thumbnail = (ImageView) photoView.findViewById(R.id.thumbnail);

        if (null != thumbnail) {
          // Forces the thumbnail into a square of the computed size, for example 360x360 pixels on
          // a 1080-wide portrait screen with three columns.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        }
      }

      @Override
      public final void onClick(View view) {
        if (clickListener != null) {
          // getAdapterPosition gives the current data position, which stays correct after items
          // shift even though the holder was bound earlier.
          int pos = getAdapterPosition();
          clickListener.openDetail(pos);
        }
      }

      /**
       * Creates a context menu for this index item.
       *
       * @param menu       the menu to add context menu items to.
       * @param v          the view that the context menu is associated with.
       * @param menuInfo   contextual information about the item being pressed, not used
       *                   in the current implementation.
       */
      @Override
      public final void onCreateContextMenu(ContextMenu menu, View v,
          ContextMenu.ContextMenuInfo menuInfo) {
        // The position becomes each item's id so onContextItemSelected knows which photo was
        // pressed, while the group id encodes the action.
        int index = getAdapterPosition();

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (Gallery104324.showWallpaperActions) {
          // Group Menu.FIRST selects set-as-wallpaper in onContextItemSelected.
          menu.add(Menu.FIRST, index, 0, R.string.photo_context_menu_wallpaper);
        }

        if (Gallery104324.showShareActions) {
          // Group Menu.FIRST + 2 selects sharing; this menu never adds Menu.FIRST + 1.
          menu.add(Menu.FIRST + 2, index, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }

  // Receiver that is notified when the wallpaper has been changed.
  private final class WallpaperSetReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
      // The flag limits the toast to wallpaper changes this activity started. It is cleared so
      // that a later change made elsewhere shows nothing.
      if (wallpaperSetPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperSetPending = false;
      }
    }
  }

  /**
   * Passed to requestPermissions and matched against case 2 in onRequestPermissionsResult.
   */
  int permissionRequestCode;
  /**
   * Keeps the pressed photo across the asynchronous permission request so the result callback can
   * still set it.
   */
  private int selectedPosition;
  int currentIndex = -1;
  private int pendingIndex = -1;
  /**
   * Set just before a direct WallpaperManager write, and cleared on failure or when the change
   * broadcast arrives.
   */
  private boolean wallpaperSetPending = false;
  /**
   * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
   */
  private final BroadcastReceiver wallpaperReceiver = new Gallery104324.WallpaperSetReceiver();

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    int id = item.getItemId();

    // An item id of RecyclerView.NO_POSITION comes from the holder, so no photo can be
    // resolved and the superclass handles the item instead.
    if (id == RecyclerView.NO_POSITION) {
      return super.onContextItemSelected(item);
    }

    // The group id picks the action and the item id, set from the adapter position, picks the
    // photo.
    switch (item.getGroupId()) {
      case Menu.FIRST: {
        if (showWallpaperActions) {
          permissionRequestCode = 2;
          selectedPosition = id;

          // With the permission already granted, the wallpaper is set at once; otherwise it is
          // requested and setAsWallpaper runs from onRequestPermissionsResult.
          if (ContextCompat.checkSelfPermission(this,
              Manifest.permission.WRITE_EXTERNAL_STORAGE)
              == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(selectedPosition);
          } else {
            // The rationale dialog appears when the user denied the permission earlier without
            // choosing not to be asked again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              String requestMessage = getString(R.string.file_save_permission_request);
              DialogInterface.OnClickListener callbackListener =
                  new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                      // Only the positive button asks for the permission again.
                      if (which == DialogInterface.BUTTON_POSITIVE) {
                        ActivityCompat.requestPermissions(Gallery104324.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            permissionRequestCode);
                      }
                    }
                  };

              new AlertDialog.Builder(this)
                  .setMessage(requestMessage)
                  .setPositiveButton(android.R.string.ok, callbackListener)
                  .setNegativeButton(android.R.string.cancel, callbackListener)
                  .create()
                  .show();
            } else {
              ActivityCompat.requestPermissions(this,
                  new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                  permissionRequestCode);
            }
          }

          // Returns true even while the permission request is still pending, because the request
          // completes asynchronously.
          return true;
        }
      }
      case Menu.FIRST + 1:

        // This group has no action and reaches the final return true.
        break;

      case Menu.FIRST + 2:
        if (showShareActions) {
          Intent shareIntent = null;

          if (showShareActions) {
            // Builds a send intent whose stream points at the asset through the app's
            // FileAssetProvider authority, with the asset path appended to the URI.
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            String path = getImagePath(item.getItemId());
            if (path != "") {
              shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                  "content://me.drarevia.girlym.artwallpapers.provider.FileAssetProvider/" + path));
              shareIntent = Intent.createChooser(
                  shareIntent,
                  getString(R.string.share_using));

            } else {
              // An empty file name produces no intent, so nothing is started, yet the item is
              // still reported as handled by the return at the end.
              shareIntent = null;
            }
          }

          if (shareIntent != null) {
            startActivity(shareIntent);
            return true;
          }
        }
        break;
      default:
        // Groups that this menu does not add go to the superclass.
        return super.onContextItemSelected(item);
    }
    return  true;
  }

  PhotoAdapter adapter;
  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;

  /**
   * Both are computed in onCreate from the display size and stay 0 until then.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;

  /**
   * 1 selects a grid; 0 or any other value selects a single-column list.
   */
  private int layoutMode = 1;




  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Listens for wallpaper changes for the whole activity lifetime, until onDestroy.
    registerReceiver(wallpaperReceiver, filter);
    setToolbarTitle(R.string.Gallery104324_activity_title);
    this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler);

    LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);

    // Without a recycler view in the layout no grid is built, but the ad still loads below.
    if (recyclerView != null) {
      Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
      int tileWidth = 0;
      int tileHeight = 0;

      // Get a tile height approximation using the height of the screen. This only works
      // assuming the tiles are roughly as wide as they are tall.
      tileWidth = display.getWidth() / 3;
      // For a 1080x1920 portrait display, tiles are 360 wide and 640 high, so thumbnailSize starts
      // as 360.
      tileHeight = display.getHeight() / 3;

      thumbnailSize = Math.min(tileWidth, tileHeight);

      // Using the previous tile height approximation, get a reasonable column count.
      columnCount = display.getWidth() / thumbnailSize;

      // Bump up the column count if there would be too much unused space.
      if (columnCount < display.getWidth() / (double)thumbnailSize) {
        // Landscape 1920x1080: min(640, 360) is 360, and 1920/360 gives 5 against an exact 5.33,
        // so the column count becomes 6.
        columnCount++;
      }

      // Columns then divide the full width exactly: 1920/6 gives 320-pixel thumbnails, while
      // portrait 1080/3 stays at 360.
      thumbnailSize = display.getWidth()/ columnCount;

      // Item changes never resize the RecyclerView itself, so it can skip measuring its own
      // bounds.
      recyclerView.setHasFixedSize(true);

      switch (layoutMode) {
        case 0:

          layoutManager = new LinearLayoutManager(this);
          break;
        case 1:
          layoutManager = new GridLayoutManager(this, this.columnCount);

          break;
        default:
          layoutManager = new LinearLayoutManager(this);
          break;
      }

      recyclerView.setLayoutManager(layoutManager);

      // The adapter receives the final square size and this activity as its click listener.
      adapter = new PhotoAdapter(this, thumbnailSize, this);

      if (layoutMode == 1) {
        // Spacing is added only between grid cells, not in list mode.
        recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
      }

      recyclerView.setAdapter(adapter);

    }
    AdLoader.loadAd(this, contentAdLayout);
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Matches registerReceiver in onCreate; leaving it registered would leak the receiver past the
    // activity.
    unregisterReceiver(wallpaperReceiver);
  }

  /**
   * Create the menu that shows up on the device's action bar.
   *
   * @param menu to add menu items to.
   * @return whether adding items to the menu was successful.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Handle clicks on items in the action bar.
   *
   * @param item that was selected.
   * @return whether handling the click was successful.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Loads an ad into the content ad layout.
   */
  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
    // Fills the same content ad container that onCreate uses.
    AdLoader.loadAd(this, contentAdLayout);
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery104324_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    // A fixed label for analytics, independent of the localized title.
    return "Photo Index";
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isParentReachable() {
    return Gallery104324.navigationHelper.isParentReachable(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  /**
  * Processes intent on request permissions result. Used for processing permissions granted at run-time
  * @param requestCode Equals to permissionRequestCode that was passed
  * @param permissionsResult Returns permissions granted
  */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] permissionsResult) {
    switch (requestCode) {
    // Code 2 is the value set in onContextItemSelected before storage permission was requested.
    case 2:

      // If request is cancelled, the result arrays are empty.
      if (permissionsResult.length > 0 && permissionsResult[0] == PackageManager.PERMISSION_GRANTED) {
        // selectedPosition still holds the photo chosen before the request, because
        // onContextItemSelected stored it first.
        setAsWallpaper(selectedPosition);
      }
      break;
    default:
      super.onRequestPermissionsResult(requestCode, permissions, permissionsResult);
    }
  }

  /**
   * Returns the asset path of the given photo entry.
   *
   * @param index the index of the photo entry to get the path for.
   * @return the asset path, or an empty string if the entry is empty.
   */

  private String getImagePath(int index) {
    // Reads the full-size file array, not the thumbnail index array, at the same position; an
    // index outside the array throws.
    String[] photoFiles = getResources().getStringArray(R.array.Gallery104324_photo_files);

    // An empty entry maps to an empty path, which callers treat as no photo.
    if (!"".equals(photoFiles[index])) {
      return "Gallery104324/gallery_626277_611758_104324/" + photoFiles[index];
    } else {
      return "";
    }

  }

  /**
   * Sets the specified photo as the device's wallpaper. Use getImagePath() for determening
   * the path of a specific index.
   *
   * @param index the index of the photo to set as a wallpaper.
   */

  private void setAsWallpaper(int index) {
    // Returns at once when the feature flag has disabled wallpaper actions.
    if (!showWallpaperActions) return;

    // The set-as chooser is used from API 9, or when CompatHelper reports support; otherwise the
    // asset is written to the wallpaper directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || CompatHelper.isSetAsSupported()) {
      if (showWallpaperActions) {
        String path = getImagePath(index);
        if (path != "") {
          // Copies the asset into public Pictures storage so the chooser can be handed a
          // MediaStore URI for a real file.
          Uri uri = saveImageToGallery(index, showWallpaperActions);

          Uri photoUri = null;
          File photoFile = new File(uri.getPath());
          String photoPath = photoFile.getAbsolutePath();
          // Looks for an existing MediaStore row whose DATA column equals the copy's absolute
          // path.
          Cursor c = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
              MediaStore.Images.Media.DATA + "=? ",
              new String[] {photoPath}, null);
          if (c != null && c.moveToFirst()) {

            int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
            photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
          } else if (photoFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, photoPath);
            photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
          if (c != null) {
            c.close();
          }

          if (photoUri != null) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(photoUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // Grants the receiving app read and write access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            final Intent chooserIntent = Intent.createChooser(intent,
                getString(R.string.set_as_chooser_title));
            // NEW_TASK lets the chosen app start in its own task.
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getActivityTitleForAnalytics();
            AnalyticsTracker.trackEvent("Photo", "Set picture as", path);

            try {
              startActivity(chooserIntent);
            } catch (ActivityNotFoundException ex) {
              // No app handles ATTACH_DATA, so CompatHelper's fallback is tried first and then a
              // direct write of the asset stream.
              if (CompatHelper.hasWallpaperFallback()) {
                CompatHelper.showWallpaperFallback(this);
                return;
              }

              try {
                // Use API Level 8 (Froyo) compatible wallpaper set.
                if (path != "") {
                  try {
                    // Set before writing so the WALLPAPER_CHANGED broadcast caused by setStream
                    // shows the success toast.
                    wallpaperSetPending = true;
                    // try-with-resources closes the asset stream even when setStream fails.
                    try (InputStream stream = getResources().getAssets().open(path)) {
                      WallpaperManager.getInstance(this).setStream(stream);
                    }

                    getActivityTitleForAnalytics();
                    AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", path);
                  } catch (IOException ignored) {
                    wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                        .show();
                  }
                }
              } catch (NullPointerException ignored) {

              }
            }
          }
        }
      }



    } else {
      String path = getImagePath(index);
      // Use API Level 8 (Froyo) compatible wallpaper set.
      if (path != "") {
        try {
          wallpaperSetPending = true;
          try (InputStream stream = getResources().getAssets().open(path)) {
            WallpaperManager.getInstance(this).setStream(stream);
          }

          getActivityTitleForAnalytics();
          AnalyticsTracker.trackEvent("Photo", "Set as wallpaper", path);
        } catch (IOException ignored) {
          // Cleared so that a later, unrelated wallpaper change shows no success toast.
          wallpaperSetPending = false;
          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
              .show();
        }
      }
    }
  }

  /**
   * Copies the photo at index into the public Pictures folder under a name that overwrites no
   * existing file, and returns its file URI, or null for an empty entry.
   */
  private Uri saveImageToGallery(int index, boolean setWallpaper) {
    String path = getImagePath(index);

    if (path == "") {
      return null;
    }

    Uri uri = Uri.parse(path);
    if (uri == null) {
      return null;
    }

    String fileName = uri.getLastPathSegment();
    // Assume that the file is a JPEG if the filename is unknown.
    String fileExt = fileName.substring(fileName.lastIndexOf("."));
    String fileBaseName = "image";

    if (setWallpaper) {
      // For a wallpaper copy of an asset named beach.jpg, the base is wallpaper and the extension
      // .jpg, giving wallpaper.jpg, then wallpaper1.jpg, and so on.
      fileBaseName = "wallpaper";
      if (fileName != null && !"".equals(fileName)) {
        fileExt = fileName.substring(fileName.lastIndexOf("."));
      } else {
        fileExt = ".jpg";
      }
    } else if (fileName != null && !"".equals(fileName)) {
      fileBaseName = fileName;
      fileExt = fileName.substring(fileName.lastIndexOf("."));
    } else {
      fileBaseName = "image";
      fileExt = ".jpg";
    }

    File destinationDir;
    // From API 8 the system's public Pictures directory is used; earlier versions build the same
    // path from the storage root.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      destinationDir = new File(Environment.getExternalStoragePublicDirectory(Environment
          .DIRECTORY_PICTURES), File.separator
          + "Girly m Art Wallpapers");
    } else {
      destinationDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES
          + File.separator + "Girly m Art Wallpapers");
    }

    if (!destinationDir.exists()) {
      // Creates the app folder and any missing parents on first use.
      destinationDir.mkdirs();
    }

    String uniqueName = uniqueFileName(destinationDir.getAbsolutePath(), fileBaseName, fileExt);
    if (uniqueName != null) {
      uri = Uri.parse(uniqueName);
    } else {
      uri = null;
    }

    File destinationFile = null;
    if (uri != null) {
      destinationFile = new File(uri.getPath());
    }

    if (destinationFile != null) {

      try {
        // openFd works only for assets stored uncompressed in the APK. A compressed asset throws
        // IOException, which is logged here, and a partial copy is deleted.
        copyAssetToFile(getResources().getAssets().openFd(path), destinationFile);
        // Asks the media scanner to index the new file so galleries and the MediaStore lookup can
        // find it.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

      } catch (IOException ex) {
        ex.printStackTrace();
        // Removes a partial copy; the URI is still returned to the caller.
        destinationFile.delete();
      }
    }

    return uri;
  }

  private static String uniqueFileName(String path, String baseName, String extension) {
    String fileName = baseName + extension;
    File testFile = new File(path, fileName);

    int i = 0;

    while (testFile.exists()) {
      i++;
      fileName = baseName + i + extension;
      testFile = new File(path, fileName);
    }

    return "file://" + path + File.separator + fileName;
  }

  /**
   * Streams the asset into destination, creating or truncating that file.
   */
  private static void copyAssetToFile(AssetFileDescriptor source, File destination)
      throws IOException {
    InputStream is = null;
    OutputStream os = null;

    try {
      // Copies in 8 KiB chunks; each write uses only readLen bytes, so the final short chunk is
      // not padded.
      byte[] buffer = new byte[8 * 1024];
      is = new BufferedInputStream(source.createInputStream());
      os = new BufferedOutputStream(new FileOutputStream(destination));

      int readLen;
      while ((readLen = is.read(buffer)) != -1) {
        os.write(buffer, 0, readLen);
      }
    } catch (IOException ex) {
      ex.printStackTrace();
      // Rethrown after logging so saveImageToGallery can delete the partial file.
      throw ex;
    } finally {
      // Both streams are closed in finally, and closing the output also flushes its buffered bytes
      // to the file.
      try {
        if (is != null) {
          is.close();
        }

        if (os != null) {
          os.close();
        }
      } catch (IOException ex) {
        ex.printStackTrace();
        throw ex;
      }
    }
  }
}
