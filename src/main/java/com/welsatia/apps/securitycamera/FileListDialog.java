package com.welsatia.apps.securitycamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Browses the file system from a root path inside an AlertDialog. It lists directories only, or
 * directories plus files matching an extension, and reports the choice through
 * FileSelectionCallback.
 */
public class FileListDialog extends Activity implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {
	//List view for the items
    ListView listView;
    //Dialog box for the file list
    AlertDialog dialog;
    //Application context used to create dialogs
    Context context = null;
    //Array of files in current path
    private File[] files;
    //Index of selected item in list
    private int selectedPosition = -1;
    //Callback for selection events
    FileSelectionCallback callback = null;
   //Is selection in progress
    private boolean busy = false;
    //Current path
    String currentPath = null;
    //Root path. Which should not be breached when navigating backwards
    private String rootPath = null;
    //Title of the dialog box
    private String title = null;
    //Don't navigate above the root path by default
    private boolean restrictToRoot = true;
    //Show directories only by default
    private boolean dirsOnly = true;
    //File extension filter. Used only when dirsOnly is false
    private String extensionFilter = null;
    //Currently selected file
    String selectedFile = null;
    //Index of the currently highlighted item
    int highlightedIndex = -1;
    //View of the currently highlighted item
    private TextView highlightedView = null;
    //Media player for playback of the selected file
    MediaPlayer mediaPlayer;

    // File dialog constructor with mandatory parameters
    public FileListDialog(Context mContext, String stitle, String sRootPath) {
        // The context is kept because the dialog itself is built on the first navigateTo call, not
        // here.
        context = mContext;
        this.rootPath = sRootPath;
        this.title = stitle;
        listView = new ListView(mContext);
        listView.setScrollingCacheEnabled(false);
    }

    // Probe for selection status
    public boolean isBusy() {
        return busy;
    }

    // Enable directories only view
    public void setDirsOnly(boolean dirsOnly) {
        this.dirsOnly = dirsOnly;
    }
    public void setExtensionFilter(String extensionFilter) {
        this.extensionFilter = extensionFilter;
    }

    // File dialog constructor with optional parameters
    public FileListDialog(Context mContext, String stitle, String sRootPath, boolean searchRootOnly) {
        this(mContext, stitle, sRootPath);
        this.restrictToRoot = searchRootOnly;
    }

