/*
 * Serves the hotel backup settings page: it lists backup properties and files, saves property
 * edits, and downloads, deletes, restores, creates and uploads backup files. Write actions
 * redirect back to the GET page with a flash flag naming the action that finished, and read then
 * reloads the current properties and file list. Names taken from the URL path pass through
 * isInsideBackupDir before download, delete or restore reach the backup service. Apart from read
 * and a failed upload, each action writes the name of the session's "userLogged" user to the log.
 */
package com.obroro.todohotelweb.controller.settings;

import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EPropertyKey;
import com.obroro.todohotelcommons.model.property.JProperty;
import com.obroro.todohotelcommons.util.JBackup;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.service.JPropertyService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * Controlador da página Configurações -> Propriedades do hotel -> Backup
 */
@Controller
public class JStgHotelBackupController {

    /**
     * Log4j logger that records which user performed each backup action.
     */
    private Logger log = Logger.getLogger(JStgHotelBackupController.class);

    @RequestMapping(value = "/propriedades-hotel/backup", method = RequestMethod.GET)
    public ModelAndView read() throws Exception {

        ModelAndView mv = new ModelAndView("/home/hotel_properties/hotel_backup");
        mv.addObject("hotelBackupActive", Boolean.TRUE);

        // Properties and files are read fresh on every request, so the redirect after any action
        // shows the changed state.
        mv.addObject("properties", JServiceLocator.getPropertyService().readAllProperties());
        mv.addObject("backupFiles", JServiceLocator.getBackupService().getFiles());

        return mv;
    }

    @PostMapping("/propriedades-hotel/backup")
    public ModelAndView postConfig(HttpServletRequest req, RedirectAttributes attrs) throws Exception {
        
        // Every request parameter becomes one property: its name is looked up with
        // EPropertyKey.getEnum and only its first value is kept, so a form sending a=1&a=2 saves
        // "1".
        List<JProperty> properties = req.getParameterMap().entrySet().stream().map(entry -> {
            EPropertyKey property = EPropertyKey.getEnum(entry.getKey());
            String value = entry.getValue()[0];
            return JProperty.of(property, value);
        }).collect(Collectors.toList());

        JPropertyService propertyService = JServiceLocator.getPropertyService();
        // Properties are saved one at a time, in the order the parameter map yields them.
        for (JProperty property : properties) {
            propertyService.save(property);
        }

        JUser user = (JUser) req.getSession().getAttribute("userLogged");
        log.info(user.getName() + " alterou as configurações de backup");

        // A flash attribute survives exactly one redirect, so the success message appears only on
        // the next page load.
        attrs.addFlashAttribute("saveSuccess", Boolean.TRUE);
        return new ModelAndView("redirect:/propriedades-hotel/backup");
    }

    @GetMapping("/propriedades-hotel/backup/{name}/file")
    public void getFile(@PathVariable("name") String name, HttpServletRequest req, HttpServletResponse res) throws IOException {
        // Names that fail the directory check never reach the backup service and get the same 404
        // as a file the service does not return.
        Path file = isInsideBackupDir(name) ? JServiceLocator.getBackupService().getFile(name) : null;

        if (file == null) {
            res.setStatus(404);
        } else {
            File f = file.toFile();
            res.setContentType("application/octet-stream");
            // The file is sent as an attachment under its stored name, with the length taken from
            // disk and all bytes read into memory before writing.
            res.addHeader("Content-Disposition", "attachment; filename=\"" + file.getFileName().toString() + "\"");
            res.setContentLength((int) f.length());
            res.getOutputStream().write(Files.readAllBytes(file));
        }

        // Flushing commits either the 404 status or the file data before the log line below runs.
        res.flushBuffer();

        JUser user = (JUser) req.getSession().getAttribute("userLogged");
        // This line runs for both the 404 and the sent file, so the log shows the requested name
        // either way.
        log.info(user.getName() + " fez download do arquivo de backup " + name);
    }

