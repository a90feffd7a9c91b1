<%-- Status PMS: o código no PMS de cada status apontado pela camareira. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Status PMS</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Status PMS</h1>
    <c:if test="${statusPmsUpdated}"><div class="message">Código PMS alterado.</div></c:if>
    <p>Usuário padrão do PMS: ${hotelPreferences.defaultPmsUser}</p>
    <table>
        <tr><th>Status (to.do)</th><th>Código PMS</th></tr>
        <c:forEach var="status" items="${listAppointedStatus}">
            <tr><td>${status.name}</td>
                <td><form method="post" action="${ctx}/cadastro/status-pms">
                    <input type="hidden" name="id" value="${status.id}"><input type="hidden" name="name" value="${status.name}">
                    <input name="pmsStatus" value="${status.pmsStatus}"> <button type="submit">Salvar</button>
                </form></td></tr>
        </c:forEach>
    </table>
</main>
</body>
</html>
