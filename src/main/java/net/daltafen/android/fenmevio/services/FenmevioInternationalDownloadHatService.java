package net.daltafen.android.fenmevio.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.daltafen.android.fenmevio.FenmevioApplication;
import net.daltafen.android.fenmevio.R;
import notification.NotificationHelper;
import notification.NotificationType;
import net.daltafen.android.fenmevio.activities.FenmevioPlayAndDisplay;
import net.daltafen.android.fenmevio.util.HatDownloader;

/**
 * This SERVICE implementation is used for downloading Fenmevio files (HAT files).
 * 
 * 
 *
 */
public class FenmevioInternationalDownloadHatService extends Service 
{
	// -------------------------------------------------------------------------------------------
	// Members
	// -------------------------------------------------------------------------------------------

	// used for handling worker thread requests
	private Looper workerLooper = null;
	// download handler
	private DownloadHandler handler = null;
	// directory of hat files
	private String hatDirectory = null;
	// directory of dat file
	private String dataDirectory = null;
	// directory of temp files
	private String tempDirectory = null;
	// download thread
	private HatDownloader downloadThread = null;
	// detect missing files task
	private MissingFilesTask missingFilesTask = null;
	
	// Builds Notifications for download Notifier.
	private final NotificationHelper notifier = new NotificationHelper();


