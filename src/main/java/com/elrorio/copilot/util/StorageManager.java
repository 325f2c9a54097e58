package com.elrorio.copilot.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.elrorio.copilot.CopilotApplication;
import com.elrorio.log.ALKLog;
import com.elrorio.startup.AlkNativeFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Scanner;

/**
 * Logic for the Android File System
 * Handles Internal and External Storage
 */
public class StorageManager {
	
	private static final String TAG = "AlkStorageFinder";
	/**
	 * Initialised at construction. findExternalDir may later replace it with a secondary volume
	 * that already holds our directory.
	 */
	private File m_fExternalDir = Environment.getExternalStorageDirectory();
	/**
	 * Overwritten in the constructor, which appends "/copilot" for custom fragments, so this value
	 * never survives construction.
	 */
	private String m_sRelativeRootDir = CopilotApplication.getContext().getPackageName();
	
	/**
	 * Set once in the constructor and never reassigned. It is not checked for usability at read
	 * time.
	 */
	private File m_fAbsoluteRootDir;
	
	/**
	 * Returns the one and only instance of the StorageManager class.
	 * @return one and only instance of StorageManager
	 */
	public final static StorageManager getInstance() {
		// The holder class is loaded on first call, so the constructor runs lazily and exactly
		// once, with the JVM's class-init locking.
		return StorageManagerHolder.INSTANCE;
	}

	/**
	 * Accessor function for the external storage directory
	 * @return the external storage directory in use (File)
	 */
	public File getExternalStorageDirectory() {
		return m_fExternalDir;
	}

	/**
	 * Accessor function for the main root directory
	 * @return The main root directory of the CoPilot SDK (File)
	 */
	public File getRootDir() {
		// Resolved in the constructor in this order: the RuntimeDir APK config, then internal
		// storage, then external storage.
		return m_fAbsoluteRootDir;
	}
	
	/**
	 * Accessor function for the user-defined skins directory
	 * @return the directory of user-defined skins (File)
	 */
	public File getUserSkinDir() {
		//check if the user dir (and *all* parent dirs) exists
		File userDir = new File(getRootDir(),"/skin/User"); 
		
		//if it doesn't, create it
		if (!userDir.exists()) {
			// The mkdirs result is ignored, so the returned File may still not exist if creation
			// fails.
			userDir.mkdirs();
		}
		
		return userDir;
	}
	
	/**
	 * Accessor function for the directory of pictures
	 * @return the picture directory (File)
	 */
	public File getRootPicDir() {
		// Unlike the skin directory, this is not created here; callers must handle a missing
		// directory.
		return new File(getRootDir(),"/pic");
	}
	
	/**
	 * Gets the package data directory (ie, "/data/data/<package name>")
	 * @return file referencing the package data directory
	 */
	public File getPackageDataDir() {
		PackageManager pm = CopilotApplication.getContext().getPackageManager();
		String packageName = CopilotApplication.getContext().getPackageName(); 
		
		String dataDir = null;
		try {
			// Flags 0 requests no extra metadata; only dataDir is read.
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
			if (appInfo != null) {
				dataDir = appInfo.dataDir;
			}
		} catch (PackageManager.NameNotFoundException e) {}
		// A missing package or null dataDir falls back to the conventional /data/data path and
		// logs a warning.
		if (dataDir == null) {
			dataDir = "/data/data/" + packageName;
			ALKLog.w(TAG, "could not find dataDir, setting manually to " + dataDir);
		}
		
		return new File(dataDir);
	}
	
