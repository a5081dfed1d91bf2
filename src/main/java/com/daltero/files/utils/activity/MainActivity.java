/*
 * Launcher screen. It registers itself to receive the arrange screen's result, and its one button
 * opens the picker for ".pdf" files. The joined paths that come back through onOkClick are split
 * onto separate lines.
 */
package com.daltero.files.utils.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daltero.files.utils.R;

/**
 * The launcher: opens the picker for PDF files and shows, one a line, the paths that the arrange
 * screen hands back.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        MultiFilesListArrangeActivity.OnClickDataPassPDF {
    TextView filesTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // This registers through a static setter on the arrange screen's class, which is how that
        // separate screen's OK button reaches this activity.
        MultiFilesListArrangeActivity.setOnClickDataPassListener(this);
        filesTV = findViewById(R.id.files_tv);
        findViewById(R.id.select_pdf_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, MultiFileExpActivity.class).putExtra("extension", ".pdf"));
    }

    @Override
    public void onOkClick(String fileArray) {
        // The paths arrive joined by "&&&&&&", so "a&&&&&&b" is shown as "a", a line break, then
        // "b".
        filesTV.setText(fileArray.replace("&&&&&&", "\n"));
    }
}