    // --------------------------------------------------------------------------------------------
    // Private service methods
    // --------------------------------------------------------------------------------------------    
    
    
    /**
     * Update the download notification with the given message.
     */
    private void showNotification(final String message, final boolean notificationStarted) 
    {
    	// true shows the final FINISHED status. false updates the running DOWNLOADING_FENMEVIO
    	// progress notification. Both use request code 0 with FLAG_UPDATE_CURRENT, so they reuse
    	// one PendingIntent and refresh its extras.
    	if (notificationStarted)
    	{
    		notifier.show(this, NotificationType.DOWNLOADING_FENMEVIO_FINISHED, message, 
    			PendingIntent.getActivity(getBaseContext(), 0, 
    				new Intent(this, FenmevioPlayAndDisplay.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    	}
    	else
    	// to update the foreground notification.
    	{
    		notifier.show(this, NotificationType.DOWNLOADING_FENMEVIO, message, 
        			PendingIntent.getActivity(getBaseContext(), 0, 
        				new Intent(this, FenmevioPlayAndDisplay.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
    	}
    }
    
    
    /**
     * Put the service into a foreground state immediately.
     * @see android.app.Service#startForeground(int, android.app.Notification)
     */
    private void startForegroundNotification()
    {
    	// Uses the DOWNLOADING_FENMEVIO id so that later updates with the same status replace this
    	// notification. FLAG_CANCEL_CURRENT creates a new PendingIntent each time.
    	this.startForeground(NotificationType.DOWNLOADING_FENMEVIO.id, notifier.build(this, 
    			NotificationType.DOWNLOADING_FENMEVIO, 
    			getString(R.string.starting_to_download_hat_files), PendingIntent.getActivity(
    			getBaseContext(), 0, new Intent(this, FenmevioPlayAndDisplay.class), 
    			PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT))); 	
    }
    
    
    /**
     * Send the download service to start (Via An intent).
     * On Android O and newer it is started as a foreground service.
     */
	public static void startService(final Context activityContext) 
	{
        final Intent downloadIntent = new Intent(activityContext, FenmevioInternationalDownloadHatService.class);
        // On Android O and newer, a service started this way must call startForeground soon after
        // starting. onCreate and onStartCommand both do that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
        {
            activityContext.startForegroundService(downloadIntent);  
        } else 
        {
            activityContext.startService(downloadIntent);
        }        
    }
	
	
	/**
	 * Stop the download service.
	 * Do this when downloading finishes.
	 */
	private void stopDownloadService() 
	{
        stopForeground(true);
        stopSelf();
	}
	
	
	/**
	 * Detect the missing files and start downloading them.
	 */
	public void detectMissingFiles()
	{
    	Toast.makeText(this, R.string.detecting_missing_hat_files, Toast.LENGTH_LONG).show();
		missingFilesTask = new MissingFilesTask();
		missingFilesTask.execute();
	}
	
    
	/**
	 * Start Downloading HatFiles with the given missingFileNames list
	 */
	public void startDownload(List<String> missingFileNames)
	{
        // A null list (the scan failed) and an empty list (nothing is missing) both end the
        // service with the same message.
        if ((missingFileNames != null) && (missingFileNames.size() > 0)) 
        {
        	// 65536: message sent after each downloaded file
        	downloadThread = new HatDownloader(handler, missingFileNames, 
        			dataDirectory, hatDirectory, tempDirectory, -1, 65536);
        	downloadThread.start();
        }
        else
        {   
            // nothing to download
            showNotification(getString(R.string.cannot_detect_missing_hat_files), true);	
            stopDownloadService();
        }		
	}
	
	
	/**
	 * This task scans for missing hat files in the hat directory and find 
	 * a list of file names
	 * 
	 * 
	 *
	 */
	private class MissingFilesTask extends AsyncTask<Void, Void, List<String>>
	{

		@Override
		protected List<String> doInBackground(Void... arg0) 
		{
	        try 
	        {
	        	ArrayList<String> hatFileNames = new ArrayList<String>();
                // Hat files are expected as 2.dat through 606.dat, so at most 605 names are
                // returned.
                for (int i=2; i <= 606; i++) 
                {
                    String filename = i + ".dat";
                    File datFile = new File(hatDirectory, filename);
                    if (!datFile.exists()) 
                    {
                        hatFileNames.add(filename);
                    }
                }
                
                return hatFileNames;
            } catch (Exception e) 
            {
            	e.printStackTrace();
            }

			return null;
		}

		@Override
		protected void onPostExecute(List<String> missingFileNames) 
		{
			startDownload(missingFileNames);
		}
		
	}
	



	// -------------------------------------------------------------------------------------------
	// Service overrides
	// -------------------------------------------------------------------------------------------

	/**
	 * @see android.app.Service
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * @see android.app.Service
	 */
	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		startForegroundNotification();
		hatDirectory =  FenmevioApplication.settings.dataDirectory.getAbsolutePath() + "/Hat/" + FenmevioApplication.settings.hatName + "/";
		dataDirectory = FenmevioApplication.settings.getDataDirectory();
		tempDirectory =  FenmevioApplication.settings.dataDirectory.getAbsolutePath() + "/Temp/";
		
		// Messages to handler are processed on this separate looper thread, not on the main
		// thread.
		HandlerThread thread = new HandlerThread("FenmevioInternationalDownloadHatServiceStartArguments", Process.THREAD_PRIORITY_LESS_FAVORABLE);
		thread.start();
		workerLooper = thread.getLooper();
		// The handler is created last. onStartCommand checks it for null and stops the service if
		// it is missing.
		handler = new DownloadHandler(workerLooper);
	}

	
	/**
	 * @see android.app.Service
	 */
	@Override
	public void onDestroy() 
	{
		// stop running jobs
		if(downloadThread != null)
		{
			// Cancels any running download or scan so no work continues after the service is gone.
			downloadThread.cancelDownload();
			downloadThread = null;
		}
		if(missingFilesTask != null)
		{
			missingFilesTask.cancel(true);
			missingFilesTask = null;
		}
		// ends the worker thread
		workerLooper.quit();
	}

	
	/**
	 * @see android.app.Service
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		// If for any reason, the handler is null, 
		// we have to stop before things get worse
		if(handler != null)
		{
			// ensure set foreground..
			startForegroundNotification();
				
			// Message 64 requests a start. arg1 carries startId, and any intent extras are
			// attached.
			Message msg = handler.obtainMessage();
			if(msg != null)
			{
				// 64: start download
				msg.what = 64;
				msg.arg1 = startId;
				if(intent != null)
				{
					msg.setData(intent.getExtras());
				}
			}
			
			handler.sendMessage(msg);
		
			// START_STICKY lets the system restart the service after it is killed. A restart can
			// deliver a null intent, which the check above allows.
			return START_STICKY;
		}else
		{
			// Notify that the downloads failed and stop service
            showNotification(getString(R.string.network_failure_for_hat_download), true);	
            stopDownloadService();
			
			return START_NOT_STICKY;
		}
	}
	
	
	// ----------------------------------------------------------------
	// Internal classes
	// ----------------------------------------------------------------
	
	
	/** 
	 * Download Handler class 
	 */
	private final class DownloadHandler extends Handler 
	{
		/**
		 * Built once and followed by the file number, as in "<prefix> 37".
		 */
		private String messagePrefix = null;
		
		public DownloadHandler(Looper looper) 
		{
			super(looper);
			messagePrefix = getString(R.string.hat_file_downloaded) + " ";
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			String message;
			if(msg != null)
			{
				switch(msg.what)
				{
					// start download
					case 64:
						
						// Only one scan or download runs at a time. Both fields are cleared only
						// in onDestroy, so repeat requests just show a toast.
						if((downloadThread == null) && (missingFilesTask == null))
						{
							detectMissingFiles();
						}else
					    {
					    	Toast.makeText(getApplicationContext(), 
					    			getString(R.string.already_started_to_download_hat_file), Toast.LENGTH_LONG).show();
					    }
						break;
						
					// network error
					case 8192:
						// Notification A Failure occured we need to stop and it did not complete
						// Inform the user of this fact.
			            showNotification(getString(R.string.network_failure_for_hat_download), true);	
			            stopDownloadService();
			            
						break;
					
					// a hat file was downloaded
					case 65536:
						// arg1 holds the number of the file just downloaded.
						message = messagePrefix + msg.arg1; 
						
						// With no download thread, execution falls through to the finished branch
						// below. The field is read once, as onDestroy clears it on the main thread.
						HatDownloader downloader = downloadThread;
						if(downloader != null)
						{
							showNotification(message, false);
							
							// keep going unless we have finished all the files
							// or there are no more files to download 
					        if ((msg.arg1 != 606) 
					        		&& downloader.isDownloading()) 
							{
								break;
							}
						}
						// Reached when file 606 arrives or when the downloader has stopped
						// downloading.
						showNotification(getString(R.string.hat_file_download_finished), true);
						// This function shuts down the notification and service entirely.
						stopDownloadService();
						break;
				}
			}else
			{
				
				// A null message is treated as a failed download, and the service stops.
				showNotification(getString(R.string.failure_for_hat_download), true);	
				
	            stopDownloadService();
			}
		}
	}
}
