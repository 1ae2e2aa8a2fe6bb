/*
 * Downloads one image on a background thread and writes it to a file named after the image under a
 * "pulse" folder in external storage. The constructor fixes the file name, and execute passes the
 * URL. doInBackground opens the source and hands both streams to copyStream. Its result, the file
 * path or "" after any exception, goes to onPostExecute, which only logs it.
 */
package com.calnotro.hartnissan.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadImage extends AsyncTask<String,String,String> {
	private String imageName;
	 	Context context;
	 	
	    /**
	     * Distinct boxed codes from 1 to 7.
	     */
	    static final Integer LOCATION = 0x1;
	    static final Integer CALL = 0x2;
	    static final Integer WRITE_EXST = 0x3;
	    static final Integer READ_EXST = 0x4;
	    static final Integer CAMERA = 0x5;
	    static final Integer ACCOUNTS = 0x6;
	    static final Integer GPS_SETTINGS = 0x7;
	public DownloadImage(Context context, String imageName)
	{
		this.imageName = imageName;
		this.context = context;
	}
    @Override 
    public void onPreExecute() 
    {
        Log.i("saveImage1", "on PreExecute");
    }
 
    @Override
    protected void onProgressUpdate(String... values)
    {
        // Ignores the progress text that copyStream publishes and logs a fixed line.
        Log.i("saveImage2", "on progress Update");
    }
 
    @SuppressWarnings("deprecation")
	@Override
    protected String doInBackground(String... f_url) 
    {
        String downloadMsg = "";
        try 
        {
        	File rootSdDirectory = Environment.getExternalStorageDirectory();
        	String filePath = rootSdDirectory.getAbsolutePath() + "/pulse";

        	// For imageName "logo", the file is <external root>/pulse/logo.png. mkdirs creates the
        	// folder if it is missing, and any earlier file with that name is deleted first.
        	File f = new File(filePath + "/" + imageName + ".png");
        	File dir = new File(filePath);
    		dir.mkdirs();
    		 if(f.exists())
             {
             f.delete();//delete file
             }
            // Only f_url[0] is read. If execute is called without an argument, the index error is
            // caught and the task returns "".
            URL url = new URL(f_url[0]);
            URLConnection connection = url.openConnection();
            connection.connect();
            // getting file length
            int lenghtOfFile = connection.getContentLength();
            // Integer division turns the length into KB: 2500 bytes gives 2, and an unknown length
            // of -1 gives 0.
            lenghtOfFile /= 1000;
            // input stream to read file - with 8k buffer
            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            // Output stream to write file
            OutputStream output = new FileOutputStream(f);
            copyStream(output,input,lenghtOfFile);
            	
            input.close();
            output.close();
            downloadMsg = filePath + "/" + imageName + ".png";
        } 
        catch (Exception e) 
        {
            Log.i("saveImage3", "" + e);
        }
		return downloadMsg;
    }
 
	private void copyStream(OutputStream output,InputStream input, int lenghtOfFile) throws IOException
    {
        // Copies 1024 bytes at a time until read returns -1 at end of stream. A failed read or write
        // is passed on, so the task returns "" and not the path of a partial file.
        byte data[] = new byte[1024];
 
        long total = 0;
        int count = 0;
        try {
			while ((count = input.read(data)) != -1) 
			{
			    // Each chunk is divided separately, so a 1024-byte read adds 1 and a 999-byte read
			    // adds 0, and the reported KB can fall short of the real size.
			    total += (count/1000);
			    // writing data to file
			    output.write(data, 0, count);
			    // publishing the progress....
			    publishProgress("" + (int) (total) + " of " + lenghtOfFile + " KB downloaded.");
			}
		} catch (Exception e) 
		{
			Log.i("","" + e);
			throw e;
		}
    }
    
    @Override
    protected void onPostExecute(String result)
    {
        Log.i("OnPost Execute","" + result);
    }
}
