/*
 * Serves the hotel settings log screen. It lists the files in three configured log directories
 * (API, web and Jetty), streams one file as a download, and deletes one file. Each action picks
 * its directory from the path's type segment and hands the file name to the log service for that
 * directory. Download and delete both read the acting user from the session to write an info log
 * line.
 */
package com.obroro.todohotelweb.controller.settings;

import com.obroro.todohotelcommons.config.JConfig;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelmodel.model.JServiceLocator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
public class JStgLogsController {

    private final Logger log = Logger.getLogger(JStgLogsController.class);

    @RequestMapping(value = "/propriedades-hotel/logs", method = RequestMethod.GET)
    public ModelAndView read() throws Exception {
        ModelAndView mv = new ModelAndView("/home/hotel_properties/logs");
        mv.addObject("logsActive", Boolean.TRUE);
        // Each list comes from a log service built for one configured directory, and the view gets
        // three separate lists under fixed names.
        mv.addObject("apiLogs", JServiceLocator.getLogService(JConfig.getApiLogsDir()).getFiles());
        mv.addObject("webLogs", JServiceLocator.getLogService(JConfig.getWebLogsDir()).getFiles());
        mv.addObject("jettyLogs", JServiceLocator.getLogService(JConfig.getJettyLogsDir()).getFiles());
        return mv;
    }

    /**
     * The regex on type admits only apiLogs, webLogs or jettyLogs, so the switch default below is
     * reached only for jettyLogs.
     */
    @GetMapping("/propriedades-hotel/logs/{type:apiLogs|webLogs|jettyLogs}/{name}/file")
    public void getFile(
            @PathVariable("type") String type, @PathVariable("name") String name,
            HttpServletRequest req, HttpServletResponse res) throws IOException {
        String dir;
        switch (type) {
            case "apiLogs":
                dir = JConfig.getApiLogsDir();
                break;
            case "webLogs":
                dir = JConfig.getWebLogsDir();
                break;
            default:
                dir = JConfig.getJettyLogsDir();
                break;
        }
        // The log service resolves the name inside the chosen directory, and a null result means
        // no such file, which gives status 404.
        Path file = JServiceLocator.getLogService(dir).getFile(name);
        if (file == null) {
            res.setStatus(404);
        } else {
            File f = file.toFile();
            res.setContentType("application/octet-stream");
            res.addHeader("Content-Disposition", "attachment; filename=\"" + file.getFileName().toString() + "\"");
            res.setContentLength((int) f.length());
            // The whole file is read into memory at once and written after the content type,
            // attachment header and length are set.
            res.getOutputStream().write(Files.readAllBytes(file));
        }
        // Flushing commits the response, including a 404 status. The log line below still runs in
        // that case, so a missing name is logged as a download too.
        res.flushBuffer();
        // The user comes from the session attribute userLogged, and getName is called on it
        // without a check.
        JUser user = (JUser) req.getSession().getAttribute("userLogged");
        log.info(user.getName() + " fez download do arquivo de log " + name);
    }

    @PostMapping("/propriedades-hotel/logs/{type:apiLogs|webLogs|jettyLogs}/{name}/delete")
    public ModelAndView deleteFile(
            @PathVariable("type") String type, @PathVariable("name") String name,
            HttpServletRequest req, RedirectAttributes attrs) throws IOException {
        String dir;
        switch (type) {
            case "apiLogs":
                dir = JConfig.getApiLogsDir();
                break;
            case "webLogs":
                dir = JConfig.getWebLogsDir();
                break;
            default:
                dir = JConfig.getJettyLogsDir();
                break;
        }
        // The same type-to-directory mapping as getFile picks which log service deletes the name.
        JServiceLocator.getLogService(dir).delete(name);
        JUser user = (JUser) req.getSession().getAttribute("userLogged");
        log.info(user.getName() + " apagou o a arquivo de log " + name);
        attrs.addFlashAttribute("deleteSuccess", Boolean.TRUE);
        // The flash attribute outlives the redirect, and the type goes on as the URL fragment, for
        // example #webLogs.
        return new ModelAndView("redirect:/propriedades-hotel/logs#" + type);
    }
}
