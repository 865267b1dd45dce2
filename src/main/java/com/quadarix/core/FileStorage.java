/*
 * Keeps all of the app's file I/O under two roots that are built once from the Android context: a
 * .quadarix folder inside the files directory and another inside the cache directory. initialize
 * must run before any other call, because every path is built from filesDirPath. Readers open a
 * FileInputStream through openFileStream and return null, or a partial list, when something fails.
 * The JSON readers also delete a file whose content fails to parse. Writers resolve their target
 * through getFile, which creates the sub folder first. unpackZip streams a stored zip into a
 * target folder and checks each entry's canonical path against the destination before writing it.
 */
package com.quadarix.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.quadarix.core.errors.MIError;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

abstract class FileStorage {

    public static final String TAG = "w";
    /**
     * Root of stored files, set once by initialize and null until then.
     */
    private static String filesDirPath = null;

    public static void initialize( @NonNull final Context context ) {

        // Only the first call sets the roots, so a later call with another context keeps the
        // original paths. Both fields are set together, so testing filesDirPath alone covers the
        // cache root too.
        if ( filesDirPath == null ) {
            filesDirPath = buildFilesDirPath( context );
            cacheDirPath = buildCacheDirPath( context );
        }
    }

    private static String buildFilesDirPath( final Context context ) {
        final String ds = File.separator;
        // Example: a files dir of /data/app/files gives /data/app/files/.quadarix.
        return context.getFilesDir().getAbsolutePath() + ds + ".quadarix";
    }

    /**
     * Cache root, built together with filesDirPath in initialize and read only by
     * getCacheDirectory.
     */
    private static String cacheDirPath = null;

    private static String buildCacheDirPath( final Context context ) {
        final String ds = File.separator;
        return context.getCacheDir().getAbsolutePath() + ds + ".quadarix";
    }

    /**
     * Read a file as byte[]
     *
     * @param filePath the file name
     * @param folder the sub directory within the files directory, or null
     * @return byte array or null if something went wrong
     */
    @Nullable
    public static byte[] readFileBytes( @NonNull String filePath, @Nullable String folder ) {
        // try-with-resources skips closing a null resource, so a missing file reaches the null
        // check below without an exception.
        try ( InputStream inputStream = openFileStream( filePath, folder ) ) {
            if ( inputStream == null ) {
                return null;
            }

            // The buffer length comes from available(), and a single read call fills it.
            byte[] buffer = new byte[inputStream.available()];

            int bytesReaded = inputStream.read( buffer );

            // For an empty file the buffer has length 0 and read returns 0, so empty files come
            // back as null rather than as an empty array.
            if ( bytesReaded <= 0 ) {
                return null;
            }

            return buffer;
        }
        catch ( IOException e ) {
            // IO failures, including a failure while closing, are logged and fall through to a
            // null result.
            MPDebugLog.LogE( TAG, "getFileAsByteArray() file not loaded: " + e.getMessage() );
        }

        return null;
    }

    @Nullable
    public static InputStream openFileStream( @NonNull String filePath, @Nullable String folder ) {
        InputStream stream = null;

        // A missing file returns null rather than throwing, so callers test for null instead of
        // catching.
        if ( fileExists( filePath, folder ) ) {
            try {
                stream = new FileInputStream( getFile( filePath, folder ) );
            }
            catch ( FileNotFoundException e ) {
                // A file removed between the existence check and the open ends up here and still
                // yields null.
                e.printStackTrace();
            }
        }

        return stream;
    }

    /**
     * Helper method for zip (unpacking) to find out if the zip entries goes outside the output directory.
     *
     * @param file the zip file element
     * @param destDir the output directory (where the files from the zip should land)
     * @return the canonical path of the zip file element on success, otherwise throws an {@link IllegalStateException}
     * @throws IOException On error
     */
    private static String canonicalInsideDir( @NonNull String file, @NonNull String destDir ) throws IOException {
        // Canonical paths resolve .. segments and symbolic links, so the comparison is made on the
        // real location of the entry.
        String canonicalPath = new File( file ).getCanonicalPath();
        String canonicalDestPath = new File( destDir ).getCanonicalPath();
        // Example: dest /a/b with entry ../x resolves to /a/x, which does not start with /a/b, so
        // the method throws; unpackZip catches that and reports an error to its listener.
        if ( canonicalPath.startsWith( canonicalDestPath ) ) {
            return canonicalPath;
        }
        else {
            throw new IllegalStateException( "Error when validating zipped file: File outside directory" );
        }
    }

