<%-- Mostra o PDF gerado em streamResourcePath. --%>
<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${title}</title></head>
<body>
<%@ include file="/WEB-INF/views/include/header.jsp" %>
<main>
    <h1>${title}</h1>
    <p><a href="${ctx}${streamResourcePath}">Baixar PDF</a></p>
    <iframe src="${ctx}${streamResourcePath}" style="width: 100%; height: 80vh;" title="${title}"></iframe>
</main>
</body>
</html>
