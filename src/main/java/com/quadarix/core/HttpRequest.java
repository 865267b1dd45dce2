/*
 * Describes one outgoing HTTP call and turns it into an OkHttp Request. The Builder collects URL,
 * method, body, content type, cache and auth settings. Its build method fills defaults, adds fixed
 * and conditional headers and compacts JSON bodies. buildRequest then picks the final URL and auth
 * headers based on the optional gateway config and attaches the method and body. The Builder's
 * header map is handed to the request itself, and buildRequest adds to it, so headers added by one
 * call remain for later calls.
 */
package com.quadarix.core;

import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

public class HttpRequest {
    /**
     * The body flag is what build checks. Only POST requires a body.
     */
    public enum HttpMethod {
        GET(false),
        POST(true),
        DELETE(false);

        private final boolean hasBody;

        HttpMethod(boolean hasBody) {
            this.hasBody = hasBody;
        }

        public boolean hasBody() {
            return hasBody;
        }
    }

    public enum ContentType {
        JSON("application/json");

        private final String mediaType;

        ContentType(String value) {
            this.mediaType = value;
        }

        public MediaType toMediaType() {
            return MediaType.get(mediaType);
        }
    }

    private String url;
    private String requestTag;
    private File cacheFile;
    private String lastModified;
    private Map headers;
    private String body;
    private ContentType contentType;

    private HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;

    public static class Builder {
        private final String url;
        private String requestTag = "";
        private File cacheFile = null;
        private String lastModified = null;
        private final Map headers  = new HashMap();
        private String body;
        private HttpRequest.HttpMethod method;
        private ContentType contentType;
        /**
         * Read only in build, where it adds the token headers. It is not passed on to HttpRequest.
         */
        private MPBookingAuthConfig authConfig = null;

        public Builder(String url) {
            this.url = url;
        }

        public HttpRequest.Builder setRequestTag(String requestTag) {
            this.requestTag = requestTag;
            return this;
        }

        public HttpRequest.Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public HttpRequest.Builder setMethod(HttpRequest.HttpMethod method) {
            this.method = method;
            return this;
        }

        public HttpRequest.Builder setAuthConfig(MPBookingAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }


        public HttpRequest.Builder setContentType(ContentType contentType) {
            this.contentType = contentType;
            return this;
        }

        /**
         * @param file file instance of the cache file
         * @return self
         */
        public HttpRequest.Builder setCacheFile(File file) {
            cacheFile = file;
            return this;
        }

        /*
         * Use this instead of setCacheFile if only the timestamp is known, but not the file itself
         */
        public HttpRequest.Builder setLastModified(String lastModified) {
            this.lastModified = lastModified;
            return this;
        }

        public HttpRequest.Builder setCacheFileFromPath(String filePath, String fileName) {
            // The file is resolved through FileStorage and replaces any file set earlier.
            cacheFile = FileStorage.getFile(filePath, fileName);
            return this;
        }

        /**
         * Runs its checks before adding headers. An empty URL throws IllegalStateException, a
         * missing method becomes GET, a missing content type becomes JSON, and a POST without a
         * body throws IllegalArgumentException. Calling build again on the same Builder keeps
         * adding to the same header map.
         */
        public HttpRequest build() {
            if (TextUtils.isEmpty(url)) {
                throw new IllegalStateException("A url must be set");
            }

            if (this.method == null) {
                this.method = HttpRequest.HttpMethod.GET; // Default to get if its not already set
            }

            if (this.contentType == null) {
                this.contentType = HttpRequest.ContentType.JSON; // Default to json
            }

            if (this.method.hasBody() && this.body == null) {
                throw new IllegalArgumentException("The method: " + method.name() + "requires a body, but none was set");
            }

            // Put on every build, replacing any earlier value under these names.
            headers.put("Accept-Encoding", "gzip");
            headers.put("QuadaRix-SDK-Version", "Android/4.15.0");

            if (null != cacheFile) {
                // Request will add a If-Modified header.
                String lastModifiedString = FileStorage.getLastModifiedString(cacheFile);

                // An empty timestamp string from FileStorage adds no header.
                if (!lastModifiedString.isEmpty()) {
                    headers.put("If-Modified-Since", lastModifiedString);
                }
            }

            // Put after the cache-file value, so an explicit lastModified wins when both are set.
            if (null != lastModified) {
                headers.put("If-Modified-Since", lastModified);
            }

            if (authConfig != null) {
                headers.put("user-access-token", authConfig.getAccessToken());
                // The tenant header is added only when the config has a tenant id.
                if (authConfig.getProviderTenantId() != null) {
                    headers.put("provider-tenantid", authConfig.getProviderTenantId());
                }
            }

            // Parsing and printing again removes whitespace, so { "a" : 1 } is sent as {"a":1}.
            if (this.contentType == HttpRequest.ContentType.JSON && body != null) {
                // Compact the json body
                this.body = com.google.gson.JsonParser.parseString(body).toString();
            }

            return new HttpRequest(url, requestTag, cacheFile, lastModified, method, body, contentType, headers);
        }

        }

