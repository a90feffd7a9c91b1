/*
 * Drives the register pages for checklist, clothes and minibar items and for arrangement types as
 * the manager, checking each redirect flag and the rows left in the database. The three item kinds
 * share one pattern: create appends an item with the next weight within its topic, edit rewrites
 * it, "ler/rt" returns it as JSON, "atualiza-ordem/rt" moves it to a new weight and shifts the
 * items in between, and delete answers with an error flag once the id is gone. The send helper
 * posts with the manager session and returns the redirect or the body, while rows flattens a table
 * into one string ordered by topic and weight, so one assertion covers order, room types and the
 * kind-specific column. Two room types, Standard and Luxo, are inserted before each test and take
 * ids 1 and 2.
 */
package com.obroro.todohotelweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;

import com.obroro.todohotelcommons.model.JArrangementType;
import com.obroro.todohotelcommons.model.JChecklistItem;
import com.obroro.todohotelcommons.model.JRoomType;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** Cadastros de checklist, rouparia, frigobar e tipos de arrumação. */
public class JRegItemsTest extends JWebTest {

    /**
     * Created fresh before each test; every request in a test shares it.
     */
    private MockHttpSession session;

    @Before
    public void roomTypes() throws Exception {
        session = managerSession();
        // Items refer to these by id through filterRoomType.
        sql("INSERT INTO room_type (name) VALUES ('Standard'), ('Luxo')");
    }

    /** Envia o pedido com os pares nome, valor e devolve o redirecionamento (ou o corpo, sem ele). */
    private String send(MockHttpServletRequestBuilder request, String... params) throws Exception {
        // Params come as name, value pairs, so an odd count would read past the end of the array.
        for (int i = 0; i < params.length; i += 2) {
            // A value is split on "|" so one field can carry several values, as "1|2" for two room
            // types.
            request.param(params[i], params[i + 1].split("\\|"));
        }
        var response = mvc.perform(request.session(session)).andReturn().getResponse();
        // Redirecting endpoints give their target; the /rt endpoints answer with a body instead.
        return response.getRedirectedUrl() != null ? response.getRedirectedUrl() : response.getContentAsString();
    }

