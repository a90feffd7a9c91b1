/*
 * A role with a name and the list of EPermission pages it grants. The list starts empty rather
 * than null, but setPermissions can replace it with any list, including null.
 */
package com.obroro.todohotelcommons.model;

import com.obroro.todohotelcommons.model.enums.EPermission;

import java.util.ArrayList;
import java.util.List;

public class JRole extends JEntity {

    /**
     * Fixed ids of the three built-in roles, kept as Long objects, so they are compared with
     * equals rather than ==.
     */
    public static final Long MANAGER = 1L;
    public static final Long HOUSEKEEPER = 2L;
    public static final Long ROOM_MAID = 3L;

    private String name;
    private List<EPermission> permissions = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<EPermission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<EPermission> permissions) {
        this.permissions = permissions;
    }
}