    @PostMapping("/propriedades-hotel/backup/{name}/delete")
    public ModelAndView delete(@PathVariable("name") String name, HttpServletRequest req, HttpServletResponse res, RedirectAttributes attrs) {
        // A name outside the directory is skipped, yet the delete success flag is still flashed
        // below.
        if (isInsideBackupDir(name)) {
            JServiceLocator.getBackupService().delete(name);
        }

        JUser user = (JUser) req.getSession().getAttribute("userLogged");
        log.info(user.getName() + " apagou o arquivo de backup " + name);

        attrs.addFlashAttribute("deleteSuccess", Boolean.TRUE);
        return new ModelAndView("redirect:/propriedades-hotel/backup");
    }

    @PostMapping("/propriedades-hotel/backup/{name}/restore")
    public ModelAndView restore(@PathVariable("name") String name, HttpServletRequest req, HttpServletResponse res, RedirectAttributes attrs) {
        JUser user = (JUser) req.getSession().getAttribute("userLogged");
        // Logged before the name is checked, so refused or missing names are logged as restores
        // too.
        log.info(user.getName() + " fez uma restauração de backup com o arquivo: " + name);

        File file = new File(JBackup.BACKUP_DIR, name);
        // Restore runs only when the name stays inside the directory and the file exists;
        // otherwise nothing is restored but success is still flashed.
        if (isInsideBackupDir(name) && file.exists()) {
            JServiceLocator.getBackupService().restore(file);
        }

        attrs.addFlashAttribute("success", Boolean.TRUE);
        return new ModelAndView("redirect:/propriedades-hotel/backup");
    }

    @GetMapping("/propriedades-hotel/backup/new")
    public ModelAndView newBackup(RedirectAttributes attrs, HttpServletRequest req) {
        // A new backup is created directly from this GET request, with no confirmation step here.
        JServiceLocator.getBackupService().createBackup();

        JUser user = (JUser) req.getSession().getAttribute("userLogged");
        log.info(user.getName() + " criou um novo arquivo de backup");

        attrs.addFlashAttribute("createBackupSuccess", Boolean.TRUE);
        return new ModelAndView("redirect:/propriedades-hotel/backup");
    }

    @PostMapping("/propriedades-hotel/backup/upload-restore")
    public ModelAndView uploadAndRestoreBackup(MultipartFile file, RedirectAttributes attr, HttpServletRequest req) {

        //usa apenas o nome do arquivo, sem diretórios, para gravar dentro do diretório de backup
        String fileName = Paths.get(file.getOriginalFilename()).getFileName().toString();
        Path dest = Paths.get(JBackup.BACKUP_DIR, fileName);

        // REPLACE_EXISTING overwrites any backup already stored under the same name; this action
        // only stores the file and does not itself restore it.
        try (InputStream in = file.getInputStream()) {
            // An IOException is printed and the user is sent back with the upload error flag.
            Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            ex.printStackTrace();
            attr.addFlashAttribute("uploadError", Boolean.TRUE);
            return new ModelAndView("redirect:/propriedades-hotel/backup");
        }

        JUser user = (JUser) req.getSession().getAttribute("userLogged");
        log.info(user.getName() + " subiu novo arquivo de backup com o nome " + fileName);

        attr.addFlashAttribute("uploadSuccess", Boolean.TRUE);
        return new ModelAndView("redirect:/propriedades-hotel/backup");
    }

    /**
     * Resolves the name against the absolute, normalized backup directory, then normalizes the
     * result. So "../x" lands outside base and is refused, "sub/../a.zip" becomes base/a.zip and
     * passes, and "." resolves to base itself and is refused. A null name returns false before any
     * path is built.
     */
    private boolean isInsideBackupDir(String name) {
        if (name == null) {
            return false;
        }
        Path base = Paths.get(JBackup.BACKUP_DIR).toAbsolutePath().normalize();
        Path target = base.resolve(name).normalize();
        return !target.equals(base) && target.startsWith(base);
    }

}