	/**
	 * Gets the lib directory for the package (ie, "/data/data/<package name>/lib")
	 * @return A file referencing to the lib directory
	 */
	public File getLibDir() {
		// Returns ApplicationInfo.nativeLibraryDir when readable, else <package data dir>/lib.
		PackageManager pm = CopilotApplication.getContext().getPackageManager();
		
		File nativeLibraryDir = null;
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(CopilotApplication.getContext().getPackageName(), 0);
			if (appInfo != null) {
				
				//  Read the nativeLibraryDir field through reflection;
				//  fall back to <data dir>/lib if it is not available.
				Field field_nativeLibraryDir = ApplicationInfo.class.getField("nativeLibraryDir");
				// Fetched reflectively, so on builds without the field a NoSuchFieldException
				// leads to the fallback below rather than a link error.
				String nativeLibraryDirPath = (String) field_nativeLibraryDir.get(appInfo);
				
				if (nativeLibraryDirPath != null){
					nativeLibraryDir = new File(nativeLibraryDirPath);
				}

			}
		} catch (PackageManager.NameNotFoundException e) {
			nativeLibraryDir = null;
		} catch (NoSuchFieldException e) {
			nativeLibraryDir = null;
		} catch (IllegalArgumentException e) {
			nativeLibraryDir = null;
		} catch (IllegalAccessException e) {
			nativeLibraryDir = null;
		}
		// Every failure path, and a null field value, ends here.
		if (nativeLibraryDir == null) {
			nativeLibraryDir = new File(getPackageDataDir(),"lib");
		}
		
