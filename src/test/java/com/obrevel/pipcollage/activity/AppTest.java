/*
 * Robolectric tests that drive each screen. The helpers open an editor after setting up the image
 * loader, and poll for image loads from the thread pool while running the main looper. They fake
 * gallery picks with file Uris under src/main/assets, read back the bitmaps views show, build
 * multi-pointer touches, and record what a view draws. The tests check splash timing; the entry
 * screen's permission, shortcut, buttons and double-back exit; and the magazine,
 * picture-in-picture and collage editors.
 */
package com.obrevel.pipcollage.activity;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.content.pm.ShortcutManager;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.obrevel.pipcollage.R;
import com.obrevel.pipcollage.util.StartupUtils;
import com.obrevel.pipcollage.view.ExchangeImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static <T extends Activity> T open(Class<T> type) {
        StartupUtils.init(); // as the splash does before any editor opens
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(type).setup().get();
    }

    static void await(BooleanSupplier done) {
        // Polls up to 500 times with 10 ms sleeps, about 5 s in all, idling the main looper each
        // time so results posted from background loads are delivered. The test fails if the
        // condition is still false.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(10_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static Intent picked(String asset) {
        // A relative path resolved against the test's working directory. As a file: Uri, it
        // reaches getPathFromUri's direct path branch.
        return new Intent().setData(Uri.fromFile(new File("src/main/assets/" + asset)));
    }

    static Bitmap shown(Object view) {
        // Takes an ImageView or a Drawable. Any drawable other than a BitmapDrawable fails the
        // cast.
        Object drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : view;
        return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
    }

    static String started(Activity activity) {
        // Each call removes one started intent from the shadow's queue. When none is left, the
        // chained call throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Touches the view with pointers at x0, y0, x1, y1 ... */
    static void touch(View view, int action, float... xy) {
        // One pointer per x, y pair, with ids 0, 1 and so on; an odd trailing value is ignored.
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        int[] ids = new int[coords.length];
        for (int i = 0; i < coords.length; i++) {
            ids[i] = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // All times are zero, precision is 1, and meta state, device, edge flags, source and flags
        // are 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, ids.length, ids, coords, 0, 1, 1, 0, 0, 0, 0));
    }

    static int tapForRequestCode(View view) {
        // A down and up at one point with no move counts as a single tap, which makes
        // ExchangeImageView start its pick.
        touch(view, ACTION_DOWN, 5, 5);
        touch(view, ACTION_UP, 5, 5);
        return shadowOf((Activity) view.getContext()).getNextStartedActivityForResult().requestCode;
    }

    /** Keeps the mask drawn on it and the matrix put on it. */
    static class Recorder extends Canvas {
        Bitmap mask;
        float[] matrix = new float[9];

        Recorder(View view) {
            // A 1 by 1 target is enough, because only the calls are recorded, not the pixels.
            super(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            view.draw(this);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            // Only a paint with an xfermode counts, which in PicInPicView is the mask paint; other
            // bitmaps keep the earlier value.
            mask = paint != null && paint.getXfermode() != null ? bitmap : mask;
        }

        @Override
        public void concat(Matrix matrix) {
            // This records the matrix without applying it, so nothing is drawn transformed.
            matrix.getValues(this.matrix);
        }
    }

    static void tapItem(Activity editor, int menu, int list, int item) {
        editor.findViewById(menu).performClick();
        RecyclerView items = editor.findViewById(list);
        // Waits until the panel's RecyclerView has laid out the item, because child views exist
        // only after layout.
        await(() -> items.getChildCount() > item);
        items.getChildAt(item).performClick();
    }

    @Test
    public void launcherSplashOpensMainAfterOneSecondUnlessLeft() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        // For each splash class, one instance is left at once. The final assertNull expects no
        // second start, so the instance that was left must not open MainActivity.
        for (Class<? extends Activity> type : new Class[] {StartActivity.class, StartNexActivity.class}) {
            Robolectric.buildActivity(type).setup().pause().stop().destroy();
            Activity splash = Robolectric.buildActivity(type).setup().get();
            // After 900 ms nothing is started. After 200 ms more, 1.1 s in all, MainActivity is.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
            assertNull(shadowOf(splash).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(MainActivity.class.getName(), started(splash));
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void entryStartAsksForStorageAndPinsShortcutButtonsOpenTheEditorsSecondBackCloses() {
        MainActivity main = open(MainActivity.class);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("PiP Collage",
                main.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getShortLabel());
        main.findViewById(R.id.magazine).performClick();
        assertEquals(MagizCerActivity.class.getName(), started(main));
        main.findViewById(R.id.collage).performClick();
        assertEquals(CollageActivity.class.getName(), started(main));
        main.findViewById(R.id.pip).performClick();
        assertEquals(PipEditActivity.class.getName(), started(main));

        // The first press shows the toast. After 1.6 s of real time, the next press counts as a
        // first press again and does not close. The third, coming soon after, closes.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        LockSupport.parkNanos(1_600_000_000);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void magazineCoverTappedShowsPhotoUnderCoversStickersAndTextOverItRestoreEmptiesAll() {
        MagizCerActivity editor = open(MagizCerActivity.class);
        // Waits for the first cover, then compares one pixel with that cover's expected colour;
        // tapping cover 1 must change it to another colour.
        await(() -> shown(editor.coverImage) != null);
        assertEquals(0xFFB71C1C, shown(editor.coverImage).getPixel(0, 0));
        tapItem(editor, R.id.menu_cover, R.id.coverRecyclerView, 1);
        await(() -> shown(editor.coverImage).getPixel(0, 0) == 0xFF1565C0);

        assertEquals(1, tapForRequestCode(editor.exchangeImage));
        editor.onActivityResult(1, Activity.RESULT_OK, picked("pip/f2m.png"));
        await(() -> shown(editor.exchangeImage) != null);
        RecyclerView covers = editor.findViewById(R.id.coverRecyclerView);
        // After a photo is picked, each cover in the list shows that same photo bitmap as its
        // background.
        await(() -> shown(covers.getChildAt(1).getBackground()) == shown(editor.exchangeImage));

        tapItem(editor, R.id.menu_sticker, R.id.view_sticker_panel, 0);
        tapItem(editor, R.id.menu_sticker, R.id.view_sticker_panel, 1);
        await(() -> shown(editor.stickerLayout.getChildAt(1)) != null);
        // With empty input, this tap adds nothing, so "Hello" becomes child 2, after the two
        // stickers.
        editor.findViewById(R.id.text_add).performClick();
        ((EditText) editor.findViewById(R.id.text_input)).setText("Hello");
        editor.findViewById(R.id.text_add).performClick();
        assertEquals("Hello", ((TextView) editor.stickerLayout.getChildAt(2)).getText().toString());

        // Restore must empty the stickers and the photo and clear the cover backgrounds.
        editor.findViewById(R.id.restore).performClick();
        assertEquals(0, editor.stickerLayout.getChildCount());
        assertNull(shown(editor.exchangeImage));
        editor.findViewById(R.id.menu_cover).performClick();
        await(() -> covers.getChildAt(1).getBackground() == null);
    }

    @Test
    public void eachMenuButtonShowsItsPanelAloneFadingInOnceHelpShowsOnce() {
        MagizCerActivity editor = open(MagizCerActivity.class);
        assertEquals(editor.getString(R.string.help_tip), ShadowToast.getTextOfLatestToast());
        int[] panels = {R.id.view_sticker_panel, R.id.view_text_panel, R.id.view_cover_panel};
        int[] buttons = {R.id.menu_sticker, R.id.menu_text, R.id.menu_cover};
        View effect = editor.findViewById(R.id.effectPanel);
        for (int i = 0; i < buttons.length; i++) {
            effect.clearAnimation();
            editor.findViewById(buttons[i]).performClick();
            // Only the first button fades the effect panel in; later buttons find it already
            // visible.
            assertEquals(i == 0, effect.getAnimation() != null);
            for (int j = 0; j < panels.length; j++) {
                assertEquals(i == j, editor.findViewById(panels[j]).getVisibility() == View.VISIBLE);
            }
        }
        editor.findViewById(R.id.restore).performClick();
        assertEquals(View.GONE, effect.getVisibility());
        ShadowToast.reset();
        // The shown flag persists in preferences, so a second opening shows no tip.
        open(MagizCerActivity.class);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void pipShowsPictureInMaskOverItsBlurUnderTheFramePickedPhotoReplacesThem() {
        // The magazine editor has already shown its tip, yet this editor still shows its own,
        // because each keeps a separate key.
        open(MagizCerActivity.class);
        PipEditActivity editor = open(PipEditActivity.class);
        assertEquals(editor.getString(R.string.help_tip), ShadowToast.getTextOfLatestToast());
        await(() -> shown(editor.exchangeImage) != null);
        assertEquals(0xFF1E88E5, shown(editor.exchangeImage).getPixel(120, 118));
        // At the same point, the background must differ from the sharp photo, since it shows the
        // photo blurred.
        assertNotEquals(0xFF1E88E5, shown(editor.picInPicView.getBackground()).getPixel(120, 118));
        assertEquals(0, new Recorder(editor.picInPicView).mask.getPixel(40, 40));
        assertEquals(Color.WHITE, shown(editor.picInPicView.getForeground()).getPixel(150, 54));

        tapItem(editor, R.id.menu_cover, R.id.coverRecyclerView, 1);
        // Choosing item 1 replaces the mask, so the recorded mask pixel changes.
        assertEquals(Color.BLACK, new Recorder(editor.picInPicView).mask.getPixel(40, 40));

        editor.onActivityResult(1, Activity.RESULT_OK, picked("maz/cover2.png"));
        // A new pick shows the loading dialog while it loads and hides it when done. The blurred
        // background is rebuilt to the checked width.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0xFF1565C0, shown(editor.exchangeImage).getPixel(0, 0));
        assertEquals(140, shown(editor.picInPicView.getBackground()).getWidth());
        // A pick of a file that does not exist must still end by hiding the dialog.
        editor.onActivityResult(1, Activity.RESULT_OK, picked("none.png"));
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void collageCellsFillFromTheirOwnPicksPhotoMovesByDragZoomsByPinch() {
        CollageActivity editor = open(CollageActivity.class);
        ExchangeImageView view = editor.cells[0];
        touch(view, ACTION_DOWN, 50, 50);
        touch(view, ACTION_MOVE, 90, 50);
        touch(view, ACTION_UP, 90, 50);
        // A 40 px drag to the right gives a translation of 40.
        assertEquals(40, new Recorder(view).matrix[Matrix.MTRANS_X], 0);
        touch(view, ACTION_DOWN, 0, 50);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 50, 200, 50);
        touch(view, ACTION_MOVE, -20, 50, 220, 50);
        touch(view, ACTION_MOVE, -140, 50, 340, 50);
        // The detector starts the pinch on the first move, measuring from that move's own span.
        // Only the step from 240 to 480 scales: factor 2.
        assertEquals(2, new Recorder(view).matrix[Matrix.MSCALE_X], 0.01);
        assertEquals(2, tapForRequestCode(editor.cells[1]));
        editor.onActivityResult(2, Activity.RESULT_OK, picked("maz/cover2.png"));
        await(() -> shown(editor.cells[1]) != null);
        // A result with code 2 fills only cells[1]; cells[0] stays empty until code 1.
        assertNull(shown(editor.cells[0]));
        editor.onActivityResult(1, Activity.RESULT_OK, picked("maz/cover1.png"));
        await(() -> shown(editor.cells[0]) != null);
        editor.findViewById(R.id.menu_text).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.view_text_panel).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.view_sticker_panel).getVisibility());
    }
}
