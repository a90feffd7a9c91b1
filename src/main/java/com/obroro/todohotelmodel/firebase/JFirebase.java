/*
 * Sends Firebase Cloud Messaging requests to room-maid devices through instances of the nested
 * RoomMaid class. Both send overloads funnel into one post that builds the JSON body, reads the
 * Firebase URL from the property service on every call and turns any non-2xx answer into
 * IOException. With no tokens given, the recipients come from the user service.
 */
package com.obroro.todohotelmodel.firebase;

import com.obroro.apiclient.JAPIClient;
import com.obroro.apiclient.Response;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AUserCriteria;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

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
            // A Map argument selects this overload over the Object one, since Map is the more
            // specific type.
            return post("data", data, highPriority, tokens);
        }

        /** Envia uma notificação para o aparelho mostrar. */
        public Response send(Object notification, Boolean highPriority, String... tokens) throws IOException {
            return post("notification", notification, highPriority, tokens);
        }

        private Response post(String kind, Object content, Boolean highPriority, String[] tokens) throws IOException {
            Map<String, Object> body = new LinkedHashMap<>();
            // An empty token list means broadcast: every room-maid user with a device token.
            body.put("registration_ids", tokens.length == 0 ? roomMaidTokens() : Arrays.asList(tokens));
            body.put(kind, content);
            // Null or false leaves the priority key out of the body.
            if (Boolean.TRUE.equals(highPriority)) {
                body.put("priority", "high");
            }
            Response response = new JAPIClient(JServiceLocator.getPropertyService().readAllProperties().getFirebaseUrl()).post(body).sync();
            // Integer division keeps the status class: 204 gives 2 and passes, 401 gives 4 and
            // throws.
            if (response.getStatus() / 100 != 2) {
                throw new IOException("Firebase recusou a mensagem: " + response.getStatus() + " " + response.getBody());
            }
            return response;
        }

        private static List<String> roomMaidTokens() {
            Map<Long, Object> criteria = new HashMap<>();
            criteria.put(AUserCriteria.ROLE_FK_EQ, JRole.ROOM_MAID);
            // Users without a device token are dropped, so the recipient list may be empty.
            return JServiceLocator.getUserService().readByCriteria(criteria).stream().map(JUser::getDeviceToken).filter(Objects::nonNull)
                    .collect(Collectors.toList());
        }
    }
}
