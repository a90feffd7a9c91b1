/*
 * Maps distribution rows and filters them by time range, responsible user and type. Reading a row
 * also resolves the responsible user through the user service, so each row costs one more query.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JDistribution;
import com.obroro.todohotelcommons.model.enums.EDistributionType;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ADistributionCriteria;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Distribuições de limpeza feitas: uma linha por distribuição, com o responsável e o tipo.
 */
public class JDistributionService extends JGenericService<JDistribution> {

    public JDistributionService() {
        super("distribution", "responsable_id", "date_time", "type");
        // Both time bounds are inclusive.
        criterion(ADistributionCriteria.DATE_TIME_GE, "t.date_time >= ?");
        criterion(ADistributionCriteria.DATE_TIME_LE, "t.date_time <= ?");
        criterion(ADistributionCriteria.USER_FK_IN, "t.responsable_id IN (?)");
        // The condition is "IN (?)", so the value may be a single type or a collection or array of
        // types; enums are bound by name.
        criterion(ADistributionCriteria.TYPE_EQ, "t.type IN (?)");
    }

    @Override
    protected JDistribution map(ResultSet rs) throws SQLException {
        JDistribution distribution = new JDistribution();
        distribution.setId(rs.getLong("id"));
        Long responsable = getLong(rs, "responsable_id");
        // A NULL responsable_id leaves the responsible null instead of looking up id 0.
        distribution.setResponsable(responsable == null ? null : JServiceLocator.getUserService().readById(responsable));
        distribution.setDateTime(getLong(rs, "date_time"));
        // The column must hold an exact constant name: valueOf throws IllegalArgumentException on
        // unknown text and NullPointerException on NULL.
        distribution.setType(EDistributionType.valueOf(rs.getString("type")));
        return distribution;
    }

    @Override
    protected Object[] values(JDistribution distribution) {
        return new Object[] {distribution.getResponsable(), distribution.getDateTime(), distribution.getType()};
    }
}
