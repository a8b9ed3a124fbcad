/*
 * Activity for the app's settings screen: it lists one row per setting with its current value,
 * taken from the shared FenmevioApplication.settings object, and a tap on a row opens a dialog
 * that writes the new value back to settings and then refreshes that row's value in adapter. Row
 * positions double as the item constants below, so onMenuItemSelected maps a tapped position
 * straight to its dialog. The meal row reads local meals from the SQLite file, on a connection
 * fetches the online list in an AsyncTask, and then shows a picker. Meal downloads and reader-file
 * deletion run on threads that report to the handler inherited from BaseActivity while the
 * inherited progressDialog is shown.
 */
package net.daltafen.android.fenmevio.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import common.android.ui.BaseActivity;
import common.android.ui.ListItems;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

import net.daltafen.android.fenmevio.FenmevioApplication;
import net.daltafen.android.fenmevio.R;
import net.daltafen.android.fenmevio.data.migration.MigrationCommonPrefs103;
import net.daltafen.android.fenmevio.util.DatabaseCopier;
import net.daltafen.android.fenmevio.helpers.FileDeleteThread;
import net.daltafen.android.fenmevio.helpers.MealDownloadThread;
import net.daltafen.android.fenmevio.services.FenmevioInternationalDownloadHatService;
import net.daltafen.android.fenmevio.services.FenmevioInternationalDownloadFenmevioService;
import net.daltafen.android.fenmevio.services.FenmevioInternationalMediaPlayerService;

public class Settings extends BaseActivity {

	/**
	 * Default for the "goToPosition" intent extra; no item constant equals it, so
	 * onMenuItemSelected opens nothing for it.
	 */
	public static final int NO_POSITION = -1;
	/**
	 * Counter that hands out consecutive row positions; static fields initialise in textual order,
	 * so LANGUAGE_ITEM is 0, READER_ITEM 1, and so on up to RATE_ITEM 15.
	 */
	private static int nextItemIndex = NO_POSITION + 1;
	/**
	 * Each constant is both a list position and an adapter.getItem index, so its order must match
	 * R.array.settings_screen_items and the values array built in onCreate; moving one constant
	 * means moving its entry in both.
	 */
	public static final int LANGUAGE_ITEM = nextItemIndex++;
	public static final int READER_ITEM = nextItemIndex++;
	public static final int DOWNLOAD_HAT_ITEM = nextItemIndex++;
	public static final int HAT_TYPE_ITEM = nextItemIndex++;
	public static final int CONTINUOUS_PLAY_ITEM = nextItemIndex++;
	public static final int PLAYBACK_RATE_ITEM = nextItemIndex++;
	public static final int MEAL_ITEM = nextItemIndex++;
	public static final int MEAL_FONT_ITEM = nextItemIndex++;
	
	public static final int AWAKE_DEVICE_ITEM = nextItemIndex++;
	public static final int BACKGROUND_COLOR_ITEM = nextItemIndex++;
	public static final int CURSOR_ITEM = nextItemIndex++;
	public static final int CURSOR_SIZE_ITEM = nextItemIndex++;
	public static final int CURSOR_COLOR_ITEM = nextItemIndex++;
	public static final int NOTIFY_UPDATES_ITEM = nextItemIndex++;
	public static final int ABOUT_ITEM = nextItemIndex++;
	public static final int RATE_ITEM = nextItemIndex++;
	
	/**
	 * Kept so the background colour dialog can repaint the screen at once, without reopening it.
	 */
	private LinearLayout mainLayout = null;
	/**
	 * Holds one row per item constant; every dialog sets the .value of its row and then calls
	 * notifyDataSetChanged so the list redraws.
	 */
	private ListItems.ItemAdapter adapter = null;
	/**
	 * Row currently checked in the reader dialog, shared by its Delete, Set and download buttons;
	 * -1 means no choice, and it is reset to -1 when the dialog ends through Set, download or
	 * cancel.
	 */
	private int selectedReader = -1;
	/**
	 * Takes the local meal list and returns a list whose element 0 is that same local list and
	 * whose element 1, present only when the online file was read to the end, holds the
	 * online-only meals as {file name, description, language}; showMealPicker reads a missing
	 * element 1 as no online meals.
	 */
	private class OnlineMealsTask extends AsyncTask<ArrayList<String[]>, Void, ArrayList<ArrayList<String[]>>>
	{
		@Override
		protected ArrayList<ArrayList<String[]>> doInBackground(
				ArrayList<String[]>... params) {
			// The local list goes in first, before any network work, so even a failed fetch
			// returns something showMealPicker can index with get(0).
			ArrayList<ArrayList<String[]>> retVal = new ArrayList<ArrayList<String[]>>();
			retVal.add(params[0]);
			try {
				// online meals are matched against the local ones by file name
				ArrayList<String> localMealNames = new ArrayList<String>();
				// Element 0 of each local row is the file name column.
				for(String dener[] : params[0])
				{
					localMealNames.add(dener[0]);
				}
				ArrayList<String[]> onlineMeals = new ArrayList<String[]>();
				URL url = new URL(getString(R.string.daltafen_http_meal_file_url));
		        HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
				// Connection timeout is in milliseconds.
				urlConnection.setConnectTimeout(5000);//set timeout to 5 seconds
                urlConnection.setRequestMethod("GET");
                urlConnection.connect(); 
				// Lines are read from the URL's stream decoded as UTF-16, with an 8192-character
				// buffer.
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-16"), 8192);
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
						// Only lines with exactly four comma fields and a non-blank second and
						// third field are used; fields are language, file name, description, and a
						// fourth that is ignored, and they are reordered to the local row layout,
						// e.g. "en,m1.txt,Daily,x" becomes {"m1.txt","Daily","en"}.
						String mealStr[] = line.split(",");
						if(mealStr != null && mealStr.length == 4 && !mealStr[1].trim().equals("") && !mealStr[2].trim().equals("")){
							// A file name already present locally is skipped, and that local name
							// is then removed, so a second line with the same file name counts as
							// online-only and is added.
							int index = localMealNames.indexOf(mealStr[1].trim());
							if(index == -1){
								onlineMeals.add(new String[]{mealStr[1].trim(), mealStr[2].trim(), mealStr[0].trim()});
							}
							else
								localMealNames.remove(index);
						}
				}
				bufferedReader.close();
				urlConnection.disconnect();
				// Reached only after the whole file was read; any IOException above skips it,
				// leaving retVal with the local list alone.
				retVal.add(onlineMeals);
			} catch (MalformedURLException e) {
				// ignore
				e.printStackTrace();
			} catch (IOException e) {
				// ignore
				e.printStackTrace();
			}
			return retVal;
		}

