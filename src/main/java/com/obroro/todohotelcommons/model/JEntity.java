/*
 * Gives every entity equality based on its class and id.
 */
package com.obroro.todohotelcommons.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Base das entidades persistidas: duas entidades da mesma classe são iguais quando têm o mesmo id.
 */
public abstract class JEntity implements Serializable {

    protected Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An entity without an id equals only itself. Classes must match exactly, so a subclass
        // instance never equals a parent instance with the same id.
        return obj != null && obj.getClass() == getClass() && id != null && id.equals(((JEntity) obj).id);
    }

    @Override
    public int hashCode() {
        // Hashes the class and the id, consistent with equals. Setting the id later changes the
        // hash, so an entity inside a HashSet must not get its id while it is there.
        return Objects.hash(getClass(), id);
    }
}
