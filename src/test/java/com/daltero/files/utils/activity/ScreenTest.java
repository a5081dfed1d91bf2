/*
 * Shared base for the screen tests under Robolectric. Before each test it empties the storage
 * folder and routes AsyncTask work to a paused executor, so background work runs only when
 * runTasks is called. Screens are reached through the launch intent, button clicks and OK presses,
 * and next builds each started screen from its recorded Intent. row lays out the list so row views
 * exist. file and pdf write fixtures with chosen modified times.
 */
package com.daltero.files.utils.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daltero.files.utils.R;
import com.daltero.files.utils.utility.Constants;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Starts the app from its launcher as Android does, and runs the screens' background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    /**
     * The executor holds submitted tasks until runAll. JUnit creates a new test instance for each
     * test, so no queue carries over from one test to the next.
     */
    final PausedExecutorService executor = new PausedExecutorService();
    MainActivity launcher;

    @Before
    public void emptyStorage() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(executor);
        File storage = new File(Constants.STORAGE_MAIN_DIR);
        if (storage.exists())
            try (Stream<Path> paths = Files.walk(storage.toPath())) {
                // Reverse order puts deeper paths before their parents, so each folder is already
                // empty when it is deleted. The root itself is skipped.
                paths.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(storage.toPath())).forEach(p -> p.toFile().delete());
            }
        storage.mkdirs();
    }

    void runTasks() {
        // Background tasks run first, then other loopers such as the Filter's worker thread, and
        // the main looper last, so results posted back from the others are delivered.
        executor.runAll();
        for (Looper looper : ShadowLooper.getAllLoopers())
            if (looper != Looper.getMainLooper())
                shadowOf(looper).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        runTasks();
    }

    /** Builds the screen that from started last, as Android would, and runs its background work. */
    <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // This fails on the class name when the wrong screen was started, rather than building the
        // wrong class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The real Intent is passed so extras such as "extension" reach the screen. setup takes it
        // through create, start and resume.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        runTasks();
        return activity;
    }

    /** The picker, as the launcher's button opens it. */
    MultiFileExpActivity picker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launcher = (MainActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        click(launcher, R.id.select_pdf_bt);
        return next(launcher, MultiFileExpActivity.class);
    }

    /** The arrange screen, as the picker opens it with every file ticked. */
    MultiFilesListArrangeActivity arrange() throws Exception {
        MultiFileExpActivity picker = picker();
        click(picker, R.id.checkboxMain);
        click(picker, R.id.ok_ft);
        return next(picker, MultiFilesListArrangeActivity.class);
    }

    static View row(Activity activity, int position) {
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerview);
        // RecyclerView creates row views only after measure and layout.
        // findViewHolderForAdapterPosition gives null for a row that falls outside the 1920-pixel
        // height.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Writes a file of the given size below the storage folder. */
    static File file(String path, int size, long modified) throws Exception {
        File file = new File(Constants.STORAGE_MAIN_DIR, path);
        // Missing parent folders are created, so paths such as "docs/deep/new.PDF" work.
        file.getParentFile().mkdirs();
        // The content is size zero bytes, which fixes the length that getFileSize reports.
        Files.write(file.toPath(), new byte[size]);
        // This is set after writing, since writing would replace the modified time.
        file.setLastModified(modified);
        return file;
    }

    /** Writes a real PDF below the storage folder, password-protected when locked. */
    static File pdf(String path, long modified, boolean locked) throws Exception {
        // No parent folders are created here, so a path must sit directly under storage or in a
        // folder that already exists.
        File file = new File(Constants.STORAGE_MAIN_DIR, path);
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        if (locked)
            writer.setEncryption("user".getBytes(), "owner".getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.ENCRYPTION_AES_128);
        document.open();
        // The paragraph gives the document a page, because iText refuses to close a document with
        // no pages.
        document.add(new Paragraph(path));
        document.close();
        file.setLastModified(modified);
        return file;
    }
}
