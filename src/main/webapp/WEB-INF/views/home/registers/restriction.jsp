<%-- Restrições: o que o aplicativo da camareira mostra e exige. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Restrições</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>Restrições</h1>
    <c:if test="${noHotelPreferences}"><div class="error">O hotel ainda não tem preferências: abra a página de notificações para criá-las.</div></c:if>
    <div id="result" class="message" hidden></div>
    <c:if test="${not empty hotelPreferences}">
        <c:set var="p" value="${hotelPreferences}"/>
        <c:forEach var="option" items="${[[1, p.showGuestName, 'Mostrar o nome dos hóspedes às camareiras'], [2, p.clothesMandatory, 'Rouparia: todos os itens obrigatórios'],
                [3, p.minibarMandatory, 'Frigobar: todos os itens obrigatórios'], [4, p.checklistMandatory, 'Checklist: todos os itens obrigatórios'],
                [5, p.hideMinibarTab, 'Esconder o frigobar no aplicativo'], [6, p.hideClothesTab, 'Esconder a rouparia no aplicativo'],
                [7, p.hideChecklistTab, 'Esconder o checklist no aplicativo']]}">
            <label><input type="checkbox" onchange="toggle(${option[0]})" ${option[1] ? 'checked' : ''}> ${option[2]}</label><br>
        </c:forEach>
    </c:if>
</main>
<script>
    function toggle(action) {
        fetch('${ctx}/cadastro/restricao/alterar/rt', {method: 'POST', body: new URLSearchParams({idHotelPreferences: '${hotelPreferences.id}', action: action})})
            .then(function (r) { return r.text(); }).then(function (text) {
                var e = document.getElementById('result');
                e.textContent = text;
                e.hidden = false;
            });
    }
</script>
</body>
</html>