		return nativeLibraryDir;
	}
		
	/**
	 * Get the files directory (ie, "/data/data/<package name>/files") for the package
	 * @return File representing the files directory
	 */
	public File getFilesDir() {
		
		// Context.getFilesDir can return null; the fallback is <package data dir>/files.
		File filesDir = CopilotApplication.getContext().getFilesDir();
		//TODO: Investigate when getFilesDir() returns null
		if (filesDir == null) {
			filesDir = new File(getPackageDataDir(),"files");
			ALKLog.w(TAG, "extractAssets: getFilesDir returned null, setting internal dir manually");
		}
		return filesDir;
	}
	
	/**
	 * Tells if you've specified a custom CoPilot runtime dir
	 * @return true if user specified something other than CoPilot default root
	 */
	public boolean hasCustomRootDir(){
		File defaultRootDir = getDefaultRootDir();
		// Compares against <primary external storage>/<relative root>. Any internal-storage or
		// RuntimeDir root, or a root found on a secondary volume, counts as custom.
		return !m_fAbsoluteRootDir.equals(defaultRootDir);
	}
	
	private File getDefaultRootDir() {
		// Reads the primary external storage afresh rather than m_fExternalDir, so a secondary
		// volume picked by findExternalDir is not treated as the default.
		return new File( Environment.getExternalStorageDirectory(), m_sRelativeRootDir);
	}
	
	/**
	 *  Singleton implementation using the initialization-on-demand holder idiom
	 */
	private static class StorageManagerHolder { 
		public final static StorageManager INSTANCE = new StorageManager();
	}
	
	/**
	 * This class can only be instantiated through getInstance().
	 * Picks the root directory: a custom runtime dir from the APK config,
	 * internal storage, or a directory on external storage.
	 */
	private StorageManager() {
		// This must be set before findExternalDir, because containsCopilotDir appends it to each
		// candidate path.
		m_sRelativeRootDir = CopilotApplication.getContext().getPackageName();
		if (AlkNativeFragment.isCustomFragment()){
			m_sRelativeRootDir += "/copilot";
		}
		
		// An explicit RuntimeDir from the APK config takes precedence over every other choice.
		String customRootDir = AssetExtraction.getConfigValueFromAPK("RuntimeDir");
		if (customRootDir != null) {
			m_fAbsoluteRootDir = new File(customRootDir);
		} else if (CopilotApplication.useInternalStorage()) {
			m_fAbsoluteRootDir = getFilesDir();
			if (AlkNativeFragment.isCustomFragment()){
				// Custom fragments nest under "copilot" on internal storage, matching the
				// "/copilot" suffix used for external storage.
				m_fAbsoluteRootDir = new File( m_fAbsoluteRootDir, "copilot");
			}
		} else {
			// May swap m_fExternalDir to a volume that already contains our directory; otherwise
			// primary external storage is kept.
			findExternalDir();
			m_fAbsoluteRootDir = new File(m_fExternalDir,m_sRelativeRootDir);
		}
		// The result is discarded; construction proceeds even if the root cannot be created or
		// written.
		testRootDir();
	}
	
	/**
	 * Looks for an external storage directory that already contains our directory
	 */
	private void findExternalDir() {
		// Below KitKat there is no per-app secondary storage API, so /proc/mounts is scanned
		// instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			findExternalDir_KitKat();
		}else{
			findExternalDir_legacy();
		}
		
	}
	
	/**
	 * Uses the secondary external files directory, if it exists
	 * and already contains our directory.
	 */
	private void findExternalDir_KitKat() {
		// Index 0 is the primary volume and index 1 the first secondary one. Entries can be null
		// when a volume is unmounted.
		File[] filesArray = ContextCompat.getExternalFilesDirs(CopilotApplication.getContext(), null);
		//we need at least two entries
		if( filesArray.length > 1 && filesArray[1] != null && containsCopilotDir(filesArray[1].getAbsolutePath())){
			// The secondary app-files directory becomes the base that m_sRelativeRootDir is
			// appended to.
			m_fExternalDir = filesArray[1];
		}		
	}
	
	/**
	 * Picks the first writable vold-mounted volume whose mount point already contains our
	 * directory. Otherwise m_fExternalDir is left unchanged.
	 */
	private void findExternalDir_legacy(){
		//The files that contain the list of storages
		File file = new File("/proc/mounts");
		
		Scanner scanner;
		try {
			scanner = new Scanner(file);
			// One token per mounts line. Fields inside a line are separated by single spaces.
			scanner.useDelimiter("\n"); //lines are delimited by \n
		} catch (FileNotFoundException e) {
			ALKLog.e(TAG, "There's no /proc/mounts... should be impossible...");
			return;
		}
		
		//search each mounted storage for one that contains our directory
		while(scanner.hasNext()){
			// The second field of a mounts line is the mount point. For example,
			// "/dev/block/vold/179:1 /mnt/sdcard vfat ..." yields "/mnt/sdcard".
			String line = scanner.next().trim();
			
			//if it is a real storage 
			if (line.startsWith("/dev/block/vold")) {
				
				//split on spaces
				String [] lineTokens = line.split(" ");
				
				//real storages' space separated lines have at least 2 items
				if (lineTokens.length < 2) {
					continue;
				}
				
				//get the mount point
				String dirPath = lineTokens[1];
				
				//remove / at end of path name
				if ( dirPath.endsWith("/") ) {
					// Strips one trailing slash so the path joins cleanly with a separator in
					// containsCopilotDir.
					dirPath = dirPath.substring( 0, dirPath.length()-1 );
				}

				//check out real transfer directory
				File dir = new File(dirPath);
				if (dir.exists() && dir.isDirectory() && dir.canWrite()) {
					//if our is in this dir
					if (containsCopilotDir(dirPath)) {
						m_fExternalDir = dir;
						// The first match wins; later volumes are not examined.
						break;
					}
				}
			}
		}
		scanner.close();
	}
	
	/**
	 * Checks if our directory is stored in the directory given
	 * @param dir  The directory to check for
	 * @return true if directory is found
	 */
	private boolean containsCopilotDir(String dir) {
		// This only checks existence; a plain file with the same name also counts as a match.
		File copilotDir = new File( dir + File.separator + m_sRelativeRootDir);
		if(copilotDir.exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Tests to make sure the directory exists and can be used
	 * @return true if directory exists and can be used
	 */
	private boolean testRootDir() {
		// mkdirs returns false when the directory already exists, hence the exists() check.
		boolean bRet = m_fAbsoluteRootDir.mkdirs() || m_fAbsoluteRootDir.exists();
		
		if (bRet) {
			// if it does exist, test if it can be written to
			File temp = new File(m_fAbsoluteRootDir, "temp");
			try {
				// A write probe: createNewFile throws IOException when the directory is not
				// writable. An already-existing "temp" file is deleted as well.
				temp.createNewFile();
				// if you can write to it, delete the garbage file
				temp.delete();
				bRet = true;
			} catch (IOException e) {
				Log.e(TAG, "", e);
				bRet = false;
			}
		} else {
			Log.e(TAG, "Couldn't create " + m_fAbsoluteRootDir.toString());
			bRet = false;
		}
		
		return bRet;
	}
}
