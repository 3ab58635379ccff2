package com.obrevel.pipcollage.activity;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static <T extends Activity> T open(Class<T> type) {
        StartupUtils.init(); // as the splash does before any editor opens
        return Robolectric.buildActivity(type).setup().get();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A gallery result: one of the app's own pictures, or none for "". */
    static Intent picked(String asset) {
        return new Intent().setData(asset.isEmpty() ? Uri.parse("file://") : Uri.fromFile(new File("src/main/assets/" + asset)));
    }

    static Bitmap shown(Object view) {
        Object drawable = view instanceof ImageView ? ((ImageView) view).getDrawable() : view;
        return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
    }

    static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Touches the view with pointers at x0, y0, x1, y1 ... */
    static void touch(View view, int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, properties.length, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void tap(View view) {
        touch(view, ACTION_DOWN, 5, 5);
        touch(view, ACTION_UP, 5, 5);
    }

    /** Keeps the mask drawn on it, with its paint, and the matrix put on it. */
    static class Recorder extends Canvas {
        Bitmap mask;
        Paint paint;
        float[] matrix = new float[9];

        Recorder(View view) {
            super(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            view.draw(this);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            mask = bitmap;
            this.paint = paint;
        }

        @Override
        public void concat(Matrix matrix) {
            matrix.getValues(this.matrix);
        }
    }

    /** Shows the panel of the menu button and taps an item of its list. */
    static void tapItem(Activity editor, int menu, int list, int item) throws Exception {
        editor.findViewById(menu).performClick();
        RecyclerView items = editor.findViewById(list);
        await(() -> items.getChildCount() > item);
        items.getChildAt(item).performClick();
    }

    @Test
    public void launcherSplashOpensMainAfterOneSecondUnlessLeft() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(StartActivity.class.getName(), app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        for (Class<? extends StartActivity> type : new Class[] {StartActivity.class, StartNexActivity.class}) {
            ActivityController<? extends StartActivity> left = Robolectric.buildActivity(type).setup();
            left.pause().stop().destroy();
            StartActivity splash = Robolectric.buildActivity(type).setup().get();
            assertEquals(app.getString(R.string.app_name), ((TextView) shadowOf(splash).getContentView()).getText());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
            assertNull(shadowOf(splash).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(MainActivity.class.getName(), started(splash));
            assertTrue(splash.isFinishing());
            assertNull(shadowOf(left.get()).getNextStartedActivity());
        }
    }

    @Test
    public void entryButtonsOpenTheEditors() {
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.magazine).performClick();
        assertEquals(MagizCerActivity.class.getName(), started(main));
        main.findViewById(R.id.collage).performClick();
        assertEquals(CollageActivity.class.getName(), started(main));
        main.findViewById(R.id.pip).performClick();
        assertEquals(PipEditActivity.class.getName(), started(main));
    }

    @Test
    public void entrySecondBackWithinTheTipTimeCloses() throws InterruptedException {
        MainActivity main = open(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        Thread.sleep(1600);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void entryStartAsksForStorageAndPinsShortcut() {
        MainActivity main = open(MainActivity.class);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(main.getString(R.string.app_name), main.getSystemService(ShortcutManager.class)
                .getPinnedShortcuts().get(0).getShortLabel());
    }

    @Test
    public void magazineCoversShowAndTapShowsAnother() throws Exception {
        MagizCerActivity editor = open(MagizCerActivity.class);
        assertEquals(2, ((RecyclerView) editor.findViewById(R.id.coverRecyclerView)).getAdapter().getItemCount());
        await(() -> shown(editor.coverImage) != null);
        assertEquals(0xFFB71C1C, shown(editor.coverImage).getPixel(0, 0));
        tapItem(editor, R.id.menu_cover, R.id.coverRecyclerView, 1);
        await(() -> shown(editor.coverImage).getPixel(0, 0) == 0xFF1565C0);
    }

    @Test
    public void magazinePhotoShowsUnderCoversStickersAndTextOverItRestoreEmptiesAll() throws Exception {
        MagizCerActivity editor = open(MagizCerActivity.class);
        tap(editor.exchangeImage);
        assertEquals(1, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        editor.onActivityResult(1, Activity.RESULT_OK, picked(""));
        editor.onActivityResult(1, Activity.RESULT_OK, picked("pip/f2m.png"));
        await(() -> shown(editor.exchangeImage) != null);
        assertEquals(434, editor.findViewById(R.id.image_panel).getLayoutParams().height);
        tapItem(editor, R.id.menu_cover, R.id.coverRecyclerView, 0);
        RecyclerView covers = editor.findViewById(R.id.coverRecyclerView);
        assertSame(shown(editor.exchangeImage), shown(covers.getChildAt(1).getBackground()));

        tapItem(editor, R.id.menu_sticker, R.id.view_sticker_panel, 0);
        tapItem(editor, R.id.menu_sticker, R.id.view_sticker_panel, 1);
        await(() -> shown(editor.stickerLayout.getChildAt(1)) != null);
        editor.findViewById(R.id.text_add).performClick();
        ((EditText) editor.findViewById(R.id.text_input)).setText("Hello");
        editor.findViewById(R.id.text_add).performClick();
        assertEquals("Hello", ((TextView) editor.stickerLayout.getChildAt(2)).getText().toString());

        editor.findViewById(R.id.restore).performClick();
        assertEquals(0, editor.stickerLayout.getChildCount());
        assertNull(shown(editor.exchangeImage));
        editor.findViewById(R.id.menu_cover).performClick();
        await(() -> covers.getChildAt(1).getBackground() == null);
    }

    @Test
    public void eachMenuButtonShowsItsPanelAloneFadingInOnce() {
        MagizCerActivity editor = open(MagizCerActivity.class);
        int[] panels = {R.id.view_sticker_panel, R.id.view_text_panel, R.id.view_cover_panel};
        int[] buttons = {R.id.menu_sticker, R.id.menu_text, R.id.menu_cover};
        View effect = editor.findViewById(R.id.effectPanel);
        for (int i = 0; i < buttons.length; i++) {
            effect.clearAnimation();
            editor.findViewById(buttons[i]).performClick();
            assertEquals(i == 0, effect.getAnimation() != null);
            for (int j = 0; j < panels.length; j++) {
                assertEquals(i == j, editor.findViewById(panels[j]).getVisibility() == View.VISIBLE);
            }
        }
        editor.findViewById(R.id.restore).performClick();
        assertEquals(View.GONE, effect.getVisibility());
    }

    @Test
    public void pipShowsPictureInMaskOverItsBlurUnderTheFrame() throws Exception {
        PipEditActivity editor = open(PipEditActivity.class);
        await(() -> editor.loadTask.isDone());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Bitmap blurred = shown(editor.picInPicView.getBackground());
        assertEquals(0xFF1E88E5, shown(editor.exchangeImage).getPixel(120, 118));
        assertEquals(0xFF1E88E5, blurred.getPixel(120, 90));
        assertNotEquals(0xFF1E88E5, blurred.getPixel(120, 118));
        Recorder screen = new Recorder(editor.picInPicView);
        assertNotNull(screen.paint.getXfermode());
        assertEquals(0, screen.mask.getPixel(40, 40));
        assertEquals(Color.WHITE, shown(editor.picInPicView.getForeground()).getPixel(150, 54));

        tapItem(editor, R.id.menu_cover, R.id.coverRecyclerView, 1);
        assertEquals(Color.BLACK, new Recorder(editor.picInPicView).mask.getPixel(40, 40));
        RecyclerView icons = editor.findViewById(R.id.coverRecyclerView);
        assertEquals(icons.getWidth() / 3, icons.getChildAt(1).getLeft(), 1);
    }

    @Test
    public void pipPickedPhotoReplacesPictureAndBlur() throws Exception {
        PipEditActivity editor = open(PipEditActivity.class);
        await(() -> editor.loadTask.isDone());
        editor.onActivityResult(1, Activity.RESULT_OK, picked("maz/cover2.png"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0xFF1565C0, shown(editor.exchangeImage).getPixel(0, 0));
        assertEquals(140, shown(editor.picInPicView.getBackground()).getWidth());
    }

    @Test
    public void photoMovesByDragAndZoomsByPinch() {
        Activity editor = open(CollageActivity.class);
        ExchangeImageView view = new ExchangeImageView(editor, null);
        view.layout(0, 0, 100, 100);
        touch(view, ACTION_DOWN, 50, 50);
        touch(view, ACTION_MOVE, 90, 50);
        touch(view, ACTION_UP, 90, 50);
        assertEquals(40, new Recorder(view).matrix[Matrix.MTRANS_X], 0);

        touch(view, ACTION_DOWN, 0, 50);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 50, 200, 50);
        touch(view, ACTION_MOVE, -20, 50, 220, 50);
        touch(view, ACTION_MOVE, -140, 50, 340, 50);
        assertEquals(2, new Recorder(view).matrix[Matrix.MSCALE_X], 0.01);
    }

    @Test
    public void helpShowsOncePerEditor() {
        String help = open(MagizCerActivity.class).getString(R.string.help_tip);
        ShadowToast.reset();
        open(MagizCerActivity.class);
        assertNull(ShadowToast.getLatestToast());
        open(PipEditActivity.class);
        assertEquals(help, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collageCellsFillFromTheirOwnPicks() throws Exception {
        CollageActivity editor = open(CollageActivity.class);
        tap(editor.cells[1]);
        assertEquals(2, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        editor.onActivityResult(2, Activity.RESULT_OK, picked("maz/cover2.png"));
        await(() -> shown(editor.cells[1]) != null);
        assertNull(shown(editor.cells[0]));
        editor.onActivityResult(1, Activity.RESULT_OK, picked("maz/cover1.png"));
        await(() -> shown(editor.cells[0]) != null);

        tapItem(editor, R.id.menu_sticker, R.id.view_sticker_panel, 0);
        assertEquals(1, editor.stickerLayout.getChildCount());
        editor.findViewById(R.id.menu_text).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.view_sticker_panel).getVisibility());
    }
}
