/*
 * Builds a signed JWT for a user, with its id, name and role id as claims, the issue time set to
 * now and the given expiry. The HMAC-SHA256 secret is read from the property table on every call,
 * so a saved secret change applies from the next token on.
 */
package com.obroro.todohotelmodel.model.service;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EPropertyKey;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.util.Date;

/**
 * Tokens JWT para o cabeçalho x-access-token da API, assinados com o segredo das propriedades.
 */
public class JJWTService {

    public String encodeUser(JUser user, Date expiration) {
        String secret = JServiceLocator.getPropertyService().readAllProperties().get(EPropertyKey.JWT_SECRET);
        return JWT.create()
                .withClaim("id", user.getId())
                .withClaim("name", user.getName())
                .withClaim("role", user.getRole() == null ? null : user.getRole().getId())
                .withIssuedAt(new Date())
                .withExpiresAt(expiration)
                .sign(Algorithm.HMAC256(secret));
    }
}
