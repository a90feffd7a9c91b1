package com.obroro.todohotelmodel.firebase;

import com.obroro.apiclient.JAPIClient;
import com.obroro.apiclient.Response;
import com.obroro.todohotelcommons.model.enums.EPropertyKey;
import com.obroro.todohotelcommons.model.message.JNotification;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Envio pelo Firebase Cloud Messaging, no endereço da propriedade FIREBASE_URL.
 */
public class JFirebase {

    /** Mensagens aos aparelhos das camareiras. */
    public static class RoomMaid {

        /**
         * Envia aos aparelhos dados ou, sem aparelhos, ao tópico das camareiras: uma JNotification
         * vai como notificação, o resto como dados.
         */
        public void send(Object content, Boolean highPriority, String... tokens) throws IOException {
            Map<String, Object> message = new LinkedHashMap<>();
            if (tokens.length == 0) {
                message.put("to", "/topics/room_maid");
            } else {
                message.put("registration_ids", tokens);
            }
            message.put(content instanceof JNotification ? "notification" : "data", content);
            message.put("priority", Boolean.TRUE.equals(highPriority) ? "high" : "normal");
            String url = JServiceLocator.getPropertyService().readAllProperties().get(EPropertyKey.FIREBASE_URL);
            Response response = new JAPIClient(url).post(message).sync();
            if (response.getStatus() / 100 != 2) {
                throw new IOException("Firebase respondeu " + response.getStatus() + ": " + response.getBody());
            }
        }
    }
}
