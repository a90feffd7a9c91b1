/*
 * Stores per-day total adjustments of clothes items and accepts the clothes report's criteria
 * keys, so one criteria map can be sent both to the ticket service and here. The date keys compare
 * ajustment_date and the item key matches through the item's description. where() strips the keys
 * that mean nothing for a daily total before the generic builder runs, because that builder throws
 * on a key with no registered condition. Each row maps to an adjustment whose item carries only
 * its id.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JClothesChecklist;
import com.obroro.todohotelcommons.model.JClothesTotalAjustment;
import com.obroro.todohotelmodel.model.criteria.AClothesTicketCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ajustes do total dos itens de rouparia por dia. Lê os critérios do relatório de rouparia
 * (AClothesTicketCriteria): as datas comparam a data do ajuste e os itens a descrição do item; os
 * filtros de quarto, camareira, setor, tipo de quarto, checkout e status não se aplicam ao total do
 * dia e não filtram.
 */
public class JClothesTotalAjustmentService extends JGenericService<JClothesTotalAjustment> {

    /**
     * Without removing these keys, JGenericService.where would throw IllegalArgumentException,
     * since no condition is registered for them here.
     */
    private static final List<Long> NOT_FILTERED = Arrays.asList(AClothesTicketCriteria.ROOM_FK_IN, AClothesTicketCriteria.USER_FK_IN,
            AClothesTicketCriteria.HOTEL_SECTION_FK_IN, AClothesTicketCriteria.ROOM_TYPE_FK_IN, AClothesTicketCriteria.HAS_PROVIDED_CHECKOUT_EQ,
            AClothesTicketCriteria.APPOINTED_STATUS_FK_IN);

    public JClothesTotalAjustmentService() {
        super("clothes_total_ajustment", "clothes_checklist_id", "ajustment_date", "quantity");
        criterion(AClothesTicketCriteria.DATE_FINISH_LE, "t.ajustment_date <= ?");
        criterion(AClothesTicketCriteria.DATE_FINISH_GE, "t.ajustment_date >= ?");
        // The condition contains no "IN (?)", so the whole value is bound once to the single "?"
        // and is used by ILIKE ANY as the list of patterns.
        criterion(AClothesTicketCriteria.ITEM_ILIKE_GROUP, "t.clothes_checklist_id IN (SELECT c.id FROM clothes_checklist c WHERE c.description ILIKE ANY (?))");
    }

    @Override
    protected String where(Map<Long, Object> criteria, List<Object> params) {
        // Copy so that the caller's map keeps every key for the other services it is also passed
        // to; a null map stays null and yields no WHERE. Example: {DATE_FINISH_GE: 100,
        // ROOM_FK_IN: [5]} becomes " WHERE t.ajustment_date >= ?" with params [100].
        Map<Long, Object> own = criteria == null ? null : new HashMap<>(criteria);
        if (own != null) {
            own.keySet().removeAll(NOT_FILTERED);
        }
        return super.where(own, params);
    }

    @Override
    protected JClothesTotalAjustment map(ResultSet rs) throws SQLException {
        JClothesTotalAjustment ajustment = new JClothesTotalAjustment();
        ajustment.setId(rs.getLong("id"));
        // Só o id do item: o ajuste continua legível se o item sair do cadastro.
        JClothesChecklist item = new JClothesChecklist();
        item.setId(rs.getLong("clothes_checklist_id"));
        ajustment.setClothesChecklist(item);
        // This is the column the date criteria compare with <= and >=.
        ajustment.setAjustmentDate(rs.getLong("ajustment_date"));
        ajustment.setQuantity(rs.getInt("quantity"));
        return ajustment;
    }

    @Override
    protected Object[] values(JClothesTotalAjustment ajustment) {
        return new Object[] {ajustment.getClothesChecklist(), ajustment.getAjustmentDate(), ajustment.getQuantity()};
    }
}
