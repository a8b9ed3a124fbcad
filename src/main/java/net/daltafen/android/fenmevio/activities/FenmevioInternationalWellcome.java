package net.daltafen.android.fenmevio.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import net.daltafen.android.fenmevio.FenmevioApplication;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.util.DatabaseCopier;
import net.daltafen.android.fenmevio.services.FenmevioInternationalMediaPlayerService;

/**
 * Fenmevio First activity. Displays a wellcome message and copying required SQLite databases from the project
 * assets to new data directory if not exists.
 * 
 *
 */
public class FenmevioInternationalWellcome extends Activity 
{
    // --------------------------------------------------------------------------------------------
    // Members
    // --------------------------------------------------------------------------------------------
    
    
    // background image view
    private ImageView backImage = null;
    // background image
    private BitmapDrawable backDrawable = null;

    
    
    // --------------------------------------------------------------------------------------------
    // Private service methods
    // --------------------------------------------------------------------------------------------  
    
    
    /**
     * close this activity and return to the parent
     */
    private void closeActivity() 
    {
        finish();
    }
    
    
    /**
     * Open the main activity. We stop any active media players first and then start the new activity.
     * We add FLAG_ACTIVITY_CLEAR_TOP to ensure on return to this activity.
     */
    private void openMainActivity() 
    {
    	// Playback is stopped before the main screen opens.
    	FenmevioInternationalMediaPlayerService.stopPlayback(this);

        final Intent mp = new Intent(this, FenmevioPlayAndDisplay.class);
        // CLEAR_TOP finishes any activities above an existing FenmevioPlayAndDisplay in the task
        // instead of stacking a second copy.
        mp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mp);    	
    }
    
    
    
    // --------------------------------------------------------------------------------------------
    // Acitvity Overrides
    // --------------------------------------------------------------------------------------------

    /**
     * Called when the activity is starting. This is where most initialization
     * should go -> In this activity we display illustrative text about Fenmevio project.
     *
     * @param savedInstanceState  this value is used when we return this activity 
     * @see android.app.Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {

       	// Force Portrait
       	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        
        
        // read language first
        FenmevioApplication.settings.loadLanguage(getResources().getConfiguration().locale.getLanguage());
        // "SYSTEM" keeps the device locale. Any other value replaces the default locale and the
        // resource configuration before setContentView, so the layout's strings load in the chosen
        // language.
        if(!FenmevioApplication.settings.language.equals("SYSTEM"))
        {
        	
     		   Locale locale = new Locale(FenmevioApplication.settings.language); 
     		   Locale.setDefault(locale);
     		   Configuration config = new Configuration();
     		   config.locale = locale;
     		   getBaseContext().getResources().updateConfiguration(config, 
     				   getBaseContext().getResources().getDisplayMetrics());
        }
        
        
        // show image
        setContentView(R.layout.about);
        // A failure to load the image is only printed. Startup still continues to the task below.
        try 
        {        
	        backImage = findViewById(R.id.back_image);            
	        backDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.about_fenmevio_international);
	        backImage.setImageDrawable(backDrawable);
        }catch (Exception e) 
        {
        	e.printStackTrace();
        }
        
        // 4000 is the minimum splash time in milliseconds and arrives as params[0].
        new StartupTask().execute(4000);
    }
    

    /**
     *
     * @see android.app.Activity
     *
     */
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
    }
    
    
    
    /**
     * This task copy database files from assets and ensures that default hat directories exists.
     */
    private class StartupTask extends AsyncTask<Integer, Void, Boolean> 
    {
        /**
         * Messages are collected on the background thread. They are shown only in onPostExecute,
         * which runs on the UI thread.
         */
        private ArrayList<Integer> messageIds = null;
        
    	
		@Override
		protected Boolean doInBackground(final Integer... params) 
		{
			
			messageIds = new ArrayList<Integer>();
	 		final long startTime = System.currentTimeMillis();
	 		
	 		
	 		// ensure directories
	 		File f;
	 		// mkdirs creates missing parent folders as well. Its result is ignored, and
	 		// directories that already exist are left as they are.
	 		for(String directory : FenmevioApplication.settings.directoryNames)
	 		{
		        f = new File(FenmevioApplication.settings.dataDirectory, directory);
		        f.mkdirs();
	 		}
	 		
	 		// create nomedia file
	 		File noMediaFile = new File(FenmevioApplication.settings.dataDirectory, ".nomedia");
            // Android's media scanner skips a directory that contains .nomedia, so the downloaded
            // files stay out of media libraries. A failure to create it is only printed.
            if (!noMediaFile.exists()) 
            {
                try 
                {
                    noMediaFile.createNewFile();
                } catch (IOException e) 
                {
                    e.printStackTrace();
                }                    
            }

	 		
          	// copy database files
          	final String databaseFileDirectory = FenmevioApplication.settings.dataDirectory.getAbsolutePath() + "/db/";
            final String[] databaseFileNames = { "fenmevio.sqlite", "fenmevio.2.sqlite"};
            
            
            for(int i = 0; i < databaseFileNames.length; i++)
            {
                if(!DatabaseCopier.copyDatabase( databaseFileDirectory, databaseFileNames[i], getAssets()))
                {
                	// The same string id is stored only once, so the message appears once even if
                	// both databases fail to copy.
                	if(!messageIds.contains(R.string.database_cant_copy))
                	{
                		messageIds.add(R.string.database_cant_copy);
                	}
                }
            }
            // If the hat files have to be re-downloaded, delete them.
            if (FenmevioApplication.settings.redownloadRequired) 
            {
                // Delete hat File For Re-download.                    
                try 
                {
                    // Only these four files are deleted. The flag is cleared only after the loop
                    // ends, so an exception inside the loop leaves redownloadRequired true.
                    final String dataFileDirectory = FenmevioApplication.settings.dataDirectory.getAbsolutePath() + "/Hat/" + FenmevioApplication.settings.hatName + "/";
                    final String[] datFileNames = { "21.dat", "111.dat", "302.dat", "304.dat" };
                    for (String dataFileName : datFileNames) 
                    {
                        final File fenmevioFile = new File(dataFileDirectory, dataFileName);
                        if (fenmevioFile.exists()) 
                        {
                            fenmevioFile.delete();
                        }                                
                    }
                    
                    FenmevioApplication.settings.setRedownloadRequired(false);    
                } catch (Exception e) 
                {}
            }
          	
            
            // Pads the work time up to params[0]. For example, with 4000 and 1500 ms of work, the
            // task sleeps 2500. If the work takes 4000 ms or more, it still sleeps 1000. A result
            // above 4000 happens only when elapsed is negative, and then it sleeps 3000.
            try 
            {
                // ensure a minimum delay
                // get the time elapsed
                final long elapsedTime = System.currentTimeMillis() - startTime;
                // get the sleep time Subtracting what was already elapsed.
                long sleepTime = params[0].intValue() - elapsedTime; 
                // if negative 
                if (sleepTime <= 0L) 
                {
                    // do a little sleep
                    sleepTime = 1000L;
                } else if (sleepTime > params[0].intValue()) 
                {   // too long 
                    // shorten from defined.
                    sleepTime = params[0].intValue() - 1000; // short round decrease of 1 sec.
                }
                
                Thread.sleep(sleepTime);
            
            } catch (InterruptedException e) 
            {
                e.printStackTrace();
                // Returning false makes onPostExecute close this screen instead of opening the
                // main one.
                return false;
            } catch (Exception e) 
            {
                e.printStackTrace();            	
                return false;
            }
			
            return true;
		}
    	

		@Override
		protected void onPostExecute(Boolean result) 
		{	
    		// The collected toasts are shown whichever way startup ends.
    		for(Integer i : messageIds)
    		{
    			Toast.makeText(getApplicationContext(), i, Toast.LENGTH_SHORT).show();	
    		}
			// A screen the user already left (back during the delay) opens nothing.
			if(result && !isFinishing())
			{
				openMainActivity();	
			}else
			{
				closeActivity();
			}
		}	    	
    }
}
