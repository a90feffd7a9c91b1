package com.obroro.todohotelmodel.model.criteria;

public abstract class AAlertCriteria {

    public static final Long VISUALIZED = 1L;
}
