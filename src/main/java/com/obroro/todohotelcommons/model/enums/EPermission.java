/*
 * Each constant pairs a page url fragment with a menu weight, a group name and a Portuguese label.
 * The weights run from 1 to 45 in declaration order, and the groups come in blocks: Governance,
 * Report, Register, then Other. Two static lookups scan values() linearly and return the first
 * constant whose url or description equals the argument exactly, or null when none does.
 */
package com.obroro.todohotelcommons.model.enums;

/**
 * Páginas do menu que um papel pode acessar. A url é comparada por "contém" com o endereço
 * pedido; o peso ordena o menu e escolhe a primeira página após o login.
 */
public enum EPermission {

    /**
     * Weight 1 makes this the first page in the weight order described above.
     */
    DASHBOARD("dashboard", 1, "Governance", "Dashboard"),
    DISTRIBUTION("processo-distribuicao", 2, "Governance", "Distribuição de limpeza"),
    INSPECTION("inspecao", 3, "Governance", "Inspeção"),
    ROOM_STATUS_CHANGE("alterar-status", 4, "Governance", "Alterar status"),
    ARRANGEMENT("arrumacao", 5, "Governance", "Arrumação"),
    GUEST_REGISTRY("registrohospede", 6, "Governance", "Check-in / Check-out"),
    ROOM_STATUS_BOARD("status-de-quartos", 7, "Governance", "Status de quartos"),
    ALERTS("alertas", 8, "Governance", "Alertas"),
    /**
     * Report pages hold weights 9 to 28, and from REPORT_CLEANING_ROUTE on they share the
     * relatorio/ prefix; the first three do not.
     */
    PRODUCTIVITY("produtividade", 9, "Report", "Produtividade"),
    ROOM_MAID_TIME("tempo-das-camareiras", 10, "Report", "Tempo das camareiras"),
    OCCUPATION("ocupacao", 11, "Report", "Ocupação"),
    REPORT_CLEANING_ROUTE("relatorio/rota-de-limpeza", 12, "Report", "Relatório de rota de limpeza"),
    REPORT_CLEANING_DISTRIBUTION("relatorio/distribuicao-de-limpeza", 13, "Report", "Relatório de distribuição de limpeza"),
    REPORT_CLEANING_BY_ROOM_MAID("relatorio/limpezas-por-camareira", 14, "Report", "Relatório de limpezas por camareira"),
    REPORT_DISTRIBUTION_RESPONSIBLE("relatorio/responsaveis-pela-distribuicao", 15, "Report", "Relatório de responsáveis pela distribuição"),
    REPORT_EXIT_ROUTE("relatorio/rota-de-saida", 16, "Report", "Relatório de rota de saída"),
    REPORT_WIFI_SIGNAL("relatorio/sinal-wifi", 17, "Report", "Relatório de sinal Wi-Fi"),
    REPORT_CHECKLIST("relatorio/checklist", 18, "Report", "Relatório de checklist"),
    REPORT_CLOTHES("relatorio/rouparia", 19, "Report", "Relatório de rouparia"),
    REPORT_MINIBAR("relatorio/frigobar", 20, "Report", "Relatório de frigobar"),
    REPORT_DISCREPANCY("relatorio/discrepancia", 21, "Report", "Relatório de discrepância"),
    REPORT_LOST_AND_FOUND("relatorio/achados-e-perdidos", 22, "Report", "Relatório de achados e perdidos"),
    REPORT_NOTES("relatorio/anotacoes", 23, "Report", "Relatório de anotações"),
    REPORT_ALERT("relatorio/alerta", 24, "Report", "Relatório de alertas"),
    REPORT_INSPECTION("relatorio/inspecao", 25, "Report", "Relatório de inspeções"),
    REPORT_MANUAL_CHANGES("relatorio/alteracoes-manuais", 26, "Report", "Relatório de alterações manuais"),
    REPORT_ROOM_TRANSFER("relatorio/transferencia-uh", 27, "Report", "Relatório de transferência de UH"),
    REPORT_EVENT_TRACKER("relatorio/rastreador-de-eventos", 28, "Report", "Rastreador de eventos"),
    /**
     * Register pages use weights 29 to 40, after all the Report pages.
     */
    REGISTER_ROOM("cadastro/quarto", 29, "Register", "Cadastro de quartos"),
    REGISTER_ROOM_TYPE("cadastro/tipoquarto", 30, "Register", "Cadastro de tipos de quarto"),
    REGISTER_UNIT_AND_SECTOR("cadastro/unidadesetor", 31, "Register", "Cadastro de unidade e setores"),
    REGISTER_CHECKLIST("cadastro/checklist", 32, "Register", "Cadastro de checklist"),
    REGISTER_CLOTHES("cadastro/rouparia", 33, "Register", "Cadastro de rouparia"),
    REGISTER_MINIBAR("cadastro/frigobar", 34, "Register", "Cadastro de frigobar"),
    REGISTER_ARRANGEMENT_TYPE("cadastro/arrumacao", 35, "Register", "Cadastro de tipos de arrumação"),
    REGISTER_PMS_STATUS("cadastro/status-pms", 36, "Register", "Cadastro de status PMS"),
    REGISTER_RESTRICTION("cadastro/restricao", 37, "Register", "Restrições"),
    REGISTER_NOTIFICATION("cadastro/notificacao", 38, "Register", "Notificações"),
    REGISTER_DEFAULT_PMS_USER("usuario-padrao", 39, "Register", "Usuário padrão do PMS"),
    REGISTER_ROOM_STATUS("status", 40, "Register", "Status dos quartos"),
    /**
     * The Other group closes the list with weights 41 to 45.
     */
    PERMISSION("permissao", 41, "Other", "Permissões"),
    /**
     * The hotel property pages share the propriedades-hotel/ prefix.
     */
    HOTEL_SETTINGS("propriedades-hotel/configuracoes", 42, "Other", "Configurações do hotel"),
    HOTEL_BACKUP("propriedades-hotel/backup", 43, "Other", "Backup"),
    HOTEL_LOGS("propriedades-hotel/logs", 44, "Other", "Logs"),
    HOTEL_DEVICES_LOG("propriedades-hotel/registro-dispositivos", 45, "Other", "Registro de dispositivos");

    /**
     * url, weight, group and description are final and are set once per constant by the
     * constructor.
     */
    private final String url;
    private final int weight;
    private final String group;
    private final String description;

    EPermission(String url, int weight, String group, String description) {
        this.url = url;
        this.weight = weight;
        this.group = group;
        this.description = description;
    }

    /**
     * Returns the fragment without a leading slash; nested pages put a slash between their parts,
     * as in cadastro/quarto.
     */
    public String getUrl() {
        return url;
    }

    /**
     * The weight matches the position in declaration order, so sorting by it gives the same order
     * as values().
     */
    public int getWeight() {
        return weight;
    }

    public String getGroup() {
        return group;
    }

    public String getDescription() {
        return description;
    }

    public static EPermission getByUrl(String url) {
        for (EPermission permission : values()) {
            // This is an exact, case-sensitive match on the whole url, so a url with extra path
            // around the fragment returns null here.
            if (permission.url.equals(url)) {
                return permission;
            }
        }
        // null signals that nothing matched, so callers must check for it before use.
        return null;
    }

    /**
     * A linear scan over all 45 constants in which the first equal label wins; all labels are
     * distinct.
     */
    public static EPermission getByDescription(String description) {
        for (EPermission permission : values()) {
            // An exact match on the Portuguese label, so accents and case must be identical.
            if (permission.description.equals(description)) {
                return permission;
            }
        }
        return null;
    }
}