    /**
     * Create file object. The file itself is not created (use File::createNewFile), but a missing sub directory is.
     *
     * @param filename The name of the file
     * @param dirName Name of the directory within the files directory. Null means a the directory is not appended.
     * @return File object
     */
    @NonNull
    public static File getFile( @NonNull String filename, @Nullable String dirName ) {
        String path = filesDirPath;
        if ( dirName != null ) {
            path += File.separator + dirName;
        }

        // The sub folder is created as a side effect, and only for a non-null dirName. With null,
        // the file sits directly in the root, which must already exist before a write.
        if ( dirName != null ) {
            getFilesDirectory( dirName );
        }

        return new File( path, filename );
    }

    public static void deleteFileFromDir( @NonNull String filePath, @Nullable String folder ) {
        if ( fileExists( filePath, folder ) ) {
            // The boolean returned by delete is ignored, so callers cannot tell whether the
            // removal worked.
            getFile( filePath, folder ).delete();
        }
    }

    /**
     * Delete sub folder
     *
     * @param filename The sub folder name
     */
    public static void deleteDirectory( @NonNull String filename ) {
        // Removes the sub folder and everything in it; a missing folder does nothing, because
        // listFiles returns null and delete returns false.
        deleteRecursively( new File( filesDirPath, filename ) );
    }

    public static void deleteFile( @NonNull String filename ) {
        // The name is a path relative to the files root and may include sub folders, unlike
        // deleteFileFromDir, which takes the folder as a separate argument.
        String path = filesDirPath + File.separator + filename;
        File file = new File( path );
        if ( file.exists() ) {
            file.delete();
        }
    }

