/*
 * Lets the user browse a server's map catalogue and fetch single scenes into local storage.
 * onCreate fetches the catalogue file on a worker thread, then loadDirs lists its dir entries.
 * Tapping one stores its index in mSelectedDirId, and loadSelectedDir lists that dir's scenes,
 * minus the ones already recorded as downloaded. mSelectedDirId is the state that tells onClick
 * and onBackPressed which level is on screen: -1 for the dir list, otherwise the dir index.
 * Network work runs off the UI thread and hands its result back through runOnUiThread before any
 * view or dialog is touched.
 */
package com.valnezo.slinggame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.valnezo.slinggame.game.ScenesManager.SceneInfo;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Serves as click listener for every list row and for the download button, so onClick tells them
 * apart by tag and by id.
 */
public class MenuDownloadMapsActivity extends Activity implements View.OnClickListener {
    /**
     * Dialog ids passed to showDialog; onCreateDialog maps each one to its alert.
     */
    static final int DIALOG_DOWNLOAD_OK = 0;
    static final int DIALOG_DOWNLOAD_ERROR = 1;
    
    /**
     * Base prefix for every server request: the catalogue name and each scene's xml attribute are
     * appended directly, so it must end with a slash.
     */
    public static final String ServerURL = "http://maps-server.example/slinggame/";
    
    private LinearLayout mListContainer;
    /**
     * Holds only clickable rows, in the order they were added, so a row's position here equals the
     * index of its dir element in the catalogue; the placeholder row is never added.
     */
    private ArrayList<LinearLayout> mListItems;

