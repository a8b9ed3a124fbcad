/*
 * Backs the downloads screen. It builds the list of reciter and hat rows with their on-disk sizes,
 * reports the total size of downloaded content, and turns user actions into download service
 * requests or file deletions. Each background job is an RxJava Single run on the computation
 * scheduler. Its Disposable is kept in a field of its own and disposed when the same job restarts
 * and again in onCleared. Results reach the UI through three LiveData objects: size text, item
 * list and messages. A successful delete calls loadItems, which also calls calculateSize, so the
 * list and the total refresh together.
 */
package fenmevio.download;

import viewmodel.BaseViewModel;

import logging.AppLogger;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.manager.HatFileManager;
import net.daltafen.android.fenmevio.data.manager.ReciterCursorFileManager;
import net.daltafen.android.fenmevio.data.manager.ReciterSoundFileManager;
import net.daltafen.android.fenmevio.data.prefs.CommonPrefs;
import net.daltafen.android.fenmevio.data.repository.HatRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterCursorRepository;
import net.daltafen.android.fenmevio.data.repository.ReciterSoundRepository;
import net.daltafen.android.fenmevio.model.AppContentDownloadStatus;
import net.daltafen.android.fenmevio.model.AppContentType;
import net.daltafen.android.fenmevio.model.HatType;
import net.daltafen.android.fenmevio.model.ReciterType;
import net.daltafen.android.fenmevio.services.DownloadServiceAction;
import net.daltafen.android.fenmevio.services.FenmevioInternationalDownloadFenmevioService;
import net.daltafen.android.fenmevio.services.ServiceDownloadStateHolder;
import net.daltafen.android.fenmevio.utils.FileUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import injection.AppComponentHolder;

public class DownloadViewModel extends BaseViewModel {

    /**
     * Human-readable total from formatSize, written by calculateSize.
     */
    private MutableLiveData<String> sizeTextLiveData = new MutableLiveData<>();

    /**
     * Progress and result messages of delete operations; inProgress is true while a delete runs.
     */
    private MutableLiveData<DownloadMessage> messageLiveData = new MutableLiveData<>();

    private MutableLiveData<List<DownloadItem>> itemsLiveData = new MutableLiveData<>();

    /**
     * One handle per job kind, so restarting one kind cancels only that kind's pending result.
     */
    private Disposable sizeSubscription = null;
    private Disposable listSubscription = null;
    private Disposable reciterSubscription = null;
    private Disposable hatSubscription = null;

    /**
     * Filled through inject(); package-private access lets DownloadViewModelInjector assign them
     * directly.
     */
    HatFileManager hatFileManager;
    ReciterSoundFileManager reciterSoundFileManager;
    ReciterCursorFileManager reciterCursorFileManager;
    HatRepository hatRepository;
    ReciterSoundRepository reciterSoundRepository;
    ReciterCursorRepository reciterCursorRepository;
    CommonPrefs commonPrefs;
    ServiceDownloadStateHolder serviceDownloadStateHolder;

    public DownloadViewModel(Application application) {
        super(application);

        // calculateSize reads hatFileManager at once through Single.just, so the dependency fields
        // must already be set when the constructor body runs.
        loadItems();
    }

    /**
     * While the value exceeds 1 MiB it is shifted right by 10 bits per step, and then it is
     * divided by 1024 once more. The printed number is therefore in the next unit up, whose letter
     * comes from " kMGTPE". For 3,000,000 bytes, one shift gives 2929 with index 1, 2929 > 1024
     * raises the index to 2, and 2929 / 1024 prints "2.9 MB". For 500 bytes the index stays 0, so
     * the unit letter is a space.
     */
    private static String formatSize(long byteSize) {
        long size = byteSize;
        int charIndex = 0;

        while (size > 1024 * 1024) {
            ++charIndex;
            size >>= 10;
        }

        if (size > 1024) {
            ++charIndex;
        }

        return String.format("%.1f %cB", size / 1024f, " kMGTPE".charAt(charIndex));
    }

    @Override
    protected void inject() {
        AppComponentHolder.getComponent().inject(this);
    }

