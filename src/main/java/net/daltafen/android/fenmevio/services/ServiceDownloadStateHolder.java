package net.daltafen.android.fenmevio.services;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.r_2;

import java.util.HashSet;
import java.util.Set;

import net.daltafen.android.fenmevio.model.HatType;
import net.daltafen.android.fenmevio.model.ReciterType;

/**
 * Tracks three sets of items being downloaded, each exposed through a LiveData getter, plus a
 * separate tick flag.
 */
public class ServiceDownloadStateHolder {

    /**
     * Each set starts empty. The add, remove and clear methods read a set with e(), change it in
     * place and pass that same object to k().
     */
    private r_2<Set<HatType>> downloadingScriptLiveData = new r_2<>(new HashSet<>());

    private r_2<Set<ReciterType>> downloadingReciterSoundLiveData = new r_2<>(new HashSet<>());
    private r_2<Set<ReciterType>> downloadingReciterCursorLiveData = new r_2<>(new HashSet<>());

    /**
     * Unlike the sets, this flag is given no initial value.
     */
    private r_2<Boolean> tickForDownloadIndication = new r_2<>();

    public ServiceDownloadStateHolder(){ }

    /**
     * This always passes true, so this class never sets the flag to false.
     */
    public void tickForDownload(){
        tickForDownloadIndication.k( true );
    }

    public void addDownloadingHatType( HatType hatType ){
        Set<HatType> hatTypeSet = downloadingScriptLiveData.e();
        // Adding a duplicate leaves the set unchanged, but k() is still called.
        hatTypeSet.add( hatType );
        downloadingScriptLiveData.k( hatTypeSet );
    }

    public void addDownloadingReciterSoundType( ReciterType reciterType ){
        Set<ReciterType> reciterTypeSet = downloadingReciterSoundLiveData.e();
        reciterTypeSet.add( reciterType );
        downloadingReciterSoundLiveData.k( reciterTypeSet );
    }

    public void addDownloadingReciterCursorType( ReciterType reciterType ){
        Set<ReciterType> reciterTypeSet = downloadingReciterCursorLiveData.e();
        reciterTypeSet.add( reciterType );
        downloadingReciterCursorLiveData.k( reciterTypeSet );
    }

    public void removeDownloadingHatType( HatType hatType ){
        Set<HatType> hatTypeSet = downloadingScriptLiveData.e();
        // Removing an item that is absent changes nothing, but k() is still called.
        hatTypeSet.remove( hatType );
        downloadingScriptLiveData.k( hatTypeSet );
    }

    public void removeDownloadingReciterSoundType( ReciterType reciterType ){
        Set<ReciterType> reciterTypeSet = downloadingReciterSoundLiveData.e();
        reciterTypeSet.remove( reciterType );
        downloadingReciterSoundLiveData.k( reciterTypeSet );
    }

    public void removeDownloadingReciterCursorType( ReciterType reciterType ){
        Set<ReciterType> reciterTypeSet = downloadingReciterCursorLiveData.e();
        reciterTypeSet.remove( reciterType );
        downloadingReciterCursorLiveData.k( reciterTypeSet );
    }

    public void clearDownloadingHatType( ){
        Set<HatType> hatTypeSet = downloadingScriptLiveData.e();
        hatTypeSet.clear();
        downloadingScriptLiveData.k( hatTypeSet );
    }

    public void clearDownloadingReciterSoundType( ){
        Set<ReciterType> reciterTypeSet = downloadingReciterSoundLiveData.e();
        reciterTypeSet.clear();
        downloadingReciterSoundLiveData.k( reciterTypeSet );
    }

    public void clearDownloadingReciterCursorType( ){
        Set<ReciterType> reciterTypeSet = downloadingReciterCursorLiveData.e();
        reciterTypeSet.clear();
        downloadingReciterCursorLiveData.k( reciterTypeSet );
    }

    /**
     * The raw LiveData type hides the element type, so observers must cast the value to
     * Set<HatType>.
     */
    public LiveData getDownloadingScriptLiveData() {
        return downloadingScriptLiveData;
    }

    public LiveData getDownloadingReciterSoundLiveData() {
        return downloadingReciterSoundLiveData;
    }

    public LiveData getDownloadingReciterCursorLiveData() {
        return downloadingReciterCursorLiveData;
    }

    public r_2<Boolean> getTickForDownloadIndication() {
        return tickForDownloadIndication;
    }

}
