/*
 * Lets the user browse external storage for scene XML files and import one into the app.
 * viewCurrentDir lists the folder held in mCurrentDir, showing subfolders and only those .xml
 * files whose first scene element has a non-empty name attribute. onClick either descends into a
 * folder or selects a file, and onBackPressed climbs back up until the storage root. Importing
 * copies the chosen file into private storage under the same name, then lets ScenesManager import
 * its assets and record it with "sd" as its dir. All of this work, including parsing each listed
 * XML file and the copy, runs on the UI thread.
 */
package com.valnezo.slinggame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.valnezo.slinggame.game.ScenesManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Registered as listener for each row and for the import button; rows are told apart by their File
 * tag, the button by its id.
 */
public class MenuImportMapsActivity extends Activity implements View.OnClickListener {
    static final int DIALOG_DOWNLOAD_OK = 0;
    static final int DIALOG_DOWNLOAD_ERROR = 1;
    private static final int DIALOG_PROMPT_DOWNLOAD = 0;
    
    private LinearLayout mListContainer;
    private ArrayList<LinearLayout> mListItems;

	/**
	 * Folder currently listed; it starts at the external storage root and changes on folder taps
	 * and back presses.
	 */
	File mCurrentDir;
	private String mSelectedXml;
	private String mSelectedName;
	/**
	 * File picked for import; it is set only when its scene name parses as non-empty.
	 */
	private File mSelectedFile;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.menu_import_maps);

		findViewById(R.id.DownloadSelectedButton).setOnClickListener(this);
        findViewById(R.id.DownloadSelectedButton).setEnabled(false);
        findViewById(R.id.DownloadSelectedButton).setVisibility(View.INVISIBLE);
        
		mListContainer = (LinearLayout)findViewById(R.id.MapsListContainer);
		mListItems = new ArrayList<LinearLayout>();

		//Scan SDCard for files
		try {
			// listFiles returns null when the path can't be listed, and iterating over null
			// throws, so an absent or unreadable card ends in the toast and finish below.
			mCurrentDir = Environment.getExternalStorageDirectory();
			viewCurrentDir();
        } catch(Exception e) {
        	Toast.makeText(this, R.string.errorNoSDCard, Toast.LENGTH_SHORT).show();
			this.finish();			
        }
	}
	
    private void viewCurrentDir() {
    	cleanup();
    	
    	int dirCount = 0;
        File[] d = mCurrentDir.listFiles();
        for(File file : d) {
        	// Each file ending in .xml is fully parsed to read its scene name, and files without a
        	// named scene element are left out; folders are always listed.
        	if((file.getName().endsWith(".xml") && getSceneNameFromFile(file).length()>0) || file.isDirectory()) {
        		addMapItem(file);
        		dirCount++;
        	}
        }
        // Placeholder row when nothing qualifies, for example a folder holding only images.
        if(dirCount==0){
        	addMapItem(null);
        }
    }
	
	private void cleanup() {
		mListContainer.removeAllViews();
		mListItems.clear();
        findViewById(R.id.DownloadSelectedButton).setEnabled(false);
        findViewById(R.id.DownloadSelectedButton).setVisibility(View.INVISIBLE);
	}

	/**
	 * A null file builds an untagged message row that is kept out of mListItems, so it never
	 * highlights or responds to taps.
	 */
	private void addMapItem(File file) {
		if(file==null) {
			LinearLayout row = new LinearLayout(this);
			row.setGravity(Gravity.CENTER);
			row.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp.topMargin = 10;
			row.setPadding(0, 0, 0, 5);
			row.setLayoutParams(lp);
			row.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_bar));
			row.forceLayout();
			TextView t = new TextView(this);
			t.setTextSize(20);
			t.setPadding(20, 0, 0, 0);
			t.setText(getResources().getString(R.string.noMapsInThisFolder));
			row.addView(t);
			
			mListContainer.addView(row);
		}
		else {
			LinearLayout row = new LinearLayout(this);
			row.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			row.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp.topMargin = 10;
			row.setPadding(0, 0, 0, 5);
			row.setLayoutParams(lp);
			row.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_bar));
			row.forceLayout();
			
	    	// Folders get the folder icon, and scene files get the app icon.
	    	if(file.isDirectory()){
	    		ImageView ii = new ImageView(this);
				ii.setImageDrawable(getResources().getDrawable(R.drawable.folder_icon));
				row.addView(ii);
			}
	    	else {
				ImageView ii = new ImageView(this);
				ii.setImageDrawable(getResources().getDrawable(R.drawable.icon));
				row.addView(ii);
	    	}
	    	
			TextView t = new TextView(this);
			t.setTextSize(20);
			t.setPadding(20, 0, 0, 0);
			t.setText(file.getName());
			row.addView(t);
			
			mListItems.add(row);
			row.setOnClickListener(this);
			// The File itself is the tag, which onClick uses to navigate or to select.
			row.setTag(file);
			
			mListContainer.addView(row);
		}			
	}

	@Override
	protected void onResume() {
		// Ideally a game should implement onResume() and onPause()
		// to take appropriate action when the activity looses focus
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Ideally a game should implement onResume() and onPause()
		// to take appropriate action when the activity looses focus
		super.onPause();
	}

	public void onClick(View v) {
		//show selected item information
		if(v.getTag()!=null && v.getTag().getClass()==File.class) {
			File f = (File)v.getTag();
			// mCurrentDir changes before listing, so if listing fails the error is only logged and
			// mCurrentDir stays on the new folder with its rows already cleared.
			if(f.isDirectory()) {
				mCurrentDir = f;
				try {
					viewCurrentDir();
				}catch(Exception e){
					Log.e("error", "vieweing directory error", e);
				}
			}
			else {
				// The file is parsed again here; if it has no name, the row is still highlighted
				// but the button stays as it was.
				String sceneName = getSceneNameFromFile(f);
				if(sceneName.length()>0) {
					mSelectedFile = f;
					mSelectedName = sceneName;
					
			        findViewById(R.id.DownloadSelectedButton).setEnabled(true);
			        findViewById(R.id.DownloadSelectedButton).setVisibility(View.VISIBLE);
				}
				
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_bar_selected));
				for(LinearLayout item : mListItems) {
					if(v!=item)
						item.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_bar));
				}
			}
		}
		
		// Copies on the UI thread in 1024-byte chunks until read returns -1; MODE_PRIVATE replaces
		// any private file with the same name.
		if(v.getId()==R.id.DownloadSelectedButton){
			//Copy selected xml file to internal storage and import it's assets
			boolean addok = false;
			try {
				FileOutputStream fos = openFileOutput(mSelectedFile.getName(), Activity.MODE_PRIVATE);
				InputStream is = new FileInputStream(mSelectedFile);
				
				int len1 = 0;
				byte[] buffer = new byte[1024];
				while ((len1 = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len1);
				}
				fos.close();
				is.close();

				// Reached only if the copy finished without an exception; any exception leaves
				// addok false, so the error dialog shows.
				addok = ScenesManager.importScenesAssets(this, null, mSelectedFile.getName(), mSelectedFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			//Add to downloaded maps list
			if(addok==true && ScenesManager.addDownloadedFile(this, mSelectedFile.getName(), mSelectedName, "sd")==true) {
				showDialog(DIALOG_DOWNLOAD_OK);
				// Relists the same folder; the source file stays on storage, so it still appears.
				viewCurrentDir();
			} else
				showDialog(DIALOG_DOWNLOAD_ERROR);
		}			
	}
	
	/**
	 * Returns the name attribute of the first scene element anywhere in the document, or "" when
	 * the file fails to parse, has no scene element, or lacks the attribute, since DOM
	 * getAttribute returns "" for a missing attribute.
	 */
	private String getSceneNameFromFile(File f){
    	//parse scene xml file
		Document doc = null;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch(ParserConfigurationException e){}
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(f);
		}catch(Exception e){}

		if(doc!=null) {
		    Element sceneElement = (Element)doc.getElementsByTagName("scene").item(0);
		    if(sceneElement!=null)
		    	return sceneElement.getAttribute("name");	    	
		}
		return "";
	}
	
	@Override
	public void onBackPressed() {
		//(Back button) Return to parent dir if in subdirectory
		if(mCurrentDir==null || mCurrentDir.getParentFile()==null || mCurrentDir.getAbsolutePath().contentEquals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
			super.onBackPressed();
		}
		else {
			mCurrentDir = mCurrentDir.getParentFile();
			viewCurrentDir();
		}
	}

	/**
	 * The framework builds each id once and reuses it for later showDialog calls.
	 */
	protected Dialog onCreateDialog(int id) {
	    AlertDialog.Builder builder;
	    Dialog dialog = null;
	    switch(id) {
	    case DIALOG_DOWNLOAD_OK:
	        builder = new AlertDialog.Builder(this);
	        builder.setMessage(getResources().getString(R.string.messageImportMapOk))
	               .setCancelable(false)
	               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                   }
	               });
	        dialog = builder.create();
	        break;
	    case DIALOG_DOWNLOAD_ERROR:
	        dialog = new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.messageDownloadMapError))
	               .setCancelable(false).setPositiveButton("OK", null).create();
	        break;
	    default:
	        dialog = null;
	    }
	    return dialog;
	}
}