    public void calculateSize() {
        // A running calculation is disposed and a new one started, so a total counted before a
        // delete cannot stand.
        if (sizeSubscription != null) {
            sizeSubscription.dispose();
        }

        // Single.just evaluates the hat root directory on the calling thread, while the folder
        // scans run on the computation scheduler. The total adds the hat root, reciter .mp3 sound
        // files, and .zip and .txt cursor files. On error, the size text keeps its previous value
        // and the failure is only logged.
        sizeSubscription = Single
                .just(hatFileManager.getHatRootDirectory())
                .map(FileUtils::getFolderSize)
                .map((size) -> size + FileUtils.getFolderSize(reciterSoundFileManager.getReciterSoundRootDirectory(), "mp3"))
                .map((size) -> size + FileUtils.getFolderSize(reciterCursorFileManager.getReciterCursorRootDirectory(), "zip"))
                .map((size) -> size + FileUtils.getFolderSize(reciterCursorFileManager.getReciterCursorRootDirectory(), "txt"))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((size) -> sizeTextLiveData.setValue(formatSize(size)), (e) -> AppLogger.error(e, "Unable to calculate the dir size"));
    }

    public LiveData<List<DownloadItem>> getItems() {
        return itemsLiveData;
    }

    /**
     * Rebuilds the whole row list off the main thread and also restarts the total size
     * calculation.
     */
    public void loadItems() {
        calculateSize();

        // The previous build is disposed before being replaced, so only the latest list build is
        // held.
        if (listSubscription != null) {
            listSubscription.dispose();
        }

        listSubscription = Single
                .fromCallable(() -> {
                    List<DownloadItem> newItems = new ArrayList<>();

                    // Rows come out in a fixed order: reciter header, one row per reciter from
                    // commonPrefs.getReaders(), script header, then one row per HatType constant.
                    // Headers have no subtitle (-1), size 0 and a null key.
                    newItems.add(new DownloadItem(R.string.download_reciters, -1, AppContentDownloadStatus.NONE, false, 0, null));

                    for (ReciterType reciter : commonPrefs.getReaders()) {
                        // A reciter's size is its .mp3 sound files plus the .zip and .txt files of
                        // its cursor directory.
                        long folderSoundFilesByteSize = FileUtils.getFolderSize(reciterSoundFileManager.getReciterSoundFileDirectory(reciter), "mp3");
                        long folderCursorFilesByteSize = FileUtils.getFolderSize(reciterCursorFileManager.getReciterCursorFileDirectory(reciter), "zip");
                        folderCursorFilesByteSize += FileUtils.getFolderSize(reciterCursorFileManager.getReciterCursorFileDirectory(reciter), "txt");
                        long folderTotalByteSize = folderSoundFilesByteSize + folderCursorFilesByteSize;

                        // Reciter rows use the reader name as literal title, pass the formatted
                        // size as argument to the size string, and are keyed by the ReciterType.
                        // downloading is true while the service's set of downloading reciters
                        // contains this reciter.
                        DownloadItem downloadItem = new DownloadItem(-1,
                                reciter.readerName,
                                R.string.size,
                                formatSize(folderTotalByteSize),
                                reciterSoundRepository.checkReciterSoundIsDownloaded(reciter),
                                serviceDownloadStateHolder.getDownloadingReciterSoundLiveData().getValue().contains(reciter),
                                folderTotalByteSize,
                                AppContentType.RECITER_SOUND_CURSOR,
                                reciter);

                        newItems.add(downloadItem);
                    }

                    newItems.add(new DownloadItem(R.string.download_fenmevio_scripts, -1, AppContentDownloadStatus.NONE, false, 0, null));

                    for (HatType hat : HatType.values()) {
                        long folderByteSize = FileUtils.getFolderSize(hatFileManager.getHatDirectory(hat));

                        // Hat rows take their title from the hat's name resource instead of
                        // literal text and are keyed by the HatType.
                        DownloadItem downloadItem = new DownloadItem(hat.hatNameResId,
                                null,
                                R.string.size,
                                formatSize(folderByteSize),
                                hatRepository.checkHatIsDownloaded(hat),
                                serviceDownloadStateHolder.getDownloadingScriptLiveData().getValue().contains(hat),
                                folderByteSize,
                                AppContentType.HAT,
                                hat);

                        newItems.add(downloadItem);
                    }

                    return newItems;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((newItems) -> itemsLiveData.postValue(newItems), (e) -> {
                    AppLogger.error(e, "Unable to generate list data!");
                });
    }

    /**
     * Disposes every pending job so that no callback writes LiveData after the ViewModel is
     * cleared.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (sizeSubscription != null) {
            sizeSubscription.dispose();
        }

        if (listSubscription != null) {
            listSubscription.dispose();
        }

        if (reciterSubscription != null) {
            reciterSubscription.dispose();
        }

        if (hatSubscription != null) {
            hatSubscription.dispose();
        }
    }


    public LiveData<DownloadMessage> getMessage() {
        return messageLiveData;
    }

    public LiveData<String> getSizeText() {
        return sizeTextLiveData;
    }

    /**
     * A reciter download is two service requests for the same reciter, one for sound content and
     * one for cursor content.
     */
    public void startReciterDownload(ReciterType reciter) {
        FenmevioInternationalDownloadFenmevioService.startService(getApplication(), reciter, AppContentType.RECITER_SOUND, DownloadServiceAction.START_DOWNLOAD);
        FenmevioInternationalDownloadFenmevioService.startService(getApplication(), reciter, AppContentType.RECITER_CURSOR, DownloadServiceAction.START_DOWNLOAD);
    }

    public void startHatDownload(HatType hatType) {
        FenmevioInternationalDownloadFenmevioService.startService(getApplication(), hatType, DownloadServiceAction.START_DOWNLOAD);
    }

    public void cancelHatDownload(HatType hatType) {
        FenmevioInternationalDownloadFenmevioService.startService(getApplication(), hatType, DownloadServiceAction.CANCEL_DOWNLOAD);
    }

    /**
     * Cancelling likewise sends one request per content type, matching startReciterDownload.
     */
    public void cancelReciterDownload(ReciterType reciterType) {
        FenmevioInternationalDownloadFenmevioService.startService(getApplication(), reciterType, AppContentType.RECITER_SOUND, DownloadServiceAction.CANCEL_DOWNLOAD);
        FenmevioInternationalDownloadFenmevioService.startService(getApplication(), reciterType, AppContentType.RECITER_CURSOR, DownloadServiceAction.CANCEL_DOWNLOAD);
    }

    /**
     * A repeated delete disposes the previous one's handle, so only the latest reciter delete
     * is held.
     */
    public void deleteReciter(ReciterType reciterType) {
        if (reciterSubscription != null) {
            reciterSubscription.dispose();
        }

        reciterSubscription = Single
                .fromCallable(() -> {
                    reciterSoundRepository.deleteReciterSoundFiles(reciterType);
                    reciterCursorRepository.deleteReciterCursorFiles(reciterType);
                    return Boolean.TRUE;
                })
                .doOnSubscribe((s) -> {
                    // We can now block the user and tell him that we're deleting the reciter
                    String msg = getApplication().getString(R.string.deleting_reciter, reciterType.readerName);
                    // doOnSubscribe sits above subscribeOn, so this runs on the computation
                    // thread, where postValue must be used because setValue is allowed only on the
                    // main thread.
                    messageLiveData.postValue(new DownloadMessage(msg, true, false));
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((success) -> {
                    // We now need to report the result!
                    String msg = success ? getApplication().getString(R.string.reciter_deleted_successfully, reciterType.readerName)
                            : getApplication().getString(R.string.failed_to_delete_reciter, reciterType.readerName);
                    // inProgress false ends the blocking state that the start message opened.
                    messageLiveData.postValue(new DownloadMessage(msg, false, success));

                    // Refresh
                    loadItems();
                }, (e) -> {
                    // No loadItems here, so the list keeps showing the reciter as it was before
                    // the attempt.
                    AppLogger.error(e, "Unable to delete reciter %s!", reciterType);
                    String msg = getApplication().getString(R.string.failed_to_delete_reciter, reciterType.readerName);
                    messageLiveData.postValue(new DownloadMessage(msg, false, false));
                });
    }

    /**
     * Same flow as deleteReciter for a single hat, including disposal of the previous hat delete.
     * Messages show the hat's name resolved from its resource ID.
     */
    public void deleteHat(HatType hatType) {
        if (hatSubscription != null) {
            hatSubscription.dispose();
        }

        hatSubscription = Single
                .fromCallable(() -> {
                    hatRepository.deleteHatFiles(hatType);
                    return Boolean.TRUE;
                })
                .doOnSubscribe((s) -> {
                    // We can now block the user and tell him that we're deleting the hat
                    String msg = getApplication().getString(R.string.deleting_hat, getApplication().getString(hatType.hatNameResId));
                    messageLiveData.postValue(new DownloadMessage(msg, true, false));
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((success) -> {
                    // We now need to report the result!
                    String msg = success ? getApplication().getString(R.string.hat_deleted_successfully, getApplication().getString(hatType.hatNameResId))
                            : getApplication().getString(R.string.failed_to_delete_hat, getApplication().getString(hatType.hatNameResId));
                    messageLiveData.postValue(new DownloadMessage(msg, false, success));

                    // Refresh
                    loadItems();
                }, (e) -> {
                    AppLogger.error(e, "Unable to delete hat %s!", hatType);
                    String msg = getApplication().getString(R.string.failed_to_delete_hat, getApplication().getString(hatType.hatNameResId));
                    messageLiveData.postValue(new DownloadMessage(msg, false, false));
                });
    }
}
