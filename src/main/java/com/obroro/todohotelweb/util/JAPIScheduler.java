/*
 * Asks the API to run its scheduler update: the base URL comes from stored properties, a
 * synchronous GET hits the endpoint and the reply body is printed.
 */
package com.obroro.todohotelweb.util;

import com.obroro.apiclient.JAPIClient;
import com.obroro.todohotelcommons.model.property.JProperties;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.io.IOException;

import org.apache.log4j.Logger;

public class JAPIScheduler {

    private Logger log = Logger.getLogger(JAPIScheduler.class);

    public void refresh() {
        try {
            JProperties props = JServiceLocator.getPropertyService().readAllProperties();

            String uri = props.getApiUrl() + "/hotel-preferences/scheduler-update";

            String body = new JAPIClient(uri)
                    .get()
                    .sync()
                    .getBody();

            System.out.println(body);
        } catch (IOException ex) {
            log.error(ex.getMessage(), ex);
        }
    }
}
