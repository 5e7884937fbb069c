/*
 * Drives the feedback screen's picture strip from end to end under Robolectric, against a media
 * store held in an in-memory SQLite table. setUp resets the app, marks external storage mounted,
 * grants the storage and camera permissions, registers MediaProvider under the MediaStore
 * authority, and then writes three small PNG files into DCIM/Camera with one media row each. The
 * test goes from the Me tab to feedback, picks two pictures in the app's picker, and hands the
 * picker's result back to the feedback Activity by hand. It then removes one picture from the
 * strip and opens the preview of the one left. The provider has to be registered before the rows
 * are inserted, or the inserts have nowhere to go.
 */
package com.cytatec.youfu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cytatec.youfu.amyframe.activity.HomeActivity;
import com.cytatec.youfu.module.img_select.DiySelectImageActivity;
import com.cytatec.youfu.module.img_select.ImageShow;
import com.cytatec.youfu.module.ui.personal.setting.AdviceFeedBackActivity;
import com.cytatec.youfu.personal.PersonalTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback pictures: picked from the device's media with the app's picker, shown in the strip, removed, previewed. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickTest {

    /** The device's media store (images only): what MediaStore.Images answers from. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Set in onCreate. SQLiteDatabase.create(null) makes an in-memory database, so the rows
         * last only as long as this provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The column names are the ones MediaStore.Images.Media uses for _ID, DATA and
            // DATE_MODIFIED, so queries the app builds from those constants match this table.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_modified INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri is ignored. Every query reads the single images table with the caller's
            // projection, selection and sort order, and no grouping.
            return db.query("images", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The row id SQLite returns is appended to the caller's uri. For example, the first
            // insert into EXTERNAL_CONTENT_URI comes back with id 1.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports image/png, which matches the PNG files that setUp writes.
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("images", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("images", values, selection, args);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws IOException {
        AppDriver.freshApp();
        // External storage is reported as mounted before any picture file is written under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The permissions are granted on the shadow application up front, so the flow below never
        // has to answer a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // After this call, content resolver calls for MediaStore uris reach MediaProvider. It must
        // come before the inserts in the loop.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // mkdirs returns false when the folder already exists, so isDirectory covers that case and
        // the assert fails only if there is no folder.
        assertTrue(camera.mkdirs() || camera.isDirectory());
        // This writes three pictures, IMG_1 to IMG_3, which is the count the picker grid is later
        // awaited for.
        for (int i = 1; i <= 3; i++) {
            File f = new File(camera, "IMG_" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each file holds an 8x8 bitmap compressed as PNG. Try-with-resources closes the
                // stream before the row that points at the file is inserted.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
            // DATE_MODIFIED takes the values 1, 2 and 3, so any sort on that column gives a fixed
            // order.
            v.put(MediaStore.Images.Media.DATE_MODIFIED, i);
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        }
    }

    @Test
    public void pickSeveralSeeThemInTheStripRemoveOnePreviewOne() {
        Activity home = PersonalTest.meTab();
        assertTrue(home instanceof HomeActivity);
        home.findViewById(R.id.ll_setting_advice_feedback).performClick();
        Activity feedback = AppDriver.nextScreen();
        assertTrue(feedback instanceof AdviceFeedBackActivity);

        RecyclerView strip = feedback.findViewById(R.id.recyclerView);
        // The strip's first cell is clicked to open the source dialog. clickText then picks the
        // album entry from the latest dialog.
        cell(strip, 0, R.id.image).performClick();
        clickText(app.getString(R.string.mobile_album));
        Activity picker = AppDriver.nextScreen();
        assertTrue(picker instanceof DiySelectImageActivity);

        GridView grid = picker.findViewById(R.id.gridview);
        // This waits for both the adapter count and the laid-out children to reach 3, because the
        // clicks below need real child views.
        AppDriver.waitFor(() -> grid.getAdapter().getCount() == 3 && grid.getChildCount() == 3);
        // Cells 0 and 2 are picked, which leaves the middle one unpicked.
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        // After two picks, the title formatted with "2" and "10" must be among the picker's
        // visible texts.
        assertTrue(AppDriver.visibleTexts(picker).contains(app.getString(R.string.select_image_title, "2", "10")));
        // back_next_left ends the picker. Its result code and data are then read from its shadow.
        picker.findViewById(R.id.back_next_left).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not route a finished Activity's result on its own, so the result is
        // delivered to feedback, with the picker's Intent as the request.
        shadowOf(feedback).receiveResult(picker.getIntent(),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Idling lets the strip rebind with the returned pictures before it is counted.
        AppDriver.idle();

        // Two pictures and the add button; removing the first leaves one.
        assertEquals(3, strip.getChildCount());
        // selected_flag on the first cell removes that picture.
        cell(strip, 0, R.id.selected_flag).performClick();
        AppDriver.idle();
        // The two children left are the remaining picture and the add button.
        assertEquals(2, strip.getChildCount());

        // Clicking the remaining picture opens the preview. "1/1" shows it is the first of one
        // picture.
        cell(strip, 0, R.id.image).performClick();
        Activity preview = AppDriver.nextScreen();
        assertTrue(preview instanceof ImageShow);
        assertTrue(AppDriver.visibleTexts(preview).contains("1/1"));
    }

    /**
     * getChildAt counts laid-out children, so position matches the adapter position only while the
     * strip shows from its first item.
     */
    private static View cell(RecyclerView strip, int position, int id) {
        return strip.getChildAt(position).findViewById(id);
    }

    /**
     * This searches only the latest dialog. FIND_VIEWS_WITH_TEXT matches text that contains the
     * given string, ignoring case, and the first match is clicked. If none is found, the assert
     * fails with the text as its message.
     */
    private static void clickText(String text) {
        List<View> found = new java.util.ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText((java.util.ArrayList<View>) found, text,
                View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, !found.isEmpty());
        found.get(0).performClick();
    }
}
