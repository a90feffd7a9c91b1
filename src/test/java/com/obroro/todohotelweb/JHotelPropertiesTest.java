/*
 * Covers the hotel properties pages through the full program: the settings form and the events it
 * records, the inspection module switch, the restart command, the backup life cycle with its name
 * checks, the log file pages and the device access log. Tests set the property table directly by
 * SQL, post the forms with a manager session, and read the outcome from flash attributes, the
 * database or files on disk. Several tests put values or files back afterwards, so later tests see
 * the usual state.
 */
package com.obroro.todohotelweb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.obroro.todohotelcommons.config.JConfig;
import com.obroro.todohotelcommons.model.JHotelProperties;
import com.obroro.todohotelcommons.model.JApiAccessLog;
import com.obroro.todohotelcommons.util.JBackup;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class JHotelPropertiesTest extends JWebTest {

    /**
     * The settings page; the reboot path sits below it.
     */
    private static final String SETTINGS = "/propriedades-hotel/configuracoes";
    private static final String BACKUP = "/propriedades-hotel/backup";

    /**
     * Builds a settings post with integration and secure connection fixed to false; callers choose
     * the log level, PMS, host and inspection module value.
     */
    private MockHttpServletRequestBuilder settings(String logLevel, String pms, String host, String inspection) throws Exception {
        return post(SETTINGS).session(managerSession()).param("serverLogLevel", logLevel).param("serverPms", pms)
                .param("guestCenterIntegration", "false").param("guestCenterHost", host).param("guestCenterSecure", "false")
                .param("inspectionModule", inspection);
    }

    /**
     * A null value stores NULL, which the settings test uses for the host.
     */
    private static void setProperty(String key, String value) {
        sql("UPDATE property SET value = ? WHERE key = ?", value, key);
    }

    @Test
    public void settingsShowTheValuesAndSavingRecordsOneEventPerChangedValue() throws Exception {
        // Known starting values, so the recorded events name exactly these old values.
        setProperty("LOG_LEVEL", "INFO");
        setProperty("SERVER_PMS", "NONE");
        setProperty("GUEST_CENTER_INTEGRATION", "false");
        setProperty("GUEST_CENTER_HOST", "localhost:8090");
        setProperty("GUEST_CENTER_CONNECTION_SECURE", "false");
        // No certificate is configured, so sslCertificate is null in the model.
        JHotelProperties shown = (JHotelProperties) mvc.perform(get(SETTINGS).session(managerSession()))
                .andExpect(model().attribute("sslCertificate", (Object) null))
                .andReturn().getModelAndView().getModel().get("hotelProperties");
        assertEquals("INFO", shown.getServerLogLevel());
        assertEquals("localhost:8090", shown.getGuestCenterHost());

        // Changes PMS and log level but keeps the host, so exactly two events follow.
        mvc.perform(settings("DEBUG", "FIAS", "localhost:8090", "0"))
                .andExpect(redirectedUrl(SETTINGS)).andExpect(flash().attribute("successOnFileSaving", true));
        assertEquals("FIAS", sqlValue("SELECT value FROM property WHERE key = 'SERVER_PMS'"));
        // In id order the PMS event comes before the log level one; both are SETTING events by
        // user 1.
        assertEquals("PMS do Hotel modificado de 'NONE' para 'FIAS'|Nível de log modificado de 'INFO' para 'DEBUG'",
                sqlValue("SELECT string_agg(description, '|' ORDER BY id) FROM event_tracker WHERE module = 'SETTING' AND user_id = 1"));

        // sem mudanças, nenhum evento novo; um host guardado nulo é comparado sem erro
        mvc.perform(settings("DEBUG", "FIAS", "localhost:8090", "0"));
        // A stored NULL host is compared with the empty host sent in the next save.
        setProperty("GUEST_CENTER_HOST", null);
        mvc.perform(settings("DEBUG", "FIAS", "", "0"));
        // All three rows in event_tracker: the two above plus one from the two later saves, the
        // unchanged save adding none.
        assertEquals(3L, sqlValue("SELECT COUNT(*) FROM event_tracker"));
        // Restores the host for later tests.
        setProperty("GUEST_CENTER_HOST", "localhost:8090");
    }

    @Test
    public void inspectionModuleStaysOnWhileThereAreInspectionsToday() throws Exception {
        // Module on, with one completed inspection ticket created now.
        setProperty("INSPECTION_MODULE", "1");
        sql("INSERT INTO cleaning_ticket (cleaning_status, created_time, inspection) VALUES ('COMPLETED', ?, TRUE)", System.currentTimeMillis());
        // The current values are posted back, so only the module changes.
        String pms = (String) sqlValue("SELECT value FROM property WHERE key = 'SERVER_PMS'");
        String level = (String) sqlValue("SELECT value FROM property WHERE key = 'LOG_LEVEL'");
        String host = (String) sqlValue("SELECT value FROM property WHERE key = 'GUEST_CENTER_HOST'");
        // Turning the module off is refused while today has an inspection, and the stored value
        // stays "1".
        mvc.perform(settings(level, pms, host, "0")).andExpect(flash().attribute("existInspectionPending", true));
        assertEquals("1", sqlValue("SELECT value FROM property WHERE key = 'INSPECTION_MODULE'"));

        // Moving the ticket one day back leaves no inspection today, so the same post turns the
        // module off.
        sql("UPDATE cleaning_ticket SET created_time = created_time - 86400000");
        mvc.perform(settings(level, pms, host, "0")).andExpect(flash().attribute("existInspectionPending", (Object) null));
        assertEquals("0", sqlValue("SELECT value FROM property WHERE key = 'INSPECTION_MODULE'"));
    }

    @Test
    public void rebootRunsTheRestartCommandAndReportsWhenItCannotStart() throws Exception {
        String reboot = SETTINGS + "/reboot-server-to-do";
        // With the configured command the restart starts, so no error flag is flashed.
        mvc.perform(post(reboot).session(managerSession()))
                .andExpect(redirectedUrl(SETTINGS)).andExpect(flash().attribute("errorOnRebootingServer", (Object) null));
        // Kept so the finally block can restore it for later tests.
        String command = System.getProperty("server.restart.command");
        // Starting a command at a path that does not exist fails, which flashes the error.
        System.setProperty("server.restart.command", "/nao/existe/reiniciar");
        try {
            mvc.perform(post(reboot).session(managerSession())).andExpect(flash().attribute("errorOnRebootingServer", true));
        } finally {
            System.setProperty("server.restart.command", command);
        }
    }

    @Test
    public void backupIsMadeListedDownloadedRestoredUploadedAndDeleted() throws Exception {
        MockHttpSession session = managerSession();
        // Empties the backup folder, so the listing below holds only the backup made here.
        JServiceLocator.getBackupService().getFiles().forEach(File::delete);

        // Saves the hour of the automatic backup as the BACKUP_HOUR property.
        mvc.perform(post(BACKUP).session(session).param("BACKUP_HOUR", "5")).andExpect(flash().attribute("saveSuccess", true));
        assertEquals("5", sqlValue("SELECT value FROM property WHERE key = 'BACKUP_HOUR'"));

        // A row that exists when the backup is made, so a restore can be checked by its return.
        sql("INSERT INTO alert (description, date_time) VALUES ('antes do backup', 1)");
        mvc.perform(get(BACKUP + "/new").session(session)).andExpect(flash().attribute("createBackupSuccess", true));
        List<?> files = (List<?>) mvc.perform(get(BACKUP).session(session)).andReturn().getModelAndView().getModel().get("backupFiles");
        assertEquals(1, files.size());
        // The file name is the key for download, restore and delete.
        String name = ((File) files.get(0)).getName();
        byte[] dump = mvc.perform(get(BACKUP + "/{name}/file", name).session(session)).andReturn().getResponse().getContentAsByteArray();
        // The download returns the file's bytes unchanged.
        assertArrayEquals(Files.readAllBytes(new File(JBackup.BACKUP_DIR, name).toPath()), dump);

        sql("DELETE FROM alert");
        // Restoring brings back the deleted row.
        mvc.perform(post(BACKUP + "/{name}/restore", name).session(session)).andExpect(flash().attribute("success", true));
        assertEquals("antes do backup", sqlValue("SELECT description FROM alert"));

        sql("DELETE FROM alert");
        // The upload name carries "../", yet a restore by "enviado.backup" right after finds the
        // file and brings back one row.
        mvc.perform(multipart(BACKUP + "/upload-restore").file(new MockMultipartFile("file", "../enviado.backup", null, dump)).session(session))
                .andExpect(flash().attribute("uploadSuccess", true));
        mvc.perform(post(BACKUP + "/{name}/restore", "enviado.backup").session(session));
        assertEquals(1L, sqlValue("SELECT COUNT(*) FROM alert"));
        // uma pasta com o nome enviado impede a cópia: a página mostra o erro, não o sucesso
        File folder = new File(JBackup.BACKUP_DIR, "pasta.backup/dentro");
        folder.mkdirs();
        // Because the target name is a directory, the copy fails: uploadError is flashed and
        // uploadSuccess is not.
        mvc.perform(multipart(BACKUP + "/upload-restore").file(new MockMultipartFile("file", "pasta.backup", null, dump)).session(session))
                .andExpect(flash().attribute("uploadError", true)).andExpect(flash().attribute("uploadSuccess", (Object) null));
        // Removes the inner folder first, then its parent.
        folder.delete();
        folder.getParentFile().delete();

        // A GET does not delete; only the POST below does.
        mvc.perform(get(BACKUP + "/{name}/delete", name).session(session));
        assertTrue(new File(JBackup.BACKUP_DIR, name).exists());
        mvc.perform(post(BACKUP + "/{name}/delete", name).session(session)).andExpect(flash().attribute("deleteSuccess", true));
        assertFalse(new File(JBackup.BACKUP_DIR, name).exists());
    }

    @Test
    public void backupNamesOutsideTheBackupFolderAreRefused() throws Exception {
        MockHttpSession session = managerSession();
        // ".." é a pasta acima da de backups: existe, mas não é restaurada nem entregue
        mvc.perform(post(BACKUP + "/{name}/restore", "..").session(session)).andExpect(redirectedUrl(BACKUP));
        // The download of ".." answers 404, while restore and delete only redirect to the backup
        // page.
        mvc.perform(get(BACKUP + "/{name}/file", "..").session(session)).andExpect(status().isNotFound());
        mvc.perform(post(BACKUP + "/{name}/delete", "..").session(session)).andExpect(redirectedUrl(BACKUP));
        // The folder above the backups still exists after the delete attempt.
        assertTrue(new File(JBackup.BACKUP_DIR).getAbsoluteFile().getParentFile().exists());
    }

    @Test
    public void logFoldersAreListedAndAFileIsDownloadedAndDeleted() throws Exception {
        MockHttpSession session = managerSession();
        // Writes one file into the API logs folder, creating the folder when missing.
        Path log = new File(JConfig.getApiLogsDir(), "api.log").toPath();
        Files.createDirectories(log.getParent());
        Files.write(log, "linha da api".getBytes());
        // The API list holds just this file; the web and server log lists only need to be present.
        mvc.perform(get("/propriedades-hotel/logs").session(session))
                .andExpect(model().attribute("apiLogs", java.util.Collections.singletonList(log.toFile())))
                .andExpect(model().attributeExists("webLogs", "jettyLogs"));
        mvc.perform(get("/propriedades-hotel/logs/apiLogs/api.log/file").session(session)).andExpect(content().string("linha da api"));
        // Files are looked up inside the named folder, so the same name under webLogs is not
        // found.
        mvc.perform(get("/propriedades-hotel/logs/webLogs/api.log/file").session(session)).andExpect(status().isNotFound());

        // A GET leaves the file in place; the POST below deletes it and returns to the apiLogs
        // anchor.
        mvc.perform(get("/propriedades-hotel/logs/apiLogs/api.log/delete").session(session));
        assertTrue(log.toFile().exists());
        mvc.perform(post("/propriedades-hotel/logs/apiLogs/api.log/delete").session(session))
                .andExpect(redirectedUrl("/propriedades-hotel/logs#apiLogs")).andExpect(flash().attribute("deleteSuccess", true));
        assertFalse(log.toFile().exists());
    }

    @Test
    public void devicesLogListsTheAccessesAndGivesADeviceByImei() throws Exception {
        MockHttpSession session = managerSession();
        // Device 111 has details and an access entry; 222 has only an access entry.
        sql("INSERT INTO device (imei, manufacturer, model, os_version, app_version) VALUES ('111', 'Fabricante', 'M1', '13', '2.0')");
        sql("INSERT INTO api_access_log (date_time, imei, ip, url) VALUES (1, '111', '10.0.0.5', '/api/login'), (2, '222', '10.0.0.6', '/api/tickets')");
        List<?> list = (List<?>) mvc.perform(get("/propriedades-hotel/registro-dispositivos").session(session))
                .andReturn().getModelAndView().getModel().get("listApiAccessLog");
        // The access with the larger time, 2, comes first.
        assertEquals("222", ((JApiAccessLog) list.get(0)).getImei());
        assertEquals(2, list.size());

        String rt = "/propriedades-hotel/registro-dispositivos/informacao-dispositivo/rt";
        // The JSON for device 111 carries its model and app version.
        String json = mvc.perform(post(rt).session(session).param("deviceImei", "111")).andReturn().getResponse().getContentAsString();
        assertTrue(json, json.contains("\"model\":\"M1\"") && json.contains("\"appVersion\":\"2.0\""));
        // An unknown IMEI answers with the JSON text null.
        mvc.perform(post(rt).session(session).param("deviceImei", "999")).andExpect(content().string("null"));
        assertNull(JServiceLocator.getDeviceService().readByImei(null));
    }
}
