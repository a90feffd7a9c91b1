/*
 * Immutable holder of the status code and body text that JAPIClient.sync builds from each reply.
 */
package com.obroro.apiclient;

/**
 * Resposta de um pedido do JAPIClient: o status HTTP e o corpo.
 */
public class Response {

    private final int status;
    private final String body;

    public Response(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }
}