    /** As linhas da tabela: "tópico descrição peso tipos coluna", por tópico e peso. */
    private static Object rows(String table, String column) {
        // room_type_ids prints as a Postgres array such as {1,2}, and a null in the chosen column
        // shows as "-".
        return sqlValue("SELECT string_agg(topic || ' ' || description || ' ' || weight || ' ' || room_type_ids::text || ' ' || COALESCE(" + column
                + "::text, '-'), '; ' ORDER BY topic, weight) FROM " + table);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> page(String path, String flag) throws Exception {
        // Opens a list page with a result flag in the query and checks the flag reaches the model,
        // handing back the model for further checks.
        return mvc.perform(get(path).param(flag, "true").session(session)).andExpect(model().attribute(flag, true))
                .andReturn().getModelAndView().getModel();
    }

    @SuppressWarnings("unchecked")
    private static String descriptions(Object items) {
        return ((List<JChecklistItem>) items).stream().map(JChecklistItem::getDescription).collect(Collectors.joining(","));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void checklistItemsAreCreatedEditedReadMovedAndDeleted() throws Exception {
        String done = "/cadastro/checklist?registerItemChecklistDone=true";
        // An empty periodString still stores period 1, as the rows assertion below shows.
        assertEquals(done, send(post("/cadastro/checklist"), "topic", "Banheiro", "description", "Toalhas", "periodString", "", "filterRoomType", "1|2"));
        assertEquals(done, send(post("/cadastro/checklist"), "topic", "Banheiro", "description", "Cortina", "periodString", "3", "filterRoomType", "1|2"));
        // checkout=1 stores period -1 whatever the period text.
        assertEquals(done, send(post("/cadastro/checklist"), "topic", "Quarto", "description", "Colchão", "periodString", "3", "checkout", "1",
                "filterRoomType", "1|2"));
        // Weights count from 1 within each topic: Quarto's first item gets 1 although it was the
        // third created.
        assertEquals("Banheiro Toalhas 1 {1,2} 1; Banheiro Cortina 2 {1,2} 259199999; Quarto Colchão 1 {1,2} -1", rows("cleaning_checklist", "period"));

        assertEquals("/cadastro/checklist?registerItemChecklistEdited=true", send(post("/cadastro/checklist/editar"),
                "id", "2", "weight", "2", "topic", "Banheiro", "description", "Box", "periodString", "1", "filterRoomType", "2"));
        // The edited item reads back with period 1 from periodString "1" and with only room type
        // 2.
        assertEquals("{\"period\":1,\"topic\":\"Banheiro\",\"description\":\"Box\",\"weight\":2,\"roomType\":[2],\"id\":2}",
                send(post("/cadastro/checklist/ler/rt"), "idCleaningChecklist", "2"));
        // Moving item 2 to weight 1 puts Box ahead of Toalhas, which is pushed to 2.
        send(post("/cadastro/checklist/atualiza-ordem/rt"), "idCleaningChecklist", "2", "newWeight", "1");

        Map<String, Object> model = mvc.perform(get("/cadastro/checklist").param("registerItemChecklistEdited", "true").session(session))
                .andExpect(forwardedUrl("/WEB-INF/views/home/registers/checklist.jsp")).andExpect(model().attribute("registerItemChecklistEdited", true))
                .andReturn().getModelAndView().getModel();
        assertEquals("Box,Toalhas,Colchão", descriptions(model.get("listItems")));
        // The room type map is keyed by id, so id 2 is the second inserted type.
        assertEquals("Luxo", ((Map<Long, JRoomType>) model.get("mapRoomType")).get(2L).getName());
        assertNotNull(model.get("hotelPreferences"));

        assertEquals("/cadastro/checklist?registerItemChecklistDeleted=true", send(post("/cadastro/checklist/2/deletar")));
        // Deleting the same id again answers with the error flag instead of failing.
        assertEquals("/cadastro/checklist?registerItemChecklistDeletedError=true", send(post("/cadastro/checklist/2/deletar")));
        assertEquals(done, send(post("/cadastro/checklist"), "topic", "Quarto", "description", "Cama", "periodString", ""));
        // Deleting does not renumber, so Toalhas keeps weight 2; an item posted without
        // filterRoomType gets an empty array.
        assertEquals("Banheiro Toalhas 2 {1,2} 1; Quarto Colchão 1 {1,2} -1; Quarto Cama 2 {} 1", rows("cleaning_checklist", "period"));
    }

    @Test
    public void clothesItemsAreCreatedWithAMoneyPriceEditedReadMovedAndDeleted() throws Exception {
        // "R$ 1.234,56" is read with the dot as thousands separator and the comma as decimal
        // separator, giving 1234.56.
        send(post("/cadastro/rouparia"), "topic", "Quarto", "description", "Lençol", "priceString", "R$ 1.234,56", "filterRoomType", "1|2");
        assertEquals("/cadastro/rouparia?registerItemRoupariaDone=true",
                send(post("/cadastro/rouparia"), "topic", "Quarto", "description", "Fronha", "priceString", "R$ 12,5", "filterRoomType", "1"));
        assertEquals("/cadastro/rouparia?registerItemRoupariaEdited=true", send(post("/cadastro/rouparia/editar"),
                "id", "2", "weight", "2", "topic", "Quarto", "description", "Fronha grande", "priceString", "15", "filterRoomType", "2"));
        assertEquals("{\"price\":15.00,\"topic\":\"Quarto\",\"description\":\"Fronha grande\",\"weight\":2,\"roomType\":[2],\"id\":2}",
                send(post("/cadastro/rouparia/ler/rt"), "idClothesChecklist", "2"));
        send(post("/cadastro/rouparia/atualiza-ordem/rt"), "idClothesChecklist", "2", "newWeight", "1");
        // After the move, Fronha grande at weight 1 lists before Lençol at 2.
        assertEquals("Fronha grande,Lençol", descriptions(page("/cadastro/rouparia", "registerItemRoupariaEdited").get("listItems")));
        assertEquals("Quarto Fronha grande 1 {2} 15.00; Quarto Lençol 2 {1,2} 1234.56", rows("clothes_checklist", "price"));

        assertEquals("/cadastro/rouparia?registerItemRoupariaDeleted=true", send(post("/cadastro/rouparia/2/deletar")));
        assertEquals("/cadastro/rouparia?registerItemRoupariaDeletedError=true", send(post("/cadastro/rouparia/2/deletar")));
        assertEquals("/cadastro/rouparia?registerItemRoupariaDone=true", send(post("/cadastro/rouparia"), "topic", "Quarto", "description", "Toalha"));
        // The new item takes weight 3, one above Lençol's 2, and with no price text its price
        // stays null.
        assertEquals("Quarto Lençol 2 {1,2} 1234.56; Quarto Toalha 3 {} -", rows("clothes_checklist", "price"));
    }

    @Test
    public void aPriceIsReadAsBrazilianMoneyTextAndStaysEmptyWithoutText() throws Exception {
        // The empty string last checks that no text leaves the price null rather than zero.
        for (String price : new String[] {"R$1.234,5", "0,99", "7", ""}) {
            send(post("/cadastro/rouparia"), "topic", "Extra", "description", "p" + price, "priceString", price, "filterRoomType", "1");
        }
        // "R$1.234,5" becomes 1234.50 and "7" becomes 7.00; weights 1 to 4 follow creation order
        // within the one topic.
        assertEquals("Extra pR$1.234,5 1 {1} 1234.50; Extra p0,99 2 {1} 0.99; Extra p7 3 {1} 7.00; Extra p 4 {1} -", rows("clothes_checklist", "price"));
    }

    @Test
    public void minibarItemsAreCreatedEditedReadMovedAndDeleted() throws Exception {
        send(post("/cadastro/frigobar"), "topic", "Bebida", "description", "Água", "defaultQuantity", "2", "filterRoomType", "1|2");
        assertEquals("/cadastro/frigobar?registerItemMinibarDone=true",
                send(post("/cadastro/frigobar"), "topic", "Bebida", "description", "Suco", "defaultQuantity", "1", "filterRoomType", "1"));
        assertEquals("/cadastro/frigobar?registerItemMinibarEdited=true", send(post("/cadastro/frigobar/editar"),
                "id", "2", "weight", "2", "topic", "Bebida", "description", "Suco de uva", "defaultQuantity", "3", "filterRoomType", "2"));
        assertEquals("{\"defaultQuantity\":3,\"topic\":\"Bebida\",\"description\":\"Suco de uva\",\"weight\":2,\"roomType\":[2],\"id\":2}",
                send(post("/cadastro/frigobar/ler/rt"), "idMinibarChecklist", "2"));
        send(post("/cadastro/frigobar/atualiza-ordem/rt"), "idMinibarChecklist", "2", "newWeight", "1");
        assertEquals("Suco de uva,Água", descriptions(page("/cadastro/frigobar", "registerItemMinibarEdited").get("listItems")));

        assertEquals("/cadastro/frigobar?registerItemMinibarDeleted=true", send(post("/cadastro/frigobar/2/deletar")));
        assertEquals("/cadastro/frigobar?registerItemMinibarDeletedError=true", send(post("/cadastro/frigobar/2/deletar")));
        // Água was pushed to 2 by the move and stays there after the delete.
        assertEquals("Bebida Água 2 {1,2} 2", rows("minibar_checklist", "default_quantity"));
        send(post("/cadastro/frigobar"), "topic", "Comida", "description", "Pão");
        // Editing without filterRoomType clears the item's room types, and the new item without
        // defaultQuantity stores 0.
        send(post("/cadastro/frigobar/editar"), "id", "1", "weight", "2", "topic", "Bebida", "description", "Água", "defaultQuantity", "2");
        assertEquals("Bebida Água 2 {} 2; Comida Pão 1 {} 0", rows("minibar_checklist", "default_quantity"));
    }

    @Test
    public void movingAnItemShiftsTheItemsBetweenItsOldAndNewPlaceInItsTopicOnly() throws Exception {
        // Creates A to D in Banheiro with weights 1 to 4 and E alone in Quarto, taking ids 1 to 5.
        for (String item : new String[] {"Banheiro A", "Banheiro B", "Banheiro C", "Banheiro D", "Quarto E"}) {
            send(post("/cadastro/frigobar"), "topic", item.split(" ")[0], "description", item.split(" ")[1], "filterRoomType", "1");
        }
        // D moves up from 4 to 2, so B and C, between the old and new place, shift down by one; A
        // and Quarto's E stay put.
        send(post("/cadastro/frigobar/atualiza-ordem/rt"), "idMinibarChecklist", "4", "newWeight", "2");
        assertEquals("Banheiro A 1 {1} 0; Banheiro D 2 {1} 0; Banheiro B 3 {1} 0; Banheiro C 4 {1} 0; Quarto E 1 {1} 0", rows("minibar_checklist", "default_quantity"));
        // A moves down from 1 to 3, so D and B shift up by one while C at 4 is untouched.
        send(post("/cadastro/frigobar/atualiza-ordem/rt"), "idMinibarChecklist", "1", "newWeight", "3");
        assertEquals("Banheiro D 1 {1} 0; Banheiro B 2 {1} 0; Banheiro A 3 {1} 0; Banheiro C 4 {1} 0; Quarto E 1 {1} 0", rows("minibar_checklist", "default_quantity"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void arrangementTypesAreCreatedEditedAndDeleted() throws Exception {
        // The first arrangement type takes id 1, which the edit below targets.
        assertEquals("/cadastro/arrumacao?created=true", send(post("/cadastro/arrumacao/criar"), "name", "Cama extra", "description", "Montar", "durationId", "2"));
        assertEquals("/cadastro/arrumacao?updated=true", send(post("/cadastro/arrumacao/editar"),
                "arrangementTypeId", "1", "name", "Berço", "description", "Ao lado da cama", "durationId", "4"));
        Map<String, Object> model = page("/cadastro/arrumacao", "updated");
        JArrangementType type = ((List<JArrangementType>) model.get("arrangementTypes")).get(0);
        // durationId 4 shows here as 60 minutes.
        assertEquals("Berço Ao lado da cama 60", type.getName() + " " + type.getDescription() + " " + type.getDuration().getMinutes());
        // The page offers six duration choices.
        assertEquals(6, ((List<?>) model.get("durationOptions")).size());

        assertEquals("/cadastro/arrumacao?deleted=true", send(post("/cadastro/arrumacao/1/deletar")));
        assertEquals(0L, sqlValue("SELECT COUNT(*) FROM arrangement_type"));
        // The created and deleted flags must also reach the model on the list page.
        page("/cadastro/arrumacao", "created");
        page("/cadastro/arrumacao", "deleted");
    }
}
