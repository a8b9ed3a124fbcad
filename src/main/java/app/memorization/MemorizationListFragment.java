/*
 * Shows saved memorizations in a full-screen dialog and lets the user delete or open one. show
 * adds at most one instance per FragmentManager, found by its class-name tag, and hands that
 * instance a SelectionListener. onViewCreated builds the list and observes the view model's data,
 * and each update switches between the list and an empty placeholder. Row actions go through an
 * inner listener. Delete removes the entry and offers undo in a snackbar, while open reports the
 * item to the SelectionListener and closes the dialog.
 */
package app.memorization;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import decoration.DrawableDividerDecoration;
import dialog.BaseDialogFragment;
import injection.AppComponentHolder;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.model.SavedMemorization;

public class MemorizationListFragment extends BaseDialogFragment<MemorizationViewModel> {

    private MemorizationAdapter adapter;
    SelectionListener listener;
    private RecyclerView recyclerView;
    private View emptyView;

    public static void show(FragmentManager fragmentManager, SelectionListener listener) {

        String tag = MemorizationListFragment.class.getName();

        // If a dialog with this tag already exists, nothing is shown and the passed listener is
        // not used.
        Fragment existing = fragmentManager.findFragmentByTag(tag);

        if (existing == null) {
            MemorizationListFragment instance = new MemorizationListFragment();
            instance.setArguments(new Bundle());
            // The listener is set straight on the field rather than put in the arguments bundle.
            instance.listener = listener;
            instance.show(
                    fragmentManager,
                    tag
            );
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_memorization_list;
    }

    @Override
    protected Class getViewModelClass() {
        return MemorizationViewModel.class;
    }

    @Override
    protected void injectDependencies() {
        AppComponentHolder.getComponent().inject(this);
    }

    @Override
    public int getTheme() {
        return R.style.AppTheme_FullScreenDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ic_close).setOnClickListener((v) -> dismiss());
        recyclerView = view.findViewById(R.id.list);
        emptyView = view.findViewById(R.id.no_saved_memorization);
        // The names array is loaded once here, and the adapter indexes it with each item's
        // sureIndex.
        adapter = new MemorizationAdapter(requireContext().getResources().getStringArray(R.array.sure_names));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(
                new DrawableDividerDecoration(
                        requireContext(),
                        R.drawable.divider
                )
        );

        // The root view is handed over so the snackbar can find the content view inside this
        // dialog.
        adapter.setListener(new MemorizationActionListener(this, view));

        // observe the saved memorizations
        viewModel.getSavedMemorizations().observe(this, (data) -> updateList((List) data));
    }

    /**
     * For an empty list the adapter is left holding its previous items but is hidden, and the
     * placeholder is shown instead.
     */
    private void updateList(List data) {
        if (data.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItems(data);
        }

    }

    class MemorizationActionListener implements MemorizationAdapter.ItemActionListener {

        final MemorizationListFragment fragment;
        final View view;

        MemorizationActionListener(MemorizationListFragment fragment, View view) {
            this.fragment = fragment;
            this.view = view;
        }

        @Override
        public void onDelete(SavedMemorization item) {
            // The snackbar is built before the delete call, and its undo action saves the same
            // object again through saveMemorization.
            Snackbar snackbar = Snackbar.make(
                    view.findViewById(R.id.content),
                    R.string.saved_memorizazion_removed_msg,
                    Snackbar.LENGTH_LONG
            );
            // undo re-inserts the removed item
            snackbar.setAction(
                    R.string.undo,
                    (v) -> viewModel.saveMemorization(item)
            );
            ViewCompat.setElevation(
                    snackbar.getView(),
                    100.0f
            );
            snackbar.show();
            // The displayed list is not edited here. It changes only when the observed data
            // delivers a new list to updateList.
            viewModel.deleteMemorization(item);
        }

        @Override
        public void onOpen(SavedMemorization item) {
            // The dialog closes even when no SelectionListener was given.
            if (fragment.listener != null) {
                fragment.listener.onSelected(item);
            }
            fragment.dismiss();
        }
    }

    public interface SelectionListener {
        void onSelected(SavedMemorization savedMemorization);
    }
}
