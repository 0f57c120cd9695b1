/*
 * Gzip compress and decompress helpers working on in-memory byte arrays and strings, plus
 * extraction of a zip file into a directory. The compression methods return null on an
 * IOException, and decompression returns null for null, empty or unreadable input. unZipFiles
 * resolves each entry to a canonical path and uses isInsideDir to refuse any entry that would land
 * outside the target directory. closeStream is the null-tolerant close used on the error and
 * cleanup paths.
 */
package com.solnelio.network;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * An unknown charset name makes getBytes throw UnsupportedEncodingException, an IOException,
     * so that also yields null. Closing the gzip stream writes its trailer before the bytes are
     * taken.
     */
    public static byte[] compressToByteByZip(String str, String encoding) {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes(encoding));
            gzip.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as the string form but on raw bytes; close() must run before toByteArray() or the
     * output lacks the gzip trailer.
     */
    public static byte[] compressToByteByZip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(data);
            gzip.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解压文件成为String
     *
     * @param compressed 压缩的文本
     * @param encoding   字符编码
     * @return 解压后的字符串
     */

    public static String decompressZipToString(byte[] compressed, String encoding) {
        if (null == compressed || compressed.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(compressed);
        GZIPInputStream gunzip = null;
        try {
            gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            // Copies in 256-byte chunks until read returns -1 at end of stream.
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            // toString()使用平台默认编码，也可以显式的指定如下
            gunzip.close();

            // A bad charset name throws UnsupportedEncodingException and lands in the catch,
            // returning null just like corrupt input.
            return out.toString(encoding);
        } catch (IOException e) {
            closeStream(gunzip);
            closeStream(in);
            closeStream(out);
        }
        return null;
    }

    /**
     * 解压gzip文件 成byte数组
     *
     * @param compressedByte 压缩的文本
     * @return 解压后的byte数据
     */

    public static byte[] decompressZipToByte(byte[] compressedByte) {
        if (null == compressedByte || compressedByte.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = null;
        ByteArrayInputStream in = null;
        GZIPInputStream gunzip = null;
        try {
            out = new ByteArrayOutputStream();
            in = new ByteArrayInputStream(compressedByte);
            // The first two bytes are combined little-endian, so 0x1f then 0x8b gives 0x8b1f,
            // GZIPInputStream.GZIP_MAGIC. Input that does not match is returned as the same array.
            // A one-byte array throws ArrayIndexOutOfBoundsException here, which the catch turns
            // into null.
            int head = (compressedByte[0] & 0xff) | ((compressedByte[1] & 0xff) << 8);
            //判断是否gzip压缩数据
            if (head == GZIPInputStream.GZIP_MAGIC) {
                gunzip = new GZIPInputStream(in);
                byte[] buffer = new byte[256];
                int n;
                while ((n = gunzip.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } else {
                //不是gzip压缩数据 直接返回
                return compressedByte;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after the returns above. gunzip is still null when the input was not gzip,
            // and closeStream skips it.
            closeStream(out);
            closeStream(gunzip);
            closeStream(in);
        }
        return null;
    }

    /**
     * 解压文件夹下文件
     *
     * @param zipFile      压缩文件
     * @param folderToPath 解压路径
     * @throws IOException 解压异常
     */

    public static void unZipFiles(File zipFile, String folderToPath) throws IOException {
        // folderToPath is joined to each entry name by plain concatenation, so it needs a trailing
        // '/'. For example, '/data/out/' + 'img/a.png' gives '/data/out/img/a.png', while
        // '/data/out' would give '/data/outimg/a.png', which fails the containment check.
        File desDir = new File(folderToPath);
        InputStream is = null;
        BufferedOutputStream os = null;
        if (!desDir.exists()) {
            desDir.mkdirs();
        }
        // The canonical form resolves '..' and symlinks, so it can be prefix-compared with each
        // entry's canonical path.
        String desDirPath = desDir.getCanonicalPath();
        ZipFile zf = null;
        try {
            zf = new ZipFile(zipFile);

            for (Enumeration<?> enumeration = zf.entries(); enumeration.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) enumeration.nextElement();
                String zipEntryName = entry.getName();
                is = zf.getInputStream(entry);
                String path = folderToPath + zipEntryName;
                path = path.replaceAll("\\*", "/");
                // An entry such as '../x' canonicalises outside desDirPath and aborts the whole
                // extraction with an IOException; files written for earlier entries stay in place.
                if (!isInsideDir(desDirPath, new File(path).getCanonicalPath())) {
                    throw new IOException("Zip entry is outside of the target dir: " + zipEntryName);
                }
                // The parent folder is everything before the last '/'. It is created first so
                // FileOutputStream can open the file.
                String substring = path.substring(0, path.lastIndexOf('/'));
                File folder = new File(substring);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                File d = new File(path);
                // A directory entry like 'img/' yields '/data/out/img/', whose folder was just
                // created from its parent path, so it is skipped here.
                if (d.isDirectory()) {
                    // 目录直接创建完成
                    is.close();
                    continue;
                }
                os = new BufferedOutputStream(new FileOutputStream(path));
                int bytesRead;
                byte[] buf = new byte[1024];
                // read returns -1 at the end of the entry; the loop stops on any non-positive
                // count.
                while ((bytesRead = is.read(buf)) > 0) {
                    os.write(buf, 0, bytesRead);
                }
                os.flush();
                // Each entry's streams close before the next entry opens its own.
                os.close();
                is.close();
            }
        } finally {
            // Reached on normal exit and on exceptions; whatever streams are still referenced are
            // closed, and the ZipFile last.
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
            if (zf != null) {
                zf.close();
            }
        }

    }

    /**
     * Accepts the directory itself or anything under it. Appending the separator keeps
     * '/data/out2/a' from matching '/data/out'.
     */
    private static boolean isInsideDir(String dirPath, String filePath) {
        if (filePath.equals(dirPath)) {
            return true;
        }
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * maybe null,so just apply null
     */
    public static boolean closeStream(Closeable target) {
        // Returns false only when close() throws; a null target counts as success.
        if (target != null) {
            try {
                target.close();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

}
