/*
 * Builds the sync service URLs for a solution's data sets by filling the {placeholders} of a fixed
 * template with MPUriTemplate from a map of values. Optional venue and user-role values mostly
 * choose between template variants rather than being appended. The exception is getDatasetUrl,
 * which appends its optional parts to a StringBuilder. getSyncUrls collects the endpoints for the
 * current language, one set per venue when venue ids are given, into a single list. Every URL
 * carries v=7.
 */
package com.quadarix.core;

import com.quadarix.core.StringUtil.MapCallbacks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

abstract class SyncUrlBuilder {

    /**
     * A null venueIds leaves out the venue parameter entirely. An empty collection adds a single
     * empty venueIds= parameter. Otherwise one venueIds= parameter is added per id, written
     * straight into the string rather than through the template map. For example, ids a and b give
     * "&venueIds=a&venueIds=b".
     */
    public static String getDatasetUrl(String solutionId, Collection venueIds, String lang){

        // build query string with optional language and venueId(s) query params
        StringBuilder sb = new StringBuilder("https://api.quadarix.com/sync/dataset?solutionId={solutionId}");
        HashMap<String, String> m = new HashMap<>(2);
        MPUriTemplate template;
        m.put("solutionId", solutionId);

        if(lang != null) {
            sb.append("&lr={lang}");
            m.put("lang", lang);
        }
        if(venueIds != null) {
            if(venueIds.isEmpty()) {
                // venueId == ""
                sb.append("&venueIds=");
            } else {
                for (Object current : venueIds) {
                    String venueId = (String) current;
                    sb.append("&venueIds=").append(venueId);
                }
            }
        }
        // The version parameter is appended after all optional parts, so it always comes last.
        sb.append("&v=7");

        // Only solutionId and, when given, lang exist as placeholders at this point. The venue ids
        // are already literal text.
        template = new MPUriTemplate(sb.toString());
        return template.generate(m);
    }

    public static String getDerivedGeometryUrl(String geometryType, String solutionId, String venueId){
        // venueId picks one of two templates, and only the first has a {venueId} placeholder. The
        // map receives a venueId entry under the same condition. Each call covers one geometry
        // type, which is why getSyncUrls calls this once per type.
        String baseUrl = StringJoiner.Joiner.concat(venueId != null
                ? "https://api.quadarix.com/sync/derivedgeometry?solutionId={solutionId}&geometryTypes={geometryType}&venueId={venueId}"
                : "https://api.quadarix.com/sync/derivedgeometry?solutionId={solutionId}&geometryTypes={geometryType}",
                "&v=7");

        HashMap<String, String> m = new HashMap<>(1);
        MPUriTemplate template = new MPUriTemplate(baseUrl);

        if(venueId != null) {
            m.put("venueId", venueId);
        }

        m.put("solutionId", solutionId);
        m.put("geometryType", geometryType);

        return template.generate(m);
    }

    /**
     * Both placeholders are always present in the template, so lang is filled even when it is
     * null.
     */
    public static String getAppUserRolesUrl(String solutionId, String lang){
        HashMap<String, String> m = new HashMap<>(2);
        MPUriTemplate template = new MPUriTemplate("https://api.quadarix.com/sync/appuserroles?solutionId={solutionId}&lr={lang}&v=7");

        m.put("solutionId", solutionId);
        m.put("lang", lang);

        return template.generate(m);
    }

    public static String getVenuesUrl(String solutionId, String lang){
        HashMap<String, String> m = new HashMap<>(2);
        MPUriTemplate template = new MPUriTemplate("https://api.quadarix.com/sync/venues?solutionId={solutionId}&lr={lang}&v=7");

        m.put("solutionId", solutionId);
        m.put("lang", lang);

        return template.generate(m);
    }

    public static String getGraphUrl(String solutionId, String lang, String venueId) {

        // construct url with solutionId, lang and optional venueId params
        String baseUrl = "https://api.quadarix.com/sync/graph?solutionId={solutionId}&lr={lang}&v=7";
        // A non-null venueId swaps in the template with a venueId parameter placed before v=7. The
        // map entry is then added under the same condition further down. getRouteLayerUrl and
        // getBuildingsUrl follow the same pattern.
        if (venueId != null) {
            baseUrl = "https://api.quadarix.com/sync/graph?solutionId={solutionId}&lr={lang}&venueId={venueId}&v=7";
        }

        // generate graph url
        HashMap<String, String> m = new HashMap<String, String>(2);
        MPUriTemplate template = new MPUriTemplate(baseUrl);
        if (venueId != null) {
            m.put("venueId", venueId);
        }
        m.put("solutionId", solutionId);
        m.put("lang", lang);
        return template.generate(m);
    }