    // Enters a new directory after the user clicks an item on the list
    public void onClick(DialogInterface dialog, int which) {
        // When the current path has a parent, row 0 is the ".." entry, so the row index is shifted
        // down by one to index files. A result of -1 means "go up".
        if (hasParent(currentPath)) {
            which--;
        }
        selectedPosition = which;
        if (files == null || callback == null) {
            return;
        }
        File f;
        // The ".." row is resolved by canonicalising currentPath + "/..".
        if (which < 0) {
            f = new File(currentPath + "/..");
        } else {
            f = files[which];
        }

        if (f.isDirectory() && !isBusy()) {
            try {
                this.navigateTo(f.getCanonicalPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles list row taps. A directory is entered; a file is highlighted in red and recorded as
     * selectedFile.
     */
    public void onItemClick(AdapterView parent, View view, int which, long id) {
        // Same shift as in onClick: the ".." row is dropped so that which indexes files.
        if (hasParent(currentPath)) {
            which--;
        }
        selectedPosition = which;
        if (files == null || callback == null) {
            return;
        }
        File f;
        if (which < 0) {
        	f = new File(currentPath + "/..");
        	try {
				f = f.getCanonicalFile();
	        	// An empty canonical path is treated as the file system root.
	        	if(f.getPath().length() == 0) f = new File("/");
			} catch (IOException e) {
				e.printStackTrace();
			}
        } else {
            f = files[which];
        	try {
				// selectedFile is set before knowing whether f is a directory; the directory
				// branch below clears it again.
				selectedFile = f.getCanonicalPath();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }

        if (f.isDirectory() && !isBusy()) {
        	//Navigate to new directory
        	try {
        		// Entering a directory drops any file selection and its highlight, because
        		// highlightedIndex refers to rows of the old listing.
        		selectedFile = null;
                highlightedIndex = -1;
                if(highlightedView != null) highlightedView.setTextColor(Color.WHITE);
                highlightedView = null;
				navigateTo(f.getCanonicalPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        else {
        	//Toggle red text to indicate selection
        	highlightedIndex = which;
        	// highlightedIndex counts list rows, including "..", to match the position
        	// FileListAdapter compares. For example, files[2] under a parent is row 3.
        	if(hasParent(currentPath)) highlightedIndex++;
        	// Only one row is red at a time, so the previous view is reset to white first.
        	if(highlightedView != null) highlightedView.setTextColor(Color.WHITE);
    		highlightedView = (TextView)view.findViewById(R.id.item_title);
    		highlightedView.setTextColor(Color.RED);
    	}
    }

    // Build the adapted view for the file dialog
    public void navigateTo(String newPath) {
        // Lists newPath and shows or refreshes the dialog. An empty path is taken as "/".
        try {
            if(newPath.equals("")) newPath = "/";
        	currentPath = newPath;
            File mPath = new File(newPath);
            // A missing path or a non-directory falls back to listing "/", and currentPath and
            // rootPath become "/".
            if (!mPath.exists() || !mPath.isDirectory()) {
                //If bad path found or no valid path is passed. Navigation auto-backs to root path.
                mPath = new File("/");
                currentPath = newPath = "/";
                rootPath = "/";
            }
            //Gather all the directory listings in the current path
            if(dirsOnly) files = filterDirectories(mPath.listFiles());
            else files =  filterByExtension(mPath.listFiles());

            //Sort the listing
            Arrays.sort(files, new FileComparator(this));

            if (files == null) {
                if (callback != null) callback.onFileSelected(null);
            } 
            else {
            	//Build item titles for the current listing
            	String[] items = null;
            	int itemIndex = 0;
                // With a parent, ".." takes row 0 and items gets one extra slot. For example, 4
                // entries under a parent give 5 rows.
                boolean hasParent = hasParent(newPath);
                if(hasParent) {
                    items = new String[files.length + 1];
                    items[itemIndex++] = "..";
                } else {
                    items = new String[files.length];
                }
                for (File file : files) {
                	// Directories get a trailing "/" so they stand apart from files.
                	items[itemIndex++] = file.isDirectory() ? file.getName() + "/" : file.getName();
                }

                //Create the dialog for the listing
                String title = FileListDialog.this.title + "(" + currentPath + ")";
                List<String> list = Arrays.asList(items);

                // The adapter reads highlightedIndex from this dialog to colour its rows.
                FileListAdapter listAdapter = new FileListAdapter(this, context, 0, list);
                listView.setAdapter(listAdapter);
                listView.setOnItemClickListener(this);

                // The dialog is built only once. Later navigations reuse it, retitling and
                // re-showing it with the same ListView, whose adapter was just replaced.
                if (dialog == null) {
                	// In directory mode, OK returns currentPath through the callback. In file
                	// mode, OK returns selectedFile and PLAY toggles playback.
                	if(dirsOnly) {
		                dialog = new AlertDialog.Builder(context).setTitle(title).setView(listView)
		                        .setNegativeButton("CANCEL", new CancelListener(this))
		                        .setPositiveButton("OK", new ConfirmSelectListener(this))
		                        .show();
                	}
                	else {
		                // create() is used instead of show() so the show listener is attached
		                // before the dialog appears. Rebinding the neutral button in onShow
		                // replaces the dialog's default handler, so PLAY does not dismiss it.
		                dialog = new AlertDialog.Builder(context).setTitle(title).setView(listView)
		                        .setNegativeButton("CANCEL", new DismissListener(this))
		                        .setNeutralButton("PLAY", new PlayButtonListener(this))
		                        .setPositiveButton("OK", new OpenFileListener(this))
		                        .create();
		                dialog.setOnShowListener(new ShowListener(this));
		                dialog.show();
                	}
                } else {
                    dialog.setTitle(title);
                    dialog.setView(listView);
                    dialog.show();
                }
            }
        } catch (SecurityException e) {
        } catch (Exception e) {
        	// Failures are logged and not passed to the caller.
        	Log.e("FileListDialog::Activity", "ERR", e);
        }
    }

    /**
     * Keeps only directories, in listing order. A null listing gives an empty array. Counting
     * first sizes the result exactly.
     */
    private File[] filterDirectories(File[] files) {
    	if(files == null) return new File[0];
    	int count = 0;
    	for(File file:files)
    		if(file.isDirectory())
    			count++;
    	File[] result = new File[count];
    	int index = 0;
    	for(File file:files)
    		if(file.isDirectory())
    			result[index++] = file;
    	return result;
    }

    /**
     * Keeps every directory, plus files whose name ends with extensionFilter, ignoring case;
     * ".mp4" matches "CLIP.MP4". A null or empty filter keeps everything. A null listing gives an
     * empty array.
     */
    private File[] filterByExtension(File[] files) {
    	if(files == null) return new File[0];
    	int count = 0;
    	for(File file:files)
    		if(file.isDirectory() || extensionFilter == null || extensionFilter.length() == 0 ||
    		   (!file.isDirectory() && file.getName().toLowerCase().endsWith(extensionFilter.toLowerCase())))
    			count++;
    	File[] result = new File[count];
    	int index = 0;
    	for(File file:files)
    		if(file.isDirectory() || extensionFilter == null || extensionFilter.length() == 0 ||
    		   (!file.isDirectory() && file.getName().toLowerCase().endsWith(extensionFilter.toLowerCase())))
		    			result[index++] = file;
    	return result;
    }

    // Set event listener for user selection events
    public void setCallback(FileSelectionCallback callback) {
        this.callback = callback;
    }

    // Determines if the path has a parent entry to navigate to
    private boolean hasParent(String path) {
        // A path has a ".." row unless it is "/", empty, or equal to rootPath while restricted.
        // The comparison is on strings, so "/sdcard" and "/sdcard/" count as different paths.
        return !(restrictToRoot && rootPath.equals(path))
                && !"/".equals(path)
                && !"".equals(path);
    }
}
