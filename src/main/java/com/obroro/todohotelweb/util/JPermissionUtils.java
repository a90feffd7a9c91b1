/*
 * Manages role permissions and the per-user permission map that decides which pages a user may
 * open. Roles are updated through the role service, setUserPermission fills the map from the
 * user's role, and firstPageAccordingToPermission reads that map to pick a landing page.
 */
package com.obroro.todohotelweb.util;

import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EPermission;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JPermissionUtils {

    public static void updateRolePermissions(JRole role, List<EPermission> permissionsList) throws Exception {
        role.setPermissions(permissionsList);
        JServiceLocator.getRoleService().update(role);
    }

    /**
     * Managers get a single all key instead of a list of permissions; other roles map each
     * non-null permission's url to true. A user without a role gets an empty map, and a null user
     * is left untouched.
     */
    public static void setUserPermission(JUser user) throws IOException {

        Map<String, Boolean> permissionMap = new HashMap<>();

        if (user != null && user.getRole() != null) {
            if (!user.getRole().getId().equals(JRole.MANAGER)) {
                user.getRole().getPermissions().stream().forEach(permission -> {
                    if (permission != null) {
                        permissionMap.put(permission.getUrl(), Boolean.TRUE);
                    }
                });
            } else {
                permissionMap.put("all", Boolean.TRUE);
            }
        }
        if (user != null) {
            user.setPermissionMap(permissionMap);
        }
    }

    /**
     * Keeps the permitted url with the lowest weight, starting from the dashboard at weight 99999,
     * and returns at once when it meets the all key or when the current pick is the dashboard url.
     * HashMap iteration order is unspecified, so among equal weights whichever entry is met first
     * wins.
     */
    public static String firstPageAccordingToPermission(JUser jUser) {
        String firstPage = EPermission.DASHBOARD.getUrl();
        int weight = 99999;
        if (!jUser.getPermissionMap().isEmpty()) {

            for (Map.Entry<String, Boolean> entry : jUser.getPermissionMap().entrySet()) {

                if (!entry.getKey().equals("all")) {

                    EPermission ep = EPermission.getByUrl(entry.getKey());

                    if (weight > ep.getWeight()) {
                        firstPage = entry.getKey();
                        weight = ep.getWeight();
                    }

                    if (firstPage.equals(EPermission.DASHBOARD.getUrl())) {
                        return firstPage;
                    }
                } else {
                    firstPage = EPermission.DASHBOARD.getUrl();
                    return firstPage;
                }
            }
        }

        return firstPage;
    }
}
