package com.obroro.todohotelweb.controller.settings;

import com.obroro.todohotelcommons.config.JConfig;
import com.obroro.todohotelcommons.model.JHotelProperties;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.EPropertyKey;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelcommons.model.property.JProperties;
import com.obroro.todohotelcommons.model.property.JProperty;
import com.obroro.todohotelcommons.util.JDigestUtils;
import com.obroro.todohotelcommons.util.JStringUtils;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ACleaningTicketCriteria;
import com.obroro.todohotelmodel.model.service.JEventTrackerService;
import com.obroro.todohotelmodel.model.service.JPropertyService;
import com.obroro.todohotelweb.entity.JSettingsChanged;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * Retem todas as funcionalidades da tela de dados do hotel:
 * configurações para o PMS, GuestCenter, módulo de inspeção e reinício do serviço.
 */
@Controller
public class JStgHotelSettingsController {

    private static final Logger LOGGER = Logger.getLogger(JStgHotelSettingsController.class);

    /**
     * Recupera as configurações do hotel para exibição de suas variaveis
     *
     * @return Variável de hotel configurada.
     */
    @RequestMapping(value = "/propriedades-hotel/configuracoes", method = RequestMethod.GET)
    public ModelAndView read() {
        ModelAndView mv = new ModelAndView("/home/hotel_properties/hotel_settings");
        mv.addObject("hotelPropertiesActive", Boolean.TRUE);
        mv.addObject("sslCertificate", JDigestUtils.getSSLCertificate());
        JHotelProperties hotelProperties = readHotelSettings();
        if (hotelProperties == null) {
            mv.addObject("errorOnFileOpenning", Boolean.TRUE);
        }
        mv.addObject("hotelProperties", hotelProperties);
        return mv;
    }

    @RequestMapping(value = "/propriedades-hotel/configuracoes", method = RequestMethod.POST)
    public ModelAndView update(JHotelProperties newHotelProperties, RedirectAttributes redirectAttributes, HttpSession session) throws IOException, Exception {
        ModelAndView mv = new ModelAndView("redirect:/propriedades-hotel/configuracoes");
        JUser sessionUser = ((JUser) session.getAttribute("userLogged"));
        // This is read before saving so that change detection and event descriptions see the
        // values as they were before this request.
        JProperties oldHotelProperties = JServiceLocator.getPropertyService().readAllProperties();
        //Preparando dados...
        JSettingsChanged settingsChanged = new JSettingsChanged();
        // This must run before the rollback and the save. oldHotelProperties is the state read
        // before anything is written, and it is the only source of the previous values for the
        // events.
        detectingChanges(settingsChanged, newHotelProperties, oldHotelProperties);
        
        // Only switching inspection off (value 0) is checked. If any inspection ticket was created
        // today, the old value is written back instead and a flash flag tells the user the module
        // stays on.
        if (settingsChanged.isInspectionModuleChanged() && newHotelProperties.getInspectionModule() == 0) {
            DateTime date = new DateTime();
            // The day bounds use the JVM default time zone. For example, at 14:30 the start is
            // that day's 00:00 and the end is the next day's 00:00, both in epoch milliseconds.
            long startDay = date.withTimeAtStartOfDay().getMillis();
            long endDay = date.plusDays(1).withTimeAtStartOfDay().getMillis();
            //Conta quantos tickets inspecao nesse dia
            Map<Long, Object> criteria = new HashMap<>();
            criteria.put(ACleaningTicketCriteria.CREATED_TIME_GT, startDay);
            criteria.put(ACleaningTicketCriteria.CREATED_TIME_LT, endDay);
            criteria.put(ACleaningTicketCriteria.INSPECTION, true);
            long amountInpectionPending = JServiceLocator.getCleaningTicketService().countByCriteria(criteria);
            //Avisa ao usuario que o modulo de inspecao continua ativo
            if (amountInpectionPending > 0) {
                //Rollback inspection para o valor antigo
                newHotelProperties.setInspectionModule(oldHotelProperties.getInspectionModule());
                settingsChanged.setInspectionModuleChanged(false);
                redirectAttributes.addFlashAttribute("existInspectionPending", Boolean.TRUE);
            }
        }

        //Salvando configs
        try {
            // Saving comes first. If any save throws, no events are created, no success flag is
            // set, and the exception reaches the caller.
            saveHotelSettings(newHotelProperties);
            //Geração de eventos de alteração de configuração...
            eventTrackerCreator(settingsChanged, newHotelProperties, oldHotelProperties, sessionUser);
            //Redirecionamento para tela única de configurações do hotel.
            redirectAttributes.addFlashAttribute("successOnFileSaving", Boolean.TRUE);
            return mv;
        } catch (Exception e) {
            throw e;
        }
    }
    
    
    @RequestMapping(value = "/propriedades-hotel/configuracoes/reboot-server-to-do", method = RequestMethod.POST)   
    public ModelAndView rebootServer(JHotelProperties hotelProperties, RedirectAttributes redirectAttributes) throws IOException {
        ModelAndView mv = new ModelAndView("redirect:/propriedades-hotel/configuracoes");
        try {
            //Reinicia to-do hotel pelo comando da configuração server.restart.command (serviço do linux).
            LOGGER.info("Reiniciando serviço todohotel...");
            // exec returns once the process starts. It does not wait for the restart or check its
            // exit code, so only a failure to launch sets the error flag.
            Runtime.getRuntime().exec(JConfig.getRestartCommand());
        } catch (IOException ex) {
            redirectAttributes.addFlashAttribute("errorOnRebootingServer", Boolean.TRUE);
        }
        return mv;
    }
    
