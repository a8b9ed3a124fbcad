/*
 * Tracks which HatType and ReciterType items are downloading, in three observable sets, and also
 * holds a separate tick signal. Callers change the sets through the add, remove and clear methods.
 * Observers read them through the LiveData getters, which hand out the same objects under a
 * read-only type. Every change calls setValue(), which LiveData requires on the main thread and
 * which notifies active observers even when the set did not change. Observers always receive the
 * same Set instance, so a reference kept from an earlier notification also shows later changes.
 */
package net.daltafen.android.fenmevio.services;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.HashSet;
import java.util.Set;

import net.daltafen.android.fenmevio.model.HatType;
import net.daltafen.android.fenmevio.model.ReciterType;

public class ServiceDownloadStateHolder {

    /**
     * Each set starts empty. The add, remove and clear methods read a set with getValue(), change it in
     * place and pass that same object to setValue().
     */
    private MutableLiveData<Set<HatType>> downloadingScriptLiveData = new MutableLiveData<>(new HashSet<>());

    /**
     * The sound and cursor sets track ReciterType items separately, so one reciter can be in
     * either set, both or neither.
     */
    private MutableLiveData<Set<ReciterType>> downloadingReciterSoundLiveData = new MutableLiveData<>(new HashSet<>());
    private MutableLiveData<Set<ReciterType>> downloadingReciterCursorLiveData = new MutableLiveData<>(new HashSet<>());

    /**
     * Has no initial value, so getValue() returns null until tickForDownload() first runs, and
     * true after that.
     */
    private MutableLiveData<Boolean> tickForDownloadIndication = new MutableLiveData<>();

    public ServiceDownloadStateHolder(){ }

    /**
     * The value is always true, so observers learn only that a tick happened. Each call still
     * notifies active observers.
     */
    public void tickForDownload(){
        tickForDownloadIndication.setValue( true );
    }

    public void addDownloadingHatType( HatType hatType ){
        Set<HatType> hatTypeSet = downloadingScriptLiveData.getValue();
        // Adding a duplicate leaves the set unchanged, but setValue() is still called.
        hatTypeSet.add( hatType );
        downloadingScriptLiveData.setValue( hatTypeSet );
    }

    public void addDownloadingReciterSoundType( ReciterType reciterType ){
        Set<ReciterType> reciterTypeSet = downloadingReciterSoundLiveData.getValue();
        reciterTypeSet.add( reciterType );
        downloadingReciterSoundLiveData.setValue( reciterTypeSet );
    }

    public void addDownloadingReciterCursorType( ReciterType reciterType ){
        Set<ReciterType> reciterTypeSet = downloadingReciterCursorLiveData.getValue();
        reciterTypeSet.add( reciterType );
        downloadingReciterCursorLiveData.setValue( reciterTypeSet );
    }

    public void removeDownloadingHatType( HatType hatType ){
        Set<HatType> hatTypeSet = downloadingScriptLiveData.getValue();
        // Removing an item that is absent changes nothing, but setValue() is still called.
        hatTypeSet.remove( hatType );
        downloadingScriptLiveData.setValue( hatTypeSet );
    }

    public void removeDownloadingReciterSoundType( ReciterType reciterType ){
        Set<ReciterType> reciterTypeSet = downloadingReciterSoundLiveData.getValue();
        reciterTypeSet.remove( reciterType );
        downloadingReciterSoundLiveData.setValue( reciterTypeSet );
    }

    public void removeDownloadingReciterCursorType( ReciterType reciterType ){
        Set<ReciterType> reciterTypeSet = downloadingReciterCursorLiveData.getValue();
        reciterTypeSet.remove( reciterType );
        downloadingReciterCursorLiveData.setValue( reciterTypeSet );
    }

    /**
     * Empties the set in place and notifies once, so observers see one empty set rather than a
     * series of removals.
     */
    public void clearDownloadingHatType( ){
        Set<HatType> hatTypeSet = downloadingScriptLiveData.getValue();
        hatTypeSet.clear();
        downloadingScriptLiveData.setValue( hatTypeSet );
    }

    public void clearDownloadingReciterSoundType( ){
        Set<ReciterType> reciterTypeSet = downloadingReciterSoundLiveData.getValue();
        reciterTypeSet.clear();
        downloadingReciterSoundLiveData.setValue( reciterTypeSet );
    }

    public void clearDownloadingReciterCursorType( ){
        Set<ReciterType> reciterTypeSet = downloadingReciterCursorLiveData.getValue();
        reciterTypeSet.clear();
        downloadingReciterCursorLiveData.setValue( reciterTypeSet );
    }

    public LiveData<Set<HatType>> getDownloadingScriptLiveData() {
        return downloadingScriptLiveData;
    }

    public LiveData<Set<ReciterType>> getDownloadingReciterSoundLiveData() {
        return downloadingReciterSoundLiveData;
    }

    public LiveData<Set<ReciterType>> getDownloadingReciterCursorLiveData() {
        return downloadingReciterCursorLiveData;
    }

    /**
     * Unlike the set getters, this returns the mutable type, so callers can also set the tick
     * value directly.
     */
    public MutableLiveData<Boolean> getTickForDownloadIndication() {
        return tickForDownloadIndication;
    }

}