    /**
     * -1 while the dir list is shown; otherwise the index of the opened dir, which loadSelectedDir
     * uses to pick the same dir element again.
     */
    private int mSelectedDirId=-1;
	private String mSelectedXml;
	private String mSelectedName;
	/**
	 * Name of the opened dir, taken from the row tag and passed to addDownloadedFile along with
	 * the scene.
	 */
	String mSelectedDir;
	Semaphore mSemaphore;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.menu_download_maps);

		findViewById(R.id.DownloadSelectedButton).setOnClickListener(this);
        // Hidden and disabled until a scene row inside a dir is picked.
        findViewById(R.id.DownloadSelectedButton).setEnabled(false);
        findViewById(R.id.DownloadSelectedButton).setVisibility(View.INVISIBLE);
        
		mListContainer = (LinearLayout)findViewById(R.id.MapsListContainer);
		mListItems = new ArrayList<LinearLayout>();

		//Download XML list of maps from server, off the UI thread, which may not use the network
		new Thread(new Runnable() {
			public void run() {
				// Saves the catalogue to a private file that both loadDirs and loadSelectedDir
				// reparse, so the list is fetched once per activity start.
				final boolean listed = ScenesManager.downloadFile(MenuDownloadMapsActivity.this, ServerURL+"scenes_list.xml", "downloaded_tmp_scenes_list.xml");
				runOnUiThread(new Runnable() {
					public void run() {
						// On failure the activity closes at once, and the toast is the only
						// feedback.
						if(listed==false){
							//No maps to download - server not respond!
							Toast.makeText(MenuDownloadMapsActivity.this, R.string.errorNoMapsServer, Toast.LENGTH_SHORT).show();
							MenuDownloadMapsActivity.this.finish();			
						}
						else {
							loadDirs();
						}
					}
				});
			}
		}).start();
	}
	
    void loadDirs() {
    	// Clears old rows first, so repeated calls, for example after back, don't stack lists.
    	cleanup();
    	
    	//parse scenes_list xml file
    	int dirCount = 0;
		Document doc = null;
		//get and parse local scene information details files
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Turns off external general and parameter entities; if the parser rejects either
				// feature, the exception is swallowed and parsing goes on with its defaults.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch(ParserConfigurationException e){}
			DocumentBuilder db = dbf.newDocumentBuilder();
			// Any file or parse error leaves doc null, and the placeholder row is then shown
			// below.
			doc = db.parse(openFileInput("downloaded_tmp_scenes_list.xml"));
		}catch(Exception e){}

		if(doc!=null) {
		    Element listElement = (Element)doc.getElementsByTagName("scenes_list").item(0);
		    if(listElement!=null){
		    	// getElementsByTagName matches all descendant dir elements, nested ones included;
		    	// loadSelectedDir uses the same lookup, so the indexes in both methods agree.
		    	for(int i=0;i<listElement.getElementsByTagName("dir").getLength();i++) {
		    		Element dirElement = (Element)listElement.getElementsByTagName("dir").item(i);
		    		// A dir row carries its name as both label and xml part, which is how
		    		// addMapItem knows to draw the folder icon.
		    		addMapItem(dirElement.getAttribute("name"), dirElement.getAttribute("name"));
		    		dirCount++;
		    	}
    		}
		}
		
		if(dirCount==0)
			addMapItem(null, null);
        
        // Puts the screen back at top level, so the next row tap opens a dir rather than selecting
        // a scene.
        mSelectedDirId = -1;
    }
    
    void loadSelectedDir() {
    	cleanup();

    	//parse scenes_list xml file
    	if(mSelectedDirId>=0){
    		// Scenes already recorded locally are filtered out below; a null result means nothing
    		// is filtered.
    		ArrayList<SceneInfo> downloaded = ScenesManager.getDownloadedScenesList(this);
    		
	    	Document doc = null;
			//get and parse local scene information details files
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				try {
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}catch(ParserConfigurationException e){}
				DocumentBuilder db = dbf.newDocumentBuilder();
				doc = db.parse(openFileInput("downloaded_tmp_scenes_list.xml"));
			}catch(Exception e){}
			
			if(doc!=null) {
			    Element listElement = (Element)doc.getElementsByTagName("scenes_list").item(0);
			    if(listElement != null){
			    	// item returns null for an index past the end, for example if the catalogue
			    	// file changed, which leaves the list empty with no placeholder row.
			    	Element dirElement = (Element)listElement.getElementsByTagName("dir").item(mSelectedDirId);
			    	if(dirElement != null){
				    	for(int i=0;i<dirElement.getElementsByTagName("scene").getLength();i++) {
				    		Element sceneElement = (Element)dirElement.getElementsByTagName("scene").item(i);
				    		boolean add=true;
				    		if(downloaded!=null){
					    		for(SceneInfo sceneInfo : downloaded)
					     			if(sceneInfo.mXml.contentEquals(sceneElement.getAttribute("xml")))
					     				add=false;
				    		}
				    		if(add)
				    			addMapItem(sceneElement.getAttribute("name"), sceneElement.getAttribute("xml"));
				    	}
			    	}
		    	}
			}
    	}
    }
    
	/**
	 * Runs before every rebuild; hiding the download button means it only reappears once a row in
	 * the new list is picked.
	 */
	private void cleanup() {
		mListContainer.removeAllViews();
		mListItems.clear();
        findViewById(R.id.DownloadSelectedButton).setEnabled(false);
        findViewById(R.id.DownloadSelectedButton).setVisibility(View.INVISIBLE);
	}

	private void addMapItem(String mapname, String mapxml) {
		// Both null marks the placeholder: a centred message row with no tag and no listener, so
		// onClick ignores it and it stays out of mListItems.
		if(mapname==null && mapxml==null) {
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
			t.setText(getResources().getString(R.string.noMapsToDownload));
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
			TextView t = new TextView(this);
			t.setTextSize(20);
			t.setPadding(20, 0, 0, 0);
			LayoutParams tp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			tp.weight = 1;
			t.setLayoutParams(tp);
			
			//Directories use their name as xml
	    	if(mapname.contentEquals(mapxml)){
	    		ImageView ii = new ImageView(this);
				ii.setImageDrawable(getResources().getDrawable(R.drawable.folder_icon));
				row.addView(ii);
			}
	    	
			t.setText(mapname);
			row.addView(t);
			
			mListItems.add(row);
			row.setOnClickListener(this);
			// onClick splits this tag on colons, taking part 0 as xml and part 1 as name; for
			// example "b.xml:Bridge" gives xml "b.xml" and name "Bridge".
			row.setTag(mapxml+":"+mapname);
			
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

	/**
	 * Handles three cases in order: a row at dir level opens that dir, a row inside a dir selects
	 * a scene, and the download button fetches the selected scene.
	 */
	public void onClick(View v) {
		//show selected item information
		if(v.getTag()!=null && v.getTag().getClass()==String.class) {
			// Inside a dir, the tapped row is highlighted and every other row is reset, so only
			// one row looks selected.
			if(mSelectedDirId!=-1){
				for(LinearLayout item : mListItems) {
					if(v==item) {
						item.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_bar_selected));
						mSelectedXml = ((String)v.getTag()).split("\\:")[0];
						mSelectedName = ((String)v.getTag()).split("\\:")[1];
		                findViewById(R.id.DownloadSelectedButton).setEnabled(true);
		                findViewById(R.id.DownloadSelectedButton).setVisibility(View.VISIBLE);
					}
					else {
						item.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_bar));
					}
				}
				Log.d("2", ""+mSelectedDirId);
			}
			else {
				// At dir level, a row's position in mListItems is the dir index: tapping the third
				// row sets mSelectedDirId to 2 and returns before the download-button check.
				int i=0;
				for(LinearLayout item : mListItems) {
					if(item==v) {
						mSelectedDirId=i;
						mSelectedDir = ((String)v.getTag()).split("\\:")[0];
						loadSelectedDir();
						return;
					}
					i++;
				}
				Log.d("1", ""+mSelectedDirId);
			}
		}
		
		// mSelectedXml is only set by picking a scene row, and the button stays hidden until then.
		if(v.getId()==R.id.DownloadSelectedButton && mSelectedXml.length()>0){
			//Download XML file of selected map
			Log.d("Downloading", ServerURL+mSelectedXml);
			new Thread(new Runnable() {
				public void run() {
					// The scene is stored locally under its xml name; mSelectedXml, mSelectedName
					// and mSelectedDir are read when the thread and the UI callback run, not when
					// the button is tapped.
					final boolean downloaded = ScenesManager.downloadSceneFile(MenuDownloadMapsActivity.this, ServerURL+mSelectedXml, mSelectedXml);
					runOnUiThread(new Runnable() {
						public void run() {
							if(downloaded==false)
								showDialog(DIALOG_DOWNLOAD_ERROR);
							
							//Add to downloaded maps list
							else if(ScenesManager.addDownloadedFile(MenuDownloadMapsActivity.this, mSelectedXml, mSelectedName, mSelectedDir)==true){
								showDialog(DIALOG_DOWNLOAD_OK);
								loadSelectedDir();
							}
							else
								showDialog(DIALOG_DOWNLOAD_ERROR);
						}
					});
				}
			}).start();
		}			
	}
	
	@Override
	public void onBackPressed() {
		//(Back button) Return to parent dir if in subdirectory
		if(mSelectedDirId<0) {
			super.onBackPressed();
		}
		else {
			mSelectedDirId = -1;
			loadDirs();
		}
	}

	/**
	 * The framework calls this the first time each id is shown and reuses the dialog for later
	 * showDialog calls with that id.
	 */
	protected Dialog onCreateDialog(int id) {
	    AlertDialog.Builder builder;
	    Dialog dialog = null;
	    switch(id) {
	    case DIALOG_DOWNLOAD_OK:
	        builder = new AlertDialog.Builder(this);
	        builder.setMessage(getResources().getString(R.string.messageDownloadMapOk))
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
