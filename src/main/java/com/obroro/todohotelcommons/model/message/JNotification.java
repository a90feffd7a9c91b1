/*
 * Immutable title and body, set once in the constructor and never checked, so either may be null.
 */
package com.obroro.todohotelcommons.model.message;

/**
 * Notificação mostrada no aparelho: título e texto.
 */
public class JNotification {

    private final String title;
    private final String body;

    public JNotification(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
