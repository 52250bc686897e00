/*
 * Reads, overwrites, appends and deletes small text files in the app's private storage through the
 * Context file methods. Writers report success as true and return false when an IOException
 * occurs, while the reader returns null instead.
 */
package data;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtil {
	// reads an app-private file line by line; returns null on error
	public static String getFileValue(String name, Context context) {
        try {
            StringBuffer sb = new StringBuffer();
            FileInputStream fis = context.openFileInput(name);
            InputStreamReader inputStreamReader = new InputStreamReader(
                    fis);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();
            return sb.toString();
        } catch (IOException e) {
        }
        return null;
    }
	
	public static boolean appendFileValue(String name, String text, Context context) {
		return writeToFile(name, text, context, Context.MODE_APPEND);
	}
	
	/**
	 * Overwrites through writeFile in MODE_PRIVATE, replacing any earlier contents.
	 */
	public static boolean setFileValue(String name, String text, Context context) {
		return writeFile(context, name, text);
	}
	public static boolean writeFile(Context context, String name, String text) {
		try {
			FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE);
	        OutputStreamWriter osw = new OutputStreamWriter(fos);
	        osw.write(text);
	        osw.flush();
	        osw.close();
	        return true;
		}catch (IOException e) {
		}
		return false;
	}
	
	/**
	 * Only the two world modes and MODE_APPEND are accepted; any other mode, MODE_PRIVATE
	 * included, returns false without touching the file, so plain overwrites go through writeFile.
	 */
	public static boolean writeToFile(String name, String text, Context context, int mode) {
		if(mode != Context.MODE_WORLD_READABLE 
				&& mode != Context.MODE_WORLD_WRITEABLE
				&& mode != Context.MODE_APPEND ) {
			return false;
		}
		try {
			FileOutputStream fos = context.openFileOutput(name, mode);
	        OutputStreamWriter osw = new OutputStreamWriter(fos);
	        osw.write(text);
	        osw.flush();
	        osw.close();
	        return true;
		}catch (IOException e) {
		}
		return false;
	}
		  
	/**
	 * The boolean from context.deleteFile is dropped, so callers cannot tell whether a file was
	 * removed.
	 */
	public static void deleteFile(String name, Context context) {
		context.deleteFile(name);
	}


}
