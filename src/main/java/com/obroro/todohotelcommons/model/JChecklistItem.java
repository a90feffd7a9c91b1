/*
 * Abstract base that holds the fields shared by the item entities extending it. It adds nothing to
 * JEntity equality, so items still compare by class and id only.
 */
package com.obroro.todohotelcommons.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Base dos itens de checklist, rouparia e frigobar: tópico, descrição, peso (a posição do item no
 * seu tópico) e os ids dos tipos de quarto a que o item pertence.
 */
public abstract class JChecklistItem extends JEntity {

    private String topic;
    private String description;
    private int weight;
    /**
     * Starts as an empty set, so callers can add ids without a null check. getRoomType returns the
     * live set itself, and setRoomType accepts null.
     */
    private Set<Long> roomType = new HashSet<>();

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public Set<Long> getRoomType() {
        return roomType;
    }

    public void setRoomType(Set<Long> roomType) {
        this.roomType = roomType;
    }
}