    /*
     * Use Builder to create object
     */
    public HttpRequest(String url, String requestTag, File cacheFile, String lastModified, HttpRequest.HttpMethod method, String body, ContentType contentType, Map headers) {

        this.url = url;

        this.requestTag = requestTag;
        this.cacheFile = cacheFile;
        this.lastModified = lastModified;
        this.method = method;
        this.body = body;
        this.contentType = contentType;
        this.headers = headers;
    }

    public String getBaseUrl() {
        String[] splitPath = this.url.split("/");
        return "https://" + splitPath[2];
    }

    public String getBody() {
        return this.body;
    }

    public File getCacheFile() {
        return this.cacheFile;
    }

    public HttpRequest.HttpMethod getMethod() {
        return this.method;
    }

    public String getUrl() {
        return this.url;
    }

    public Request buildRequest(GatewayConfig gatewayConfig) {
        Request.Builder request;

        String proxiedUrl = this.url;
        request = new Request.Builder();

        // The body object is created for every method, with an empty string when no body was set.
        // Only the POST and DELETE branches attach it.
        RequestBody body = RequestBody.create(getBody() != null ? getBody() : "", contentType.toMediaType());

        // Use gateway url instead of API url
        if (gatewayConfig != null) {
            // Only URLs on the API host are routed to the gateway backend and get the bearer
            // token. Other URLs keep their own host.
            if (this.url.startsWith("https://api.quadarix.com")) {
                String gwURL = gatewayConfig.getBackendUrl();

                // Add an Authorisation header if there is an auth token
                if (QuadaRix.getAuthToken() != null && !QuadaRix.getAuthToken().isEmpty()) {
                    headers.put("Authorization", "Bearer " + QuadaRix.getAuthToken());
                }

                // Proxy the dynamic api requests through the gateway
                // Prepend the Gateway url to the current request url
                proxiedUrl = proxiedUrl.replace("https://api.quadarix.com", gwURL);
            }

            // Add session token to the request, if it's present
            if (gatewayConfig.getSessionToken() != null) {
                // The session token is added for any URL whenever a gateway config is present, not
                // only for API URLs.
                headers.put("X-Session-Token", gatewayConfig.getSessionToken());
            }
        } else if (this.url.startsWith("https://api.quadarix.com")) {
            // Without a gateway the API host is called directly, still with the bearer token when
            // one exists.
            if (QuadaRix.getAuthToken() != null && !QuadaRix.getAuthToken().isEmpty()) {
                headers.put("Authorization", "Bearer " + QuadaRix.getAuthToken());
            }
        }


        switch (getMethod()) {
            case POST:
                request.post(body);
                break;
            // Whether or not a body was set, a body object is sent: the empty-string body and
            // the empty request body are both used.
            case DELETE:
                if (getBody() != null) {
                    request.method("DELETE", body);
                }
                else {
                    request.method("DELETE", Util.EMPTY_REQUEST);
                }

                break;
            case GET:
            default:
                request.get();
                break;
        }

        // Headers.of reads the map at this point, so it includes the headers added above.
        request.url(proxiedUrl);
        request.tag(this.requestTag);
        request.headers(Headers.of(headers));

        return request.build();
    }
}