    /**
     * Detecta mudanças feitas nas configs pelo usuário.
     *
     * @param settingsChanged Objeto que recebe a indicação de cada
     * configuração alterada.
     * @param newHotelProperties Objeto que possui os dados dos campos das
     * configurações inseridos pelo usuário.
     * @param oldHotelProperties Objeto que possui as configurações atuais
     * recuperadas do serviço de propriedades.
     */
    private void detectingChanges(JSettingsChanged settingsChanged, JHotelProperties newHotelProperties, JProperties oldHotelProperties) {

        // The old enum is turned into text because the form carries log level and PMS as strings,
        // filled with name() in readHotelSettings.
        if (!oldHotelProperties.getLogLevel().toString().contentEquals(newHotelProperties.getServerLogLevel().toString())) {
            settingsChanged.setLogLevelChanged(true);
        }
        // equals is called on the stored value, so hasGuestCenterIntegration must not return null
        // here. The same holds for isGuestCenterConnectionSecure below.
        if (!oldHotelProperties.hasGuestCenterIntegration().equals(newHotelProperties.getGuestCenterIntegration())) {
            settingsChanged.setGuestCenterIntegrationChanged(true);
        }
        // Either host may be null, so a null-tolerant comparison is used.
        if (!JStringUtils.equalsWithNulls(oldHotelProperties.getGuestCenterHost(), newHotelProperties.getGuestCenterHost())) {
            settingsChanged.setGuestCenterHostChanged(true);
        }
        if (!oldHotelProperties.isGuestCenterConnectionSecure().equals(newHotelProperties.getGuestCenterSecure())) {
            settingsChanged.setGuestCenterSecureChanged(true);
        }
        if (!oldHotelProperties.getPms().toString().contentEquals(newHotelProperties.getServerPms())) {
            settingsChanged.setPmsChanged(true);
        }
        // The inspection value 0 is treated as off by update.
        if (oldHotelProperties.getInspectionModule() != newHotelProperties.getInspectionModule()) {
            settingsChanged.setInspectionModuleChanged(true);
        }
    }
    
