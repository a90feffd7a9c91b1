/*
 * Runs the messaging and browser-token endpoints through the base class's mvc against a local HTTP
 * server that records every call. Before each test, the server starts on a free port, its address
 * is written to the API_URL property, and three users are created: a housekeeper and two room
 * maids. After each test, the server stops and the URL is put back. The tests check the view
 * model, the message table and the exact requests the server received.
 */
package com.obroro.todohotelweb;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.auth0.jwt.JWT;
import com.obroro.todohotelcommons.model.JMessage;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelweb.dto.JConversationDTO;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class JChatTest extends JWebTest {

    private HttpServer api;
    /** Cada pedido recebido pela API: "MÉTODO uri id-do-token corpo". */
    private final List<String> requests = new ArrayList<>();
    private long userA;
    private long userB;
    private long userC;

    @Before
    public void startApi() throws Exception {
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/", exchange -> {
            String token = exchange.getRequestHeaders().getFirst("x-access-token");
            // JWT.decode reads the claims without checking the signature; only the id claim is
            // kept, to show which user the request was made for.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + JWT.decode(token).getClaim("id").asLong()
                    + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // 202 with length -1 means no response body; the endpoints echo this code, which is
            // why the tests expect the text "202".
            exchange.sendResponseHeaders(202, -1);
            exchange.close();
        });
        api.start();
        // The port comes from the bound address, since it was chosen at start.
        setApiUrl("http://localhost:" + api.getAddress().getPort() + "/api");
        userA = createUser("ana", JRole.HOUSEKEEPER);
        userB = createUser("bia", JRole.ROOM_MAID);
        userC = createUser("caio", JRole.ROOM_MAID);
    }

    @After
    public void stopApi() {
        api.stop(0);
        // Sets the property to a fixed URL so later tests do not point at a stopped server.
        setApiUrl("http://localhost:8090/api");
    }

    private static void setApiUrl(String url) {
        sql("UPDATE property SET value = ? WHERE key = 'API_URL'", url);
    }

    private static long message(long from, long to, long date, JMessage.Status status) {
        // client_id is always 0, and the text "m" plus the date names each message in the
        // assertions; the date decides the order.
        sql("INSERT INTO message (user_from_id, user_to_id, message, client_id, date, status) VALUES (?, ?, ?, 0, ?, ?)",
                from, to, "m" + date, date, status.name());
        // The highest id is taken as the row just inserted.
        return (Long) sqlValue("SELECT MAX(id) FROM message");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void messagingListsConversationsNewestFirstWithTheirUnreadCounts() throws Exception {
        // For userA, the SENT message from B at 100 is the only unread one from B; the message at
        // 200 is already READ.
        long unread = message(userB, userA, 100, JMessage.Status.SENT);
        message(userB, userA, 200, JMessage.Status.READ);
        message(userA, userB, 300, JMessage.Status.SENT);
        message(userC, userA, 400, JMessage.Status.SENT);
        // The NOT_SENT message at 50 is not counted as unread, and the message from B to C at 1000
        // does not involve userA.
        message(userC, userA, 50, JMessage.Status.NOT_SENT);
        message(userB, userC, 1000, JMessage.Status.SENT);

        Map<String, Object> model = mvc.perform(get("/mensageria").session(sessionOf(userA)))
                .andExpect(forwardedUrl("/WEB-INF/views/home/chat.jsp"))
                .andExpect(model().attribute("totalAmountNotReadMessages", 2))
                .andReturn().getModelAndView().getModel();
        // The user list holds user 1, B and C, but not userA itself.
        assertEquals("[1, " + userB + ", " + userC + "]", ((List<JUser>) model.get("users")).stream().map(JUser::getId).collect(Collectors.toList()).toString());
        List<JConversationDTO> conversations = (List<JConversationDTO>) model.get("listConversation");
        assertEquals(2, conversations.size());
        // C comes first because its last message (400) is newer than the last one with B (300,
        // sent by userA).
        assertEquals(userC, (long) conversations.get(0).getUserOfConversation().getId());
        assertEquals("m400 1", conversations.get(0).getMessage().getMessage() + " " + conversations.get(0).getNotReadAmount());
        assertEquals("m300 1", conversations.get(1).getMessage().getMessage() + " " + conversations.get(1).getNotReadAmount());
        // Opening the list without a chosen chat sends nothing to the server.
        assertEquals(0, requests.size());

        model = mvc.perform(get("/mensageria").param("chatIdActive", "" + userB).session(sessionOf(userA)))
                .andReturn().getModelAndView().getModel();
        // The chat with B shows every message between A and B, oldest first, whoever sent it.
        assertEquals("[m100, m200, m300]", ((List<JMessage>) model.get("filteredMessagesByChat")).stream().map(JMessage::getMessage).collect(Collectors.toList()).toString());
        assertEquals(userB, (long) ((JUser) model.get("userChatActive")).getId());
        // One PUT marks B's SENT messages to A as READ, and its body lists only the id of the
        // message at 100; the token carries userA's id.
        assertEquals("[PUT /api/messages?status=READ&senderId=" + userB + " " + userA + " [" + unread + "]]", requests.toString());
    }

    @Test
    public void userOneIsRefusedTheMessaging() throws Exception {
        MockHttpSession session = managerSession();
        mvc.perform(get("/mensageria").session(session)).andExpect(redirectedUrl("/todohotelweb/home"));
        // Besides the redirect, the session keeps a permissionError flag.
        assertEquals(Boolean.TRUE, session.getAttribute("permissionError"));
    }

    @Test
    public void aSavedMessageIsNotSentUntilItsIdIsPostedToTheApi() throws Exception {
        MockHttpSession session = sessionOf(userA);
        String id = mvc.perform(post("/mensageria/salvar-mensagem/rt").param("messageString", "Olá").param("userToId", "" + userB).session(session))
                .andReturn().getResponse().getContentAsString();
        // Saving returns the new id as text and stores the row NOT_SENT with client_id 0; the date
        // > 0 check shows a date was set.
        assertEquals(userA + " " + userB + " Olá 0 NOT_SENT", sqlValue("SELECT user_from_id || ' ' || user_to_id || ' ' || message || ' ' || client_id || ' ' || status"
                + " FROM message WHERE id = ? AND date > 0", Long.valueOf(id)));

        mvc.perform(post("/mensageria/enviar-mensagem/rt").param("messageId", id).session(session)).andExpect(content().string("202"));
        // Sending posts only {"id":...}, with the sender's id in the token.
        assertEquals("POST /api/messages " + userA + " {\"id\":" + id + "}", requests.get(0));
    }

    @Test
    public void broadcastPostsTheTextAndOnlyRoomMaidWhenChosen() throws Exception {
        mvc.perform(post("/mensageria/enviar-comunicado/rt").param("messageString", "Reunião").param("onlyRoomMaid", "true").session(sessionOf(userA)))
                .andExpect(content().string("202"));
        mvc.perform(post("/mensageria/enviar-comunicado/rt").param("messageString", "Todos").session(sessionOf(userA)));
        assertEquals(2, requests.size());
        // onlyRoomMaid=true goes into the query string, and the JSON body starts with the sender's
        // user object.
        assertEquals(true, requests.get(0).startsWith("POST /api/messages/broadcast?onlyRoomMaid=true " + userA + " {\"userFrom\":{\"name\":\"Usuário ana\""));
        assertEquals(true, requests.get(0).endsWith("\"message\":\"Reunião\",\"clientId\":0}"));
        // Without the flag, the URL has no query string.
        assertEquals(true, requests.get(1).startsWith("POST /api/messages/broadcast " + userA + " "));
    }

    @Test
    public void markingReadAsksTheApiForTheSendersSentMessagesAndAnswers500WhenItFails() throws Exception {
        long sent = message(userB, userA, 100, JMessage.Status.SENT);
        message(userB, userA, 200, JMessage.Status.READ);
        message(userC, userA, 300, JMessage.Status.SENT);
        mvc.perform(post("/mensageria/visualizar-mensagem/rt").param("userFromId", "" + userB).session(sessionOf(userA))).andExpect(content().string("200"));
        // Only B's SENT message is sent; the READ message and C's message are left out.
        assertEquals("[PUT /api/messages?status=READ&senderId=" + userB + " " + userA + " [" + sent + "]]", requests.toString());

        // Nothing is expected to listen on port 1, so the call fails and the endpoint answers
        // "500".
        setApiUrl("http://localhost:1/api");
        mvc.perform(post("/mensageria/visualizar-mensagem/rt").param("userFromId", "" + userB).session(sessionOf(userA))).andExpect(content().string("500"));
    }

    @Test
    public void theBrowserTokenIsStoredForTheLoggedUserAndAnErrorIsRecordedWithoutOne() throws Exception {
        mvc.perform(post("/firebase/atualizar/rt").param("token", "abc").session(sessionOf(userA))).andExpect(content().string("200"));
        // The stored value is the token with "webToken" in front of it.
        assertEquals("webTokenabc", sqlValue("SELECT device_token FROM users WHERE id = ?", userA));

        // With no session, the endpoint answers "500" and records one ERROR event for FIREBASE.
        mvc.perform(post("/firebase/atualizar/rt").param("token", "abc")).andExpect(content().string("500"));
        assertEquals(1L, sqlValue("SELECT COUNT(*) FROM event_tracker WHERE module = 'ERROR' AND destination = 'FIREBASE'"));
    }
}
