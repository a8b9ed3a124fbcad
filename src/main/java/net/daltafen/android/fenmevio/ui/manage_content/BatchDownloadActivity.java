/*
 * Screen for managing downloadable content: a list of reciter sound and cursor packages and hat
 * types, each with remove, cancel and download actions. A row action reaches the adapter listener,
 * which picks a confirm method by AppContentType. That method builds a ConfirmDialog and calls the
 * matching DownloadViewModel method only on a positive answer. The view model's LiveData fill the
 * list, the storage text, and a progress dialog or toast. Every change published by
 * ServiceDownloadStateHolder makes the view model reload the items. Back and the toolbar up arrow
 * both return to SettingsActivity.
 */
package net.daltafen.android.fenmevio.ui.manage_content;

import dialog.ConfirmDialog;

import fenmevio.download.DownloadViewModel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import javax.inject.Inject;

import app.base.BaseActivity;

import injection.AppComponentHolder;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.model.AppContentType;
import net.daltafen.android.fenmevio.model.HatType;
import net.daltafen.android.fenmevio.model.ReciterType;
import net.daltafen.android.fenmevio.services.ServiceDownloadStateHolder;
import net.daltafen.android.fenmevio.ui.settings.SettingsActivity;

public class BatchDownloadActivity extends BaseActivity {

    /**
     * Delete and clear dialogs share confirmDeleteTag; download dialogs use confirmDownloadTag.
     */
    private final String confirmDownloadTag = "dialog_tag_confirmation_download";
    private final String confirmDeleteTag = "dialog_tag_confirmation_delete";

    /**
     * Filled by the inject call in initViews and read in onCreate when the observers are
     * registered, so injection has to happen before that point.
     */
    @Inject
    ServiceDownloadStateHolder downloadStateHolder;

    private RecyclerView recyclerView;
    private ManageContentAdapter adapter;
    /**
     * The only dialog kept; showProgress replaces it and dismissProgress closes it.
     */
    private ProgressDialog progressDialog;

    /**
     * The toolbar up arrow takes the same route as back, to SettingsActivity; returning true marks
     * the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The title names the hat through its string resource. Only a true answer calls deleteHat;
     * false does nothing. viewModel is cast to DownloadViewModel, the class returned by
     * getViewModelClass.
     */
    private void confirmDeleteHat(HatType hatType) {
        ConfirmDialog dlg = ConfirmDialog.newInstance(getSupportFragmentManager(),
                getString(R.string.confirm_delete_hat_title, getString(hatType.hatNameResId)),
                getString(R.string.confirm_delete_hat_message),
                getString(R.string.delete),
                getString(R.string.cancel),
                confirmDeleteTag);
        dlg.listener = delete -> {
            if (delete) {
                ((DownloadViewModel) viewModel).deleteHat(hatType);
            }
        };
    }

    /**
     * Stops an unfinished hat download. Its dialog has no item name in the title and reuses the
     * delete tag.
     */
    private void confirmClearHat(HatType hatType) {
        ConfirmDialog dlg = ConfirmDialog.newInstance(getSupportFragmentManager(),
                getString(R.string.confirm_clear_download_title),
                getString(R.string.confirm_clear_download_message),
                getString(R.string.clear2),
                getString(R.string.cancel),
                confirmDeleteTag);
        dlg.listener = delete -> {
            if (delete) {
                ((DownloadViewModel) viewModel).cancelHatDownload(hatType);
            }
        };
    }

    /**
     * Uses the download variant of the dialog; only a true answer starts the download.
     */
    private void confirmDownloadHat(HatType hatType) {
        ConfirmDialog dlg = ConfirmDialog.newDownloadInstance(getSupportFragmentManager(),
                getString(R.string.confirm_download_hat_title, getString(hatType.hatNameResId)),
                getString(R.string.confirm_download_hat_message),
                getString(R.string.download),
                getString(R.string.cancel),
                confirmDownloadTag);
        dlg.listener = download -> {
            if (download) {
                ((DownloadViewModel) viewModel).startHatDownload(hatType);
            }
        };
    }

