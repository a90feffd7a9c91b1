package com.obroro.todohotelweb.controller.settings;

import com.google.gson.Gson;
import com.obroro.todohotelcommons.model.JApiAccessLog;
import com.obroro.todohotelcommons.model.telephony.JDevice;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * Controlador da página Configurações -> Propriedades do hotel -> Registro de dispositivos
 */
@Controller
public class JStgHotelDevicesLogController {

    /**
     * Lists the API access log entries on the devices log page, with no filtering done in this
     * controller.
     */
    @RequestMapping(value = "/propriedades-hotel/registro-dispositivos", method = RequestMethod.GET)
    public ModelAndView read() throws Exception {

        ModelAndView mv = new ModelAndView("/home/hotel_properties/hotel_devices_log");
        mv.addObject("hotelDevicesLogActive", Boolean.TRUE);
        
        // No criteria map is built here, so null is passed as the criteria.
        List<JApiAccessLog> listApiAccessLog = JServiceLocator.getAccessLogService().readByCriteria(null);
        
        mv.addObject("listApiAccessLog", listApiAccessLog);

        return mv;
    }

    /**
     * Método chamado através de uma requisição POST no RT. O objetivo
     * principal deste método é receber a string que representa o IMEI de um
     * dispositivo, consultar todas as informações do respectivo dispositivo no
     * banco de dados e retornar essas informações em JSON para que o RT possa
     * usar as informações como preferir
     */
    @ResponseBody
    @RequestMapping(value = "/propriedades-hotel/registro-dispositivos/informacao-dispositivo/rt", method = RequestMethod.POST, produces = "application/json")
    public String readDeviceByImei(String deviceImei, HttpServletResponse response) throws Exception {

        //com a String do IMEI do dispositivo, é feito uma consulta no banco de dados
        JDevice device = JServiceLocator.getDeviceService().readByImei(deviceImei);

        Gson gson = new Gson();
        // If the lookup returns null, Gson writes the JSON literal null, and that is sent as the
        // body.
        String jsonString = gson.toJson(device);

        return jsonString;
    }

}
