/*
 * Gatekeeps every handled request using the session user, the role's permission list and the
 * license flag kept by JLicenseVerifier. It also remembers the last page visited, so that a
 * refused request can be sent back to it. preHandle reads the session's "currentURL", which
 * postHandle writes after each completed non-static, non-"rt" request, and passes it to
 * redirectToCurrentOrHome on denial. The session flag "permissionError" is set to FALSE on every
 * allowed checked request and to TRUE on most refusals.
 */
package com.obroro.todohotelweb.config;

import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EPermission;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import org.springframework.web.servlet.resource.ResourceHttpRequestHandler;
import org.springframework.web.util.UrlPathHelper;

/**
 * Interceptador do sistema. Faz todas validações de acesso.
 */
public class JInterceptor extends HandlerInterceptorAdapter {

    private static final UrlPathHelper URL_PATH_HELPER = new UrlPathHelper();

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

        String prefixApplication = "/todohotelweb";

        String targetURL = URL_PATH_HELPER.getRequestUri(request);
        String currentURL = (String) request.getSession().getAttribute("currentURL");
        JUser user = (JUser) request.getSession().getAttribute("userLogged");

        // Both tests must hold; static resources skip every check and leave "permissionError"
        // untouched.
        if (handler instanceof ResourceHttpRequestHandler && isStaticResource(targetURL)) {
            return true;
        }

        //Em algumas telas não é necessário fazer qualquer validação
        if (targetURL.contentEquals("/") || targetURL.endsWith("home") || targetURL.endsWith("errors") || targetURL.endsWith("logout") || targetURL.endsWith("alterar-perfil") || targetURL.endsWith("/firebase/atualizar/rt")
                //Mensageria é liberada para qualquer usuário logado, exceto o de id 1
                || URL_PATH_HELPER.getPathWithinApplication(request).startsWith("/mensageria") && user != null && user.getId() != 1) {

            // && binds tighter than ||, so the user check applies only to the mensageria clause.
            // The other open pages pass even with no user in session, and any URI merely ending in
            // "home" or "errors" counts.
            request.getSession().setAttribute("permissionError", Boolean.FALSE);
            return true;
        }

        /* Só permite fazer a distribuição se a licença for válida */
        if (targetURL.contains("processo-distribuicao") && !JLicenseVerifier.isLicenseOk) {
            // Runs before the role check, so even managers cannot reach distribution pages while
            // the license flag is false.
            redirectToCurrentOrHome(currentURL, targetURL, request, response, prefixApplication);
            return false;
        }

        if (user != null) {
            if (user.getRole().getId().equals(JRole.MANAGER)) {

                // Managers may open any URI, except that user id 1 is refused on any URI
                // containing "mensageria".
                if(targetURL.contains("mensageria") && user.getId() == 1) {
                    request.getSession().setAttribute("permissionError", Boolean.TRUE);
                    redirectToCurrentOrHome(currentURL, targetURL, request, response, prefixApplication);
                    return false;
                }

                request.getSession().setAttribute("permissionError", Boolean.FALSE);
                return true;
            } else {
                List<EPermission> permissions = JServiceLocator.getRoleService().readById(user.getRole().getId()).getPermissions();
                for (EPermission permission : permissions) {
                    if (permission == null) {
                        continue;
                    }
                    String url = permission.getUrl();
                    if (targetURL.contains(url)) {
                        request.getSession().setAttribute("permissionError", Boolean.FALSE);
                        return true;
                    }
                }
                redirectToCurrentOrHome(currentURL, targetURL, request, response, prefixApplication);
            }
        } else {
            // With no user in session, the request is refused and sent home without touching
            // "permissionError".
            response.sendRedirect("/todohotelweb" + "/home");
        }
        return false;
    }

    /**
     * Picks the destination for a refused request. With no recorded page it goes plain home. When
     * the recorded page is empty or is the refused URI itself, it goes home with
     * "?permissionError=true", since going back would loop. Otherwise it returns to the recorded
     * page with the same query; that page came from getRequestURI, so it carries no query of its
     * own.
     */
    private void redirectToCurrentOrHome(String currentURL, String targetURL, HttpServletRequest request, HttpServletResponse response, String prefixApplication) throws IOException {
        if (currentURL != null) {
            if (currentURL.isEmpty() || currentURL.equals(targetURL)) {
                request.getSession().setAttribute("permissionError", Boolean.TRUE);
                response.sendRedirect(prefixApplication + "/home?" + "permissionError" + "=true");
            } else {
                request.getSession().setAttribute("permissionError", Boolean.TRUE);
                response.sendRedirect(currentURL + "?" + "permissionError" + "=true");
            }

        } else {
            response.sendRedirect(prefixApplication + "/home");
        }
    }

    /**
     * Spring calls this only after preHandle returned true and the handler finished without
     * exception, so refused URIs never become "currentURL"; the previous value shifts into
     * "lastURL".
     */
    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {
        String url = request.getRequestURI();
        if (!isStaticResource(url) && !isAjaxCall(url)) {
            request.getSession().setAttribute("lastURL", request.getSession().getAttribute("currentURL"));
            request.getSession().setAttribute("currentURL", request.getRequestURI());
        }
    }

    private boolean isStaticResource(String url) {
        return url.contains("foto") || url.contains("css") || url.contains("fonts") || url.contains("img") || url.contains("js") || url.contains("json");
    }

    private boolean isAjaxCall(String url) {
        // Any URI ending in "rt", such as the firebase update path, is treated as a background
        // call that must not replace the page to return to.
        return url.endsWith("rt");
    }
}
