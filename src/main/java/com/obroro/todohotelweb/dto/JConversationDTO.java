/*
 * One entry of the conversation list, built by the caller from a user, that conversation's last
 * message and an unread count. There is no logic here.
 */
package com.obroro.todohotelweb.dto;

import com.obroro.todohotelcommons.model.JMessage;
import com.obroro.todohotelcommons.model.JUser;

/**
 * Uma conversa da mensageria: o outro usuário, a última mensagem e quantas ele enviou que o
 * usuário logado ainda não leu.
 */
public class JConversationDTO {

    /**
     * The other person in the conversation, never the logged user.
     */
    private JUser userOfConversation;
    private JMessage message;
    /**
     * A primitive long, so it is 0 until it is set.
     */
    private long notReadAmount;

    public JUser getUserOfConversation() {
        return userOfConversation;
    }

    public void setUserOfConversation(JUser userOfConversation) {
        this.userOfConversation = userOfConversation;
    }

    public JMessage getMessage() {
        return message;
    }

    public void setMessage(JMessage message) {
        this.message = message;
    }

    public long getNotReadAmount() {
        return notReadAmount;
    }

    public void setNotReadAmount(long notReadAmount) {
        this.notReadAmount = notReadAmount;
    }
}