    /**
     * The field is null until the first progress message arrives.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Any earlier dialog is closed first, so a new message never stacks a second dialog.
     */
    private void showProgress(String message) {
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Null formats hide the count and percent labels. Together with indeterminate mode, the
        // bar only animates, since no real progress is reported.
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setProgressPercentFormat(null);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    /**
     * Reuses the hat delete strings, with the reciter's readerName in the title.
     */
    private void confirmDeleteReciter(ReciterType ri) {
        ConfirmDialog dlg = ConfirmDialog.newInstance(getSupportFragmentManager(),
                getString(R.string.confirm_delete_hat_title, ri.readerName),
                getString(R.string.confirm_delete_hat_message),
                getString(R.string.delete),
                getString(R.string.cancel),
                confirmDeleteTag);
        dlg.listener = delete -> {
            if (delete) {
                ((DownloadViewModel) viewModel).deleteReciter(ri);
            }
        };
    }

    private void confirmClearReciter(ReciterType ri) {
        ConfirmDialog dlg = ConfirmDialog.newInstance(getSupportFragmentManager(),
                getString(R.string.confirm_clear_download_title),
                getString(R.string.confirm_clear_download_message),
                getString(R.string.clear2),
                getString(R.string.cancel),
                confirmDeleteTag);
        dlg.listener = delete -> {
            if (delete) {
                ((DownloadViewModel) viewModel).cancelReciterDownload(ri);
            }
        };
    }

    /**
     * Unlike the hat version, the message includes the reciter's readerSize.
     */
    private void confirmDownloadReciter(ReciterType ri) {
        ConfirmDialog dlg = ConfirmDialog.newDownloadInstance(getSupportFragmentManager(),
                getString(R.string.confirm_download_hat_title, ri.readerName),
                getString(R.string.confirm_download_srtandchar_mge, ri.readerSize),
                getString(R.string.download),
                getString(R.string.cancel),
                confirmDownloadTag);
        dlg.listener = download -> {
            if (download) {
                ((DownloadViewModel) viewModel).startReciterDownload(ri);
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_batch_download;
    }

    @Override
    protected Class<?> getViewModelClass() {
        return DownloadViewModel.class;
    }

    @Override
    protected void initViews() {
        AppComponentHolder.getComponent().inject(this);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak its window with this activity.
        dismissProgress();
        super.onDestroy();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings back an existing SettingsActivity instance and closes what
     * lies above it, instead of stacking a new one; this screen then finishes.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        // Called after finish, so the slide animation applies to this transition.
        overridePendingTransition(R.anim.vertical_slide_in_from_top, R.anim.vertical_slide_out_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content now draws behind the system bars; the insets listener below adds the padding
        // that keeps the toolbar and the stats clear of them.
        EdgeToEdge.enable(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.manage_content);

        ActionBar bar = getSupportActionBar();
        if(bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowHomeEnabled(true);
        }

        TextView storageUsed = findViewById(R.id.tv_storage_statistics);

        recyclerView = findViewById(R.id.content_list);
        adapter = new ManageContentAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Casts object by contentType: RECITER_SOUND_CURSOR rows carry a ReciterType and HAT rows
        // a HatType; other types are ignored.
        adapter.setListener(new ManageContentAdapter.ContentActionListener() {
            @Override
            public void onRemoveClick(@NonNull Object object, @NonNull AppContentType contentType) {
                if (contentType == AppContentType.RECITER_SOUND_CURSOR) {
                    confirmDeleteReciter((ReciterType) object);
                } else if (contentType == AppContentType.HAT) {
                    confirmDeleteHat((HatType) object);
                }
            }

            @Override
            public void onCancelClick(@NonNull Object object, @NonNull AppContentType contentType) {
                if (contentType == AppContentType.RECITER_SOUND_CURSOR) {
                    confirmClearReciter((ReciterType) object);
                } else if (contentType == AppContentType.HAT) {
                    confirmClearHat((HatType) object);
                }
            }

            @Override
            public void onDownloadClick(@NonNull Object object, @NonNull AppContentType contentType) {
                if (contentType == AppContentType.RECITER_SOUND_CURSOR) {
                    confirmDownloadReciter((ReciterType) object);
                } else if (contentType == AppContentType.HAT) {
                    confirmDownloadHat((HatType) object);
                }
            }
        });

        ((DownloadViewModel) viewModel).getSizeText().observe(this, sizes ->
                storageUsed.setText(getString(R.string.storage_statistics, sizes)));

        ((DownloadViewModel) viewModel).getItems().observe(this, items -> {
            adapter.setItems(items);
        });

        ((DownloadViewModel) viewModel).getMessage().observe(this, data -> {
            // With inProgress set, the progress dialog is shown or replaced with the text;
            // otherwise the dialog is closed and the text is shown as a toast.
            if (data.inProgress) {
                showProgress(data.text);
            } else {
                dismissProgress();
                Toast.makeText(this, data.text, Toast.LENGTH_SHORT).show();
            }
        });
        // The published states are not read; any change reloads the whole list, so row status
        // stays current. A LiveData that already holds a value delivers it when observation
        // starts, which also triggers a reload.
        downloadStateHolder.getDownloadingScriptLiveData().observe(this,
                state -> ((DownloadViewModel) viewModel).loadItems());
        downloadStateHolder.getDownloadingReciterSoundLiveData().observe(this,
                state -> ((DownloadViewModel) viewModel).loadItems());
        downloadStateHolder.getDownloadingReciterCursorLiveData().observe(this,
                state -> ((DownloadViewModel) viewModel).loadItems());
        downloadStateHolder.getTickForDownloadIndication().observe(this,
                tick -> ((DownloadViewModel) viewModel).loadItems());

        View topView = findViewById(R.id.actionbar_container);
        View bottomView = findViewById(R.id.layout_bottom_stats);
        // The listener is set on topView only but pads both views: the toolbar container by the
        // top system-bar inset and the stats layout by the bottom inset, keeping their other
        // padding. Example: a top inset of 63 px sets topView's top padding to 63.
        ViewCompat.setOnApplyWindowInsetsListener(topView, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                topView.setPaddingRelative(
                        topView.getPaddingStart(),
                        systemBars.top,
                        topView.getPaddingEnd(),
                        topView.getPaddingBottom());
                bottomView.setPaddingRelative(
                        bottomView.getPaddingStart(),
                        bottomView.getPaddingTop(),
                        bottomView.getPaddingEnd(),
                        systemBars.bottom);
                // Consuming the insets stops them from being passed on to topView's children.
                return WindowInsetsCompat.CONSUMED;
            }
        });
    }
}
