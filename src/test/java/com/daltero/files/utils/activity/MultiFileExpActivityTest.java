/*
 * Tests the picker screen against files written under the storage folder. It covers listing order,
 * row details, the empty case, search, the header tick box, the rules for OK, and closing. The
 * helpers read rows of the picker's RecyclerView, tick a row's box and type a search. Each helper
 * then calls runTasks, so background filtering and posted updates finish before anything is
 * asserted.
 */
package com.daltero.files.utils.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltero.files.utils.R;
import com.daltero.files.utils.utility.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.Calendar;

public class MultiFileExpActivityTest extends ScreenTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * This counts the adapter's rows, which after a search is the filtered set, not every file
     * found.
     */
    private static int rows(MultiFileExpActivity picker) {
        return ((RecyclerView) picker.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    private void tick(MultiFileExpActivity picker, int position) {
        // A click toggles the box as a user would, and runTasks lets the header box catch up.
        row(picker, position).findViewById(R.id.checkbox).performClick();
        runTasks();
    }

    private void search(MultiFileExpActivity picker, String query) {
        ((EditText) picker.findViewById(R.id.searchET)).setText(query);
        // Setting the text stands for typing. runTasks lets the filter's worker half and its
        // main-thread half both complete.
        runTasks();
    }

    @Test
    public void listsFilesOfTheExtensionNewestFirstWithFolderSizeAndDate() throws Exception {
        Calendar today = Calendar.getInstance();
        // Today's file is set at 00:01 and yesterday's at 23:59, the edges of each day, so a day
        // label that is off by two minutes either way fails.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 1);
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DATE, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 23);
        yesterday.set(Calendar.MINUTE, 59);
        Calendar older = Calendar.getInstance();
        // A fixed past date checks the full date format, "05,Jan 2020 10:30".
        older.set(2020, Calendar.JANUARY, 5, 10, 30);
        file("old.pdf", 10, older.getTimeInMillis());
        // The upper-case extension and the two folder levels check the case-insensitive match and
        // the recursion. 1536 bytes should read "1.5 KB".
        file("docs/deep/new.PDF", 1536, today.getTimeInMillis());
        // 3 * 1024 * 1024 is 3145728 bytes, which should read "3 MB".
        file("docs/mid.pdf", 3 * 1024 * 1024, yesterday.getTimeInMillis());
        // This is the newest file of all, but it is a text file, so three rows are expected, not
        // four.
        file("docs/newest.txt", 10, System.currentTimeMillis());

        MultiFileExpActivity picker = picker();

        assertEquals(3, rows(picker));
        View first = row(picker, 0);
        assertEquals("new.PDF", text(first, R.id.filename));
        // The path column shows the file's folder, not the file's own path.
        assertEquals(Constants.STORAGE_MAIN_DIR + "/docs/deep", text(first, R.id.filepath));
        assertEquals("1.5 KB", text(first, R.id.filesize));
        assertEquals("Today, 00:01", text(first, R.id.modified));
        assertEquals("mid.pdf", text(row(picker, 1), R.id.filename));
        assertEquals("3 MB", text(row(picker, 1), R.id.filesize));
        assertEquals("Yesterday, 23:59", text(row(picker, 1), R.id.modified));
        assertEquals("05,Jan 2020 10:30", text(row(picker, 2), R.id.modified));
    }

    @Test
    public void withNoFileOfTheExtensionToastsAndCloses() throws Exception {
        // The storage folder holds a file, but none with the extension, so the list is empty.
        file("a.txt", 10, 1000L);

        MultiFileExpActivity picker = picker();

        assertEquals("File not found !!!", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void searchFiltersByPathBelowStorageIgnoringCaseAndClearEmptiesIt() throws Exception {
        file("Work/a.pdf", 10, 1000L);
        // "Work/a.pdf" matches "WORK" through its folder name, "work.pdf" through its own name,
        // and "b.pdf" does not match, so two rows should remain.
        file("work.pdf", 10, 2000L);
        file("b.pdf", 10, 3000L);
        MultiFileExpActivity picker = picker();
        View clear = picker.findViewById(R.id.clearSearch);

        // Android runs this half on a worker thread, so it must leave the shown rows alone.
        Filter filter = ((Filterable) ((RecyclerView) picker.findViewById(R.id.recyclerview)).getAdapter()).getFilter();
        ReflectionHelpers.callInstanceMethod(filter, "performFiltering", ClassParameter.from(CharSequence.class, "WORK"));
        assertEquals(3, rows(picker));
        search(picker, "WORK");
        assertEquals(2, rows(picker));
        assertEquals(View.VISIBLE, clear.getVisibility());

        // The storage folder's own name appears in every absolute path. Because the search looks
        // only below storage, this query matches nothing.
        search(picker, new File(Constants.STORAGE_MAIN_DIR).getName());
        assertEquals(0, rows(picker));

        // Clearing should empty the box, hide the clear button and bring back all three rows.
        click(picker, R.id.clearSearch);
        assertEquals("", ((EditText) picker.findViewById(R.id.searchET)).getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());
        assertEquals(3, rows(picker));
    }

    @Test
    public void headerTicksEveryFileAndFollowsTheVisibleRows() throws Exception {
        file("a.pdf", 10, 1000L);
        file("b.pdf", 10, 2000L);
        MultiFileExpActivity picker = picker();
        CheckBox header = picker.findViewById(R.id.checkboxMain);

        // The header box should tick every row.
        click(picker, R.id.checkboxMain);
        assertTrue(((CheckBox) row(picker, 0).findViewById(R.id.checkbox)).isChecked());
        assertTrue(((CheckBox) row(picker, 1).findViewById(R.id.checkbox)).isChecked());

        tick(picker, 0);
        // Unticking one row means not every file is ticked, so the header box clears.
        assertFalse(header.isChecked());
        tick(picker, 0);
        assertTrue(header.isChecked());

        // This unticks everything. The search then leaves only a.pdf visible, so ticking it alone
        // should tick the header even though b.pdf stays unticked.
        click(picker, R.id.checkboxMain);
        search(picker, "a.pdf");
        tick(picker, 0);
        assertTrue(header.isChecked());
    }

    @Test
    public void okNeedsTwoTickedFilesAndHandsTheirPathsNewestFirst() throws Exception {
        File older = file("a.pdf", 10, 1000L);
        file("b.pdf", 10, 2000L);
        File newer = file("c.pdf", 10, 3000L);
        MultiFileExpActivity picker = picker();

        // Rows are newest first, so row 0 is c.pdf. With one file ticked, OK must toast and start
        // nothing.
        tick(picker, 0);
        click(picker, R.id.ok_ft);
        assertEquals("Select at least two files from list !!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        // Row 2 is a.pdf, making two ticked files. The joined paths follow row order and leave
        // b.pdf out.
        tick(picker, 2);
        click(picker, R.id.ok_ft);
        // The arrange screen's static field is read directly, so the hand-over is checked before
        // that screen is built.
        assertEquals(newer + "&&&&&&" + older, MultiFilesListArrangeActivity.filePathStr);
        next(picker, MultiFilesListArrangeActivity.class);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void backAndCancelClose() throws Exception {
        file("a.pdf", 10, 1000L);
        MultiFileExpActivity picker = picker();
        click(picker, R.id.backIv);
        assertTrue(picker.isFinishing());

        // A fresh picker is needed because the first one is already finishing.
        picker = picker();
        click(picker, R.id.cancel_ft);
        assertTrue(picker.isFinishing());
    }
}
