/*
 * Downloads the file at the first URL parameter into a folder on a worker thread. A non-cancelable
 * horizontal progress dialog is created in onPreExecute and dismissed in onPostExecute. Each chunk
 * read updates both the listener and the dialog, with a percentage when the server sends a length
 * and a byte count when it does not. A downloaded zip is unpacked into the same folder and then
 * deleted. The listener gets success then finish, or only error.
 */
package com.eldazo.scanner.api.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.FileUtilities;
import com.eldazo.scanner.common.util.StringUtil;
import com.eldazo.scanner.common.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask<String, Void, String>
{
    private Context 			context;
    private ProgressListener 	listener;
    private String 				saveDir				= "";		// 저장할폴더
    private String 				fileName			= "";		// 다운받은 파일이름
    private ProgressDialog 		progressDialog;
    
    public DownloadTask(Context context, String saveDir, String fileName, ProgressListener listener)
    {
        this.context 		= context;
        this.listener 		= listener;
        this.saveDir 		= saveDir;
        this.fileName 		= fileName;
    }

    /**
     * Runs on the worker thread after onPreExecute, so the dialog already exists before the loop
     * updates it.
     */
    protected String doInBackground(String... sUrl)
    {
        try
        {
            URL url = new URL(sUrl[0]);
            URLConnection conn = url.openConnection();
            conn.connect();
            
            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength 		= conn.getContentLength();
            
            // download the file
            BufferedInputStream input 	= new BufferedInputStream(url.openStream(), 8192);
            
            // Create Directory if not exist
            if (!(new File(this.saveDir)).isDirectory())
            {
                FileUtilities.ensureDirectory(this.saveDir);
            }
            
            // Make the file name if the file name is not specified
            if (StringUtil.trimSafe(this.fileName).equals(""))
            {
            	this.fileName		= StringUtil.afterLastSlash(sUrl[0]);
            }
            
            FileOutputStream output 	= new FileOutputStream(this.saveDir + "/" + this.fileName);
            
            byte[] data 				= new byte[1024];
            long total					= 0;
            int count;
            while ((count = input.read(data)) != -1)
            {
                // The running total feeds the percentage; for example, 512 of 2048 bytes gives
                // 512*100/2048 = 25. Doing the multiply on a long keeps large files from
                // overflowing int.
                total += count;
                
                // publishing the progress
                int percent 			= (int) ((total * 100) / fileLength);
                
                Log.e("DownloadAsyncListener", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + percent + "/ " + total + "/ " + fileLength);
                
                // A length of -1 means the server reported none, so the raw byte total is shown
                // instead of a percent.
                if(fileLength == -1)
                {
                    listener.onProgress((int) total);
                    progressDialog.setProgress((int) total);
                }
                else
                {
                    listener.onProgress(percent);
                    progressDialog.setProgress(percent);
                }
                
                output.write(data, 0, count);
            }
            
            output.flush();
            output.close();
            input.close();
            
            // Unzip this zip file if it is zip
            if(StringUtil.afterLastDot(this.saveDir + "/" + this.fileName).toLowerCase().equals("zip"))
            {
                // The extension check ignores case, and the archive is removed after extraction so
                // only its contents remain.
                ZipUtil.unzip(this.saveDir + "/" + this.fileName, this.saveDir);

                (new File(this.saveDir + "/" + this.fileName)).delete();
            }
            
            listener.onSuccess();
        }
        catch(Exception e)
        {
            // An error skips onFinish, but onPostExecute still runs and dismisses the dialog
            // because the exception is caught here.
            Log.e("DownloadAsyncListener", e.getMessage());
            listener.onError();
            return null;
        }
        
        // Reached only after onSuccess.
        listener.onFinish();

        return null;
    }

    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);
        progressDialog.dismiss();
    }
    
    @Override
    protected void onPreExecute()
    {
        progressDialog               = new ProgressDialog(this.context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(this.context.getString(R.string.content_downloading_msg));
        progressDialog.setCancelable(false);
        progressDialog.show();
        super.onPreExecute();
    }
}
