package app.dependencies

/** What SerializedResultRef fetches over: the app's HTTP client (ClientProvider binds communicateGetRequest to it). */
internal typealias ResultSource = okhttp3.OkHttpClient
