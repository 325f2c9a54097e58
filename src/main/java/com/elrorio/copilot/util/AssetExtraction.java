package com.elrorio.copilot.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.StatFs;

import com.elrorio.copilot.ALKResource;
import com.elrorio.copilot.CopilotApplication;
import com.elrorio.cpik.ui.UiMessageInterface;
import com.elrorio.log.ALKLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Extract assets from the APK and write them to the storage root if they do not already exist
 * OR if they differ from the manifest hash recorded on the storage root.
 */
public class AssetExtraction {

	private final static String TAG = "AssetExtraction";

	private final static String ASSET_DIR = "copilot/";

	private static File copilotSDDir = null;
	private static File copilotInternalDir = null;
	/**
	 * Runs only when the external storage state check gives no message; a message is forwarded to
	 * the UI and nothing is written. Does nothing at all when the APK carries no
	 * copilot/manifest.hash.
	 */
	public static void extractAssets(Context context) throws IOException {

		ALKLog.v(TAG, "Running extractAssets");

		final AssetManager asset_mgr = context.getAssets();
		UiMessageInterface uiMessageInterface = CopilotApplication.getUiMessageInterface();

		/*
		 * If MediaState is in a bad state, don't write.
		 */
		CharSequence[] mediamsg = MediaState.getExternalStorageState(context);
		// When there is no UI listener, a bad media state is not reported, and nothing is written
		// either.
		if( mediamsg != null )
		{
			if( uiMessageInterface != null )
				uiMessageInterface.onAssetExtractionUpdate(mediamsg[0] + ": " + mediamsg[1]);
			return;
		}	

		copilotSDDir = StorageManager.getInstance().getRootDir();
		if( !copilotSDDir.exists() )
		{
			if(!copilotSDDir.mkdirs() )
			{
				ALKLog.e( TAG, "Could not create copilot dir" );
				throw new IOException( String.format( ALKResource.getResourceText( "ALK_UnableToCreateRequiredDirectoryOnSDCard" ).toString(), copilotSDDir.getAbsolutePath() ) );
			}
		}

		final File targetHashFile = new File( copilotSDDir, "manifest.hash" );

		/*
		 * Check for manifest hash file from the assets. If it doesn't exist, we shouldn't
		 * extract anything.
		 */
		boolean bApkHasManifest = false;
		for(String rootName : asset_mgr.list( "copilot" ) )
		{
			if( rootName.equals( "manifest.hash" ) )
			{
				bApkHasManifest = true;
				break;
			}
		}

		copilotInternalDir = context.getFilesDir();
        
        if(bApkHasManifest)
		{
			BufferedReader targetBR = null;
			ManifestHash assetHash = null;
			ManifestHash targetHash = null;
			try{
				targetBR = new BufferedReader( new InputStreamReader( asset_mgr.open( ASSET_DIR + "manifest.hash" )), 
						16384 );

				// The APK manifest is read before the reader is swapped for the stored one, so
				// both hashes come from the same BufferedReader variable.
				assetHash = ManifestHash.readFromStream( targetBR );

				if(targetHashFile.exists() && targetHashFile.canRead())
				{
					targetBR.close();
					targetBR = new BufferedReader( new FileReader( targetHashFile ), 16384 );

					try
					{
						// An unreadable stored hash only logs a warning; it is then treated as
						// empty, which forces every asset to be extracted again.
						targetHash = ManifestHash.readFromStream( targetBR );
					}
					catch(IOException ex)
					{
						ALKLog.w( TAG, "IOException reading from target hash", ex );
					}
				}
			}
			finally
			{
				if( targetBR != null )
					targetBR.close();
			}

			// no readable target hash: every asset counts as missing
			if( targetHash == null )
			{
				targetHash = new ManifestHash();
			}

			boolean haveMisMatch = false;

			//extract every asset element that the target hash lacks or whose file is missing
			for( ManifestHash.Element element : assetHash.getElements() )
			{
				String filename = element.filename;

				// Strips the first "copilot/" from the manifest path so the file lands relative to
				// the target directory; replaceFirst treats it as a regex, which these characters
				// match literally.
				filename = filename.replaceFirst( ASSET_DIR, "" );

				/*
				 * Only the hash.dat is stored in internal storage; everything else goes to the storage root.
				 */
				File targetFile;
				if( filename.equals( "hash.dat" ) )
				{
					targetFile = new File( copilotInternalDir, filename);
				}
				else
				{
					targetFile = new File( copilotSDDir, filename );
				}

				/*
				 * If the targetHash contains this element, and the target file exists, we should assume it is a good file.
				 */
				if( !targetHash.contains( element ) || !targetFile.exists())
				{
					haveMisMatch = true;
					// Passing -1 as filesize skips the free-space check; numChunks decides whether
					// the asset is read as one file or as numbered parts.
					extractFile( targetFile, ASSET_DIR + filename, asset_mgr, context, element.numChunks, element.filesize );	
				}
			}

			// The manifest is copied last, only after every changed asset was written, so an
			// interrupted run leaves the old hash and retries on the next launch.
			if( haveMisMatch )
			{
				//we put the manifest file under the local copilot dir
				extractFile( new File(copilotSDDir, "manifest.hash"), ASSET_DIR + "manifest.hash", asset_mgr, context, 1, -1 );
			}
			else
			{
				ALKLog.v(TAG, "Not extracting anything, we look up to date.");
			}

			ALKLog.v(TAG, "All done");
			if( uiMessageInterface != null )
				uiMessageInterface.onAssetExtractionStop();
		}

	}

