<%-- Opção de um select múltiplo, marcada quando o valor está entre os selecionados (array do filtro). --%>
<%@ tag pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ attribute name="value" required="true" %>
<%@ attribute name="selected" type="java.lang.Object" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="on" value="${false}"/><c:forEach var="s" items="${selected}"><c:if test="${s == value}"><c:set var="on" value="${true}"/></c:if></c:forEach>
<option value="${value}"${on ? ' selected' : ''}><jsp:doBody/></option>
