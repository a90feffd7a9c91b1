package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.ECleaningWeight;

/**
 * Tipo de quarto, com as metas de tempo de limpeza em milissegundos (normal e de checkout).
 */
public class JRoomType extends JEntity {

    private String name;
    private long cleaningTimeGoal;
    private long checkoutCleaningTimeGoal;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCleaningTimeGoal() {
        return cleaningTimeGoal;
    }

    public void setCleaningTimeGoal(long cleaningTimeGoal) {
        this.cleaningTimeGoal = cleaningTimeGoal;
    }

    public long getCheckoutCleaningTimeGoal() {
        return checkoutCleaningTimeGoal;
    }

    public void setCheckoutCleaningTimeGoal(long checkoutCleaningTimeGoal) {
        this.checkoutCleaningTimeGoal = checkoutCleaningTimeGoal;
    }

    // issue 7: peso da limpeza (sem peso: leve)
    private ECleaningWeight cleaningWeight;

    public ECleaningWeight getCleaningWeight() {
        return cleaningWeight;
    }

    public void setCleaningWeight(ECleaningWeight cleaningWeight) {
        this.cleaningWeight = cleaningWeight;
    }
}
