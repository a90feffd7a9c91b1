package com.obroro.todohotelmodel.firebase;

import com.obroro.apiclient.JAPIClient;
import com.obroro.apiclient.Response;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelmodel.model.JDatabase;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mensagens aos aparelhos pelo Firebase Cloud Messaging: um POST em JSON para a URL da
 * propriedade FIREBASE_URL, com os tokens dos aparelhos em "registration_ids" e o conteúdo em
 * "data" (dados para o aplicativo) ou em "notification" (título e texto que o aparelho mostra).
 */
public final class JFirebase {

    private JFirebase() {
    }

    /** Mensagens às camareiras: aos tokens dados ou, sem nenhum, aos de todas as camareiras. */
    public static class RoomMaid {

        /** Envia dados ao aplicativo; highPriority pede entrega imediata. */
        public Response send(Map<?, ?> data, Boolean highPriority, String... tokens) throws IOException {
            return post("data", data, highPriority, tokens);
        }

        /** Envia uma notificação para o aparelho mostrar. */
        public Response send(Object notification, Boolean highPriority, String... tokens) throws IOException {
            return post("notification", notification, highPriority, tokens);
        }

        private Response post(String kind, Object content, Boolean highPriority, String[] tokens) throws IOException {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("registration_ids", tokens.length == 0 ? roomMaidTokens() : Arrays.asList(tokens));
            body.put(kind, content);
            if (Boolean.TRUE.equals(highPriority)) {
                body.put("priority", "high");
            }
            Response response = new JAPIClient(JServiceLocator.getPropertyService().readAllProperties().getFirebaseUrl()).post(body).sync();
            if (response.getStatus() / 100 != 2) {
                throw new IOException("Firebase recusou a mensagem: " + response.getStatus() + " " + response.getBody());
            }
            return response;
        }

        private static List<String> roomMaidTokens() {
            return JDatabase.with(connection -> {
                List<String> tokens = new ArrayList<>();
                try (PreparedStatement ps = connection.prepareStatement("SELECT device_token FROM users WHERE role_id = ? AND device_token IS NOT NULL")) {
                    ps.setLong(1, JRole.ROOM_MAID);
                    try (ResultSet rs = ps.executeQuery()) {
                        while (rs.next()) {
                            tokens.add(rs.getString(1));
                        }
                    }
                }
                return tokens;
            });
        }
    }
}
