/*
 * Builds one HTTP request to a hotel API, sends it and wraps the reply in a Response. A caller
 * creates it with a URI, adds headers, picks get, post or put, then calls sync. Each of get, post
 * and put overwrites both the method and the body, so the last one called wins. All instances
 * share one HttpClient with a 10 second connect timeout and one Gson.
 */
package com.obroro.apiclient;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cliente HTTP das APIs do hotel: monta o pedido com cabeçalhos, método e corpo (um texto vai
 * como está, qualquer outro objeto vai como JSON) e o envia com sync().
 */
public class JAPIClient {

    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    private static final Gson GSON = new Gson();

    private final String uri;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String method = "GET";
    private String body;

    public JAPIClient(String uri) {
        this.uri = uri;
    }

    public JAPIClient header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public JAPIClient get() {
        return method("GET", null);
    }

    public JAPIClient post(Object body) {
        return method("POST", body);
    }

    public JAPIClient put(Object body) {
        return method("PUT", body);
    }

    private JAPIClient method(String method, Object body) {
        this.method = method;
        // A String is sent unchanged, so text that is already JSON is not wrapped in quotes again
        // by Gson. Any other object becomes JSON; for example, post(42) sends the text 42.
        this.body = body == null ? null : body instanceof String ? (String) body : GSON.toJson(body);
        return this;
    }

    public Response sync() throws IOException {
        // Every request gets a 30 second response timeout and a JSON Content-Type. A null body
        // sends no body at all.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(uri)).timeout(Duration.ofSeconds(30))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                .header("Content-Type", "application/json; charset=UTF-8");
        // Caller headers are added after the default in insertion order.
        // HttpRequest.Builder.header adds a value rather than replacing one, so a caller
        // Content-Type is sent alongside the default.
        headers.forEach(request::header);
        try {
            HttpResponse<String> response = HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
            // Any status, including 4xx and 5xx, comes back as a Response; only transport failures
            // throw.
            return new Response(response.statusCode(), response.body());
        } catch (InterruptedException ex) {
            // The interrupt flag is set again before the interruption becomes an IOException, so
            // code further up can still see that the thread was interrupted.
            Thread.currentThread().interrupt();
            throw new IOException("Pedido interrompido: " + uri, ex);
        }
    }
}
