/*
 * Lists downloaded paste files, choosing one of two paths by Android version. On Android 10 and
 * later it uses a folder saved under "defroot" by StorageHelper, resolves or creates its
 * "Pastebin" child and lists it with loadFiles as DownloadItems. If no readable folder is saved,
 * it shows repeated toasts and opens a folder picker; onActivityResult saves the choice and lists
 * it the same way. On older versions FileListTask reads file names from the "Pastebin" directory
 * of external storage off the main thread and shows them as LocalPasteItems. Swipe-refresh repeats
 * whichever path applies, and both paths end the list with a footer.
 */
package app.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import recyclerviewbinder.SectionAdapter;
import storagehelper.StorageException;
import storagehelper.StorageFolder;
import storagehelper.StorageHelper;

import app.pastebin.Storage;
import app.pastebin.items.DownloadItem;
import app.pastebin.items.FooterItem;
import app.pastebin.items.ItemHolder;
import app.pastebin.items.ListSection;
import app.pastebin.items.LocalPasteItem;

import pzy64.pastebinpro.R;

public class DownloadsFragment extends Fragment {

    /**
     * Refilled by FileListTask's background step and read in its onPostExecute; a new list is made
     * for every run.
     */
    public List<String> fileNames;
    /**
     * Item ids are the adapter positions, so an item's id changes whenever items before it are
     * added or removed.
     */
    public SectionAdapter<ListSection, ItemHolder> adapter = new SectionAdapter<ListSection, ItemHolder>() {
        @Override
        public long getItemId(int position) {
            return position;
        }
    };
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public SwipeRefreshLayout refreshLayout;
    public boolean attached;
    public Context context;
    public StorageHelper storageHelper;
    /**
     * Set on the Android 10+ path once the "Pastebin" child is resolved; swipe-refresh lists it
     * again.
     */
    public DocumentFile downloadFolder;
    /**
     * Holds the result of the last loadFiles listing.
     */
    public DocumentFile[] folderFiles = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_downloads, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.lvdwnld);
        refreshLayout = view.findViewById(R.id.SwipeRefresh);
        // Uses the context kept by onAttach.
        layoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        storageHelper = new StorageHelper(requireContext());
        // "defroot" is the same key onActivityResult saves under; null means no folder has been
        // saved yet.
        StorageFolder folder = storageHelper.savedFolder("defroot");
        if (folder == null)
            Log.d("`FragDownloads", "onViewCreated: error");
        // Android 10 and later: list the folder chosen by the user
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (folder != null && folder.canRead(requireContext())) {
                DocumentFile root = folder.toDocumentFile(requireContext());
                // Returning here also skips the refresh listener below, so swipes then do nothing.
                if (root == null) return;
                try {
                    // Storage.childFolder can throw StorageException, which is logged below and
                    // leaves the list empty.
                    downloadFolder = Storage.childFolder(root, "Pastebin");
                    // A missing "Pastebin" folder is created under the chosen root before listing.
                    if (!downloadFolder.exists()) root.createDirectory("Pastebin");
                    loadFiles(downloadFolder);
                } catch (StorageException e) {
                    e.printStackTrace();
                    Log.e("`FragDownloads", "onActivityResult: ", e);
                }
            } else {
                // Five toasts in a row, one second apart, before the picker opens.
                showCountdownToast(5,"Choose Download Folder!");
                // Request code 100 is matched in onActivityResult to take the chosen folder.
                startActivityForResult(storageHelper.pickerIntent(requireContext()), 100);
            }
        } else {
            new FileListTask().execute();
        }
        refreshLayout.setOnRefreshListener(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // When no folder has been resolved, downloadFolder is null and loadFiles does
                // nothing, so the spinner keeps running.
                loadFiles(downloadFolder);
            } else {
                new FileListTask().execute();
            }
        });
    }

    /**
     * Shows the same text once a second until seconds reaches zero. With 5 it calls itself with 5,
     * 4, 3, 2 and 1, so five toasts appear over about four seconds; zero or less shows nothing.
     * The text is shown unchanged; the count is not inserted into it.
     */
    public void showCountdownToast(final int seconds, final String stringTemplate) {
        if (seconds <= 0) {
            return;
        }

        Toast.makeText(requireContext(), stringTemplate, Toast.LENGTH_SHORT).show();

        // The Handler is created on the calling thread, which here is the main thread, so the next
        // call also runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // onDetach clears context, which ends the chain before it would use requireContext
                // on a detached fragment.
                if (context != null) {
                    showCountdownToast(seconds - 1, stringTemplate);
                }
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or any other request code is ignored, and the list stays empty.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Saving under "defroot" lets the next onViewCreated find the folder without asking
            // again.
            StorageFolder folder = storageHelper.saveFolder(requireContext(), "defroot", data);
            if (folder == null) return;
            DocumentFile root = folder.toDocumentFile(requireContext());
            if (root == null) return;
            try {
                downloadFolder = Storage.childFolder(root, "Pastebin");
                if (!downloadFolder.exists()) root.createDirectory("Pastebin");
                loadFiles(downloadFolder);
            } catch (StorageException e) {
                e.printStackTrace();
                Log.e("`FragDownloads", "onActivityResult: ", e);
            }
        }
    }

    /**
     * Lists the folder on the calling thread. A null folder is ignored. Otherwise it clears the
     * whole adapter and adds one DownloadItem per entry, with its name and URI string. The footer
     * is added only when listFiles returns an array.
     */
    public final void loadFiles(DocumentFile folder) {
        ListSection section = ListSection.SECTION_1;
        if (folder != null) {
            folderFiles = folder.listFiles();
            refreshLayout.setRefreshing(false);
            adapter.clear();
            if (folderFiles != null) {
                for (DocumentFile file : folderFiles) {
                    adapter.add(section, new DownloadItem(getActivity(), file.getName(), file.getUri().toString()));
                }
                adapter.add(section, new FooterItem(getActivity()));
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // attached and context are set together here and cleared together in onDetach.
        attached = true;
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // FileListTask.onPostExecute checks this flag so it does not touch views after detach,
        // and showCountdownToast's repost checks context, so no toast follows after detach.
        attached = false;
        context = null;
        super.onDetach();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation a = super.onCreateAnimation(transit, enter, nextAnim);
        // Render the view in a hardware layer while the animation runs, then remove the layer.
        if (a == null && nextAnim != 0) {
            a = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }
        if (a != null && getView() != null) {
            getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(getView() != null)getView().setLayerType(View.LAYER_TYPE_NONE, null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return a;
    }

    public class FileListTask extends AsyncTask<Void, Void, Void> {
        /**
         * Shown in onPreExecute and dismissed in onPostExecute only when still attached.
         */
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            fileNames = new ArrayList<>();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading..");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            refreshLayout.setRefreshing(true);
        }

        @Override
        public Void doInBackground(Void... voids) {
            // A fixed path: the "Pastebin" directory at the top of external storage.
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pastebin";
            File projDir = new File(dirPath);
            // A missing path or a plain file gives an empty list, so only the footer shows.
            if (projDir.isDirectory()) {
                File[] files = projDir.listFiles();
                // A directory that cannot be read lists as null: that too gives just the footer.
                if (files == null) return null;
                for (File file : files) {
                    fileNames.add(file.getName());
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            ListSection section = ListSection.SECTION_1;
            super.onPostExecute(result);
            if (attached) {
                refreshLayout.setRefreshing(false);
                // The whole adapter is cleared, so repeated refreshes do not stack up entries.
                adapter.clear();
                for (String name : fileNames) {
                    adapter.add(section, new LocalPasteItem(getActivity(), name));
                }
                adapter.add(section, new FooterItem(getActivity()));
                progressDialog.dismiss();
            }
        }
    }
}
