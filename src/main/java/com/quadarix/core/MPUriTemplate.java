/*
 * Fills a URL template by replacing each {name} placeholder with the matching value from a map.
 * The template is stored once, and generate can then be called with different maps. In developer
 * mode, the template and map are first checked through MPDebugLog assertions.
 */
package com.quadarix.core;

import android.text.TextUtils;

import java.util.Map;

/**
 * @exclude
 * Class to process a url template into a url.
 *
 */

public class MPUriTemplate {
    private String template;

    public MPUriTemplate() {
    }

    public MPUriTemplate(String template) {
        setTemplate(template);
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String generate(Map<String, String> params) {
        String url = this.template;

        if (MPDebugLog.isDeveloperMode()) {
            checkTemplateAndParams(params, url);
        }

        // Every occurrence of {key} is replaced. Placeholders with no matching key stay as
        // written, and keys absent from the template have no effect. For example,
        // "{venueId}/loc/{locationId}" with venueId=v1 and locationId=l2 gives "v1/loc/l2".
        Object[] keys = params.keySet().toArray();
        for(Object key : keys) {
            final String keyStr = key.toString();
            final String valueStr = params.get(keyStr);
            url = url.replace("{" + keyStr + "}", valueStr);
        }

        return url;
    }

    /**
     * Reports an empty template, an empty map, and null entries, keys or values through
     * MPDebugLog.Assert; it changes neither argument.
     */
    private static void checkTemplateAndParams(Map<String, String> params, String urlTemplate) {
        if(TextUtils.isEmpty(urlTemplate)) {
            MPDebugLog.Assert(false, "urlTemplate is null!");
        }
        if(params.isEmpty()) {
            MPDebugLog.Assert(false, "params is empty!");
        }
        Object[] mapEntryArr = params.entrySet().toArray();

        for (Object entryObj : mapEntryArr) {
            final Map.Entry entry = (Map.Entry) entryObj;
            if(entry == null) {
                MPDebugLog.Assert(false, "one of the entries is null");
            }
            else {
                Object keyObj = entry.getKey();
                Object valObj = entry.getValue();

                String key = (String) keyObj;
                String val = (String) valObj;

                if (key == null) {
                    MPDebugLog.Assert(false, "given Key is null (???)");
                }
                if (val == null) {
                    MPDebugLog.Assert(false, "value for the key \"" + key + "\" is null");
                }
            }
        }
    }
}