	/**
	 * Concatenates one or more asset parts into file. With chunks of 0 an empty file is created.
	 * The previous file is deleted only when filesize is known.
	 */
	private static void extractFile( File file, String filename, AssetManager asset_mgr, Context context, 
			int chunks, long filesize ) throws IOException
	{
		InputStream inputStream = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		ALKLog.v( TAG, "Extracting " + filename );
		byte[] buf = new byte[16384];

		try
		{
			File parent = file.getAbsoluteFile().getParentFile();
			if( parent == null )
				throw new IOException( file.getAbsolutePath() + "has no parent file" );

			// Fails when the parent cannot be created or is not writable.
			if( !parent.exists() && !parent.mkdirs() || !parent.canWrite() )
			{
				throw new IOException( "Cannot write to " + parent.getAbsolutePath() );
			}

			//if the manifest wants to tell us about the filesize, let's take advantage of it
			if( filesize > -1 )
			{
				if( file.exists() && !file.delete() )
				{
					throw new IOException( ALKResource.getResourceText( "ALK_UnableToDeleteIntermediate" ).toString() );
				}

				StatFs fs = new StatFs( parent.getAbsolutePath() );
				int blocksfree = fs.getFreeBlocks();
				// Rounds up to whole blocks; for example, 10000 bytes with 4096-byte blocks needs 3
				// blocks.
				int blocksreq = (int)( ( filesize + fs.getBlockSize() - 1 ) / fs.getBlockSize() );

				if( blocksreq > blocksfree )
				{
					throw new IOException( ALKResource.getResourceText( "ALK_YouAreOutOfSpace" ).toString() );
				}
			}

			bos = new BufferedOutputStream(new FileOutputStream( file ), 16384 );

			for( int i = 0; i < chunks; ++i )
			{
				String inputFileName;
				// A single chunk uses the plain asset name; otherwise parts are opened as
				// name_chunk_0, name_chunk_1 and so on, in order.
				if( chunks == 1 )
					inputFileName = filename;
				else
					inputFileName = filename + "_chunk_" + i; //chunked assets are stored as numbered parts

				// close the previous chunk before opening the next one
				if( bis != null )
					bis.close();

				inputStream = asset_mgr.open( inputFileName );
				bis = new BufferedInputStream( inputStream, 16384 );

				int read = 0;

				UiMessageInterface uiMsgInterface = CopilotApplication.getUiMessageInterface();
				if( uiMsgInterface != null )
					uiMsgInterface.onAssetExtractionUpdate(filename);
				// Copies in 16 KB pieces until the current part ends.
				while (( read = bis.read( buf ) ) != -1) 
				{
					bos.write( buf, 0, read );
				}
			}


		}
		catch (IOException ex)
		{
			ALKLog.e( TAG, "IOException on file " + filename, ex );
			throw ex;
		}
		finally
		{
			// Output is closed before input so buffered bytes are flushed even when a read failed.
			if( bos != null )
				bos.close();
			if( bis != null )
				bis.close();
		}
	}
    /**
     * Add a .nomedia file to the copilot folder if none exists
     * @throws IOException 
     */
    public static void extractNomediaFile(Context context) throws IOException{
            File copilotSDDir = StorageManager.getInstance().getRootDir();
            if( !copilotSDDir.exists() )
            {
                    if(!copilotSDDir.mkdirs() )
                    {
                            ALKLog.e( TAG, "Could not create copilot dir" );
                            throw new IOException( String.format( ALKResource.getResourceText( "ALK_UnableToCreateRequiredDirectoryOnSDCard" ).toString(), copilotSDDir.getAbsolutePath() ) );
                    }
            }
            
    		File nomediaFilePath = new File( copilotSDDir, ".nomedia" );
            if (!nomediaFilePath.exists()) {
            	nomediaFilePath.createNewFile();
            }
            
    }
    
