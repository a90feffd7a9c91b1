<%-- As opções de um select: o valor e o texto são as propriedades value e label de cada item; as opções cujo valor está em selected vêm marcadas. --%>
<%@ tag pageEncoding="UTF-8" %>
<%@ attribute name="items" type="java.lang.Object" required="true" %>
<%@ attribute name="selected" type="java.lang.Object" %>
<%@ attribute name="value" required="true" %>
<%@ attribute name="label" required="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:forEach var="item" items="${items}"><option value="<c:out value='${item[value]}'/>"<c:forEach var="s" items="${selected}"><c:if test="${s == item[value]}"> selected</c:if></c:forEach>><c:out value="${item[label]}"/></option></c:forEach>
