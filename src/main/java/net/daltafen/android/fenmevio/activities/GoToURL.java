package net.daltafen.android.fenmevio.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens the "URL" extra with the app that views it, or the "BackupUrl" extra when no app opens
 * the first (a market link and its web page), then closes.
 */
public class GoToURL extends Activity 
{
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        try 
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("URL"))));
        } catch (ActivityNotFoundException e) 
        {
            final String backupUrl = getIntent().getStringExtra("BackupUrl");
            if (backupUrl != null) 
            {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(backupUrl)));
            }
        }
        finish();
    }
}