	/**
	 * True only when the value is exactly "1"; missing keys give false.
	 */
	public static boolean getConfigValueBool( String key )
	{
		boolean bRet = false;
		String value = getConfigValue( key );
		if( value != null )
		{
			bRet = (value.equals( "1" ) );
		}
		return bRet;
	}

	/**
	 * Returns -1 for a missing key or a value that is not an integer.
	 */
	public static int getConfigValueInt( String key )
	{
		int iRet = -1;
		String value = getConfigValue( key );
		if( value != null )
		{
			try
			{
				iRet = Integer.valueOf( value );
			}
			catch(NumberFormatException e)
			{
				ALKLog.e(TAG, "", e );
			}
		}
		return iRet;
	}
	
	public static String getConfigValue( String key )
	{
		return getConfigValue( key, false );
	}

	public static String getConfigValueFromAPK( String key )
	{
		return getConfigValue(key, true);
	}

	/**
	 * Helper function for reading in values from config files
	 * @return value after the '=' of the first line whose key is key, or null
	 */
	private static String getValue(String key, BufferedReader br) {
		String value = null;
		try
		{
			String line;
			// The key must be the whole text before the first '=', spaces aside. A line without
			// '=' that is the key alone returns the whole line.
			while (( line = br.readLine() ) != null)
			{
				if( line.split( "=", 2 )[0].trim().equals( key ) )
				{
					value =  line.substring( line.indexOf( '=' ) + 1);
					break;
				}
			}
		} catch (IOException e) {
			ALKLog.e( TAG, "", e );
		}
		return value;
	}

	/**
	 * Searches user.cfg, then product.cfg, then user_ro.cfg, either in the APK's copilot folder or
	 * on the storage root, and returns the first match with surrounding double quotes removed.
	 */
	private static String getConfigValue( String key, boolean bReadFromAPK )
	{
		String value = null;

		String [] configs = { "user.cfg", "product.cfg", "user_ro.cfg" };

		for (String config : configs)
		{
			BufferedReader br = null;
			Reader r = null;
			if( bReadFromAPK)
			{
				final AssetManager asset_mgr = CopilotApplication.getContext().getAssets();
				try {
					InputStream inputStream = asset_mgr.open(ASSET_DIR + config);
					r = new InputStreamReader( inputStream );
				} catch (IOException e) {
					//a config missing from the APK is skipped
				}
			}
			else
			{
				File configFile = new File( StorageManager.getInstance().getRootDir(), config);

				 if( configFile.exists() )
				 {
				  try
				  {
				   r = new FileReader( configFile );
				  } catch(FileNotFoundException e) {
				   ALKLog.e( TAG, "", e );
				  }
				 }
			}

			if( r != null )
			{
				br = new BufferedReader( r );
				value = getValue(key, br);
				
				try {
					br.close();
				} catch (IOException e) {
					ALKLog.e( TAG, "", e );
				}

				if( value != null )
					return trimQuotes( value );
			}
		}

		return trimQuotes(value);
	}

	private static String trimQuotes( String s )
	{
		String ret = s;
		// Only a pair of quotes at both ends is removed; a lone quote is kept.
		if( s != null &&
				s.length() >= 2 &&
				s.startsWith( "\"" ) &&
				s.endsWith( "\"" ) )
		{
			ret = s.substring( 1, s.length() -1 );			
		}
		return ret;

	}
}
