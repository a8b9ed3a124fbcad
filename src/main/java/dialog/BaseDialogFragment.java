package dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import bottomsheet.BottomSheetFragment;

/**
 * A sheet with a view model of getViewModelClass, kept in this fragment's own store, so a
 * reopened dialog starts with a new one. It is ready when a subclass's onViewCreated body runs.
 */
public abstract class BaseDialogFragment<VM extends ViewModel> extends BottomSheetFragment {

    protected VM viewModel;

    protected abstract Class<VM> getViewModelClass();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory
                .getInstance(requireActivity().getApplication())).get(getViewModelClass());
    }
}
