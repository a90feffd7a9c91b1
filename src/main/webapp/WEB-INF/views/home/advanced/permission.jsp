<%-- Permissões: as páginas que cada papel, exceto o de gerente, pode acessar. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Permissões</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Permissões</h1>
    <c:if test="${permissionUpdated}"><div class="message">Permissões de ${roleSelected.name} gravadas.</div></c:if>
    <form method="get" action="${ctx}/permissao">
        Papel: <select name="roleId" onchange="this.form.submit()">
            <c:forEach var="role" items="${listRole}"><option value="${role.id}" ${role.id == roleSelected.id ? 'selected' : ''}>${role.name}</option></c:forEach>
        </select>
    </form>
    <c:if test="${not empty roleSelected}">
        <form method="post" action="${ctx}/permissao">
            <input type="hidden" name="roleId" value="${roleSelected.id}">
            <c:forEach var="group" items="${[['Governança', governancePermissionsList], ['Relatórios', reportPermissionsList], ['Cadastros', registerPermissionsList], ['Outros', othersPermissionsList]]}">
                <fieldset><legend>${group[0]}</legend>
                    <c:forEach var="permission" items="${group[1]}">
                        <label><input type="checkbox" name="permissionSelected" value="${permission.description}"
                            ${roleSelectedPermissionsList.contains(permission) ? 'checked' : ''}> ${permission.description}</label><br>
                    </c:forEach>
                </fieldset>
            </c:forEach>
            <button type="submit">Salvar</button>
        </form>
    </c:if>
</main>
</body>
</html>
