/*
 * Stores roles with their permissions packed into one comma-separated column of EPermission names;
 * values packs the list and map unpacks it.
 */
package com.obroro.todohotelmodel.model.service;

import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.enums.EPermission;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Papéis, com as permissões de cada um gravadas como a lista dos nomes das páginas.
 */
public class JRoleService extends JGenericService<JRole> {

    public JRoleService() {
        super("role", "name", "permissions");
    }

    @Override
    protected JRole map(ResultSet rs) throws SQLException {
        JRole role = new JRole();
        role.setId(rs.getLong("id"));
        role.setName(rs.getString("name"));
        List<EPermission> permissions = new ArrayList<>();
        // An empty column splits into one empty string, which the check skips, giving an empty
        // list; empty pieces between doubled commas are skipped the same way.
        for (String name : rs.getString("permissions").split(",")) {
            if (!name.isEmpty()) {
                // Any name that is not an EPermission constant throws IllegalArgumentException.
                permissions.add(EPermission.valueOf(name));
            }
        }
        role.setPermissions(permissions);
        return role;
    }

    @Override
    protected Object[] values(JRole role) {
        // Null entries are dropped, and an empty list is stored as an empty string.
        String permissions = role.getPermissions().stream().filter(p -> p != null).map(Enum::name).collect(Collectors.joining(","));
        return new Object[] {role.getName(), permissions};
    }
}