    /**
     * Cria eventos de log para a modificação de cada configuração do hotel.
     *
     * @param settingsChanged Objeto que indica quais configurações foram
     * alteradas.
     * @param hotelProperties Objeto que possui os dados dos campos das
     * configurações inseridos pelo usuário.
     * @param oldHotelProperties Objeto que possui as configurações anteriores
     * recuperadas do serviço de propriedades.
     * @param sessionUser Usuário que modificou as configurações do hotel.
     */
    private void eventTrackerCreator(JSettingsChanged settingsChanged, JHotelProperties hotelProperties, JProperties oldHotelProperties, JUser sessionUser) {
        // Each changed setting gets its own event in this fixed order. Each description records
        // the old and new value.
        JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
        String logDescription;
        if (settingsChanged.isPmsChanged()) {
            settingsChanged.setPmsChanged(true);
            logDescription = "PMS do Hotel modificado de '" + oldHotelProperties.getPms().toString() + "' para '" + hotelProperties.getServerPms() + "'";
            eventTracker.createOnWeb(null, EModule.SETTING, sessionUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
        }
        if (settingsChanged.isLogLevelChanged()) {
            logDescription = "Nível de log modificado de '" + oldHotelProperties.getLogLevel() + "' para '" + hotelProperties.getServerLogLevel() + "'";
            eventTracker.createOnWeb(null, EModule.SETTING, sessionUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
        }
        if (settingsChanged.isGuestCenterIntegrationChanged()) {
            logDescription = "Integração GuestCenter modificada de '" + oldHotelProperties.hasGuestCenterIntegration().toString()
                    + "' para '" + hotelProperties.getGuestCenterIntegration().toString() + "'";
            eventTracker.createOnWeb(null, EModule.SETTING, sessionUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
        }
        if (settingsChanged.isGuestCenterHostChanged()) {
            logDescription = "Endereço de host do GuestCenter modificado de '" + oldHotelProperties.getGuestCenterHost() + "' para '" + hotelProperties.getGuestCenterHost() + "'";
            eventTracker.createOnWeb(null, EModule.SETTING, sessionUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
        }
        if (settingsChanged.isGuestCenterSecureChanged()) {
            logDescription = "GuestCenter Secure modificado de '" + oldHotelProperties.isGuestCenterConnectionSecure() + "' para '" + hotelProperties.getGuestCenterSecure() + "'";
            eventTracker.createOnWeb(null, EModule.SETTING, sessionUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
        }
        if (settingsChanged.isInspectionModuleChanged()) {
            logDescription = "Módulo de Inspeção teve valor modificado de '" + oldHotelProperties.getInspectionModule() + "' para '" + hotelProperties.getInspectionModule() + "'";
            eventTracker.createOnWeb(null, EModule.SETTING, sessionUser, logDescription, ESystem.WEB, ESystem.BACKEND, null);
        }
    }
    
    /**
     * Função que recupera as configurações armazenadas do To Do.
     * 
     * @return Objeto que possui as configurações atuais do software, inseridas pelo usuário.
     * @throws NumberFormatException 
     */
    private JHotelProperties readHotelSettings() throws NumberFormatException {
        JHotelProperties hotelProperties = new JHotelProperties();
        JProperties props = JServiceLocator.getPropertyService().readAllProperties();
        // Enums are copied by name(), which is the same text saveHotelSettings writes back and
        // detectingChanges compares against.
        hotelProperties.setServerLogLevel(props.getLogLevel().name());
        hotelProperties.setServerPms(props.getPms().name());
        hotelProperties.setGuestCenterIntegration(props.hasGuestCenterIntegration());
        hotelProperties.setGuestCenterHost(props.getGuestCenterHost());
        hotelProperties.setGuestCenterSecure(props.isGuestCenterConnectionSecure());
        hotelProperties.setInspectionModule(props.getInspectionModule());
        return hotelProperties;
    }
    
    /**
     * Salva as configurações definidas pelo usuário no hotel.
     * 
     * @param hotelProperties Objeto que contém todos os dados que serão salvos.
     * @throws Exception Se alguma propriedade não puder ser salva.
     */
    private void saveHotelSettings(JHotelProperties hotelProperties) throws Exception {
        JPropertyService propertyService = JServiceLocator.getPropertyService();
        // Every key is written on each save, changed or not. Each one is a separate call in this
        // order. The Boolean getters below must be non-null, or toString throws before the
        // remaining keys are saved.
        propertyService.save(JProperty.of(EPropertyKey.LOG_LEVEL, hotelProperties.getServerLogLevel()));
        propertyService.save(JProperty.of(EPropertyKey.SERVER_PMS, hotelProperties.getServerPms()));
        propertyService.save(JProperty.of(EPropertyKey.GUEST_CENTER_INTEGRATION, hotelProperties.getGuestCenterIntegration().toString()));
        propertyService.save(JProperty.of(EPropertyKey.GUEST_CENTER_HOST, hotelProperties.getGuestCenterHost()));
        propertyService.save(JProperty.of(EPropertyKey.GUEST_CENTER_CONNECTION_SECURE, hotelProperties.getGuestCenterSecure().toString()));
        // The inspection value is stored as text, e.g. 0 becomes "0".
        propertyService.save(JProperty.of(EPropertyKey.INSPECTION_MODULE, String.valueOf(hotelProperties.getInspectionModule())));
    }
    
    /**
     * Tirar // de string.
     *
     * @param address URL de parâmetro.
     * @return Parte da URL após //, ou vazio se não houver //
     */
    private String removeHttp(String address) {
        String[] addressSplitted = address.split("//");
        String addressWithouHttp = "";
        if (addressSplitted.length > 1) {
            addressWithouHttp = addressSplitted[1];
        }
        return addressWithouHttp;
    }
}
