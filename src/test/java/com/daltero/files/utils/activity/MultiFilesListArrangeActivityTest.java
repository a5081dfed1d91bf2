/*
 * Tests the arrange screen, reached through the picker with every file ticked, so rows start
 * newest first. Real PDFs are written because OK treats password-protected files differently. The
 * touch helper sends motion events to the list so that drags and swipes pass through the real
 * ItemTouchHelper. Results are read back from the launcher's text view.
 */
package com.daltero.files.utils.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daltero.files.utils.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class MultiFilesListArrangeActivityTest extends ScreenTest {

    private String handedOn() {
        // This stays empty when the arrange screen hands nothing on.
        return ((TextView) launcher.findViewById(R.id.files_tv)).getText().toString();
    }

    /** Touches a view of a row and moves the finger by the given share of the row's width and height. */
    private static void touch(MultiFilesListArrangeActivity arrange, int position, int id, float across, float down) {
        View list = arrange.findViewById(R.id.recyclerview), row = row(arrange, position), view = row.findViewById(id);
        // Row positions are relative to the list, and adding 1 puts the touch just inside the
        // view's top-left corner.
        float x = row.getX() + view.getX() + 1, y = row.getY() + view.getY() + 1;
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // The first event lands at the start point. The two moves and the release all land at
            // the full offset.
            float step = action == MotionEvent.ACTION_DOWN ? 0 : 1;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, action,
                    x + step * across * row.getWidth(), y + step * down * row.getHeight(), 0));
        }
        // One second of main-looper time lets the swipe or drop animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The touch helper lets go of its ended animations on the next draw.
        list.draw(new Canvas());
    }

    @Test
    public void rowsShowNamesInOrderAndOkHandsOnTheOrderAfterDragAndSwipe() throws Exception {
        // The modified times order the rows d, a, b, c, so row 2 is b.pdf.
        File c = pdf("c.pdf", 1000L, false);
        File b = pdf("b.pdf", 2000L, false);
        File a = pdf("a.pdf", 3000L, false);
        pdf("d.pdf", 4000L, false);
        MultiFilesListArrangeActivity arrange = arrange();
        assertEquals("b.pdf", ((TextView) row(arrange, 2).findViewById(R.id.filename)).getText().toString());

        // Dragging a.pdf's handle down one and a half rows passes b.pdf, giving d, b, a, c.
        touch(arrange, 1, R.id.handle, 0, 1.5f);
        // Swiping row 0 almost a full width across removes d.pdf, leaving b, a, c.
        touch(arrange, 0, R.id.filename, 0.9f, 0);
        click(arrange, R.id.ok_ft);

        assertEquals(b + "\n" + a + "\n" + c, handedOn());
        assertTrue(arrange.isFinishing());
    }

    @Test
    public void okKeepsTheScreenForALockedFileAndClosesWithOneFileLeft() throws Exception {
        // The open file is newer, so the rows are open.pdf then the locked file.
        pdf("locked.pdf", 1000L, true);
        pdf("open.pdf", 2000L, false);
        MultiFilesListArrangeActivity arrange = arrange();

        click(arrange, R.id.ok_ft);
        assertEquals("Select only unlocked files !!!", ShadowToast.getTextOfLatestToast());
        assertFalse(arrange.isFinishing());

        // Swiping the locked file away leaves one file. OK should then toast, close and hand on
        // nothing.
        touch(arrange, 1, R.id.filename, 0.9f, 0);
        click(arrange, R.id.ok_ft);
        assertEquals("Select more then one files !!!", ShadowToast.getTextOfLatestToast());
        assertTrue(arrange.isFinishing());
        assertEquals("", handedOn());
    }

    @Test
    public void okWithoutNetworkToastsAndStays() throws Exception {
        pdf("a.pdf", 1000L, false);
        pdf("b.pdf", 2000L, false);
        MultiFilesListArrangeActivity arrange = arrange();
        // With no active network, OK is expected to toast the no_internet string and stay open.
        shadowOf((ConnectivityManager) arrange.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        click(arrange, R.id.ok_ft);

        assertEquals(arrange.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(arrange.isFinishing());
        assertEquals("", handedOn());
    }

    @Test
    public void openedWithNoPathsToastsAndCloses() {
        // Emptying the static path string means the screen starts with nothing to list. It is
        // built directly, not through the picker.
        MultiFilesListArrangeActivity.filePathStr = "";

        MultiFilesListArrangeActivity arrange = Robolectric.buildActivity(MultiFilesListArrangeActivity.class).setup().get();

        assertEquals("Something went wrong, please try again !!!", ShadowToast.getTextOfLatestToast());
        assertTrue(arrange.isFinishing());
    }

    @Test
    public void backAndCancelClose() throws Exception {
        pdf("a.pdf", 1000L, false);
        pdf("b.pdf", 2000L, false);
        MultiFilesListArrangeActivity arrange = arrange();
        click(arrange, R.id.back_iv);
        assertTrue(arrange.isFinishing());

        // A new arrange screen is built because the first one is already finishing.
        arrange = arrange();
        click(arrange, R.id.cancel_ft);
        assertTrue(arrange.isFinishing());
    }
}
