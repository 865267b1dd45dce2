/*
 * Loads the app's user roles through the offline loader base class and decodes the JSON into an
 * MPUserRoleCollection. The constructor sets the composite cache key suffix, the error codes and
 * the URL for the current locale. setLocale rebuilds that URL, so later startLoad calls fetch the
 * roles in the new language.
 */
package com.quadarix.core;

import com.google.gson.reflect.TypeToken;
import com.quadarix.core.errors.MIError;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

class UserRolesStore extends OfflineDataLoader {

    public UserRolesStore(final WeakReference quadaRixCoreRef, final String solutionId, final String language) {
        super(quadaRixCoreRef, solutionId, language);

        useCompositeKey = true;
        keySuffix = "_userroles_";
        networkErrorCode = MIError.DATALOADER_USER_ROLES_NETWORK_ERROR;
        defaultErrorCode = MIError.DATALOADER_USER_ROLES_OFFLINE_DATA_NOT_FOUND;
        url = SyncUrlBuilder.getAppUserRolesUrl(this.baseDir, locale);
    }

    @Override
    public void startLoad(ResultReadyCallback listener) {
        load(url, listener);
    }

    @Override
    public void setLocale(final String newLocale) {
        locale = newLocale;
        url = SyncUrlBuilder.getAppUserRolesUrl(baseDir, newLocale);
    }

    @Override
    public MPUserRoleCollection decodeString(String json) {
        ArrayList<MPUserRole> userRoles = MPJsonParser.parse(json, new TypeToken<ArrayList<MPUserRole>>() {}.getType());
        // A null parse result becomes an empty collection, so neither decode method returns a
        // collection built from null.
        if (null == userRoles) userRoles = new ArrayList<>(0);
        return new MPUserRoleCollection(userRoles);
    }

    @Override
    public MPUserRoleCollection decode(InputStream inputStream) {
        // Same decoding as decodeString, reading from a stream instead of a string.
        ArrayList<MPUserRole> userRoles = MPJsonParser.parse(inputStream, new TypeToken<ArrayList<MPUserRole>>() {}.getType());

        if (null == userRoles) userRoles = new ArrayList<>(0);
        return new MPUserRoleCollection(userRoles);
    }

}
