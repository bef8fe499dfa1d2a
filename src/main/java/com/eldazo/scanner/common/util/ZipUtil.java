/*
 * Extracts a zip archive into a destination folder. unzip reads entries in stream order, skips any
 * entry that would land outside the folder and creates directories. It hands each file entry to
 * unzipEntryFile, which drains the shared stream up to the end of that entry.
 */
package com.eldazo.scanner.common.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * Returns true once every entry has been read from the archive and written; a file that fails
     * to write is logged inside unzipEntryFile, the other entries are still written, and this is
     * false.
     */
    public static boolean unzip(String filePath, String desPath)
    {
        ZipInputStream  zipIn   =null;
        FileInputStream fileIn  =null;
        try{
            fileIn      =	new FileInputStream(filePath);
            zipIn       =	new ZipInputStream(fileIn);
            ZipEntry entry= null;
            boolean allWritten = true;

            while( ( entry= zipIn.getNextEntry() )!=null )
            {
                Log.e("Decompress", "Unzipping "+entry.getName());
                // For example, with desPath /data/out, the entry ../x.txt resolves canonically to
                // /data/x.txt, which lacks the prefix /data/out/ and is skipped. The trailing
                // separator also stops /data/out2/a from passing.
                File unzipEntryFile = new File(desPath ,entry.getName()) ;

                // skip entries whose path would leave the destination folder
                if(!unzipEntryFile.getCanonicalPath().startsWith(new File(desPath).getCanonicalPath() + File.separator))
                {
                    Log.e("ZipUtil","unzip: skipping entry outside destination "+entry.getName());
                    continue;
                }

                if(entry.isDirectory())
                {
                    FileUtilities.ensureDirectory(desPath+"/"+entry.getName());
                }else
                {
                    // The &= keeps the result false once any file fails, but the loop still writes
                    // the entries after it.
                    allWritten &= unzipEntryFile(unzipEntryFile,zipIn);
                }
            }
            zipIn.close();
            return allWritten;
        }catch(Exception e)
        {
            // Failing to open or read the archive lands here and returns false. Files already
            // written stay on disk.
            Log.e("ZipUtil","unzip",e);
            return false;
        }finally {
            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean unzipEntryFile(File unzipFile,ZipInputStream zipIn)
    {
        try{
            // Missing parent folders are created here, so a file is written even when no directory
            // entry for its folder came before it.
            File fileAtDirPath = new File(unzipFile.getParent());
            if(!fileAtDirPath.exists()){
                fileAtDirPath.mkdirs();
            }

            FileOutputStream fileOutputStream = new FileOutputStream(unzipFile);
            byte data[] = new byte[2048];
            int count ;

            // Only the output file is closed here; zipIn stays open for the next entry.
            try (fileOutputStream) {
                // read returns -1 at the end of the current entry, not the whole archive.
                while((count = zipIn.read(data))>0){
                    fileOutputStream.write(data,0,count);
                }
            }
            return true;
        }catch (Exception e)
        {
            Log.e("ZipUtil","unzipEntryFile: "+e.toString());
            return false;
        }
    }
}
