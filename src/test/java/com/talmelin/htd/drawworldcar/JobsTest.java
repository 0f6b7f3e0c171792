/*
 * Robolectric tests drive the app from MainActivity through its screens as a user would. Each test
 * taps grid tiles, dialog buttons or bar views, then checks preferences, view contents and the
 * next started intent. The helpers chain: start follows MainActivity to the folder grid,
 * sportLessons taps folder tile 1 and opens the lesson grid it starts, and pick taps a lesson and
 * returns the dialog shown. Expected titles, aliases and step counts must match the test app's
 * assets and string resources.
 */
package com.talmelin.htd.drawworldcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talmelin.htd.htdv3f.FolderActivity;
import com.talmelin.htd.htdv3f.HelpActivity;
import com.talmelin.htd.htdv3f.HtdActivity;
import com.talmelin.htd.htdv3f.ImageActivity;
import com.talmelin.htd.htdv3f.MoreAppActivity;
import com.talmelin.htd.htdv3f.R;
import com.talmelin.htd.htdv3f.dto.FolderObj;
import com.talmelin.htd.htdv3f.dto.LessObj;
import com.talmelin.htd.htdv3f.dto.Odb;
import com.talmelin.htd.htdv3f.lib.ImgDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The jobs of the app, each started from MainActivity as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each started intent can
     * be checked only once; calling next again without a new start fails.
     */
    private static Intent next(Activity from, Class<?> cls) {
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), it.getComponent().getClassName());
        return it;
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // setup runs the lifecycle through resume, so anything drawn in onResume, such as
        // ImageActivity's first step, is already on screen when this returns.
        return Robolectric.buildActivity(cls, next(from, cls)).setup().get();
    }

    private static FolderActivity start() {
        return open(Robolectric.buildActivity(MainActivity.class).setup().get(), FolderActivity.class);
    }

    private static void tap(Activity a, int position) {
        GridView gv = a.findViewById(R.id.grid);
        // Position is passed as both position and id, which matches ImgAdapter's getItemId.
        gv.performItemClick(gv.getAdapter().getView(position, null, gv), position, position);
    }

    /**
     * getItem returns the tile's own LessObj, so a test can read its fields or change them, as the
     * locked test does.
     */
    private static LessObj tile(Activity a, int position) {
        return (LessObj) ((GridView) a.findViewById(R.id.grid)).getAdapter().getItem(position);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static HtdActivity sportLessons() {
        FolderActivity f = start();
        // Tile 0 is the "More APP" menu tile, so position 1 is the first folder, "sport".
        tap(f, 1);
        return open(f, HtdActivity.class);
    }

    private static ImgDialog pick(HtdActivity h, int position) {
        tap(h, position);
        // Works only if the lesson grid's item click shows an ImgDialog, which then becomes the
        // latest dialog.
        return (ImgDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void startWritesPreferencesAndOpensFolders() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences sp = main.getSharedPreferences("Htd private", Context.MODE_PRIVATE);
        // The preferences hold resource ids, not the strings, for both app name and key.
        assertEquals(R.string.app_name, sp.getInt("App name", 0));
        assertEquals(R.string.app_key, sp.getInt("App key", 0));
        FolderObj[] folders = new Gson().fromJson(sp.getString("App folder", null), FolderObj[].class);
        assertEquals("sport", folders[0].alias);
        Odb[] list = new Gson().fromJson(sp.getString("App list", null), Odb[].class);
        assertEquals("sport_Roadster", list[0].name);
        assertEquals(3, list[0].len);
        next(main, FolderActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void folderGridShowsMoreTileThenFoldersAndOpensAFolder() {
        FolderActivity f = start();
        assertEquals("Draw World Car", text(f, R.id.bar_title));
        // Three tiles: the menu tile plus two folders.
        assertEquals(3, ((GridView) f.findViewById(R.id.grid)).getAdapter().getCount());
        assertTrue(tile(f, 0).isMenu);
        assertEquals("More APP", tile(f, 0).title);
        assertEquals("Trucks", tile(f, 2).title);
        assertNotNull(tile(f, 2).bitmap);
        tap(f, 2);
        // A folder tile passes its alias, not its display name: "Trucks" sends "truck".
        assertEquals("truck", next(f, HtdActivity.class).getStringExtra("App folder name"));
    }

    @Test
    public void moreAppsOpensTheLinkAndCloses() {
        FolderActivity f = start();
        tap(f, 0);
        MoreAppActivity more = open(f, MoreAppActivity.class);
        Intent view = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(more.getString(R.string.link_1), view.getDataString());
        assertTrue(more.isFinishing());
    }

    @Test
    public void lessonGridShowsOnlyTheFoldersLessonsSortedWithPreviews() {
        HtdActivity h = sportLessons();
        // Only the two "sport_" lessons appear, sorted by title; Coupe comes first even though
        // list.json lists sport_Roadster first.
        assertEquals(2, ((GridView) h.findViewById(R.id.grid)).getAdapter().getCount());
        assertEquals("Coupe", tile(h, 0).title);
        assertEquals("Roadster", tile(h, 1).title);
        // Previews are rendered at the same 256 pixel width as ImageActivity's step bitmaps.
        assertEquals(256, tile(h, 1).bitmap.getWidth());
        assertEquals(3, tile(h, 1).len);
    }

    @Test
    public void pictureDialogGoStartsTheLessonAndChoiceSurvivesRecreation() {
        HtdActivity h = sportLessons();
        ImgDialog d = pick(h, 1);
        assertTrue(d.isShowing());
        assertEquals("Roadster", ((TextView) d.findViewById(R.id.id_title)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.id_unlock).getVisibility());
        d.findViewById(R.id.id_go).performClick();
        // Go closes the dialog as well as starting the lesson.
        assertFalse(d.isShowing());
        Odb odb = (Odb) next(h, ImageActivity.class).getSerializableExtra("Ex obj");
        // The folder is a separate lowercase asset path, not the lesson name "sport_Roadster".
        assertEquals("sport_roadster", odb.folder);
        assertEquals(3, odb.len);

        // A second lesson grid built from the same intent: after choosing tile 0 and recreating,
        // the saved state must still hold that lesson under "ex odb".
        ActivityController<HtdActivity> c = Robolectric.buildActivity(HtdActivity.class, h.getIntent()).setup();
        pick(c.get(), 0);
        Bundle saved = new Bundle();
        c.recreate().saveInstanceState(saved);
        assertEquals("Coupe", ((Odb) saved.getSerializable("ex odb")).name);
    }

    @Test
    public void lockedLessonShowsUnlockWhichReportsToTheListener() {
        HtdActivity h = sportLessons();
        LessObj locked = tile(h, 0);
        locked.lock = true;
        // The activity itself is the listener, so the unlock click goes to HtdActivity's onClick.
        ImgDialog d = new ImgDialog(h, locked, h);
        d.show();
        assertEquals(View.GONE, d.findViewById(R.id.id_go).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.id_unlock).getVisibility());
        pick(h, 0).findViewById(R.id.id_unlock).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Unlock closes the dialog but starts no activity.
        assertNull(shadowOf(h).getNextStartedActivity());
    }

    private static ImageActivity roadsterSteps() {
        HtdActivity h = sportLessons();
        pick(h, 1).findViewById(R.id.id_go).performClick();
        return open(h, ImageActivity.class);
    }

    @Test
    public void lessonStepsShowEachDecodedStepAndBarBackCloses() {
        ImageActivity img = roadsterSteps();
        ImageView iv = img.findViewById(R.id.help_img);
        assertEquals("Roadster", text(img, R.id.bar_title));
        // Step 1 is already drawn because setup ran onResume.
        assertEquals("step 1 / 3", text(img, R.id.help_text));
        BitmapDrawable first = (BitmapDrawable) iv.getDrawable();
        assertNotNull(first.getBitmap());
        img.findViewById(R.id.help_next).performClick();
        assertEquals("step 2 / 3", text(img, R.id.help_text));
        // Every step renders into a new Bitmap, so the drawable is a different object after next.
        assertTrue(iv.getDrawable() != first);
        img.findViewById(R.id.bar_back).performClick();
        assertTrue(img.isFinishing());
    }

    @Test
    public void lessonStepsBackAndNextStopAtTheEnds() {
        ImageActivity img = roadsterSteps();
        // From step 1, back stays on step 1; then four next taps stop at 3 instead of reaching 5.
        img.findViewById(R.id.help_back).performClick();
        assertEquals("step 1 / 3", text(img, R.id.help_text));
        for (int i = 0; i < 4; i++) {
            img.findViewById(R.id.help_next).performClick();
        }
        assertEquals("step 3 / 3", text(img, R.id.help_text));
    }

    /** Opens the bar's popup menu and taps the item. */
    private static boolean choose(Activity a, int itemId) {
        // The menu item is chosen by calling the popup's listener directly; its true result means
        // the item was handled.
        a.findViewById(R.id.bar_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        return shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    @Test
    public void barMenuOnBothGridsOpensPageAndHelp() {
        FolderActivity f = start();
        for (Activity a : new Activity[] {f, sportLessons()}) {
            // Both grids must handle the same two menu items: a browser view of url_fb, then the
            // help screen.
            assertTrue(choose(a, R.id.menu_fb));
            Intent view = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(a.getString(R.string.url_fb), view.getDataString());
            assertTrue(choose(a, R.id.menu_faq));
            next(a, HelpActivity.class);
        }
    }

    @Test
    public void helpPagesStopAtTheEndsAndBarBackCloses() {
        FolderActivity f = start();
        choose(f, R.id.menu_faq);
        HelpActivity help = open(f, HelpActivity.class);
        ImageView iv = help.findViewById(R.id.help_img);
        assertEquals(help.getString(R.string.h_1), text(help, R.id.help_text));
        help.findViewById(R.id.help_back).performClick();
        assertEquals(help.getString(R.string.h_1), text(help, R.id.help_text));
        assertEquals(R.drawable.help_a1, shadowOf(iv.getDrawable()).getCreatedFromResId());
        // Seven next taps from page 1 stop at the last page, 6, both in text and in picture.
        for (int i = 0; i < 7; i++) {
            help.findViewById(R.id.help_next).performClick();
        }
        assertEquals(help.getString(R.string.h_6), text(help, R.id.help_text));
        assertEquals(R.drawable.help_a6, shadowOf(iv.getDrawable()).getCreatedFromResId());
        help.findViewById(R.id.bar_back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void backOnFolderGridAsksThenOkCloses() {
        FolderActivity f = start();
        // A full key press, down then up, must show the exit dialog without finishing the
        // activity.
        f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog byKey = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(byKey.isShowing());
        assertFalse(f.isFinishing());
        byKey.dismiss();

        f.findViewById(R.id.bar_back).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(f.getString(R.string.txt_exit), shadowOf(alert).getTitle().toString());
        assertEquals(f.getString(R.string.txt_exit1), shadowOf(alert).getMessage().toString());
        // The negative button is the one that exits here; idling the main looper runs the posted
        // click so that finish takes effect.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(f.isFinishing());
    }
}
