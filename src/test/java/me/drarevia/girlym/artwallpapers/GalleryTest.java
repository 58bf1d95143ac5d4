/*
 * Runs every test once per gallery id and reaches that gallery's screens, arrays and assets by
 * building their names from the id. Each test starts the gallery screen under Robolectric and
 * drives it through taps, long-press menu items and permission results. The outcome is read from
 * Robolectric's shadows: started intents, permission requests, dialogs, toasts, content-resolver
 * inserts and the wallpaper manager. Shown photos are compared by the centre pixel of the decoded
 * asset, after a bounded wait for the background decode.
 */
package me.drarevia.girlym.artwallpapers;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.view.ContextThemeWrapper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The eight galleries: thumbnail grid, photo screen, long-press wallpaper and share. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Each Object[] holds one constructor argument, and the name pattern labels each run, e.g.
     * Gallery93605.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0}")
    public static List<Object[]> galleries() {
        List<Object[]> ids = new ArrayList<>();
        // These ids must match the GalleryNNN and GalleryNNN_Content classes and their resources.
        for (String id : new String[]{"100937", "104324", "111343", "93602", "93604", "93605", "93606", "93609"}) {
            ids.add(new Object[]{id});
        }
        return ids;
    }

    private final String id;
    private final Application app = RuntimeEnvironment.getApplication();

    public GalleryTest(String id) {
        this.id = id;
    }

    /**
     * The app targets SDK 28, where MediaStore takes a file's path (_data) on insert. Robolectric's
     * FakeMediaProvider refuses it as Android does only for SDK 29+ targets, so the galleries get
     * Robolectric's plain ContentResolver instead, which records each insert.
     */
    @Before
    public void legacyMediaStore() {
        // Done before the gallery starts in each test.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
    }

    // ---- grid and photo screen

    @Test
    public void gridShowsEachIndexPhotoInColumnsFittedToScreen() throws Exception {
        Activity gallery = start();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        Display display = gallery.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        // Columns are the width divided by a third of the shorter side, rounded up. Example: a
        // 480x800 portrait screen gives a third of 160 and (480 + 159) / 160 = 3 columns, each
        // thumbnail 160 px wide; at 800x480 it is (800 + 159) / 160 = 5.
        int third = Math.min(width, display.getHeight()) / 3;
        int columns = (width + third - 1) / third;
        assertEquals(columns, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // The grid shows the _photo_index_files thumbnails, while the photo screen reads
        // _photo_files.
        String[] files = array("_photo_index_files");
        assertEquals(files.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < files.length; i++) {
            // findViewHolderForAdapterPosition finds only laid-out cells, so each index photo must
            // have a cell on screen.
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            assertNotNull("no cell at " + i, holder);
            ImageView thumbnail = (ImageView) holder.itemView.findViewById(R.id.thumbnail);
            assertEquals(width / columns, thumbnail.getLayoutParams().width);
            assertEquals(colour(decode(folder() + files[i])), shownColour(thumbnail));
        }
    }

    @Test
    public void tapOpensPhotoScreenShowingTappedPhoto() throws Exception {
        Activity gallery = start();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        // The idle lets any work the click posts to the main looper run before the started intent
        // is read.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();

        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(screen("_Content").getName(), open.getComponent().getClassName());
        // index_position is the extra GalleryContent reads to pick the photo.
        assertEquals(1, open.getIntExtra("index_position", -1));

        // Built from the very intent the tap started, so the photo screen reads the same position.
        Activity photo = Robolectric.buildActivity(screen("_Content"), open).setup().get();
        assertEquals(gallery.getTitle(), photo.getTitle());
        assertEquals(colour(decode(photo(1))), shownColour((ImageView) photo.findViewById(R.id.photo)));
    }

    // ---- long press, set as wallpaper

    @Test
    public void setAsWallpaperSavesNumberedCopiesAndOffersSetPictureAs() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Activity gallery = start();
        // Two long presses on one cell: the test expects the first copy as wallpaper.jpg and, with
        // that name taken, the second as wallpaper1.jpg.
        for (String name : new String[]{"wallpaper.jpg", "wallpaper1.jpg"}) {
            // Group 1 is set as wallpaper, and the item's id is the cell position.
            assertTrue(gallery.onContextItemSelected(longPress(gallery, 1, 1)));
            File copy = new File(pictures(), name);
            // Byte-for-byte equal to the asset, with the file name as the failure message.
            assertArrayEquals(name, bytes(app.getAssets().open(photo(1))), bytes(new FileInputStream(copy)));
            assertSetPictureAsOffered(gallery, copy);
        }
    }

    @Test
    public void withoutPermissionAsksWithCode2AndGrantSetsSavedPosition() throws Exception {
        Activity gallery = start();
        // Without the permission, the long press must ask for it instead of saving.
        gallery.onContextItemSelected(longPress(gallery, 1, 1));
        PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Nothing is written before the grant.
        assertFalse(pictures().exists());

        // Clears earlier starts so assertSetPictureAsOffered reads the one the grant causes.
        shadowOf(gallery).clearNextStartedActivities();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Robolectric does not deliver the result itself, so the test passes code 2; the gallery
        // must still know position 1 from the long press.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        File copy = new File(pictures(), "wallpaper.jpg");
        assertArrayEquals(bytes(app.getAssets().open(photo(1))), bytes(new FileInputStream(copy)));
        assertSetPictureAsOffered(gallery, copy);
    }

    @Test
    public void rationaleDialogExplainsAndOkAsksAgain() throws Exception {
        // With a rationale due, the long press shows a dialog first and requests nothing.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        Activity gallery = start();
        gallery.onContextItemSelected(longPress(gallery, 1, 1));
        idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // OK must issue the same request, code 2, that the plain path uses.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void withoutSetPictureAsAppPhotoBecomesWallpaperAndOnlyOwnChangeToastsOnce() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Activity gallery = start();
        // A broadcast before the app has set any wallpaper of its own must show no toast.
        wallpaperChanged();
        assertEquals("toast for a change the app did not start", 0, ShadowToast.shownToastCount());

        // With activity checks on, starting an intent that no registered activity resolves throws,
        // so no set-picture-as app is found and the test expects the gallery to set the wallpaper
        // itself.
        shadowOf(app).checkActivities(true);
        gallery.onContextItemSelected(longPress(gallery, 1, 1));
        // FLAG_SYSTEM reads the home-screen wallpaper that the shadow recorded.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(colour(decode(photo(1))), colour(wallpaper));

        wallpaperChanged();
        wallpaperChanged();
        // Two broadcasts after the app's own set yield one toast, so only the first change after
        // it counts.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    // ---- long press, share

    @Test
    public void shareOffersProviderUriThatServesPhotoBytes() throws Exception {
        Activity gallery = start();
        // Group 3 is share, for the same cell.
        assertTrue(gallery.onContextItemSelected(longPress(gallery, 1, 3)));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The path after the authority is the asset path itself, which FileAssetProvider recovers
        // by dropping the leading slash.
        assertEquals("content://me.drarevia.girlym.artwallpapers.provider.FileAssetProvider/" + photo(1), stream.toString());
        // Reading through the content resolver proves the provider serves exactly the asset's
        // bytes.
        assertArrayEquals(bytes(app.getAssets().open(photo(1))), bytes(app.getContentResolver().openInputStream(stream)));
    }

    // ---- a blank entry of the photo files is no photo

    @Test
    public void blankPhotoEntryIsNeitherSavedNorShared() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Activity gallery = start();
        // Blanks entry 1 of the photo files, the cell that both menu items below act on.
        blankPhotoFile(gallery, 1);
        assertTrue(gallery.onContextItemSelected(longPress(gallery, 1, 1)));
        assertTrue(gallery.onContextItemSelected(longPress(gallery, 1, 3)));
        // Neither item starts a chooser or writes the pictures folder, yet both report the item
        // handled.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(pictures().exists());
    }

    // ---- helpers

    /** Gives the gallery the photo files array with the entry at that position blank, as read from resources. */
    private void blankPhotoFile(Activity gallery, int position) throws Exception {
        Resources real = gallery.getResources();
        int photoFiles = real.getIdentifier("Gallery" + id + "_photo_files", "array", app.getPackageName());
        // A Resources subclass over the real assets, metrics and configuration, so every other
        // lookup behaves as before.
        Resources blank = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String[] getStringArray(int resId) {
                String[] files = real.getStringArray(resId);
                if (resId == photoFiles) {
                    files[position] = new String();
                }
                return files;
            }
        };
        // Reflection puts blank into the gallery's mResources field, the Resources the test
        // expects the gallery's later reads to use.
        Field resources = ContextThemeWrapper.class.getDeclaredField("mResources");
        resources.setAccessible(true);
        resources.set(gallery, blank);
    }

    /**
     * Checks that the last start is a chooser around ATTACH_DATA for a MediaStore images row, and
     * that the last content-resolver insert registered this copy's path in DATA.
     */
    private void assertSetPictureAsOffered(Activity gallery, File copy) {
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        Uri uri = setAs.getData();
        // Strips a trailing row id, so .../images/media/7 becomes .../images/media, before
        // comparing with the collection URI.
        assertEquals(Images.Media.EXTERNAL_CONTENT_URI.toString(), uri.toString().replaceFirst("/\\d+$", ""));
        List<InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // Each save inserts again, so the last insert belongs to the copy just made.
        InsertStatement last = inserts.get(inserts.size() - 1);
        assertEquals(Images.Media.EXTERNAL_CONTENT_URI, last.getUri());
        assertEquals(copy.getAbsolutePath(), last.getContentValues().getAsString(Images.Media.DATA));
    }

    private Activity start() throws Exception {
        // setup() runs create, start and resume and makes the screen visible.
        return Robolectric.buildActivity(screen("")).setup().get();
    }

    private Class<? extends Activity> screen(String suffix) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the named class is no Activity.
        return Class.forName("me.drarevia.girlym.artwallpapers.Gallery" + id + suffix).asSubclass(Activity.class);
    }

    private String[] array(String suffix) {
        // getIdentifier returns 0 for a missing array name, and the lookup then throws.
        return app.getResources().getStringArray(
                app.getResources().getIdentifier("Gallery" + id + suffix, "array", app.getPackageName()));
    }

    private String folder() {
        // Mirrors the folder the GalleryNNN_Content constructors pass, so the two must change
        // together.
        return "Gallery" + id + "/gallery_626277_611758_" + id + "/";
    }

    private String photo(int position) {
        return folder() + array("_photo_files")[position];
    }

    private static File pictures() {
        // The subfolder of the public Pictures directory where the test expects copies to be
        // saved.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Girly m Art Wallpapers");
    }

    /** The item of that group (1 wallpaper, 3 share) in the menu that a long press on the cell builds. */
    private static MenuItem longPress(Activity gallery, int position, int group) {
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        grid.findViewHolderForAdapterPosition(position).itemView.createContextMenu(menu);
        // The first item of the group wins, and its item id must equal the position.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                assertEquals(position, menu.getItem(i).getItemId());
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no item of group " + group);
    }

    private void wallpaperChanged() {
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // The idle runs the broadcast's receivers on the main looper before the caller checks
        // toasts.
        idle();
    }

    private Bitmap decode(String asset) throws IOException {
        return BitmapFactory.decodeStream(app.getAssets().open(asset));
    }

    private static int colour(Bitmap bitmap) {
        // Compares one sample, the centre pixel at (width / 2, height / 2).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The colour that the view shows once the background decode has landed (bounded wait). */
    private static int shownColour(ImageView view) throws InterruptedException {
        // Waits up to 400 × 5 ms = 2 s before giving up.
        for (int i = 0; i < 400 && view.getDrawable() == null; i++) {
            Thread.sleep(5);
            idle();
        }
        assertNotNull("photo never shown", view.getDrawable());
        return colour(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies n bytes per read until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // The helper closes the stream it is given.
        in.close();
        return out.toByteArray();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
