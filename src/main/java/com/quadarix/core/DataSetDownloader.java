/*
 * Unpacks a dataset's tile archives on a background thread into a tiles folder, then renames the
 * extracted files with a zoom-level prefix read from the dataset's tile URL. downloadTiles reports
 * EXECUTING, starts one unpack per archive and blocks on a latch until every unpack callback has
 * fired. It then renames the files, reports FINISHED or FAILED and calls the completion callback.
 * An empty archive list goes straight to FAILED and the callback.
 */
package com.quadarix.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DataSetDownloader extends EventDispatcher
{
    private final MPDataSetCache dataSetCache;

    public DataSetDownloader(MPDataSetCache cache_)
    {
        dataSetCache = cache_;
    }

    @Override
    public void execute(ErrorCallback onError_, CompletionCallback callback_)
    {
        // execute returns at once; task states and the completion callback are delivered from the
        // background thread.
        ThreadManager.executeInBackground(() -> downloadTiles(onError_, callback_));
    }

    private void downloadTiles(ErrorCallback onError_, CompletionCallback callback_)
    {
        notifyListeners(TaskState.EXECUTING);

        if (onError_ != null)
        {
            onError_.onError();
        }

        FileCache fc = dataSetCache.getFileCache();
        StringBuilder path = new StringBuilder().append(fc.getPath());
        String  tilesPath = Helpers.concat(File.separator, "tiles", path);
        List       tiles = dataSetCache.getTileFilePaths();

        if (tiles.isEmpty())
        {
            notifyListeners(TaskState.FAILED);

            if (callback_ != null)
            {
                callback_.onComplete();
            }

            return;
        }

        int         len = tiles.size();
        // One count per archive, and each unpack callback counts down exactly once whatever its
        // outcome, so await returns only after every archive has reported.
        CountDownLatch latch = new CountDownLatch(len);
        final List  unpackErrors = new ArrayList<>();

        for (String tilePath: (List<String>) tiles)
        {
            FileStorage.unpackZip(tilePath, null, tilesPath, quadaRixError ->
            {
                // Renaming runs once, after every archive has been unpacked.
                FileStorage.deleteFile(tilePath);

                // Failures are collected rather than acted on, so one bad archive stops neither
                // the other unpacks nor the rename.
                if (quadaRixError != null)
                {
                    unpackErrors.add(quadaRixError);
                }

                latch.countDown();
            });
        }

        try
        {
            latch.await();
        }
        catch (InterruptedException e_)
        {
            // On interruption the method does not return; it renames and reports with whatever
            // unpack results have arrived.
            e_.printStackTrace();
        }

        renameTiles(dataSetCache);

        // A single unpack error is enough to report the whole task as FAILED.
        if (unpackErrors.isEmpty())
        {
            notifyListeners(TaskState.FINISHED);
        }
        else
        {
            notifyListeners(TaskState.FAILED);
        }

        if (callback_ != null)
        {
            callback_.onComplete();
        }
    }

    /**
     * Takes the first URL of the last TILES group that has any URLs and reads the zoom level from
     * the first all-digit path segment. For example, a URL containing "/tiles/17/3/5.png" first
     * matches "/17/", giving zoom 17.
     */
    private void renameTiles(MPDataSetCache cache_)
    {
        Collection urlResources = cache_.getUrlResourceCollection().getResources();
        Iterator it = urlResources.iterator();
        String tileURL = null;

        while (it.hasNext())
        {
            UrlResourceGroup urlResourceGroup = (UrlResourceGroup) it.next();

            // Each match overwrites tileURL, so the last qualifying group wins.
            if (urlResourceGroup.getType().equals(MPUrlResourceGroupType.TYPE_TILES)
                && urlResourceGroup.getUrls().size() > 0)
            {
                tileURL = urlResourceGroup.getUrls().get(0);
            }
        }

        if (null != tileURL)
        {
            Matcher zoomLevelMatcher = Pattern.compile("/([0-9])+/").matcher(tileURL);
            int     tileZoomLevel = -1;

            if (zoomLevelMatcher.find())
            {
                tileZoomLevel = Integer.parseInt(zoomLevelMatcher.group().replace("/", ""));
            }

            // No match leaves -1, and an all-zero segment gives 0; neither renames anything.
            if (tileZoomLevel > 0)
            {
                StringBuilder solutionPath = new StringBuilder().append(cache_.getSolutionId());
                String path = Helpers.concat(File.separator, "tiles", solutionPath);
                File rootDir = FileStorage.getFilesDirectory(path);

                if (rootDir.isDirectory())
                {
                    // listFiles returns null when the directory cannot be read, hence the check
                    // below.
                    File[] p = rootDir.listFiles(new FileAcceptFilter());

                    if (p != null)
                    {
                        for (File f: p)
                        {
                            // With zoom 17, "a.png" becomes "v17_a.png" in the same directory.
                            String newName = "v" + tileZoomLevel + "_" + f.getName();

                            f.renameTo(new File(f.getParent(), newName));
                        }
                    }
                }
            }
        }
    }

    /**
     * The check is case-sensitive, so a name ending in ".PNG" does not match.
     */
    private static boolean hasPngExtension(File file_)
    {
        return file_.getName().endsWith(".png");
    }

    public static boolean isPngFile(File file_)
    {
        return hasPngExtension(file_);
    }
}
