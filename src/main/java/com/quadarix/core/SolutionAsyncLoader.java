/*
 * Loads the MPSolution through OfflineDataLoader. The constructor sets the base loader's key
 * settings, error codes and URL, and the class decodes JSON from either a string or a stream. Both
 * decoders tag the parsed solution with baseDir as its id.
 */
package com.quadarix.core;

import android.content.Context;

import androidx.annotation.Keep;

import com.google.gson.reflect.TypeToken;
import com.quadarix.core.errors.MIError;

import java.io.InputStream;
import java.lang.ref.WeakReference;

final class SolutionAsyncLoader extends OfflineDataLoader<MPSolution> {

    public SolutionAsyncLoader(WeakReference<Context> ctxRef, String tenant) {
        super(ctxRef, tenant, null);
        // Uses a non-composite key with the _solutions suffix. These fields belong to the base
        // loader.
        this.useCompositeKey = false;
        this.keySuffix = "_solutions";
        this.networkErrorCode = MIError.DATALOADER_SOLUTION_NETWORK_ERROR;
        this.defaultErrorCode = MIError.DATALOADER_SOLUTION_OFFLINE_DATA_NOT_FOUND;
        // Reads baseDir after super returns, so the URL uses whatever the base constructor set.
        this.url = SyncUrlBuilder.getSolutionsUrl(baseDir);
    }

    @Override
    public void startLoad(ResultReadyCallback callback) {
        load(url, callback);
    }

    @Override
    public void setLocale(String locale) {
        // Rebuilds the URL from baseDir alone, so the locale value plays no part in the result.
        url = SyncUrlBuilder.getSolutionsUrl(baseDir);
    }

    @Override
    public MPSolution decodeString(String jsonStr) {
        MPSolution solution = (MPSolution) MPJsonParser.parse(jsonStr, new MPSolutionTypeToken().getType());
        // A null parse result is returned unchanged, without an id being set.
        if (solution != null) {
            solution.setId(baseDir);
        }
        return solution;
    }

    @Override
    public MPSolution decode(InputStream stream) {
        MPSolution solution = (MPSolution) MPJsonParser.parse(stream, new MPSolutionTypeToken().getType());
        if (solution != null) {
            solution.setId(baseDir);
        }
        return solution;
    }

    @Keep
    public static class MPSolutionTypeToken extends TypeToken<MPSolution> {
    }
}
