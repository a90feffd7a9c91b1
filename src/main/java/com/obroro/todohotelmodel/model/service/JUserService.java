/*
 * Reads and writes the users table through JGenericService and adds login, a device-token update
 * and the password hash. login() hashes the typed password with hash() and looks for a row with
 * that login and digest, so stored passwords must be in the same SHA-256 hex form.
 * updateDeviceToken() writes a single column. map() loads each user's role through the role
 * service.
 */
package com.obroro.todohotelmodel.model.service;

import com.google.common.hash.Hashing;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AUserCriteria;

import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

/**
 * Usuários. A senha é gravada como o SHA-256 do texto digitado.
 */
public class JUserService extends JGenericService<JUser> {

    public JUserService() {
        super("users", "name", "login", "password", "role_id", "balance", "device_token");
        criterion(AUserCriteria.ROLE_FK_EQ, "t.role_id = ?");
        criterion(AUserCriteria.ID_IN, "t.id IN (?)");
        criterion(AUserCriteria.ROLE_FK_NE, "t.role_id <> ?");
    }

    /** O usuário com esse login e senha, ou null. */
    public JUser login(String login, String password) {
        // The password is hashed before the query, so it matches the stored digest. If several
        // rows match, the first one returned wins; no match gives null.
        List<JUser> users = query(select() + " WHERE t.login = ? AND t.password = ?", Arrays.asList(login, hash(password)));
        return users.isEmpty() ? null : users.get(0);
    }

    /** Grava o token do aparelho (ou do navegador) do usuário, para as notificações. */
    public void updateDeviceToken(Long userId, String deviceToken) {
        // Only device_token changes; the other columns of the row are left as they are.
        execute("UPDATE users SET device_token = ? WHERE id = ?", deviceToken, userId);
    }

    public static String hash(String password) {
        // A null password is hashed as the empty string, so null and "" give the same digest. The
        // result is the 64-character lowercase hex of the SHA-256.
        return Hashing.sha256().hashString(password == null ? "" : password, StandardCharsets.UTF_8).toString();
    }

    @Override
    protected JUser map(ResultSet rs) throws SQLException {
        JUser user = new JUser(rs.getLong("id"));
        user.setName(rs.getString("name"));
        user.setLogin(rs.getString("login"));
        // The stored digest is copied into the object as is; it is never turned back into plain
        // text.
        user.setPassword(rs.getString("password"));
        user.setRole(JServiceLocator.getRoleService().readById(rs.getLong("role_id")));
        // Read through getLong so a NULL balance can stay null instead of becoming 0.
        user.setBalance(getLong(rs, "balance"));
        user.setDeviceToken(rs.getString("device_token"));
        return user;
    }

    @Override
    protected Object[] values(JUser user) {
        // The password is written as it stands in the object; this class hashes only inside
        // login().
        return new Object[] {user.getName(), user.getLogin(), user.getPassword(), user.getRole(), user.getBalance(), user.getDeviceToken()};
    }
}