    public static String getRouteLayerUrl(String solutionId, String lang, String venueId) {

        // construct url with solutionId, lang and optional venueId params
        String baseUrl = "https://api.quadarix.com/sync/routelayer?solutionId={solutionId}&lr={lang}&v=7";
        // Same choice as in getGraphUrl: a venueId switches to the template that has the {venueId}
        // placeholder.
        if (venueId != null) {
            baseUrl = "https://api.quadarix.com/sync/routelayer?solutionId={solutionId}&lr={lang}&venueId={venueId}&v=7";
        }

        // generate url
        HashMap<String, String> m = new HashMap<String, String>(2);
        MPUriTemplate template = new MPUriTemplate(baseUrl);
        if (venueId != null) {
            m.put("venueId", venueId);
        }
        m.put("solutionId", solutionId);
        m.put("lang", lang);
        return template.generate(m);
    }

    public static String getBuildingsUrl(String solutionId, String lang, String venueId) {

        // construct url with solutionId, lang and optional venueId params
        String baseUrl = "https://api.quadarix.com/sync/buildings?solutionId={solutionId}&lr={lang}&v=7";
        // Same choice as in getGraphUrl: a venueId switches to the template that has the {venueId}
        // placeholder.
        if (venueId != null) {
            baseUrl = "https://api.quadarix.com/sync/buildings?solutionId={solutionId}&lr={lang}&venueId={venueId}&v=7";
        }

        // generate url
        HashMap<String, String> m = new HashMap<String, String>(2);
        MPUriTemplate template = new MPUriTemplate(baseUrl);
        if (venueId != null) {
            m.put("venueId", venueId);
        }
        m.put("solutionId", solutionId);
        m.put("lang", lang);
        return template.generate(m);
    }

    public static String getSolutionsUrl(String solutionId){
        HashMap<String, String> m = new HashMap<String, String>(1);
        MPUriTemplate template = new MPUriTemplate("https://api.quadarix.com/sync/solutions?solutionId={solutionId}&v=7");

        m.put("solutionId", solutionId);
        return template.generate(m);
    }

    public static String getCategoriesUrl(String solutionId, String lang){
        HashMap<String, String> m = new HashMap<String, String>(1);
        MPUriTemplate template = new MPUriTemplate("https://api.quadarix.com/sync/categories?solutionId={solutionId}&lr={lang}&v=7");

        m.put("solutionId", solutionId);
        m.put("lang", lang);
        return template.generate(m);
    }

    /**
     * Two conditions, a non-empty role list and a non-null venueId, choose among four templates.
     * For example, roles present with a null venue select the template with appUserRoleIds and no
     * venueId. With neither, the base template is used.
     */
    public static String getLocationsUrl(String solutionId, String lang, List userRoles, String venueId) {

        // construct url with solutionId, lang, optional appUserRoles and optional venueId params
        String baseUrl = "https://api.quadarix.com/sync/locations?solutionId={solutionId}&lr={lang}&v=7";
        if ((userRoles != null && (!userRoles.isEmpty())) && venueId != null) {
            baseUrl = "https://api.quadarix.com/sync/locations?solutionId={solutionId}&lr={lang}&appUserRoleIds={appUserRoleIds}&venueId={venueId}&v=7";
        } else if ((userRoles != null) && (!userRoles.isEmpty())) {
            baseUrl = "https://api.quadarix.com/sync/locations?solutionId={solutionId}&lr={lang}&appUserRoleIds={appUserRoleIds}&v=7";
        } else if (venueId != null){
            baseUrl = "https://api.quadarix.com/sync/locations?solutionId={solutionId}&lr={lang}&venueId={venueId}&v=7";
        }

        // generate url
        HashMap<String, String> m = new HashMap<String, String>(2);
        MPUriTemplate template = new MPUriTemplate(baseUrl);
        // Each element must be an MPUserRole. Keys are joined with commas in list order, so keys
        // r1 and r2 give "r1,r2". A non-null empty list still puts an empty appUserRoleIds value
        // in the map, but the template chosen above then has no placeholder for it.
        if (userRoles != null) {
            StringBuilder appUserRoleIdsStr = new StringBuilder();
            final int size = userRoles.size();
            for (int i = 0; i < size; ++i) {
                MPUserRole userRole = (MPUserRole) userRoles.get(i);
                if (appUserRoleIdsStr.length() == 0) {
                    appUserRoleIdsStr.append(userRole.getKey());
                } else {
                    appUserRoleIdsStr.append(",").append(userRole.getKey());
                }
            }
            m.put("appUserRoleIds", appUserRoleIdsStr.toString());
        }
        if (venueId != null) {
            m.put("venueId", venueId);
        }
        m.put("solutionId", solutionId);
        m.put("lang", lang);
        return template.generate(m);
    }

