package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.ECleaningType;
import com.obroro.todohotelcommons.model.enums.EOccupationStatus;
import com.obroro.todohotelcommons.model.enums.ERoomCleaningStatus;

/**
 * Quarto do hotel: o status de limpeza e o de ocupação (roomStatus) são os atuais.
 */
public class JRoom extends JEntity {

    private String number;
    private JRoomType roomType;
    private JHotelSection hotelSection;
    private ERoomCleaningStatus cleaningStatus;
    private EOccupationStatus roomStatus;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public JRoomType getRoomType() {
        return roomType;
    }

    public void setRoomType(JRoomType roomType) {
        this.roomType = roomType;
    }

    public JHotelSection getHotelSection() {
        return hotelSection;
    }

    public void setHotelSection(JHotelSection hotelSection) {
        this.hotelSection = hotelSection;
    }

    public ERoomCleaningStatus getCleaningStatus() {
        return cleaningStatus;
    }

    public void setCleaningStatus(ERoomCleaningStatus cleaningStatus) {
        this.cleaningStatus = cleaningStatus;
    }

    public EOccupationStatus getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(EOccupationStatus roomStatus) {
        this.roomStatus = roomStatus;
    }

    /** Falso para o quarto excluído no cadastro, que pode ser reativado. */
    private Boolean active = Boolean.TRUE;

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    // issue 7: tipo da próxima limpeza e se ela será de checkout (checkout previsto)
    private ECleaningType cleaningType = ECleaningType.ARRANGEMENT;
    private boolean nextCleaningCheckout;

    public ECleaningType getCleaningType() {
        return cleaningType;
    }

    public void setCleaningType(ECleaningType cleaningType) {
        this.cleaningType = cleaningType;
    }

    public boolean isNextCleaningCheckout() {
        return nextCleaningCheckout;
    }

    public void setNextCleaningCheckout(boolean nextCleaningCheckout) {
        this.nextCleaningCheckout = nextCleaningCheckout;
    }

    // issue 9
    /** Se o tempo do ticket ficou dentro da meta do tipo do quarto (a de checkout, com checkout previsto). */
    public boolean isInGoalCleaning(JCleaningTicket ticket) {
        return roomType != null && ticket.getTime() <= (ticket.isHasProvidedCheckout() ? roomType.getCheckoutCleaningTimeGoal() : roomType.getCleaningTimeGoal());
    }
}
