/*
 * Shows the chosen files in a reorderable list and, on OK, sends their paths in list order to a
 * listener registered beforehand. onCreate splits the static filePathStr on "&&&&&&" into
 * FilesModel rows and wires FileListArrangeAdapter to an ItemTouchHelper through
 * SwipeAndDragHelper. CheckingUnlock rejoins the listed paths off the UI thread and opens each one
 * with iText's PdfReader. It passes the joined string to onClickDataPassPDF only when every file
 * opened, a network connection is present and the string is not empty.
 */
package com.daltero.files.utils.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.pdf.PdfReader;
import com.daltero.files.utils.R;
import com.daltero.files.utils.adapter.FileListArrangeAdapter;
import com.daltero.files.utils.advertize.AdsManager;
import com.daltero.files.utils.model.FilesModel;
import com.daltero.files.utils.utility.SwipeAndDragHelper;
import com.daltero.files.utils.utility.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MultiFilesListArrangeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set by the selection screen before this activity starts; it is the only source of the file
     * list.
     */
    public static String filePathStr = "";
    /**
     * Target for the final joined path string; it must be set through setOnClickDataPassListener
     * before OK is pressed, since it is called without a null check.
     */
    private static OnClickDataPassPDF onClickDataPassPDF;
    /**
     * The rows handed to the adapter through setList; CheckingUnlock reads this list on OK to
     * build the result string.
     */
    List<FilesModel> listFileName = new ArrayList<>();
    TextView okFT, cancelFT;
    ImageView backIV;
    ProgressDialog progressDialog;
    String[] fileArrStr;

    public static void setOnClickDataPassListener(OnClickDataPassPDF dataPassListener) {
        onClickDataPassPDF = dataPassListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_file_arrange_list);

        if (filePathStr.equalsIgnoreCase("")) {
            Utility.ToastMassage(this, "Something went wrong, please try again !!!");
            finish();
        }

        AdsManager.interstitialShow(1);
        AdsManager.bannerAds(findViewById(R.id.relativeBanner));

        // For example, "a.pdf&&&&&&b.pdf" gives two rows, each stored with its absolute path and
        // bare name.
        fileArrStr = filePathStr.split("&&&&&&");
        for (String file : fileArrStr) {
            File mFile = new File(file);
            FilesModel fileName = new FilesModel(mFile.getAbsolutePath(), mFile.getName());
            listFileName.add(fileName);
        }

        RecyclerView rView = findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rView.setLayoutManager(manager);

        FileListArrangeAdapter mAdapter = new FileListArrangeAdapter();
        // The callback wraps the adapter, and the ItemTouchHelper is handed back to the adapter,
        // so each can reach the other; attaching it to rView turns the gestures on.
        SwipeAndDragHelper dragHelper = new SwipeAndDragHelper(mAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragHelper);
        mAdapter.setTouchHelper(touchHelper);
        rView.setAdapter(mAdapter);
        touchHelper.attachToRecyclerView(rView);

        mAdapter.setList(listFileName);

        okFT = findViewById(R.id.ok_ft);
        cancelFT = findViewById(R.id.cancel_ft);

        backIV = findViewById(R.id.back_iv);
        backIV.setOnClickListener(this);

        okFT.setOnClickListener(this);
        cancelFT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.ok_ft:
                // The check runs off the UI thread because opening each PDF can be slow.
                new CheckingUnlock().execute("");
                break;
            case R.id.cancel_ft:
                finish();
                break;
        }
    }

    public interface OnClickDataPassPDF {
        void onOkClick(String fileArray);
    }

    @SuppressLint("StaticFieldLeak")
    private class CheckingUnlock extends AsyncTask<String, Void, String> {
        /**
         * Cleared when any file fails to open; read in onPostExecute.
         */
        boolean isAble = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(MultiFilesListArrangeActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Please wait, it will take 1 or more minutes...");
                    progressDialog.show();
                }
            });
        }

        @Override
        protected String doInBackground(String... strings) {

            // Rebuilds the joined string from listFileName in its current order.
            StringBuilder listStr = new StringBuilder();

            for (FilesModel modelFileName : listFileName) {
                if (listStr.length() == 0)
                    listStr.append(modelFileName.getFilePath());
                else {
                    listStr.append("&&&&&&");
                    listStr.append(modelFileName.getFilePath());
                }
            }

            // A single file yields no separator, so it is rejected with a toast and an empty
            // result.
            if (listStr.toString().contains("&&&&&&")) {
                String[] fileAr = listStr.toString().split("&&&&&&");
                // A file that cannot be opened (e.g. password protected) blocks the merge
                for (String file : fileAr) {
                    // Opening and closing a PdfReader serves only as a probe; the first
                    // IOException stops the loop.
                    try {
                        new PdfReader(file).close();
                    } catch (IOException e) {
                        isAble = false;
                        e.printStackTrace();
                        break;
                    }
                }
                // The string is returned even when a file failed to open; isAble decides later
                // whether it is used.
                return listStr.toString();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utility.ToastMassage(MultiFilesListArrangeActivity.this, "Select more then one files !!!");
                    }
                });
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            });
            // Three checks in order: network, all files opened, non-empty result. A failed network
            // or file check leaves the screen open with a toast; an empty result only finishes,
            // since its toast was already shown.
            if (Utility.isNetworkConnected(MultiFilesListArrangeActivity.this)) {
                if (isAble) {
                    if (!result.equals(""))
                        onClickDataPassPDF.onOkClick(result);
                    finish();
                } else
                    Utility.ToastMassage(MultiFilesListArrangeActivity.this, "Select only unlocked files !!!");
            } else
                Utility.ToastMassage(MultiFilesListArrangeActivity.this, getString(R.string.no_internet));
        }
    }
}