    public static String getAppConfigUrl(String solutionId, String lang) {
        HashMap<String, String> m = new HashMap<String, String>(2);
        MPUriTemplate template = new MPUriTemplate("https://api.quadarix.com/sync/appconfig?solutionId={solutionId}&lr={lang}&v=7");
        m.put("solutionId", solutionId);
        m.put("lang", lang);
        return template.generate(m);
    }

    public static String getLogPackageUrl(String solutionId) {
        // An empty solution id returns the empty string instead of a URL. A null solution id
        // throws NullPointerException at isEmpty.
        if (solutionId.isEmpty()) return solutionId;
        return MapCallbacks.concatenate("https://api.quadarix.com/",solutionId,"/api/logPackage");
    }

    /**
     * URLs are listed in this order: for the language, routelayer, buildings, graph and locations
     * per venue, then appconfig, venues, appuserroles and categories. Next come extrusion, wall
     * and floorplan derived geometry per venue, and finally solutions. Two venues give 2×4 + 4 +
     * 2×3 + 1 = 19 URLs. A null venueIds gives 4 + 4 + 3 + 1 = 12. An empty, non-null collection
     * gives only the 4 language URLs plus solutions, 5 in all.
     */
    public static List getSyncUrls(String solutionId, Collection venueIds) {

        // Only the current language is used, wrapped in a one-element list, so the loop below runs
        // exactly once.
        List languages = Collections.singletonList(QuadaRix.getLanguage());

        ArrayList<String> urls = new ArrayList<>();

        // get language specific urls
        for (Object language:languages) {
            String lang = (String)language;

            // get urls by venue
            if (venueIds != null) {
                for(Object venueId : venueIds) {
                    urls.add(SyncUrlBuilder.getRouteLayerUrl(solutionId, lang, (String) venueId));
                    urls.add(SyncUrlBuilder.getBuildingsUrl(solutionId, lang, (String) venueId));
                    urls.add(SyncUrlBuilder.getGraphUrl(solutionId, lang, (String) venueId));
                    // Roles are passed as null, so the locations URLs collected here never carry
                    // appUserRoleIds.
                    urls.add(SyncUrlBuilder.getLocationsUrl(solutionId, lang, null, (String) venueId));
                }
            } else {
                urls.add(SyncUrlBuilder.getRouteLayerUrl(solutionId, lang, null));
                urls.add(SyncUrlBuilder.getBuildingsUrl(solutionId, lang, null));
                urls.add(SyncUrlBuilder.getGraphUrl(solutionId, lang, null));
                urls.add(SyncUrlBuilder.getLocationsUrl(solutionId, lang, null, null));
            }
            urls.add(SyncUrlBuilder.getAppConfigUrl(solutionId, lang));
            urls.add(SyncUrlBuilder.getVenuesUrl(solutionId, lang));
            urls.add(SyncUrlBuilder.getAppUserRolesUrl(solutionId, lang));
            urls.add(SyncUrlBuilder.getCategoriesUrl(solutionId, lang));
        }

        // get urls by venue, if supplied, otherwise get default urls
        if (venueIds != null) {
            for(Object venueId : venueIds) {
                urls.add(SyncUrlBuilder.getDerivedGeometryUrl("extrusion", solutionId, (String) venueId));
                urls.add(SyncUrlBuilder.getDerivedGeometryUrl("wall", solutionId, (String) venueId));
                urls.add(SyncUrlBuilder.getDerivedGeometryUrl("floorplan", solutionId, (String) venueId));
            }
        } else {
            urls.add(SyncUrlBuilder.getDerivedGeometryUrl("extrusion", solutionId, null));
            urls.add(SyncUrlBuilder.getDerivedGeometryUrl("wall", solutionId, null));
            urls.add(SyncUrlBuilder.getDerivedGeometryUrl("floorplan", solutionId, null));
        }

        // The solutions URL is added exactly once, whatever the venues or language.
        urls.add(SyncUrlBuilder.getSolutionsUrl(solutionId));

        return urls;
    }

}
