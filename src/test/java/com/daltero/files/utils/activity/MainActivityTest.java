/*
 * Runs end to end from the launcher through the picker and the arrange screen. It ticks every
 * file, presses OK, and expects only the PDFs, newest first, one per line.
 */
package com.daltero.files.utils.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.daltero.files.utils.R;

import org.junit.Test;

import java.io.File;

public class MainActivityTest extends ScreenTest {

    @Test
    public void buttonOpensPdfPickerAndHandedBackPathsShowOneALine() throws Exception {
        File older = pdf("a.pdf", 1_000_000_000L, false);
        File newer = pdf("b.pdf", 2_000_000_000L, false);
        // The text file is the newest, so the extension filter must keep it out of the result.
        file("c.txt", 10, 3_000_000_000L);

        MultiFilesListArrangeActivity arrange = arrange();
        click(arrange, R.id.ok_ft);

        assertEquals(newer + "\n" + older, ((TextView) launcher.findViewById(R.id.files_tv)).getText().toString());
    }
}
