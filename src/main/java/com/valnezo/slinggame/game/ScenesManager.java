/*
 * Keeps progress for bundled scenes and a separate list of downloaded scenes in XML files in
 * app-private storage, and fetches or imports scene files along with the textures and models they
 * reference. The progress readers and the result saver parse the private "scenes_list.xml" first
 * and fall back to the bundled copy under "scenes/". Every scene-list write re-serializes the
 * whole DOM through xmlToString and then overwrites the private file. SceneInfo is built from
 * "scene" elements and takes its progress from a child named "diff" plus the "Difficulty" integer
 * in the "Options" preferences, so reads and saves line up only while that preference is
 * unchanged. The two asset methods parse the stored scene file with a SlingGameScene to learn
 * which files to fetch or copy.
 */
package com.valnezo.slinggame.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valnezo.phys.Scene;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ScenesManager {

	/**
	 * Inner (non-static) class, so each static builder below creates a throwaway ScenesManager
	 * just to construct entries with newManager.new SceneInfo.
	 */
	public class SceneInfo {

		/**
		 * Display name: the plain "name" attribute, unless a localized attribute overrides it in
		 * the constructor.
		 */
		public String mName = "";
		/**
		 * Scene file id; saveSceneResultFinished and addDownloadedFile match scenes by this "xml"
		 * attribute.
		 */
		public String mXml = "";
		/**
		 * Never set by the constructor; the list builders assign it afterwards, true only for
		 * entries read from the downloaded list.
		 */
		public boolean mWasDownloaded = false;
		public boolean mWasCompleted = false;
		public boolean mWasRewarded = false;
		/**
		 * Shot count and time stay 0 when the matching diff element or its "done" attribute is
		 * absent.
		 */
		public int mShots = 0;
		public int mTime = 0;
	
		/**
		 * Fills the fields from one scene element; the progress fields reflect only the difficulty
		 * stored in preferences at construction time.
		 */
		SceneInfo(Element e, Activity context) {

	    	mName = e.getAttribute("name"); 

	    	// The device language picks an override, e.g. language "es" looks up "name_es" and
	    	// replaces mName only when that attribute is non-empty.
	    	if(e.getAttribute("name_"+Locale.getDefault().getLanguage()).length()>0) {
	    		mName = e.getAttribute("name_"+Locale.getDefault().getLanguage());	    		
	    	}	    	
	    	
	    	mXml = e.getAttribute("xml");

	    	// An unset preference yields -1, so the lookup below asks for "diff-1" and the fields
	    	// keep their defaults unless such an element exists.
	    	String difficulty = Integer.toString(context.getSharedPreferences("Options", Context.MODE_PRIVATE).getInt("Difficulty", -1));
	    	
	    	Element diff = null;
	    	
	    	// item(0) returns null when no child matches, so diff stays null in that case; any
	    	// exception from the lookup or cast is swallowed with the same result.
	    	try {
	    		diff = (Element) e.getElementsByTagName("diff"+difficulty).item(0);
	    	} catch (Exception exx) {}

	    	if(diff!=null) {
	    	
		    	// All four progress fields are read only when "done" is non-empty, so a diff
		    	// element holding only done_time is ignored.
		    	if(diff.getAttribute("done").length()>0) {		    		
		    		
		    		mWasCompleted = diff.getAttribute("done").contentEquals("1");    		
			    	mWasRewarded = diff.getAttribute("done_reward").contentEquals("1");    		
			    	// A non-numeric done_time or done_shots makes parseInt throw
			    	// NumberFormatException, which none of the list builders catch.
			    	mTime = diff.getAttribute("done_time").length()>0?Integer.parseInt(diff.getAttribute("done_time")):0;    		
			    	mShots = diff.getAttribute("done_shots").length()>0?Integer.parseInt(diff.getAttribute("done_shots")):0;	    		
		    	}
	    	}
		}
			
	}
	
	/**
	 * Here difficulty is an index into the "dir" elements, not the preference SceneInfo reads.
	 * Returns null on parse or I/O errors and when the index exceeds 5.
	 */
	public static ArrayList<SceneInfo> getScenesByDifficulty(Activity context,int difficulty) {

		try {
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        
	        Document doc = null;

	        try {

	        	// Any failure, including an unparsable private file, falls through to the bundled
	        	// list and writes it back, so the private copy exists for later saves; a corrupt
	        	// private file is replaced and its progress lost.
	        	doc = db.parse(context.openFileInput("scenes_list.xml"));

	        } catch(Exception e) {

	        	doc = db.parse(context.getAssets().open("scenes/scenes_list.xml"));

	        	FileOutputStream fos = context.openFileOutput("scenes_list.xml", Context.MODE_PRIVATE);

	        	String strroot = xmlToString(doc);

	        	fos.write(strroot.getBytes());
	        	fos.close();

	        	
	        }

	        // Checked after seeding, so a rejected index still creates the private file.
	        if(difficulty>5) //6 levels of difficulty
	        	return null;
	        	
	        if(doc!=null) {

	        	Element listElement = (Element) doc.getElementsByTagName("scenes_list").item(0);
	        	ArrayList<SceneInfo> list = new ArrayList<SceneInfo> ();
	        	ScenesManager newManager = new ScenesManager();
	        	
	        	if(listElement!=null) {
	        	
	        		// Counts "dir" elements in document order, e.g. difficulty 2 picks the third;
	        		// with fewer dirs item returns null and the list comes back empty, not null.
	        		Element dirElement = (Element) listElement.getElementsByTagName("dir").item(difficulty);
	        	
	        		if(dirElement!=null) 	        	
	        			for(int sceneId=0;sceneId<dirElement.getElementsByTagName("scene").getLength();sceneId++) {
	        				Element sceneElement = (Element) dirElement.getElementsByTagName("scene").item(sceneId);

	        				SceneInfo info = newManager.new SceneInfo(sceneElement, context);
	        				info.mWasDownloaded = false;

	        				list.add(info);
	        			}	        		
	        	}

	        	return list;
	        }

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}			

		return null;
	}
	
	/**
	 * Flattens the scenes of every dir, in document order, into one list. Unlike
	 * getScenesByDifficulty, it falls back to the bundled file only when the private one is
	 * missing and never writes it, so a corrupt private file returns null.
	 */
	public static ArrayList<SceneInfo> getAllScenes(Activity context, String difficulty) {
		
		try {
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        
	        Document doc = null;

	        try {
	        	doc = db.parse(context.openFileInput("scenes_list.xml"));
	        } catch(FileNotFoundException e) {
	        	doc = db.parse(context.getAssets().open("scenes/scenes_list.xml"));
	        }

	        if(doc!=null) {

	        	Element listElement = (Element) doc.getElementsByTagName("scenes_list").item(0);
	        	ArrayList<SceneInfo> list = new ArrayList<SceneInfo> ();
	        	ScenesManager newManager = new ScenesManager();

	        	if(listElement!=null)
	        	for(int dirId=0;dirId<listElement.getElementsByTagName("dir").getLength();dirId++) {
	        		Element dirElement = (Element) listElement.getElementsByTagName("dir").item(dirId);

	        		if(dirElement!=null) 	        	
	        			for(int sceneId=0;sceneId<dirElement.getElementsByTagName("scene").getLength();sceneId++) {
	        				Element sceneElement = (Element) dirElement.getElementsByTagName("scene").item(sceneId);
	        				SceneInfo info = newManager.new SceneInfo(sceneElement, context);
	        				info.mWasDownloaded = false;

	        				list.add(info);
	        			}	        		
	        	}

	        	return list;
	        }

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}			

		return null;
	}


	/**
	 * Records a finished run for every scene whose "xml" equals id, in any dir, under the element
	 * for the current preference difficulty. E.g. with Difficulty 3 the scene gets or reuses a
	 * "diff3" child with done="1", done_time and done_shots, overwriting earlier values.
	 */
	public static void saveSceneResultFinished(Activity context, String id, int time, int shots, boolean reward) {
	
		try {
	        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        
	        Document doc = null;

	        try {
	        	doc = db.parse(context.openFileInput("scenes_list.xml"));
	        } catch(FileNotFoundException e) {
	        	doc = db.parse(context.getAssets().open("scenes/scenes_list.xml"));
	        }

	        if(doc!=null) {

	        	Element listElement = (Element) doc.getElementsByTagName("scenes_list").item(0);
	        	ScenesManager newManager = new ScenesManager();

	        	if(listElement!=null)
	        	for(int dirId=0;dirId<listElement.getElementsByTagName("dir").getLength();dirId++) {
	        		Element dirElement = (Element) listElement.getElementsByTagName("dir").item(dirId);

	        		if(dirElement!=null) 	        	
	        			for(int sceneId=0;sceneId<dirElement.getElementsByTagName("scene").getLength();sceneId++) {
	        				Element sceneElement = (Element) dirElement.getElementsByTagName("scene").item(sceneId);


	        				if(sceneElement.getAttribute("xml").contentEquals(id)) {

		        				String difficulty = Integer.toString(context.getSharedPreferences("Options", Context.MODE_PRIVATE).getInt("Difficulty", -1));
		        				
		        				Element diff = null;
		        				
		        				// The usual no-match case returns null without throwing, so the
		        				// null check below is what normally creates the element; the catch
		        				// covers a failing lookup.
		        				try {
		        					diff = (Element)sceneElement.getElementsByTagName("diff"+difficulty).item(0);
		        				} catch (Exception e) {
		        					 diff = doc.createElement("diff"+difficulty);
		        			    	sceneElement.appendChild(diff);
		        				}
		        				
			        			if(diff==null) {
			        				diff = doc.createElement("diff"+difficulty);
				        			sceneElement.appendChild(diff);			        				
			        			}

	        					diff.setAttribute("done", "1");
	        					diff.setAttribute("done_time", ""+time);
	        					diff.setAttribute("done_shots", ""+shots);
	        					
		        				// The reward flag is only ever set to "1" here and never cleared,
		        				// so a reward earned once stays recorded even after later runs
		        				// without one.
		        				if(reward)	        				
		        					diff.setAttribute("done_reward", "1");
	        				}
	        			}	        		
	        	}

	        	// The document is written even when no scene matched. When it came from the
	        	// bundled asset, this first save also creates the private copy.
	        	String xml = xmlToString(doc);
	        	FileOutputStream fos = context.openFileOutput("scenes_list.xml", Context.MODE_PRIVATE);
        		fos.write(xml.getBytes());
        		fos.close();
	        	

	        	
	        }

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}			

	}

	/**
	 * Reads only the private downloaded list; a missing file is caught and logged, so callers get
	 * null rather than an empty list. Every entry is flagged as downloaded.
	 */
	public static ArrayList<SceneInfo> getDownloadedScenesList(Activity context) {
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		Document doc;
		
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			
			doc = db.parse(context.openFileInput("downloaded_scenes_list.xml"));
			
			if(doc==null) return null;
			
			Element listElement = (Element) doc.getElementsByTagName("scenes_list").item(0);
			
			// A file without a "scenes_list" root also yields null.
			if(listElement==null) return null;

			ArrayList<SceneInfo> list = new ArrayList<SceneInfo> ();

        	ScenesManager newManager = new ScenesManager();

        	if(listElement!=null)
        	for(int dirId=0;dirId<listElement.getElementsByTagName("dir").getLength();dirId++) {
        		Element dirElement = (Element) listElement.getElementsByTagName("dir").item(dirId);

        		if(dirElement!=null) 	        	
        			for(int sceneId=0;sceneId<dirElement.getElementsByTagName("scene").getLength();sceneId++) {
        				Element sceneElement = (Element) dirElement.getElementsByTagName("scene").item(sceneId);
        				SceneInfo info = newManager.new SceneInfo(sceneElement, context);
        				info.mWasDownloaded = true;

        				list.add(info);
        			}	        		
        	}

        	return list;
			
			
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Registers a scene under the "dir" whose name equals dir, creating the directory and scene
	 * elements as needed, then rewrites the whole file. An empty id returns false without touching
	 * storage.
	 */
	public static boolean addDownloadedFile(Activity context, String id,String name,String dir) {
		
		String xmlstr = null;

		if (id.length()>0) {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db;
			Document doc = null;

			try {

				db = dbf.newDocumentBuilder();

				try {

					// A missing or unparsable list is replaced by a fresh document holding only an
					// empty "scenes_list" root, so previous downloaded entries in a corrupt file
					// are dropped.
					doc = db.parse(context.openFileInput("downloaded_scenes_list.xml"));				

				} catch (Exception e) {

					doc = db.newDocument();
					Element el = doc.createElement("scenes_list");
					doc.appendChild(el);
					
				}

			} catch (ParserConfigurationException e1) {
				e1.printStackTrace();
			}

			Element listElement = (Element) doc.getElementsByTagName("scenes_list").item(0);
		
			if(listElement!=null) {
				
				Element dirElement = null;

				// Only the first dir with a matching name is used; a new dir is appended when none
				// matches.
				for(int i=0;i<listElement.getElementsByTagName("dir").getLength();i++) {

					if(((Element) listElement.getElementsByTagName("dir").item(i)).getAttribute("name").contentEquals(dir)) {							
						dirElement = (Element) listElement.getElementsByTagName("dir").item(i);
						break;
					}
				}

				if (dirElement==null) {

					dirElement = doc.createElement("dir");
					dirElement.setAttribute("name", dir);
					listElement.appendChild(dirElement);

				}

				//If scene not already in XML...

				Element sceneElement = null;
				
				// Duplicates are detected only within this dir by the "xml" attribute; an existing
				// entry keeps its old name even if a different one is passed.
				for(int i=0;i<dirElement.getElementsByTagName("scene").getLength();i++) {
				
					if(((Element) dirElement.getElementsByTagName("scene").item(i)).getAttribute("xml").contentEquals(id)) {							
						sceneElement = (Element) dirElement.getElementsByTagName("scene").item(i);
						break;
					}
				}					
				
				if(sceneElement==null) {
				
					sceneElement = doc.createElement("scene");
					sceneElement.setAttribute("name", name);
					sceneElement.setAttribute("xml", id);

					dirElement.appendChild(sceneElement);

				}
			}

			// True only after the file is fully written; the file is rewritten even when the scene
			// was already listed.
			boolean success = false;

			try {

				xmlstr = xmlToString(doc);
				FileOutputStream fos = context.openFileOutput("downloaded_scenes_list.xml",
						Context.MODE_PRIVATE);
				fos.write(xmlstr.getBytes());
				fos.close();		

				success = true;

			} catch (IOException e) {
				e.printStackTrace();
			}


			return success;
		}
	
		return false;		
	}
		
	/**
	 * Recursive serializer for document, element and text nodes: text is escaped, each attribute
	 * is written with a space before and after it, and the document node contributes the XML
	 * declaration instead of tags. E.g. a scene element with xml="a.xml" and no children becomes
	 * <scene  xml="a.xml" ></scene>, always with an explicit closing tag.
	 */
	public static String xmlToString(Node root) throws IOException {

	      StringBuilder result = new StringBuilder();

	      if (root.getNodeType() == Node.TEXT_NODE) {
	              result.append(escapeXml(root.getNodeValue()));
	      } else {
	              if (root.getNodeType() != Node.DOCUMENT_NODE) {
	                      StringBuffer attrs = new StringBuffer();

	                      if (root.getAttributes() != null) {
	                              for (int k = 0; k < root.getAttributes().getLength(); ++k) {
	                                      attrs.append(" ").append(
	                                                      root.getAttributes().item(k).getNodeName()).append("=\"")
	                                                      .append(escapeXml(root.getAttributes().item(k).getNodeValue()))
	                                                      .append("\" ");
	                              }
	                      }
	                      result.append("<").append(root.getNodeName()).append(" ").append(attrs).append(">");
	              } else {
	            	  
	            	  result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
	            	  
	              }

	              NodeList nodes = root.getChildNodes();
	              // Children are appended in DOM order, so the written file keeps element order,
	              // which getScenesByDifficulty relies on when it picks dirs by index.
	              for (int i = 0, j = nodes.getLength(); i < j; i++) {
	                      Node node = nodes.item(i);
	                      result.append(xmlToString(node));
	              }

	              if (root.getNodeType() != Node.DOCUMENT_NODE) {
	                      result.append("</").append(root.getNodeName()).append(">");
	              }
	      }

	      return result.toString();
	}

	// Escapes markup characters so written values parse back unchanged
	private static String escapeXml(String value) {
		if (value == null) return null;

		// The ampersand is replaced first so the ampersands introduced by the later replacements
		// are not escaped a second time.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	
	/**
	 * Overwrites the private scene list with the bundled one, erasing progress for every
	 * difficulty at once; true only when the write completes.
	 */
	public static boolean resetScenes(Activity context) {
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			
			Document doc = db.parse(context.getAssets().open("scenes/scenes_list.xml"));

			FileOutputStream fos = context.openFileOutput("scenes_list.xml", Context.MODE_PRIVATE);
			
			String data = xmlToString(doc);
			
			fos.write(data.getBytes());
			
			fos.close();				
			

			return true;
			
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return false;
		
	}

	/**
	 * Resets the private downloaded list from a bundled template. Only the list is rewritten;
	 * scene and asset files already saved under their own names are left in place.
	 */
	public static boolean clearDownloadedScenes(Activity context) {
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			
			Document doc = db.parse(context.getAssets().open("scenes/downloaded_scenes_list.xml"));

			FileOutputStream fos = context.openFileOutput("downloaded_scenes_list.xml", Context.MODE_PRIVATE);
			
			String data = xmlToString(doc);
			
			fos.write(data.getBytes());
			
			fos.close();				
			

			return true;
			
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return false;
		
	}
	
	/**
	 * Sends a GET and streams the body in 1 KB chunks into a private file called name, replacing
	 * any existing file. Returns false after logging any IOException.
	 */
	public static boolean downloadFile(Activity context, String url, String name) {

		try {
			Log.w("Download", "Downloading file " + name);
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setRequestMethod("GET");
			c.setDoOutput(false);
			c.connect();

			FileOutputStream fos = context.openFileOutput(name,
					Context.MODE_PRIVATE);
			InputStream is = c.getInputStream();

			byte[] buffer = new byte[1024];

			int len1 = 0;

			while ((len1 = is.read(buffer)) != -1) {

				fos.write(buffer, 0, len1);
			}

			fos.close();
			is.close();

			Log.w("Download", "Downloading file " + name + " ok.");

			return true;

		} catch (IOException e) {
			Log.e("log_tag", "Error: ", e);
		}	
		
		
		return false;		
	}

	/**
	 * The scene file must be saved first, because downloadScenesAssets reads it back from private
	 * storage to find its assets, which are fetched from a fixed base address and saved under
	 * their bare names.
	 */
	public static boolean downloadSceneFile(Activity context, String url, String name) {
		
		if(!downloadFile(context,url,name))
			return false;		
		
		return downloadScenesAssets(context,"http://scenes.example/slinggame/",name);
		
	}
	
	/**
	 * Loads the stored scene into a SlingGameScene only to enumerate its assets. Textures are
	 * fetched before models, and the first failed download returns false, leaving the files
	 * already fetched in place.
	 */
	private static boolean downloadScenesAssets(Activity context, String url, String file) {

		Scene scene = new SlingGameScene(context);
		
		InputStream inputStream;
		
		try {
			inputStream = context.openFileInput(file);
		} catch (FileNotFoundException e1) {
			Log.e("Download error", "error", e1);
			return false;
		}
		
        byte[] array = null;
        
        try {
        	
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        	// Reads one byte per call until -1; the whole scene file is held in memory before
        	// parsing.
        	int c = inputStream.read();
            while(c > -1) {
                baos.write(c);
                c = inputStream.read();
            }
            baos.flush();
            inputStream.close();
            
            array = baos.toByteArray();
        } catch(Exception e) {
        	Log.e("Download error", "error", e);
        	return false;
        }

        scene.loadAssetsForScene(array);
        
        int texturesCount = scene.getTexturesAssetsCount();
        int modelsCount = scene.getModelsAssetsCount();

        Log.w("TEXTURES: ","" + texturesCount);
        Log.w("MODELS: ","" + modelsCount);
        
        for(int i=0;i<texturesCount;i++) {
        	
        	String asset = scene.getTextureAsset(i);
            // The split is used only for logging, e.g. "wood.png" logs "wood" under the asset
            // name.
            String assetOptions[] = asset.split("\\.");
            
            Log.w(asset,assetOptions[0]);
            
            // Each asset URL is the base plus the asset name, so the name must already be valid as
            // a URL path.
            if(!downloadFile(context,url+asset,asset))
            	return false;
        	
        }

        for(int i=0;i<modelsCount;i++) {
        	
        	String asset = scene.getModelAsset(i);
            
        	if(!downloadFile(context,url+asset,asset))
        		return false;
        	
        }

        
		return true;
	}

	/**
	 * Works like downloadScenesAssets, but instead of downloading it copies each texture and model
	 * from the directory holding selectedfile into private storage. The scene file itself must
	 * already be stored under file.
	 */
	public static boolean importScenesAssets(Activity context, String url, String file, File selectedfile) {
		
		Scene scene = new SlingGameScene(context);
		
		InputStream inputStream;
		
		try {
			inputStream = context.openFileInput(file);
		} catch (FileNotFoundException e1) {
			Log.e("Download error", "error", e1);
			return false;
		}
		
        byte[] array = null;
        
        try {
        	
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        	int c = inputStream.read();
            while(c > -1) {
                baos.write(c);
                c = inputStream.read();
            }
            baos.flush();
            inputStream.close();
            
            array = baos.toByteArray();
        } catch(Exception e) {
        	Log.e("Download error", "error", e);
        	return false;
        }

        scene.loadAssetsForScene(array);
        
        int texturesCount = scene.getTexturesAssetsCount();
        int modelsCount = scene.getModelsAssetsCount();

        Log.w("TEXTURES: ","" + texturesCount);
        Log.w("MODELS: ","" + modelsCount);
        
        for(int i=0;i<texturesCount;i++) {
        	
        	Log.w(""+i,"...");        	
        	
        	String asset = scene.getTextureAsset(i);
            String assetOptions[] = asset.split("\\.");
            
            Log.w(asset,assetOptions[0]);
            
            File filefound = null;
            
            // Names must match exactly (contentEquals is case-sensitive); the directory is listed
            // again for every asset.
            File listfiles[] = selectedfile.getParentFile().listFiles();
            
            for(File fl : listfiles) {
            	if(fl.getName().contentEquals(asset)) {
            		filefound = fl;
            		break;
            	}
            }

            // One missing asset aborts the import with false, and the assets copied before it
            // remain.
            if(filefound==null) {
            	
            	return false;
            	
            }
            
            try {
					FileOutputStream fos = context.openFileOutput(filefound.getName(), Context.MODE_PRIVATE);
            	
					InputStream is = new FileInputStream(filefound);

					byte[] buffer = new byte[1024];

					int len1 = 0;

					while ((len1 = is.read(buffer)) != -1) {

						fos.write(buffer, 0, len1);
					}

					fos.close();
					is.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
        	
        }

        for(int i=0;i<modelsCount;i++) {

        	String asset = scene.getModelAsset(i);
        	scene.getModelAssetOptions(i);
        	
        	File filefound = null;

            File listfiles[] = selectedfile.getParentFile().listFiles();
            
            for(File fl : listfiles) {
            	if(fl.getName().contentEquals(asset)) {
            		filefound = fl;
            		break;
            	}
            }
            
            if(filefound==null) {
            	
            	return false;
            	
            }
            
            try {
					FileOutputStream fos = context.openFileOutput(filefound.getName(), Context.MODE_PRIVATE);
            	
					InputStream is = new FileInputStream(filefound);

					byte[] buffer = new byte[1024];

					int len1 = 0;
            	
					while ((len1 = is.read(buffer)) != -1) {

						fos.write(buffer, 0, len1);
					}

					fos.close();
					is.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}        	
        }     

        
		return true;

	}
	
	/**
	 * commit writes synchronously; its boolean result is not checked.
	 */
	public static void saveLastPlayedMap(Activity context, String xml) {
		SharedPreferences.Editor e = context.getSharedPreferences("Options", Context.MODE_PRIVATE).edit();
		
		e.putString("LastXml", xml);
		e.commit();	
	}

	public static void saveLastPlayedMapWasAR(Activity context, boolean ar) {
		SharedPreferences.Editor e = context.getSharedPreferences("Options", Context.MODE_PRIVATE).edit();
		
		e.putBoolean("LastAR", ar);
		e.commit();	
	}
	
	/**
	 * Returns an empty string when no map was ever saved.
	 */
	public static String getLastPlayedMap(Activity context) {
		SharedPreferences prefs = context.getSharedPreferences("Options", Context.MODE_PRIVATE);
		
		return prefs.getString("LastXml", "");
	}

	/**
	 * Defaults to false when the flag was never saved.
	 */
	public static boolean getLastPlayedMapWasAR(Activity context) {
		SharedPreferences prefs = context.getSharedPreferences("Options", Context.MODE_PRIVATE);
		
		return prefs.getBoolean("LastAR",false);
	}

	/**
	 * Defaults to 0 when no set was ever saved.
	 */
	public static int getLastPlayedMapsSet(Activity context) {
		SharedPreferences prefs = context.getSharedPreferences("Options", Context.MODE_PRIVATE);		

		return prefs.getInt("LastMapsSet",0);
	}

	public static void saveLastPlayedMapsSet(Activity context, int maps) {
		SharedPreferences.Editor e = context.getSharedPreferences("Options", Context.MODE_PRIVATE).edit();
		
		e.putInt("LastMapsSet", maps);
		e.commit();	
		
	}

}
