/*
 * Checks the application's license and publishes the outcome in public static fields. JInterceptor
 * reads them to block distribution, and JNotificationInterceptor shows them in the views.
 * Constructing an instance saves the server serial as a property, registers success and failure
 * callbacks for scheduled verification, then runs one immediate check. The success callback sets
 * the flags and persists the expiration date when it changed; the failure callback records the
 * error and deletes today's cleaning tickets.
 */
package com.obroro.todohotelweb.config;

import com.obroro.licensesclient.JLicenseAPI;
import com.obroro.licensesclient.JLicenseService;
import com.obroro.licensesclient.entity.JErrorResponse;
import com.obroro.licensesclient.entity.JLicense;
import com.obroro.licensesclient.exception.JLicenseFailureException;
import com.obroro.todohotelcommons.config.JConfig;
import com.obroro.todohotelcommons.model.enums.EPropertyKey;
import com.obroro.todohotelcommons.model.property.JProperty;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.service.JPropertyService;
import com.obroro.todohotelweb.util.JLoggerUtil;

import java.util.logging.Level;

import org.apache.log4j.Logger;
import org.joda.time.LocalDate;

public class JLicenseVerifier {

    /**
     * Starts false, so distribution stays blocked until a check succeeds.
     */
    public static boolean isLicenseOk = false;
    public static String licenseErrorDescription = "Instalação desativada";
    /**
     * Becomes null on success, not 0.
     */
    public static Integer licenseErrorCode = 0;
    private static final Logger LOG = Logger.getLogger(JLicenseVerifier.class);
    private static final String TODO_CODE = "00002";
    
    //Última data de expiração salva; evita gravar no banco quando não mudou.
    private static long expirationDate = 0;

    public JLicenseVerifier() {
        runLicenseService();
    }

    private void runLicenseService() {
        JLoggerUtil.getInstance().start(JConfig.getWebLogsDir(), "todo-web-logs");

        JLicenseAPI licenseApi = new JLicenseAPI();
        JLicenseService licenseService = licenseApi.getLicenseService("com.obroro.todohotelweb");

        JPropertyService propertyService = JServiceLocator.getPropertyService();

        // A failed serial save is only logged; the license scheduling below still runs.
        try {
            propertyService.save(JProperty.of(EPropertyKey.SERVER_SERIAL, licenseService.getSerial()));
        } catch (Exception ex) {
            LOG.error("Erro ao salvar serial do servidor. ", ex);
            java.util.logging.Logger.getLogger(JLicenseVerifier.class.getName()).log(Level.SEVERE, null, ex);
        }

        licenseService.scheduleVerification(TODO_CODE, (JLicense lic) -> {
            licenseErrorDescription = "";
            isLicenseOk = true;
            licenseErrorCode = null;
            LOG.info("LICENÇA OK: " + lic);

            // Writes only when the date changed. The field is updated before the save, so a failed
            // save is not retried until the date changes again.
            if(expirationDate != (lic.getExpirationDate().getTime())) {
                try {
                    expirationDate = lic.getExpirationDate().getTime();
                    propertyService.save(JProperty.of(EPropertyKey.LICENSE_EXPIRATION_DATE, Long.toString(lic.getExpirationDate().getTime())));
                } catch (Exception ex) {
                    LOG.error("Falha ao salvar data de expiração da licença no banco!", ex);
                }
            }

        }, (JErrorResponse licFail) -> {
            LOG.info("LICENÇA INVÁLIDA: " + licFail);
            licenseErrorDescription = licFail.getDescription();
            isLicenseOk = false;
            licenseErrorCode = licFail.getErrorCode();

            try {
                // A failed license removes the day's cleaning-ticket distribution; errors here are
                // only logged and the flags stay failed.
                if (JServiceLocator.getCleaningTicketService().hasCleaningTicketToday()) {
                    JServiceLocator.getCleaningTicketService().deleteForDay(LocalDate.now());
                }
            } catch (Exception ex) {
                LOG.error("Erro ao tentar deletar distribuição do dia por falta de licença.", ex);
            }
        });

        try {
            JLicense checkLicense = licenseService.checkLicense(TODO_CODE);
            // Immediate check so the flag need not wait for the schedule; only a non-null license
            // with quantity exactly 1 counts, and any other result leaves the flags as they were.
            // Unlike the callback, it saves the date unconditionally and leaves expirationDate
            // unchanged, so the first scheduled success saves it again.
            if (checkLicense != null && checkLicense.getQuantity() == 1) {
                licenseErrorDescription = "";
                isLicenseOk = true;
                licenseErrorCode = null;
                propertyService.save(JProperty.of(EPropertyKey.LICENSE_EXPIRATION_DATE, Long.toString(checkLicense.getExpirationDate().getTime())));
            }
        } catch (JLicenseFailureException exception) {
            LOG.error("Falha na licença.", exception);
        } catch (Exception ex) {
            LOG.error("Falha ao atualizar data de expiração da licença.", ex);
        }
    }
}
