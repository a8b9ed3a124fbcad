package net.daltafen.android.fenmevio.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import net.daltafen.android.fenmevio.FenmevioApplication;
import net.daltafen.android.fenmevio.R;

/**
 * This activity shows textual and illustrative information about Fenmevio
 * project.
 * 
 *
 */
public class AboutFenmevioInternational extends Activity 
{
    // --------------------------------------------------------------------------------------------
    // Members
    // --------------------------------------------------------------------------------------------
	

	
    // background image view
    private ImageView backImage = null;
    // background image
    private BitmapDrawable backDrawable = null;
    /**
     * Counts taps on the background image. It is set to 0 in onCreate and each time the dialog
     * opens.
     */
    private int clickCount = 0;
    

    
    
    // --------------------------------------------------------------------------------------------
    // Private service methods
    // --------------------------------------------------------------------------------------------
    
    /**
     * show url dialog
     */
    private void showUrlDialog() 
    {
    	// Reset before showing, so every further dialog needs five more taps. Without this, each
    	// tap after the fifth would open another dialog.
    	clickCount = 0;
        	
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage("Url: " + FenmevioApplication.settings.getUrl() + ", " + FenmevioApplication.settings.serverName + "(" +FenmevioApplication.settings.serverId + ")" );
    	builder.create().show();
        
    }
    
    
    
    // --------------------------------------------------------------------------------------------
    // Activity Overrides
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
    	// If any setup step throws, the trace is printed and the screen closes through
    	// onBackPressed instead of staying half built.
    	try
    	{
       		// Force Portrait
       		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            super.onCreate(savedInstanceState);
            
            // Window features must be requested before setContentView, because Android throws if
            // content has already been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // show image
            clickCount = 0;
            setContentView(R.layout.about);
            backImage = findViewById(R.id.back_image);            
            // The cast expects a bitmap resource. Any other drawable type throws here and is
            // caught below.
            backDrawable = (BitmapDrawable)getResources().getDrawable(R.drawable.about_fenmevio_international);
            backImage.setImageDrawable(backDrawable);

            
            // more than four taps on the image show the url dialog
            backImage.setOnClickListener(new View.OnClickListener() 
            {
                @Override
                public void onClick(View v) 
                {
                	clickCount ++;
                	// The fifth tap is the first one that passes, because clickCount is then 5 and
                	// 5 > 4.
                	if(clickCount > 4)
                	{
                		showUrlDialog();
                	}
                }
            });
            
            
    	}catch (Exception e)
    	{
    		e.printStackTrace();
    		super.onBackPressed();
    	}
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
}
