/*
 * Sends one room-status ticket to the GuestCenter on the caller's thread, blocking until the
 * answer, after reading the properties afresh on each call.
 */
package com.obroro.todohotelmodel.guestcenter;

import com.obroro.apiclient.JAPIClient;
import com.obroro.apiclient.Response;
import com.obroro.todohotelcommons.model.property.JProperties;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.io.IOException;

/**
 * Envio do status dos quartos ao GuestCenter: POST do ticket em {GUEST_CENTER_API_URL}/rooms/status,
 * só quando a propriedade GUEST_CENTER_INTEGRATION está ligada.
 */
public final class JSendRoomStatusThread {

    private JSendRoomStatusThread() {
    }

    /** Envia e espera a resposta; lança IOException se o GuestCenter não responde 2xx ou não é alcançado. */
    public static void sendTicketSync(JGuestCenterTicket ticket) throws IOException {
        JProperties props = JServiceLocator.getPropertyService().readAllProperties();
        // With the integration off or unset, the call returns quietly without sending or failing.
        if (!props.hasGuestCenterIntegration()) {
            return;
        }
        // The path is appended as is to the GUEST_CENTER_API_URL value.
        Response response = new JAPIClient(props.getGuestCenterApiUrl() + "/rooms/status").post(ticket).sync();
        // Status 204 gives 2 and passes; 302 gives 3 and throws IOException.
        if (response.getStatus() / 100 != 2) {
            throw new IOException("GuestCenter recusou o status do quarto " + ticket.getNumber() + ": " + response.getStatus());
        }
    }
}
