/*
 * A bottom sheet that lets the user pick a playback speed from the fixed list in
 * DateFormats.playbackSpeeds. The saved speed is read from CommonPrefs into playbackSpeed, and the
 * seek bar and the default button change only that field while the sheet is open. The OK button
 * alone writes it back and then notifies the callback, while cancel drops the change. updateViews
 * derives both the seek bar position and the label from playbackSpeed, so every change sets that
 * field first and then refreshes the views.
 */
package app.ui.settings;

import bottomsheet.BottomSheetFragment;

import util.DateFormats;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import javax.inject.Inject;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;

import injection.AppComponentHolder;

public class PlaybackSpeedFragment extends BottomSheetFragment {

    /**
     * Set through injectDependencies; read once in onViewCreated and written only by the OK
     * button.
     */
    @Inject
    CommonPrefs prefs;

    private SeekBar speedSeekBar;
    private TextView speedLabel;
    private String[] speedLabels;
    /**
     * Working speed while the sheet is open. It may hold a saved value that is not in the list, in
     * which case the views show the first entry but this value is kept until the user moves the
     * bar.
     */
    private float playbackSpeed;


    @Override
    public int getTheme() {
        return R.style.AppBottomSheetDialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bottomsheet_playback_speed;
    }

    @Override
    protected void injectDependencies() {
        AppComponentHolder.getComponent().injectPlaybackSpeedFragment(PlaybackSpeedFragment.this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        playbackSpeed = prefs.getPlaybackSpeed();

        // The normal speed (1x) is labelled with an extra hint text
        speedLabels = new String[DateFormats.playbackSpeeds.length];
        // Labels are built in the same order as the speeds, so one seek bar index selects both a
        // speed and its label.
        for (int i = 0; i < DateFormats.playbackSpeeds.length; i++) {
            if (DateFormats.playbackSpeeds[i] != 1) speedLabels[i] = DateFormats.playbackSpeeds[i] + "x";
            else speedLabels[i] = DateFormats.playbackSpeeds[i] + "x ("+ getString(R.string.playback_speed_normal) +")";
        }


        speedLabel = view.findViewById(R.id.tv_speed);
        speedSeekBar = view.findViewById(R.id.seekbar_speed);


        view.findViewById(R.id.btn_default).setOnClickListener(v -> {
            playbackSpeed = 1f;
            updateViews();
        });
        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            prefs.setPlaybackSpeed(playbackSpeed);
            if (callback != null)
                callback.onApply();
            dismiss();
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());



        // With max at length - 1, each progress value from 0 to the last index maps to one speed;
        // for example, four speeds give progress 0 to 3.
        speedSeekBar.setMax(speedLabels.length - 1);
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateViews calls setProgress, which also reaches this listener; the fromUser
                // check stops those programmatic changes from writing playbackSpeed again.
                if (fromUser) {
                    playbackSpeed = DateFormats.playbackSpeeds[progress];
                    updateViews();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        updateViews();
    }

    // Falls back to the first entry when the speed is not in the list
    private int indexOfSpeed(float speed) {
        for (int i = 0; i < DateFormats.playbackSpeeds.length; i++) {
            // Exact float equality, so a stored speed only matches an entry that has the identical
            // float value.
            if (DateFormats.playbackSpeeds[i] == speed) {
                return i;
            }
        }
        return 0;
    }

    private void updateViews() {
        speedSeekBar.setProgress(indexOfSpeed(playbackSpeed));
        speedLabel.setText(speedLabels[indexOfSpeed(playbackSpeed)]);
    }
}
