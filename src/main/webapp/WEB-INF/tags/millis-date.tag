<%-- Data em milissegundos no formato dado (dd/MM/yyyy se nenhum); vazio sem data. --%>
<%@ tag pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ attribute name="value" type="java.lang.Long" %>
<%@ attribute name="pattern" %>
<%= value == null ? "" : new java.text.SimpleDateFormat(pattern == null ? "dd/MM/yyyy" : pattern).format(new java.util.Date(value)) %>