    private static void deleteRecursively( @NonNull File dir ) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion. Children are emptied first because a folder that still has entries cannot be
        // deleted.
        File[] fileList = dir.listFiles();
        if ( fileList != null ) {
            for ( File child : fileList ) {
                deleteRecursively( child );
                child.delete();
            }
        }
        dir.delete();
    }

    @NonNull
    public static File getFilesDirectory( @NonNull String name ) {
        File dir = new File( filesDirPath, name );

        // create if it doesn't exist
        if ( !fileExists( name, null ) ) {
            dir.mkdirs();
        }
        return dir;
    }

    @NonNull
    public static File getCacheDirectory( @NonNull String name ) {
        File dir = new File( cacheDirPath, name );

        // create if it doesn't exist
        if ( !dir.exists() ) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean fileExists( @NonNull String filename, @Nullable String dir ) {
        // Builds the same path as getFile but creates nothing, so probing never leaves empty
        // folders behind.
        String path = filesDirPath;
        if ( dir != null ) {
            path += File.separator + dir;
        }

        File file = new File( path, filename );
        return file.exists();
    }

    @Nullable
    public static Object readObjectFromFile( @NonNull String filePath, @Nullable String dirName, @NonNull Class<?> fileContentType ) {

        // Stays null on every failure path, so null covers both a missing file and one that cannot
        // be parsed.
        Object obj = null;

        try ( InputStream is = openFileStream( filePath, dirName ) ) {
            if ( is == null ) {
                MPDebugLog.LogW( TAG, "fileToObject() InputStream is null for file: " + filePath );
            }
            else {
                obj = MPJsonParser.parse( is, fileContentType );
            }
        }
        catch ( IOException | IllegalArgumentException | JsonSyntaxException | JsonIOException ex1 ) {
            // A parse failure means the stored content is unusable, so the file is deleted. A
            // plain IO failure leaves the file in place.
            if ( !( ex1 instanceof IOException ) ) {
                deleteFileFromDir( filePath, dirName );
            }

            ex1.printStackTrace();
        }
        return obj;
    }

    @Nullable
    public static List readList( @NonNull String filePath, @Nullable String dirName, @NonNull Class<?> fileContentType ) {
        // A missing file returns null. Any later failure returns the list built so far, which is
        // empty if parsing of the whole file failed.
        ArrayList list = new ArrayList();

        try ( InputStream is = openFileStream( filePath, dirName ) ) {
            if ( is == null ) {
                MPDebugLog.LogW( TAG, "getListFromFile() InputStream is null for file: " + filePath );
                return null;
            }
            else {
                // getAsJsonArray throws IllegalStateException when the top-level JSON is not an
                // array. That exception is caught below, and the file is deleted.
                JsonArray array = JsonParser.parseReader( new InputStreamReader( is ) ).getAsJsonArray();
                list.ensureCapacity( array.size() );
                for ( JsonElement element : array ) {
                    // Each element is converted on its own with the given class, so a bad element
                    // stops the loop with the earlier elements kept, while the file itself is
                    // deleted.
                    list.add( MPJsonParser.parse( element, fileContentType ) );
                }
            }
        }
        catch ( IOException | IllegalArgumentException | IllegalStateException | JsonSyntaxException | JsonIOException ex1 ) {
            if ( !( ex1 instanceof IOException ) ) {
                deleteFileFromDir( filePath, dirName );
            }

            ex1.printStackTrace();
        }
        return list;
    }

    @Nullable
    public static File writeObject( @NonNull String filename, @Nullable String dirName, @NonNull Object obj ) {

        // getFile creates the sub folder first, so the FileWriter below can create the file.
        File f = getFile( filename, dirName );

        return writeJsonToFile( f, obj );
    }

    @Nullable
    public static File writeJsonToFile( @NonNull File f, @NonNull Object obj ) {

        // FileWriter truncates an existing file and uses the platform default charset.
        try ( Writer writer = new FileWriter( f ) ) {

            // Passes the runtime class of obj as the type, not any declared type held by the
            // caller.
            String jsonStr = MPJsonParser.toJson( obj, (Type) obj.getClass() );
            writer.write( jsonStr );

            // Returning inside the try still closes the writer first; a failure on close is caught
            // below and turns the result into null.
            return f;
        }
        catch ( IOException e ) {
            MPDebugLog.LogE( TAG, "IO Exception: " + e.getMessage() );
        }

        return null;
    }

    @Nullable
    public static File writeBytes( @NonNull String filename, @Nullable String dirName, @NonNull byte[] buffer ) {

        File file = getFile( filename, dirName );

        return writeBytesToFile( file, buffer );
    }

    @Nullable
    public static File writeBytesToFile( @NonNull File file, @NonNull byte[] buffer ) {

        // Opening a FileOutputStream creates or truncates the file before the check below runs.
        try ( OutputStream os = new FileOutputStream( file ) ) {

            if ( file.exists() || file.length() == 0L ) {
                os.write( buffer );
                return file;
            }
        }
        catch ( IOException e ) {
            // Open and write failures return null without logging.
            return null;
        }

        return null;
    }

    @Nullable
    public static File copyStreamToFile( @NonNull File file, @NonNull InputStream is ) {

        try ( OutputStream os = new FileOutputStream( file ) ) {

            int bytesRead;
            // The chunk size is used both for the copy loop and for the BufferedInputStream's
            // internal buffer.
            byte[] buffer = new byte[8192]; // 8kb chunks

            // Closing bis also closes the caller's stream, so the caller must not reuse it after
            // this call.
            try ( InputStream bis = new BufferedInputStream( is, buffer.length ) ) {
                while ( ( bytesRead = bis.read( buffer ) ) != -1 ) {
                    os.write( buffer, 0, bytesRead );
                }
                os.flush();
            }
            return file;
        }
        catch ( IOException e1 ) {
            e1.printStackTrace();
        }
        return null;
    }

    public static void unpackZip( @NonNull String filePath, @Nullable String folderPath, @Nullable String targetPath, @NonNull OnResultReadyListener l ) {
        // A missing file only logs here. The ZipInputStream constructor then throws on the null
        // input inside the try, and the listener receives an error.
        final InputStream inputStream = openFileStream( filePath, folderPath );
        if ( inputStream == null ) {
            MPDebugLog.LogW( TAG, "FileUtils.unpackZip() Zip input is null: " + filePath );
        }

        try ( ZipInputStream zis = new ZipInputStream( inputStream ) ) {
            ZipEntry zipEntry;
            while ( ( zipEntry = zis.getNextEntry() ) != null ) {
                // Folder entries and entries with a recorded size of 0 are skipped, so empty files
                // are not recreated.
                if ( zipEntry.isDirectory() || zipEntry.getSize() == 0 ) {
                    continue;
                }

                byte[] buffer;
                // getSize returns -1 when the entry header does not record a size; the entry is
                // then read in 8 KB chunks until it ends.
                if ( zipEntry.getSize() < 0 ) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    for ( int n; ( n = zis.read( chunk ) ) != -1; ) {
                        bos.write( chunk, 0, n );
                    }
                    buffer = bos.toByteArray();
                }
                else {
                    // With a known size, the loop fills an exact-size buffer, because read may
                    // return fewer bytes than requested.
                    buffer = new byte[(int) zipEntry.getSize()];
                    for ( int offset = 0, bytesReadCount = 0; offset < buffer.length; offset += bytesReadCount ) {
                        bytesReadCount = zis.read( buffer, offset, buffer.length - offset );
                    }
                }

                // getFilesDirectory also creates the target folder. A null targetPath unpacks into
                // the files root.
                File destDir = targetPath != null ? getFilesDirectory( targetPath ) : new File( filesDirPath );
                // Throws IllegalStateException for any entry whose path leaves destDir. That
                // aborts the whole unpack through the catch below, and entries already written
                // stay on disk.
                String canonicalPath = canonicalInsideDir( new File( destDir, zipEntry.getName() ).getPath(), destDir.getPath() );

                File target = new File( canonicalPath );
                target.getParentFile().mkdirs();
                File file = writeBytesToFile( target, buffer );

                if ( file != null ) {
                    // Copies the time stored in the entry onto the written file.
                    file.setLastModified( zipEntry.getTime() );
                }
            }

            MPDebugLog.LogI( TAG, "Finished unpacking zip file: " + filePath );
            // The listener is called exactly once: with null on success, or with an MIError from
            // the catch below.
            l.onResultReady( null );
        }
        catch ( Exception e ) {
            MPDebugLog.LogE( TAG, "Exception while unpacking zip: " + e.getMessage() );
            l.onResultReady( new MIError( MIError.FLOORTILES_ERROR_1 ) );
        }
    }

    public static void applyLastModified( @NonNull File file, @NonNull String lastUpdatedString ) {
        if ( file.exists() ) {
            // A parsed value of 0 or below sets the modification time to 0 instead of leaving the
            // old time.
            long millis = DateFormats.parseMillis( lastUpdatedString );
            if ( millis > 0 ) {
                file.setLastModified( millis );
            }
            else {
                file.setLastModified( 0 );
            }
        }
    }

    @NonNull
    public static String getLastModifiedString( @NonNull File file ) {
        // A missing file, a time of 0 (which lastModified also returns when it cannot read the
        // time), and a formatting exception all give an empty string.
        if ( !file.exists() ) {
            return "";
        }
        long lastModified = file.lastModified();
        if ( lastModified > 0 ) {
            try {
                return DateFormats.formatMillis( lastModified );
            }
            catch ( ArrayIndexOutOfBoundsException ex ) {
                MPDebugLog.LogW( TAG, "getLastModified( " + file.getName() + " ) WARNING: " + lastModified );
                return "";
            }
        }
        return "";
    }
}
