/*
 * Keys 3 to 8 are inherited by the checklist, laundry and minibar ticket criteria and filter by
 * item text, room, user, section, room type and checkout flag.
 */
package com.obroro.todohotelmodel.model.criteria;

/**
 * Critérios comuns dos itens apontados num ticket de limpeza (checklist, rouparia e frigobar); as
 * chaves 1 e 2 são as datas de cada um e de 9 em diante as próprias.
 */
public abstract class AItemTicketCriteria {

    /** Descrições dos itens (String[]), comparadas com ILIKE. */
    public static final Long ITEM_ILIKE_GROUP = 3L;
    public static final Long ROOM_FK_IN = 4L;
    public static final Long USER_FK_IN = 5L;
    public static final Long HOTEL_SECTION_FK_IN = 6L;
    public static final Long ROOM_TYPE_FK_IN = 7L;
    /**
     * Boolean matched against the checkout flag that the cleaning ticket took from its room.
     */
    public static final Long HAS_PROVIDED_CHECKOUT_EQ = 8L;
}