		@Override
		protected void onPostExecute(ArrayList<ArrayList<String[]>> result) {
			// Runs on the UI thread and closes the non-cancelable dialog that checkOnlineMeals
			// showed before starting the task.
			if(progressDialog != null)
				progressDialog.dismiss();
			progressDialog = null;
			showMealPicker(result);
		}
	}
	/**
	 * Builds the local meal list, then either shows the picker at once with a no-connection toast
	 * or shows a progress dialog and lets OnlineMealsTask add the online list first.
	 */
	private void checkOnlineMeals()
	{
		// first read the local meals from database
		DatabaseCopier db = new DatabaseCopier(FenmevioApplication.settings.dataDirectory.getAbsolutePath() + "/db/fenmevio.sqlite");
		// Columns are requested as file name, description, language; showMealPicker and the task
		// rely on this index order.
		Cursor meals = db.query("mealler", new String[]{"dosya_adi", "aciklamasi", "dili"});
		ArrayList<String[]> localMeals = new ArrayList<String[]>();
		// Columns are copied in query order: file name, description, language. An empty table
		// leaves the list empty.
		while(meals.moveToNext()){
			localMeals.add(new String[]{meals.getString(0), meals.getString(1), meals.getString(2)});
		}
		meals.close();
		db.close();
		// Offline case: the picker gets the same one-element shape the task would return after a
		// failed fetch.
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnected()) {
			Toast.makeText(this, R.string.no_connection_to_check_online_meal, Toast.LENGTH_LONG).show(); 
			ArrayList<ArrayList<String[]>> retVal = new ArrayList<ArrayList<String[]>>();
			retVal.add(localMeals);
			showMealPicker(retVal);
		}
		else{
			// Non-cancelable, so the user waits until onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(this,null,getString(R.string.checking_online_meals), true, false/*cancelable*/);
			// start the task to check for the files...
			(new OnlineMealsTask()).execute(localMeals);
		}
	}
	/**
	 * Row layout of the picker: position 0 is NONE, 1..L the L local meals, L+1..L+O the O online
	 * ones; e.g. L=3 and O=2 give 6 rows, and online meal 1 sits at 1+3+1=5.
	 */
	private void showMealPicker(ArrayList<ArrayList<String[]>> mealLists)
	{
		ArrayList<String[]> localMeals = mealLists.get(0);
		final ArrayList<String[]> onlineMeals = mealLists.size() > 1 ? mealLists.get(1) : null;
		// One extra slot for the NONE row at position 0.
		int numOfMeals = localMeals.size() + 1;//for the NONE option
		if(onlineMeals != null)
			numOfMeals += onlineMeals.size();
		// An empty local list is reported as a database error and no picker is shown, even if
		// online meals were found.
		if(localMeals.size() < 1)
		{
			Toast.makeText(this, R.string.error_accessing_database, Toast.LENGTH_LONG).show();
		}
		else
		{
			int selected = -1;
			int[] icons = new int[numOfMeals];
			CharSequence[] texts = new CharSequence[numOfMeals];
			icons[0] = R.drawable.meal_none_icon;
			texts[0] = getString(R.string.none);
			if(FenmevioApplication.settings.mealKey.equals("NONE"))
				selected = 0;
			// mealKey is kept without its extension, so ".txt" is added to compare with file
			// names; e.g. key "m1" matches "m1.txt".
			String selection = FenmevioApplication.settings.mealKey + ".txt";
			for(int i=0; i<localMeals.size(); ++i)
			{
				String[] meal = localMeals.get(i);
				SpannableStringBuilder sb = new SpannableStringBuilder();
				sb.append(meal[2]);
				// make the meal language section bold, so that it stands out
			    sb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, meal[2].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			    sb.append("\n");
			    sb.append(meal[1]);
			    texts[i + 1] = sb;
			    icons[i + 1] = R.drawable.active_icon;
			    // The first matching row wins; later rows with the same file name are not checked.
			    if(selected < 0 && selection.equals(meal[0]))
			    	selected = i + 1;
			}
			// add also the online meals to be downloaded
			if(onlineMeals != null && onlineMeals.size() > 0)
			{
				// Online rows start after NONE and all local rows, hence offset plus one.
				int offset = localMeals.size();
				int color = getResources().getColor(R.color.half_transparent_black);
				for(int i=0; i<onlineMeals.size(); ++i)
				{
					String[] meal = onlineMeals.get(i);
					SpannableStringBuilder sb = new SpannableStringBuilder();
					sb.append(meal[2]);
					// make the meal language section bold, so that it stands out
					sb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, meal[2].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sb.append("\n");
					sb.append(meal[1]);
				    // set the text color to half transparent black
					sb.setSpan(new ForegroundColorSpan(color), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				    texts[i + offset + 1] = sb;
				    icons[i + offset + 1] = R.drawable.deactive_icon;
				    if(selected < 0 && selection.equals(meal[0]))
				    	selected = i + offset + 1;
				}
			}
			// The saved key matched no row and is not NONE, so settings are reset to NONE and
			// inactive, and the dialog opens with no row checked because selected stays -1.
			if(selected < 0)
			{
				// set it to NONE
				FenmevioApplication.settings.setMeal("NONE", "NONE");
				FenmevioApplication.settings.setMealActive(false);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.pick_meal);
			ListItems.ItemAdapter mealAdapter = new ListItems.ItemAdapter(this, R.layout.bookmarks_listview_item, R.id.bookmarks_list_item_empty_textview, 16, ListItems.createChoiceItems(null, texts, icons));
			// which is a row position in the layout described above; the branches below turn it
			// back into a list index.
			builder.setSingleChoiceItems(mealAdapter, selected, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	dialog.dismiss();
			    	if(which == 0)
			    	{
			    		//none
			    		FenmevioApplication.settings.setMealActive(false);
		    			FenmevioApplication.settings.setMeal("NONE", "NONE");
			    	}
			    	else if(which - 1 < localMeals.size())
			    	{
				    	FenmevioApplication.settings.setMealActive(true);
				    	String meal[] = localMeals.get(which - 1);
				    	// The file name is cut at its first dot to form the key, e.g. "m1.txt"
				    	// becomes "m1"; a name like "a.b.txt" becomes "a".
				    	FenmevioApplication.settings.setMeal(meal[0].split("[.]")[0], meal[1]);
			    	}
			    	else if((onlineMeals != null) && (onlineMeals.size() > 0))
			    	{
			    		// this is an online meal, try to download it...
			    		int offset = localMeals.size();
			    		String meal[] = onlineMeals.get(which - offset - 1);
			    		downloadMeal(meal[0], meal[1], meal[2]);
			    	}
			    	// update list
					adapter.getItem(MEAL_ITEM).value = FenmevioApplication.settings.mealKey.equals("NONE") ? getString(R.string.none) : FenmevioApplication.settings.mealName;
					adapter.notifyDataSetChanged();
			    }
			});
			builder.setCancelable(true);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	/**
	 * On/off dialog: index 0 means on and 1 off, both for the preselected row and for the value
	 * written back.
	 */
	private void showAwakeDeviceDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.awake_device);
		builder.setSingleChoiceItems(new String[]{getString(R.string.on), getString(R.string.off)},FenmevioApplication.settings.awakeDevice ? 0 : 1, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	FenmevioApplication.settings.setAwakeDevice(which == 0);
		    	adapter.getItem(AWAKE_DEVICE_ITEM).value = FenmevioApplication.settings.awakeDevice ? Settings.this.getString(R.string.on) : Settings.this.getString(R.string.off);
		    	adapter.notifyDataSetChanged();
		    	dialog.dismiss();
		    }
		});
		builder.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();
	}
	private void showBackgroundColorDialog()
	{
		Resources res = getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.change_background_title);
		// The saved colour number is 1-based while list positions are 0-based, so 1 is subtracted
		// to preselect and added back on save; e.g. tapping position 0 stores colour 1.
		builder.setSingleChoiceItems(res.getStringArray(R.array.background_colors), FenmevioApplication.settings.backgroundColor - 1, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	FenmevioApplication.settings.setBackgroundColor(which + 1);
		    	// Repaints the screen at once with the newly saved colour.
		    	Settings.this.mainLayout.setBackgroundColor(getResources().getColor(FenmevioApplication.settings.getBackgroundColorRes()));	    	
		    	adapter.getItem(BACKGROUND_COLOR_ITEM).value = Settings.this.getString(FenmevioApplication.settings.getBackgroundColorName());
				adapter.notifyDataSetChanged();
		    	dialog.dismiss();		    	
		    }
		});
		builder.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();		
	}
	/**
	 * Same on/off mapping as the awake dialog: index 0 is enabled.
	 */
	private void showCursorDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.cursor);
		builder.setSingleChoiceItems(new String[]{getString(R.string.on), getString(R.string.off)},FenmevioApplication.settings.cursorEnabled ? 0 : 1, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	FenmevioApplication.settings.setCursorEnabled(which == 0);
		    	adapter.getItem(CURSOR_ITEM).value = FenmevioApplication.settings.cursorEnabled ? Settings.this.getString(R.string.on) : Settings.this.getString(R.string.off);
				adapter.notifyDataSetChanged();
		    	dialog.dismiss();		    	
		    }
		});
		builder.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();		
	}
	/**
	 * Same on/off mapping: index 0 turns continuous play on.
	 */
	private void showContinuousPlayDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.continuous_play);
		builder.setSingleChoiceItems(new String[]{getString(R.string.on), getString(R.string.off)},FenmevioApplication.settings.continuousPlay ? 0 : 1, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	FenmevioApplication.settings.setContinuousPlay(which == 0);
		    	adapter.getItem(CONTINUOUS_PLAY_ITEM).value = FenmevioApplication.settings.continuousPlay ? Settings.this.getString(R.string.on) : Settings.this.getString(R.string.off);
				adapter.notifyDataSetChanged();
		    	dialog.dismiss();		    	
		    }
		});
		builder.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();		
	}
	/**
	 * Fifteen sizes from 16 to 44 in steps of 2; a size maps to index (size-16)/2, e.g. 30 gives
	 * 7, and index 7 maps back to 16+2*7=30.
	 */
	private void showCursorSizeDialog()
	{
		// set values from 16-44
		String vals[] = new String[15];
		for(int i = 0; i < vals.length; ++i)
		{
			vals[i] = String.valueOf(16 + 2*i);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.cursor_size);
		builder.setSingleChoiceItems(vals, (FenmevioApplication.settings.cursorSize - 16)/2, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	// change the selected value from 16-44
		    	FenmevioApplication.settings.setCursorSize(16 +  2 * which);
		    	adapter.getItem(CURSOR_SIZE_ITEM).value = String.valueOf(FenmevioApplication.settings.cursorSize);
		    	adapter.notifyDataSetChanged();
		    	dialog.dismiss();		    	
		    }
		});
		builder.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();		
	}
	/**
	 * Fifteen font sizes from 12 to 40 in steps of 2; e.g. size 20 preselects index (20-12)/2=4.
	 */
	private void showMealFontDialog()
	{
		// set values from 12-40
		String vals[] = new String[15];
		for(int i = 0; i < vals.length; ++i)
		{
			vals[i] = String.valueOf(12 + 2*i);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.meal_font);
		builder.setSingleChoiceItems(vals, (FenmevioApplication.settings.mealFontSize - 12)/2, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	// change the selected value from 12-40
		    	FenmevioApplication.settings.setMealFontSize(12 +  2 * which);
		    	adapter.getItem(MEAL_FONT_ITEM).value = String.valueOf(FenmevioApplication.settings.mealFontSize);
		    	adapter.notifyDataSetChanged();
		    	dialog.dismiss();		    	
		    }
		});
		builder.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();		
	}
	/**
	 * Colours are 1-based as in the background dialog: index which saves colour which+1.
	 */
	private void showCursorColorDialog()
	{
		Resources res = getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.cursor_color);
		builder.setSingleChoiceItems(res.getStringArray(R.array.cursor_colors), FenmevioApplication.settings.cursorColor - 1, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	FenmevioApplication.settings.setCursorColor(which + 1);
		    	adapter.getItem(CURSOR_COLOR_ITEM).value = Settings.this.getString(FenmevioApplication.settings.getCursorColorName());
				adapter.notifyDataSetChanged();
		    	dialog.dismiss();		    	
		    }
		});
		builder.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();		
	}
	/**
	 * Same on/off mapping: index 0 turns update notices on.
	 */
	private void showNotifyUpdatesDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.notify_me_from_updates);
		builder.setSingleChoiceItems(new String[]{getString(R.string.on), getString(R.string.off)},FenmevioApplication.settings.notifyUpdates ? 0 : 1, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	FenmevioApplication.settings.setNotifyUpdates(which == 0);
		    	adapter.getItem(NOTIFY_UPDATES_ITEM).value = FenmevioApplication.settings.notifyUpdates ? Settings.this.getString(R.string.on) : Settings.this.getString(R.string.off);
		    	adapter.notifyDataSetChanged();
		    	dialog.dismiss();		    	
		    }
		});
		builder.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();		
	}
	/**
	 * Hands both links to GoToURL as extras, "URL" for the store link and "BackupUrl" for the
	 * plain app link.
	 */
	private void openRateLink()
	{
		Intent goToMarket = new Intent(this, GoToURL.class);
		goToMarket.putExtra("URL", getString(R.string.app_market_link));
		goToMarket.putExtra("BackupUrl", getString(R.string.app_link));
		startActivity(goToMarket);
	}
	/**
	 * Index 0 is "standard"; any saved type other than "standard" preselects index 1 and is saved
	 * back as "default" if that row is tapped.
	 */
	private void showHatTypeDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_hat_type);
		builder.setSingleChoiceItems(new String[]{getString(R.string.standard_hat), getString(R.string.default_hat)}, !FenmevioApplication.settings.hatType.equals("standard") ? 1 : 0, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	FenmevioApplication.settings.setHatType(which == 0 ? "standard" : "default");
		    	adapter.getItem(HAT_TYPE_ITEM).value = FenmevioApplication.settings.hatType.equals("standard") ? Settings.this.getString(R.string.standard_hat) : Settings.this.getString(R.string.default_hat);
		    	adapter.notifyDataSetChanged();
		    	dialog.dismiss();
		    }
		});
		builder.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * If the reader being deleted is the active one, a neighbour becomes active first: the
	 * previous reader, or reader 1 when item is 0; e.g. item 3 switches to 2. It needs at least
	 * two readers, which showReaderDialog ensures.
	 */
	private void deleteReaderFiles(final int item, String readers[], String names[])
	{
		if(FenmevioApplication.settings.activeReaderKey.equals(readers[item]))
		{
			// switch to the previous reader, or to the next one if this is the first item
			int other = item > 0 ? item - 1 : 1;
		    FenmevioApplication.settings.setActiveReader(readers[other], names[other]);
	    	adapter.getItem(READER_ITEM).value = FenmevioApplication.settings.activeReaderName;
			adapter.notifyDataSetChanged();
		}
    	// Any open progress dialog is closed before a new one replaces it, so the field never
    	// loses track of a shown dialog.
    	if(progressDialog != null)
    		progressDialog.dismiss();
    	progressDialog = null;
    	// The reader's folder is dataDirectory/Fenmevio/<reader key>; this thread reports to
    	// handler.
    	Thread deleteThread = new FileDeleteThread(handler, FenmevioApplication.settings.dataDirectory.getAbsolutePath() + "/Fenmevio/" + readers[item]); 
    	progressDialog = ProgressDialog.show(this,null,getString(R.string.deleting_reader_files) + " " + names[item], true, false);
    	deleteThread.start();
    	// also delete the Temp
    	(new FileDeleteThread(null, FenmevioApplication.settings.dataDirectory.getAbsolutePath() + "/Temp")).start();
	}
	/**
	 * Asks before deleting; only the Delete button goes on to deleteReaderFiles, Cancel just
	 * closes.
	 */
	private void confirmDeleteReader(final int item, final String readers[], final String names[])
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.delete_reader_files);
		builder.setMessage(names[item]);
		
		builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			    dialog.dismiss();
			    //start delete thread
			    deleteReaderFiles(item, readers, names);
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			    dialog.dismiss();
			    //do nothing
			}
		});
		builder.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();
	}
	private void showReaderDialog()
	{
		// Clears any choice left from an earlier dialog before the keys are read.
		selectedReader = -1;
		String values[] = FenmevioApplication.settings.getReaderKeys();
		// With one reader key only, a NetworkTimeoutTask is run at once on a Timer while this
		// thread sleeps three seconds, and the keys are read again afterwards.
		if(values.length == 1)
		{
			// only one reader known: wait a little for the list to be fetched again
			// and report a network failure if there is no connection
			FenmevioInternationalMediaPlayerService.NetworkTimeoutTask netTask = new FenmevioInternationalMediaPlayerService.NetworkTimeoutTask(this, true);
			Timer netTimer = new Timer();
			netTimer.schedule(netTask, 0);
			try { 
				Thread.sleep(3000);
				// try to get the files again
				values = FenmevioApplication.settings.getReaderKeys();
		    } 
			catch(Exception e) { 
				e.printStackTrace(); 
		    }
			// A check still running finishes; the timer's thread then ends.
			netTimer.cancel();
			if(netTask.networkFailed)
				Toast.makeText(this, R.string.network_faiulre, Toast.LENGTH_SHORT).show();
		}
		// If the keys still number one or fewer, no dialog is shown at all.
		if(values.length > 1)
		{
			final String readerKeys[] = values;
			// Names and descriptions are parallel to the keys and are indexed with the same i.
			String keyNames[] = FenmevioApplication.settings.getReaderNames();
			String readerDescriptions[] = FenmevioApplication.settings.getReaderDescriptions();
			CharSequence names[] = new CharSequence[values.length];
			String descriptions[] = new String[values.length];
			// Stays 0 when the active key is not among the keys, so the first reader is checked.
			int selectedItem = 0;
			for(int i = 0; i < values.length; ++i)
			{
				SpannableStringBuilder sb = new SpannableStringBuilder();
				sb.append(keyNames[i]);
				// make it bold, so that it stands out
				sb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, keyNames[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				names[i] = sb;
				descriptions[i] = readerDescriptions[i];
				if(values[i].equals(FenmevioApplication.settings.activeReaderKey))
				{
					selectedItem = i;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.active_reader);			
			// create a custom adapter with multi line text
			ListItems.ItemAdapter readerAdapter = new ListItems.ItemAdapter(this, R.layout.bookmarks_listview_item, R.id.bookmarks_list_item_empty_textview, 16, ListItems.createChoiceItems(descriptions, names, null));
			// Starts at the checked row, so the buttons act on it even if the user taps no row.
			selectedReader = selectedItem;
			builder.setSingleChoiceItems(readerAdapter, selectedItem, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	// A tap only records the row; the dialog stays open until one of its buttons
			    	// is pressed.
			    	selectedReader = which;					
			    }
			});
			if(values.length > 1)
				builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   // The bounds check stops the delete when no valid row is recorded.
			        	   if(selectedReader >= 0 && selectedReader < readerKeys.length){
			        		   dialog.dismiss();
				        	   confirmDeleteReader(selectedReader, readerKeys, keyNames);
			        	   }
			           }
			       });
			builder.setNeutralButton(R.string.set, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   // Set saves the chosen reader and refreshes its row; with no valid choice
		        	   // the press is ignored and the dialog stays open.
		        	   if(selectedReader >= 0 && selectedReader < readerKeys.length){
			        	   FenmevioApplication.settings.setActiveReader(readerKeys[selectedReader], keyNames[selectedReader]);
				    	   adapter.getItem(READER_ITEM).value = FenmevioApplication.settings.activeReaderName;
				    	   adapter.notifyDataSetChanged();
		        		   dialog.dismiss();
		        		   selectedReader = -1;
		        	   }
		           }
		       });
			builder.setNegativeButton(R.string.download_fenmevio_files_all, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				    dialog.dismiss();
				    // download all files of the selected reader
				    showDownloadFenmevioDialog(selectedReader);
				    selectedReader = -1;
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog) {
					// Back or an outside tap clears the choice the same way the buttons do.
					selectedReader = -1;
					dialog.dismiss();
				}
			});
			builder.setCancelable(true);
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	/**
	 * Offline, only a toast is shown; online, a MealDownloadThread gets the meal fields, the Temp
	 * folder, the remote folder URL, the database path and resources, and reports to handler while
	 * a non-cancelable progress dialog is up.
	 */
	private void downloadMeal(String mealFileName, String mealDescription, String mealLanguage)
	{
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnected()) {
			Toast.makeText(this, R.string.no_connection_to_download_meal, Toast.LENGTH_LONG).show(); 
		} else {
			// start download thread
	    	if(progressDialog != null)
	    		progressDialog.dismiss();
	    	progressDialog = null;
	    	Thread mealDownloadThread = new MealDownloadThread(handler, mealFileName, mealDescription, mealLanguage, 
	    			FenmevioApplication.settings.dataDirectory.getAbsolutePath() + "/Temp/", getString(R.string.daltafen_http_meal_folder_url), 
	    			FenmevioApplication.settings.dataDirectory.getAbsolutePath() + "/db/fenmevio.sqlite", getResources()); 
	    	progressDialog = ProgressDialog.show(this,null,getString(R.string.downloading_meal), true, false/*cancelable*/);
	    	mealDownloadThread.start();
		}
	}

	/**
	 * position is a row index from a tap or the "goToPosition" extra; a value matching no item
	 * constant, such as NO_POSITION, opens nothing.
	 */
	private void onMenuItemSelected(int feature) {
		if(feature == LANGUAGE_ITEM)
		{
			showLanguageDialog();		    	
		}
		else if(feature == READER_ITEM)
		{
			showReaderDialog();
		}
		else if(feature == DOWNLOAD_HAT_ITEM)
		{
			showDownloadHatDialog();
		}
		else if(feature == CONTINUOUS_PLAY_ITEM)
		{
			showContinuousPlayDialog();
		}
		else if(feature == PLAYBACK_RATE_ITEM)
		{
			showPlaybackRateDialog();
		}
		else if(feature == AWAKE_DEVICE_ITEM)
		{
			showAwakeDeviceDialog();
		}
		else if(feature == BACKGROUND_COLOR_ITEM)
		{
			showBackgroundColorDialog();
		}
		else if(feature == CURSOR_ITEM)
		{
			showCursorDialog();
		}
		else if(feature == CURSOR_SIZE_ITEM)
		{
			showCursorSizeDialog();
		}
		else if(feature == CURSOR_COLOR_ITEM)
		{
			showCursorColorDialog();
		}
		else if(feature == NOTIFY_UPDATES_ITEM)
		{
			showNotifyUpdatesDialog();
		}
		else if(feature == ABOUT_ITEM)
		{
			openAbout();
		}
		else if(feature == RATE_ITEM)
		{
			openRateLink();
		}
		else if(feature == MEAL_ITEM)
		{
			checkOnlineMeals();
		}
		else if(feature == HAT_TYPE_ITEM)
		{
			showHatTypeDialog();
		}
		else if(feature == MEAL_FONT_ITEM)
		{
			showMealFontDialog();
		}
	}
	/**
	 * Opens the about screen as its own activity.
	 */
	private void openAbout() {
		Intent intent = new Intent(this, AboutFenmevioInternational.class);
		startActivity(intent);
	}
	/**
	 * The seek bar's progress is the stored playbackRate itself, while the label shows it minus
	 * OLD_PLAYBACK_RATE, so the default reads 0 and a progress three above it reads 3.
	 */
	private void showPlaybackRateDialog()
	{
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        final View layout = inflater.inflate(R.layout.playbackrate_dialog_main,
	                                       findViewById(R.id.playbackrate_dialog_main_linlay));
			builder.setView(layout);
			builder.setTitle(R.string.playbackrate);
			// The dialog is created before the layout's own buttons get their listeners, since
			// each of them has to dismiss it.
			final AlertDialog dialog = builder.create();
			
			layout.findViewById(R.id.cancel_playbackrate_dialog).setOnClickListener(new View.OnClickListener(){
				@Override public void onClick(View v) {
					dialog.dismiss();
				}
			});
			final TextView progressValue = layout.findViewById(R.id.playbackrate_progress_value);
			progressValue.setText(String.valueOf(FenmevioApplication.settings.playbackRate - MigrationCommonPrefs103.OLD_PLAYBACK_RATE));
			final SeekBar seekBar = layout.findViewById(R.id.playbackrate_dialog_seekbar);
			seekBar.setProgress(FenmevioApplication.settings.playbackRate);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Keeps the label in step with the bar while dragging, using the same offset
					// as the initial text.
					progressValue.setText(String.valueOf(progress - MigrationCommonPrefs103.OLD_PLAYBACK_RATE));
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) { }
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) { }
			});
			layout.findViewById(R.id.set_to_default).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Moves the bar back to the default; this only updates the label through the
					// listener, and nothing is saved until the save button is pressed.
					seekBar.setProgress(MigrationCommonPrefs103.OLD_PLAYBACK_RATE);
				}
			});
			layout.findViewById(R.id.save_playbackrate).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
			    	// The raw progress is saved; the row then reads off at the default, else on
			    	// with the offset, e.g. "On (3)".
			    	FenmevioApplication.settings.setPlaybackRate(seekBar.getProgress());
			    	adapter.getItem(PLAYBACK_RATE_ITEM).value = FenmevioApplication.settings.playbackRate == MigrationCommonPrefs103.OLD_PLAYBACK_RATE ? Settings.this.getString(R.string.off) : Settings.this.getString(R.string.on) + " (" + (FenmevioApplication.settings.playbackRate - MigrationCommonPrefs103.OLD_PLAYBACK_RATE) + ")";
			    	adapter.notifyDataSetChanged();
			    	dialog.dismiss();		    	
				}
			});
			dialog.show();
	}
	/**
	 * item is a reader index into the parallel reader arrays.
	 */
	private void showDownloadFenmevioDialog(final int item)
	{
		// The description, key and name are taken from the three parallel reader arrays with the
		// same item index; the description fills the message text.
		String descriptions[] = FenmevioApplication.settings.getReaderDescriptions();
		final String activeReader = descriptions[item];
		final String keys[] = FenmevioApplication.settings.getReaderKeys();
		final String activeReaderFileName = keys[item];
		final String keyNames[] = FenmevioApplication.settings.getReaderNames();
		final String activeReaderKeyName = keyNames[item];
		Resources res = getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(res.getString(R.string.download_fenmevio_background_title) + ": " + activeReaderKeyName);
		builder.setMessage(res.getString(R.string.download_fenmevio_background_message, activeReader));
		builder.setPositiveButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
				if (netInfo == null || !netInfo.isConnected()) 
					Toast.makeText(Settings.this, Settings.this.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show(); 
				else 
				{
					// Offline, only a toast is shown and the active reader stays unchanged;
					// online, the reader becomes active and its row updated before the download
					// service starts.
					FenmevioApplication.settings.setActiveReader(keys[item], keyNames[item]);
					adapter.getItem(READER_ITEM).value = activeReaderKeyName;
			    	adapter.notifyDataSetChanged();

					FenmevioInternationalDownloadFenmevioService.startDownload(Settings.this, activeReaderFileName);
				}
			}
		});
		builder.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Cancel uses cancel rather than dismiss, so a cancel listener set on the dialog
				// would run.
				dialog.cancel();
			}
		});
		builder.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();
	}
	private void showLanguageDialog()
	{
		// Display names and locale identifiers are parallel arrays; the loop walks entries and
		// reads values with the same index.
		final String entries[] = getResources().getStringArray(R.array.available_languages);
		final String values[] = getResources().getStringArray(R.array.locale_identifiers);

		String activeLanguage = FenmevioApplication.settings.language;
		// Stays 0 when the saved language matches no identifier, so the first entry is checked.
		int index = 0;
		for(int i = 0; i < entries.length; ++i)
		{
			if(values[i].equals(activeLanguage))
			{
				index = i;
				break;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.change_language);
		// create a custom adapter with multi line text
		ListItems.ItemAdapter languageAdapter = new ListItems.ItemAdapter(this, R.layout.bookmarks_listview_item, R.id.bookmarks_list_item_empty_textview, 16, ListItems.createChoiceItems(null, entries, null));
		builder.setSingleChoiceItems(languageAdapter, index, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
	    		// save the value
		    	FenmevioApplication.settings.setLanguage(values[which]);
		    	String lang = FenmevioApplication.settings.language;
		    	// The chosen locale, or the device's for "SYSTEM", is applied to the default Locale
		    	// and to the base context's resources, so later strings load in that language.
		    	final Locale myLocale = lang.equals("SYSTEM") ? Resources.getSystem().getConfiguration().locale : new Locale(lang);
		    	Locale.setDefault(myLocale);
		    	Configuration config = new Configuration();
		    	config.locale = myLocale;
		    	Settings.this.getBaseContext().getResources().updateConfiguration(config, Settings.this.getBaseContext().getResources().getDisplayMetrics());
		    	// Updates the row, then closes the screen; the row titles were loaded before the
		    	// locale change.
		    	adapter.getItem(LANGUAGE_ITEM).value = entries[which];
		    	adapter.notifyDataSetChanged();
		    	dialog.dismiss();		    	
    			Settings.this.finish();
		    }
		});
		builder.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Sets up the list from the saved settings and then opens the dialog asked for by the
	 * "goToPosition" extra, if any.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.main_listview);
        mainLayout = findViewById(R.id.main_list_view_linlay);
        mainLayout.setBackgroundColor(getResources().getColor(FenmevioApplication.settings.getBackgroundColorRes()));
        setTitle(getString(R.string.app_name) + " " + getString(R.string.settings));
        // Starts with no progress dialog, so the first dismiss check finds nothing to close.
        progressDialog = null;//make sure it is null
        String[] entries = getResources().getStringArray(R.array.settings_screen_items);
	    // One value per item constant, in the same order; e.g. the seventh entry, at MEAL_ITEM=6,
	    // is the meal name or NONE's label.
	    String[] values = {getString(R.string.language), 
	    					FenmevioApplication.settings.activeReaderName, 
	    					getString(R.string.download_hat_files_aux),
                            getString(FenmevioApplication.settings.hatType.equals("standard")
                                    ? R.string.standard_hat : R.string.default_hat),
	    					FenmevioApplication.settings.continuousPlay ? getString(R.string.on) : getString(R.string.off),
	    					FenmevioApplication.settings.playbackRate == MigrationCommonPrefs103.OLD_PLAYBACK_RATE ? getString(R.string.off) : getString(R.string.on) + " (" + (FenmevioApplication.settings.playbackRate - MigrationCommonPrefs103.OLD_PLAYBACK_RATE) + ")",
                            FenmevioApplication.settings.mealKey.equals("NONE") ? getString(R.string.none) : FenmevioApplication.settings.mealName,
                            String.valueOf(FenmevioApplication.settings.mealFontSize),
	    					FenmevioApplication.settings.awakeDevice ? getString(R.string.on) : getString(R.string.off),
	    					getString(FenmevioApplication.settings.getBackgroundColorName()),
	    					FenmevioApplication.settings.cursorEnabled ? getString(R.string.on) : getString(R.string.off),
	    					String.valueOf(FenmevioApplication.settings.cursorSize),
	        				getString(FenmevioApplication.settings.getCursorColorName()),
	        				FenmevioApplication.settings.notifyUpdates ? getString(R.string.on) : getString(R.string.off),
	        				getString(R.string.app_name),
	        				getString(R.string.play_store)};
        // Row icons come from a typed array that is recycled right after the items are built, so
        // icon data has to be taken out during createItems.
        TypedArray ta = getResources().obtainTypedArray(R.array.settings_screen_item_icons);
        adapter = new ListItems.ItemAdapter(this, R.layout.list_item_empty, R.id.list_item_empty_textview, ListItems.createItems(values, entries, ta));
        ta.recycle();
        ListView lv = findViewById(R.id.oplist);
		lv.setAdapter(adapter);
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,final View view,
					int position, long id) {
				// List positions equal the item constants, so the position goes straight to the
				// dispatcher.
				onMenuItemSelected(position);
			}
		});
		// A caller can open one setting's dialog directly by passing its item constant; without
		// the extra, NO_POSITION opens nothing.
		onMenuItemSelected(getIntent().getIntExtra("goToPosition", Settings.NO_POSITION));
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(!FenmevioApplication.settings.language.equals("SYSTEM"))
		{
	    	String lang = FenmevioApplication.settings.language;
	    	final Locale myLocale = new Locale(lang);
	    	Locale.setDefault(myLocale);
	    	Configuration config = new Configuration();
	    	config.locale = myLocale;
	    	Settings.this.getBaseContext().getResources().updateConfiguration(config, Settings.this.getBaseContext().getResources().getDisplayMetrics());
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Same locale step as onResume, so a configuration change does not leave the resources in
		// another language unless "SYSTEM" is saved.
		super.onConfigurationChanged(newConfig);
		// set the global context language as well
		if(!FenmevioApplication.settings.language.equals("SYSTEM"))
		{
	    	String lang = FenmevioApplication.settings.language;
	    	final Locale myLocale = new Locale(lang);
	    	Locale.setDefault(myLocale);
	    	Configuration config = new Configuration();
	    	config.locale = myLocale;
	    	Settings.this.getBaseContext().getResources().updateConfiguration(config, Settings.this.getBaseContext().getResources().getDisplayMetrics());
		}
	}
	@Override
	protected void onMealChanged() {
		//update adapter
		adapter.getItem(MEAL_ITEM).value = FenmevioApplication.settings.mealKey.equals("NONE") ? getString(R.string.none) : FenmevioApplication.settings.mealName;
		adapter.notifyDataSetChanged();
	}
	/**
	 * Confirmation before starting the hat download service; OK checks for a connection first and
	 * only shows a toast when there is none.
	 */
	private void showDownloadHatDialog()
	{
		Resources res = getResources();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(res.getString(R.string.download_hat_background_title));
		builder.setMessage(res.getString(R.string.download_hat_background_message));
		builder.setPositiveButton(res.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
				if (netInfo == null || !netInfo.isConnected()) 
					Toast.makeText(Settings.this, Settings.this.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show(); 
				else 
				{
					FenmevioInternationalDownloadHatService.startService(Settings.this);
				}
			}
		});
		builder.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();
	}
}
