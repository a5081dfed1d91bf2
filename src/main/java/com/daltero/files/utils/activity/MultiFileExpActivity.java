/*
 * Lets the user pick two or more files of a given extension from a searchable list, newest first,
 * and passes the chosen paths on to the arrange screen. onCreate reads the extension and the
 * empty-list message from the intent. GetFileListTask then fills the shared files list off the UI
 * thread and, when done, either builds FilesListAdapterNew over it or finishes if nothing was
 * found. The adapter registers itself in the static selectAllFiles slot so the header checkbox can
 * check or clear every row. It also posts through handlerCheckAll whether all visible rows are
 * checked, so the header checkbox follows the rows. On OK the checked paths are joined with
 * "&&&&&&" into MultiFilesListArrangeActivity.filePathStr before that activity starts.
 */
package com.daltero.files.utils.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.daltero.files.utils.R;
import com.daltero.files.utils.advertize.AdsManager;
import com.daltero.files.utils.model.MultiFilesModel;
import com.daltero.files.utils.utility.Constants;
import com.daltero.files.utils.utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class MultiFileExpActivity extends AppCompatActivity implements
        View.OnClickListener, TextWatcher {
    /**
     * Static hook that the adapter fills in from its constructor. The header checkbox calls
     * through it and does nothing while it is null, e.g. before the file list has loaded.
     */
    public static SelectAllFiles selectAllFiles;
    /**
     * Checked paths joined by the six-ampersand separator, rebuilt from scratch on each OK press.
     */
    String filesStr = "";
    RecyclerView recyclerview;
    FilesListAdapterNew adapter;
    Activity activity;
    /**
     * Shared with GetFileListTask, which fills it in the background, and with the adapter, which
     * sorts it in place and keeps the checked flags on its items.
     */
    ArrayList<MultiFilesModel> files;
    TextView okFT, cancelFT;
    ImageView backIV;
    EditText searchET;
    ImageView clearSearch;
    CheckBox checkBox;
    Handler handlerCheckAll;
    /**
     * noMsg is the toast shown when no file is found; extension is passed to
     * Utility.loadFileListMulti to narrow the scan.
     */
    String noMsg, extension;

    public static void setOnSelectAllClickListener(SelectAllFiles selectAllFiles) {
        MultiFileExpActivity.selectAllFiles = selectAllFiles;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_file_explore);

        activity = this;
        AdsManager.interstitialShow(1);
        AdsManager.bannerAds(findViewById(R.id.relativeBanner));

        // Both extras are optional; a missing or empty noMsg falls back to the default text below.
        extension = getIntent().getStringExtra("extension");
        noMsg = getIntent().getStringExtra("noMsg");
        if (noMsg == null || noMsg.equalsIgnoreCase(""))
            noMsg = "File not found !!!";

        backIV = findViewById(R.id.backIv);
        backIV.setOnClickListener(this);

        checkBox = findViewById(R.id.checkboxMain);
        checkBox.setOnClickListener(this);

        searchET = findViewById(R.id.searchET);
        searchET.addTextChangedListener(this);

        clearSearch = findViewById(R.id.clearSearch);
        clearSearch.setOnClickListener(this);

        recyclerview = findViewById(R.id.recyclerview);

        // The list must exist before the task starts, since doInBackground adds to it.
        files = new ArrayList<>();
        new GetFileListTask().execute();

        okFT = findViewById(R.id.ok_ft);
        cancelFT = findViewById(R.id.cancel_ft);
        okFT.setOnClickListener(this);
        cancelFT.setOnClickListener(this);

        // The handler is created after the task starts, but onPostExecute is posted to the UI
        // thread and runs only after onCreate returns, so the adapter gets a non-null handler.
        initCheckAllHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases this screen's adapter, unless a newer one has replaced it.
        if (selectAllFiles == adapter)
            selectAllFiles = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.ok_ft:
                // Walks the full list, not the filtered view, so files checked before a search
                // narrowed the list are still included.
                filesStr = "";
                for (MultiFilesModel multiFilesModel : files) {
                    if (multiFilesModel.isChecked()) {
                        if (filesStr.equalsIgnoreCase(""))
                            filesStr = multiFilesModel.getFile().toString();
                        else filesStr = filesStr + "&&&&&&" + multiFilesModel.getFile().toString();

                    }
                }
                // The separator appears only when at least two paths were joined, e.g. checking
                // a.pdf and b.pdf gives "a.pdf&&&&&&b.pdf". With zero or one checked file a toast
                // is shown instead.
                if (filesStr.contains("&&&&&&")) {
                    // The paths go through a static field rather than the intent, so the field
                    // must be set before startActivity.
                    MultiFilesListArrangeActivity.filePathStr = filesStr;
                    startActivity(new Intent(activity, MultiFilesListArrangeActivity.class));
                    finish();
                } else {
                    Utility.ToastMassage(activity, "Select at least two files from list !!!");
                    filesStr = "";
                }
                break;

            case R.id.cancel_ft:
                finish();
                break;
            case R.id.checkboxMain:
                // The checkbox has already toggled when onClick fires, so isChecked gives the new
                // state to push to every row.
                if (checkBox.isChecked()) {
                    if (selectAllFiles != null)
                        selectAllFiles.selectAll(true);
                } else if (selectAllFiles != null)
                    selectAllFiles.selectAll(false);
                break;
            case R.id.clearSearch:
                searchET.setText("");
                clearSearch.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Receives the all-checked flag that row clicks post and mirrors it on the header checkbox;
     * message.obj must be a Boolean.
     */
    private void initCheckAllHandler() {
        handlerCheckAll = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                boolean check = (Boolean) message.obj;
                if (check)
                    checkBox.setChecked(true);
                else checkBox.setChecked(false);

                return false;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is visible only while the search box holds text.
        if (searchET.getText().toString().toLowerCase().length() == 0) {
            clearSearch.setVisibility(View.INVISIBLE);
        } else clearSearch.setVisibility(View.VISIBLE);

        // The filter works on a worker thread and swaps in its results when done; an empty query
        // brings back the full list.
        adapter.getFilter().filter(s.toString());
    }

    /**
     * Lets the activity set every row's checked state without knowing the adapter type.
     */
    public interface SelectAllFiles {
        void selectAll(boolean selectAll);
    }

    /**
     * Loads the matching files behind a non-cancelable progress dialog, then either shows them or
     * closes the screen.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetFileListTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Scans from Constants.STORAGE_MAIN_DIR into the shared files list, narrowed by
            // extension.
            Utility.loadFileListMulti(Constants.STORAGE_MAIN_DIR, files, extension);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // An empty result toasts noMsg and finishes, so the adapter is built only when there
            // is something to show.
            if (files.size() > 0) {
                adapter = new FilesListAdapterNew(activity, files, handlerCheckAll);
                recyclerview.setAdapter(adapter);
            } else {
                Utility.ToastMassage(activity, noMsg);
                finish();
            }
        }
    }

    /**
     * Shows rows from filesFiltered, which is either the full list or a search subset. Checked
     * flags live on the shared model objects, so they survive filtering.
     */
    public class FilesListAdapterNew extends RecyclerView.Adapter<FilesListAdapterNew.SubViewHolder> implements SelectAllFiles, Filterable {

        private final Activity activity;
        private ArrayList<MultiFilesModel> files;
        private ArrayList<MultiFilesModel> filesFiltered;
        private Handler handlerCheckAll;

        /**
         * The sort reorders the activity's own list in place, since files is the same object. For
         * example, modification times 300, 100 and 200 end up as 300, 200, 100, and the OK press
         * walks the list in that order too.
         */
        public FilesListAdapterNew(Activity activity, ArrayList<MultiFilesModel> files, Handler hc) {
            // Newest files first
            Collections.sort(files, new Comparator<MultiFilesModel>() {
                @Override
                public int compare(MultiFilesModel obj1, MultiFilesModel obj2) {
                    return Long.valueOf(obj2.getFile().lastModified())
                            .compareTo(obj1.getFile().lastModified());
                }
            });
            this.activity = activity;
            this.files = files;
            this.filesFiltered = files;
            handlerCheckAll = hc;
            // Registers itself as the static selectAll target, replacing any earlier adapter.
            setOnSelectAllClickListener(this);
        }

        @NonNull
        @Override
        public SubViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_files, parent, false);
            return new SubViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SubViewHolder holder, int position) {
            final MultiFilesModel multiFilesModel = filesFiltered.get(position);
            holder.filename.setText(multiFilesModel.getFile().getName());
            holder.filepath.setText(multiFilesModel.getFile().getParent());
            // A new listener is set on each bind, so after recycling it refers to the row's
            // current model.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (multiFilesModel.isChecked())
                        multiFilesModel.setChecked(false);
                    else multiFilesModel.setChecked(true);

                    // Scans visible rows only. isAllChecked ends true only if every filtered row
                    // is checked, and the loop stops at the first unchecked one; an empty filtered
                    // list leaves it false.
                    boolean isAllChecked = false;
                    for (int i = 0; i < filesFiltered.size(); i++) {
                        if (filesFiltered.get(i).isChecked())
                            isAllChecked = true;
                        else {
                            isAllChecked = false;
                            break;
                        }
                    }
                    // The handler reads only obj, the Boolean flag, from this message.
                    if (handlerCheckAll != null) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = isAllChecked;
                        handlerCheckAll.sendMessage(message);
                    }
                }
            });

            // Restores the checkbox from the model on every bind, since a recycled holder keeps
            // the previous row's state.
            if (multiFilesModel.isChecked())
                holder.checkBox.setChecked(true);
            else holder.checkBox.setChecked(false);
            holder.size.setText(Utility.getFileSize(multiFilesModel.getFile()));

            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat formatter = new SimpleDateFormat("dd,MMM yyyy HH:mm");

            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat formatter2 = new SimpleDateFormat("dd/MMM/yyyy");

            // Dates are compared as dd/MMM/yyyy strings so that only the calendar day counts. A
            // file modified today at 09:15 shows "Today, 09:15", one from the day before shows
            // "Yesterday, " plus the time, and older files use the full dd,MMM yyyy HH:mm pattern.
            Date appDate = new Date(multiFilesModel.getFile().lastModified());
            String formatedDate = "";

            String todayDate = formatter2.format(new Date());
            Calendar cBack = Calendar.getInstance();
            cBack.setTime(new Date());
            // Calendar.add steps back one day across month and year boundaries, e.g. March 1 gives
            // the last day of February.
            cBack.add(Calendar.DATE, -1);
            String yesterdayDate = formatter2.format(cBack.getTime());
            String sentDate = formatter2.format(appDate);


            if (todayDate.equalsIgnoreCase(sentDate)) {
                formatedDate = "Today, " + new SimpleDateFormat("HH:mm").format(appDate);
            } else if (yesterdayDate.equalsIgnoreCase(sentDate)) {
                formatedDate = "Yesterday, " + new SimpleDateFormat("HH:mm").format(appDate);
            } else {
                formatedDate = formatter.format(appDate);
            }

            holder.modified.setText(formatedDate);
        }

        @Override
        public int getItemCount() {
            return filesFiltered.size();
        }

        /**
         * Changes the whole list, not just the filtered rows, so rows hidden by a search are also
         * checked or cleared, then redraws.
         */
        @Override
        public void selectAll(boolean selectAll) {
            if (selectAll) {
                for (int a = 0; a < files.size(); a++)
                    files.get(a).setChecked(true);
            } else {
                for (int a = 0; a < files.size(); a++)
                    files.get(a).setChecked(false);
            }
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            // Builds a fresh Filter on each call; performFiltering runs off the UI thread and
            // publishResults runs on it.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();
                    ArrayList<MultiFilesModel> results;
                    // An empty query returns the full list object itself, not a copy.
                    if (charString.isEmpty()) {
                        results = files;
                    } else {
                        ArrayList<MultiFilesModel> filteredList = new ArrayList<>();
                        for (MultiFilesModel row : files) {
                            // Matches case-insensitively against the path with STORAGE_MAIN_DIR
                            // removed, so the query hits folder and file names below the root but
                            // not the root prefix itself.
                            if (row.getFile().toString().replace(Constants.STORAGE_MAIN_DIR, "").toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(row);
                            }
                        }

                        results = filteredList;
                    }

                    // Runs on a worker thread, so filesFiltered is left to publishResults.
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = results;
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Swapping the list here, on the UI thread, keeps getItemCount and
                    // onBindViewHolder reading one consistent list.
                    filesFiltered = (ArrayList<MultiFilesModel>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }

        public class SubViewHolder extends RecyclerView.ViewHolder {

            TextView filename, filepath, size, modified;
            CheckBox checkBox;

            public SubViewHolder(@NonNull View itemView) {
                super(itemView);

                filename = itemView.findViewById(R.id.filename);
                filepath = itemView.findViewById(R.id.filepath);
                checkBox = itemView.findViewById(R.id.checkbox);
                size = itemView.findViewById(R.id.filesize);
                modified = itemView.findViewById(R.id.modified);
            }
        }
    }
}
