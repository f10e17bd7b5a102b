/*
 * Zips files and folder trees, and extracts or lists zip archives. Entry names are re-read
 * byte-wise from ISO-8859-1 into GB2312 when zipping or extracting, and the reverse when listing.
 * unzip, unzipMatching and extractZip each run checkEntryName on every entry they write before
 * building its path. Each extractor copies entry data through its own buffer, closes both streams
 * after each entry and closes the ZipFile at the end.
 */
package com.milenor.fashionfenke.util.zip;

import com.brinetor.app.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils
{
    /**
     * 1 MiB, used both for stream buffering and as the copy buffer, and allocated again for each
     * file or entry.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    //压缩多个文件成一个zip文件
    public static void zipFiles(Collection<File> files, File zipFile) throws IOException
    {
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(
                        zipFile), BUFFER_SIZE));
        for (File file : files)
        {
            // The empty prefix places each top-level file or folder at the archive root under its
            // own name.
            addToZip(file, out, "");
        }

        // Closing writes the zip's central directory; without it the archive can't be read.
        out.close();
    }

    //压缩多个文件成一个zip文件, 并添加zip注释
    public static void zipFilesWithComment(Collection<File> files, File zipFile, String comment) throws IOException
    {
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(
                        zipFile), BUFFER_SIZE));
        for (File file : files)
        {
            addToZip(file, out, "");
        }
        // The archive comment is written when the stream closes, so it has to be set before close.
        out.setComment(comment);
        out.close();
    }

    //解压zip文件
    public static void unzip(File file, String folderPath) throws IOException
    {
        //创建zip文件对象
        File target = new File(folderPath);
        if (!target.exists())
        {
            // Creates the full target path; unzipMatching uses mkdir, which makes only the last
            // level.
            target.mkdirs();
        }
        ZipFile zf = new ZipFile(file);
        Enumeration<?> entries = zf.entries();

        //循环遍历所有的文件
        while (entries.hasMoreElements())
        {
            ZipEntry entry = (ZipEntry)entries.nextElement();
            checkEntryName(entry.getName());
            InputStream in = zf.getInputStream(entry);
            String destPath = folderPath + File.separator + entry.getName();
            // The path's characters are encoded as ISO-8859-1 bytes and those bytes decoded as
            // GB2312; the result names the file on disk.
            destPath = new String(destPath.getBytes("8859_1"), "GB2312");
            File desFile = new File(destPath);
            if (!desFile.exists())
            {
                File fileParentDir = desFile.getParentFile();
                // Parent folders are created as needed, so entries nested in folders that don't
                // exist yet still land in place.
                if (!fileParentDir.exists())
                {
                    fileParentDir.mkdirs();
                }
                desFile.createNewFile();
            }
            OutputStream out = new FileOutputStream(desFile);
            byte buffer[] = new byte[BUFFER_SIZE];
            int realLength;
            while ((realLength = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, realLength);
            }
            in.close();
            out.close();
        }
        zf.close();
    }
    
    public static ArrayList<File> unzipMatching(File file, String folderPath, String match) throws IOException
    {
        ArrayList<File> result = new ArrayList<File>();
        File target = new File(folderPath);
        if (!target.exists())
        {
            target.mkdir();
        }
        ZipFile zf = new ZipFile(file);
        Enumeration<?> entries = zf.entries();
        while (entries.hasMoreElements())
        {
            ZipEntry entry = (ZipEntry)entries.nextElement();
            // A plain substring test on the raw name, done before the name check, so non-matching
            // entries are never checked or written.
            if (!entry.getName().contains(match))
            {
                continue;
            }
            checkEntryName(entry.getName());
            InputStream in = zf.getInputStream(entry);
            String destPath = folderPath + File.separator + entry.getName();
            destPath = new String(destPath.getBytes("8859_1"), "GB2312");
            File desFile = new File(destPath);
            if (!desFile.exists())
            {
                File fileParentDir = desFile.getParentFile();
                if (!fileParentDir.exists())
                {
                    fileParentDir.mkdirs();
                }
                desFile.createNewFile();
            }
            OutputStream out = new FileOutputStream(desFile);
            byte buffer[] = new byte[BUFFER_SIZE];
            int realLength;
            while ((realLength = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, realLength);
            }
            in.close();
            out.close();
            
            // The returned files are the ones written, in archive order.
            result .add(desFile);
        }
        zf.close();
        
        return result;
    }
    
    public static ArrayList<String> listZipEntryNames(File zipFile) throws IOException
    {
        ArrayList<String> result = new ArrayList<String>();
        ZipFile zf = new ZipFile(zipFile);
        Enumeration<?> entries = zf.entries();
        while (entries.hasMoreElements())
        {
            ZipEntry entry = (ZipEntry)entries.nextElement();
            // getEntryName already re-reads the name from GB2312 to ISO-8859-1, and this line
            // applies the same re-reading again to that result.
            result.add(new String(getEntryName(entry).getBytes("GB2312"),
                            "8859_1"));
        }
        zf.close();
        return result;
    }

     public static Enumeration<?>  getZipEntries(File zipFile) throws IOException
    {
        // The entries are read into a list first, so the ZipFile can be closed before they are
        // returned.
        ZipFile zFile = new ZipFile(zipFile);
        Enumeration<?> entries = Collections.enumeration(Collections.list(zFile.entries()));
        zFile.close();
        // Only entry metadata is usable here; reading an entry's data needs a newly opened
        // ZipFile.
        return entries;
    }

    public static String getEntryComment(ZipEntry entry) throws UnsupportedEncodingException
    {
        String comment = entry.getComment();
        if (comment == null)
        {
            // An entry without a comment stays null instead of being converted.
            return null;
        }
        return new String(comment.getBytes("GB2312"), "8859_1");
    }

    public static String getEntryName(ZipEntry entry) throws UnsupportedEncodingException
    {
        // Encodes the name as GB2312 bytes and reads them as ISO-8859-1, the reverse of the
        // conversion used when zipping and extracting.
        return new String(entry.getName().getBytes("GB2312"), "8859_1");
    }

    private static void addToZip(File fileToZip, ZipOutputStream out, String fileName)
                    throws IOException
    {
        // At the root the name stands alone; deeper items get the prefix, then the separator, then
        // the name, so 'a.txt' inside 'docs' becomes 'docs/a.txt' where the separator is '/'.
        String zipPath = fileName
                        + (fileName.trim().length() == 0 ? "" : File.separator)
                        + fileToZip.getName();
        String entryName = new String(zipPath.getBytes("8859_1"), "GB2312");
        // Only files get entries; a folder adds no entry of its own, so an empty folder leaves
        // nothing in the archive.
        if (!fileToZip.isDirectory())
        {
            final byte buffer[] = new byte[BUFFER_SIZE];
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(fileToZip),
                            BUFFER_SIZE);
            ZipEntry entry = new ZipEntry(entryName);
            out.putNextEntry(entry);
            while (true)
            {
                int realLength = in.read(buffer);
                if (realLength == -1)
                {
                    break;
                }
                out.write(buffer, 0, realLength);
            }
            in.close();
            out.flush();
            out.closeEntry();
            return;
        }
        File[] files = fileToZip.listFiles();
        for (File file : files)
        {
            // Children receive the converted entry name as their prefix, so each deeper path is
            // built from it.
            addToZip(file, out, entryName);
        }

    }

    //解压zip文件
    public static int extractZip(File zipFile, String folderPath) throws IOException
    {
        final int BUFF_SIZE = 1024;
        ZipFile zf = new ZipFile(zipFile);
        Enumeration<?> entries = zf.entries();
        ZipEntry ze = null;
        byte[] buf = new byte[BUFF_SIZE];
        OutputStream outputStream = null;
        InputStream inputStream = null;
        
        //循环遍历所有的文件
        while (entries.hasMoreElements())
        {
            ze = (ZipEntry)entries.nextElement();
            checkEntryName(ze.getName());
            // Folder entries are made with mkdir, one level only, from the converted path. File
            // entries go through resolveFile with the unconverted name, which creates any missing
            // parent folders.
            if (ze.isDirectory())
            {
                Logger.debug("upZipFile", "ze.getName() = " + ze.getName());
                String dirPath = folderPath + File.separator + ze.getName();
                dirPath = new String(dirPath.getBytes("8859_1"), "GB2312");
                Logger.debug("upZipFile", "str = " + dirPath);
                File f = new File(dirPath);
                f.mkdir();
                continue;
            }
            Logger.debug("upZipFile", "ze.getName() = " + ze.getName());
            outputStream = new BufferedOutputStream(new FileOutputStream(
                            resolveFile(folderPath, ze.getName())));
            inputStream = new BufferedInputStream(zf.getInputStream(ze));
            int readLen = 0;
            while ((readLen = inputStream.read(buf, 0, BUFF_SIZE)) != -1)
            {
                outputStream.write(buf, 0, readLen);
            }
            inputStream.close();
            outputStream.close();
        }
        zf.close();
        Logger.debug("upZipFile", "finishssssssssssssssssssss");
        // The result is always 0; failures surface only as IOException.
        return 0;
    }

    private static void checkEntryName(String name) throws IOException
    {
        String converted = new String(name.getBytes("8859_1"), "GB2312");
        // Both the raw and the converted name are split on '/' after the platform separator is
        // mapped to '/', and any segment that is exactly '..' throws; 'a/../b' fails while 'a..b'
        // passes.
        for (String candidate : new String[] { name, converted })
        {
            for (String part : candidate.replace(File.separatorChar, '/').split("/"))
            {
                if ("..".equals(part))
                {
                    throw new IOException("Illegal zip entry name: " + name);
                }
            }
        }
    }

    /**
     * Appends each folder segment of the name plus '/' straight onto folderPath, creating folders
     * as needed, so folderPath must end with a separator: 'out/' with 'a/b.txt' creates out/a/ and
     * returns out/a/b.txt. A name with no '/' resolves directly inside folderPath.
     */
    public static File resolveFile(String folderPath, String name)
    {
        File file;
        //目录  
        String[] dirs = name.split("/");
        if (dirs.length > 1)
        {
            for (int i = 0; i < (dirs.length - 1); i++)
            {
                folderPath += dirs[i] + "/";
                File f = new File(folderPath);
                if (!f.exists())
                {
                    f.mkdirs();
                    Logger.debug("getRealFileName", "create dir = " + folderPath + "/" + dirs[i]);
                }
            }
            file = new File(folderPath, dirs[dirs.length - 1]);
            Logger.debug("upZipFile", "2ret = " + file);
        }
        else
        {
            file = new File(folderPath, name);
        }
        return file;
    }
}
