/*
 * Serves the room registration and room status pages and handles edits to rooms. The GET handlers
 * load sections, room types and rooms from services obtained through JServiceLocator and put them
 * in the view. The POST handlers change a single room through text/plain AJAX replies, or change,
 * create or deactivate batches of rooms from a typed list, then redirect back with flash flags.
 * Every change is saved through JRoomService, recorded through JEventTrackerService and written to
 * log4j. The acting user is read from the "userLogged" session attribute.
 */
package com.obroro.todohotelweb.controller.register;

import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JRoomType;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;
import com.obroro.todohotelmodel.model.service.JEventTrackerService;
import com.obroro.todohotelmodel.model.service.JRoomService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
public class JRegRoomController {

  /**
   * Log4j output repeats the descriptions sent to the event tracker; the catch blocks also pass
   * the exception.
   */
  private static final Logger LOGGER = Logger.getLogger(JRegRoomController.class);

  /**
   * Builds the room register page. It first assigns defaults to rooms that lack a type or section
   * and saves them, so the rooms list the view gets always has both set.
   */
  @RequestMapping(value = "/cadastro/quarto", method = RequestMethod.GET)
  public ModelAndView read() throws Exception {

    ModelAndView mv = new ModelAndView("/home/registers/room");
    mv.addObject("roomActive", Boolean.TRUE);

    List<JHotelSection> listJHotelSection = new ArrayList<JHotelSection>();
    Map<Long, Object> criteria = new HashMap<Long, Object>();
    // An empty criteria map is passed, so no filter entries are set for the lookup.
    listJHotelSection = JServiceLocator.getHotelSectionService().readByCriteria(criteria);
    mv.addObject("listJHotelSection", listJHotelSection);

    List<JRoomType> listJRoomType = new ArrayList<JRoomType>();
    criteria = new HashMap<Long, Object>();
    listJRoomType = JServiceLocator.getRoomTypeService().readByCriteria(criteria);
    mv.addObject("listJRoomType", listJRoomType);

    List<JRoom> listJRoom = new ArrayList<JRoom>();
    List<JRoom> listDeactivatedJRoom = new ArrayList<JRoom>();
    criteria = new HashMap<Long, Object>();
    listJRoom = JServiceLocator.getRoomService().readByCriteria(criteria);
    // Deactivated rooms are read separately, with null instead of a criteria map, so the page gets
    // them as a list of their own.
    listDeactivatedJRoom = JServiceLocator.getRoomService().readDeactivatedRoomsByCriteria(null);

    // Sections are checked before room types. With no sections the user goes to the section page
    // even when room types are also empty.
    if (listJHotelSection.size() > 0) {
      if (listJRoomType.size() > 0) {
        // Rooms without type or section get the first available one
        for (JRoom jRoom : listJRoom) {
          // Tracks whether this room got a default, so only changed rooms are written back.
          Boolean flagOfChange = Boolean.FALSE;

          if (jRoom.getRoomType() == null) {
            if (listJRoomType.size() > 0) {
              jRoom.setRoomType(listJRoomType.get(0));
              flagOfChange = Boolean.TRUE;
            }
          }

          // A missing section is recognised by id 0, not by null as room type is.
          if (jRoom.getHotelSection().getId() == 0) {
            if (listJHotelSection.size() > 0) {
              jRoom.setHotelSection(listJHotelSection.get(0));
              flagOfChange = Boolean.TRUE;
            }
          }

          // The flag only ever holds the Boolean.TRUE or Boolean.FALSE constants, so the identity
          // check holds exactly when a default was assigned above.
          if (flagOfChange == Boolean.TRUE) {
            JServiceLocator.getRoomService().update(jRoom);
          }
        }
      } else {
        // Replacing mv drops the objects already added. The room lists added below then go onto
        // this redirect instead.
        mv = new ModelAndView("redirect:/cadastro/tipoquarto?typeRoomEmpty=true");
      }
    } else {
      mv = new ModelAndView("redirect:/cadastro/unidadesetor?sectionEmpty=true");
    }

    // The same JRoom objects changed by the loop are handed to the view, so it shows the defaults
    // without a reload.
    mv.addObject("listJRoom", listJRoom);
    mv.addObject("listDeactivatedJRoom", listDeactivatedJRoom);

    return mv;
  }

  @ResponseBody
  @RequestMapping(value = "/cadastro/quartos/alterar/rt",
      method = RequestMethod.POST,
      produces = "text/plain")
  public String change(Long idRoom, int action, Long idTypeSection, HttpSession session)
      throws Exception {

    JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
    String result = "";
    String logDescription = null;
    // May be null when the session has no user; it is passed on to the event tracker unchanged.
    JUser userForLog = (JUser) session.getAttribute("userLogged");

    // A room that is not found yields only the error text, with no event recorded.
    JRoom roomToUpdate = JServiceLocator.getRoomService().readById(idRoom);

    if (roomToUpdate != null) {
      // The new type is assigned and saved first, so the message and event read the name from the
      // room itself.
      if (action == 1) {
        JRoomType newRoomType =
            JServiceLocator.getRoomTypeService().readById(idTypeSection);

        if (newRoomType != null) {
          roomToUpdate.setRoomType(newRoomType);
          JServiceLocator.getRoomService().update(roomToUpdate);

          result = "Tipo de quarto do número <b>" + roomToUpdate.getNumber()
              + "</b> foi modificado para " + roomToUpdate.getRoomType().getName();

          logDescription = "Modificou 'tipo de quarto' do quarto de número " + roomToUpdate.getNumber()
              + " para " + roomToUpdate.getRoomType().getName();
          eventTracker.createOnWeb(roomToUpdate, EModule.ROOM_EVENT, userForLog, logDescription,
              ESystem.WEB, ESystem.WEB, null);
          LOGGER.info(logDescription);
        } else {
          // An unknown type id is recorded as an ERROR event against the room, but nothing is sent
          // to log4j.
          result = "Tipo de quarto inválido. Atualize a página e tente novamente.";

          logDescription = "Erro ao tentar atualizar tipo de quarto. Tipo não encontrado no sistema.";
          eventTracker.createOnWeb(roomToUpdate, EModule.ERROR, userForLog, logDescription,
              ESystem.WEB, ESystem.WEB, null);
        }
      } else if (action == 2) {
        // Same flow as action 1, applied to the hotel section.
        JHotelSection newHotelSection =
            JServiceLocator.getHotelSectionService().readById(idTypeSection);

        if (newHotelSection != null) {
          roomToUpdate.setHotelSection(newHotelSection);
          JServiceLocator.getRoomService().update(roomToUpdate);

          result = "Setor do quarto de número <b>" + roomToUpdate.getNumber()
              + "</b> foi modificado para " + roomToUpdate.getHotelSection().getName();

          logDescription = "Modificado 'setor' do quarto de número " + roomToUpdate.getNumber()
              + " para " + roomToUpdate.getHotelSection().getName();
          eventTracker.createOnWeb(roomToUpdate, EModule.ROOM_EVENT, userForLog, logDescription,
              ESystem.WEB, ESystem.WEB, null);
          LOGGER.info(logDescription);
        } else {
          result = "Setor inválido. Atualize a página e tente novamente.";

          logDescription = "Erro ao tentar atualizar setor do quarto. Setor não encontrado no sistema.";
          eventTracker.createOnWeb(roomToUpdate, EModule.ERROR, userForLog, logDescription,
              ESystem.WEB, ESystem.WEB, null);
        }
      }
    } else {
      result = "Quarto inválido. Atualize a página e tente novamente.";
    }

    // An action other than 1 or 2 changes nothing and returns an empty string.
    return result;
  }

  /**
   * Turns a deactivated room active again and redirects to the register page with a success or
   * error flash flag.
   */
  @RequestMapping(value = "/cadastro/quartos/reativar", method = RequestMethod.POST)
  public ModelAndView reactiveRoom(Long id, RedirectAttributes redirectAttributes) throws Exception {

    ModelAndView mv = new ModelAndView("redirect:/cadastro/quarto");

    JRoom room = JServiceLocator.getRoomService().readById(id);

    if (room != null) {
      room.setActive(Boolean.TRUE);
      // Persisted through updateActivation rather than update, so only the activation change is
      // written by this route.
      JServiceLocator.getRoomService().updateActivation(room);
      redirectAttributes.addFlashAttribute("roomReactivated", Boolean.TRUE);
    } else {
      redirectAttributes.addFlashAttribute("roomReactivatedError", Boolean.TRUE);
    }

    return mv;
  }

  /**
   * Sets a new room type, a new section or both on every room named in the rooms list. Whichever
   * id is null or not found is left unchanged on each room.
   */
  @RequestMapping(value = "/cadastro/quartos/alterar-multiplos", method = RequestMethod.POST)
  public ModelAndView multipleChange(String rooms, Long idTypeRoom, Long idSection,
      HttpSession session, RedirectAttributes redirectAttributes) throws Exception {

    JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
    JUser userForLog = (JUser) session.getAttribute("userLogged");

    ModelAndView mv;

    JRoomType newRoomType = null;
    JHotelSection newSection = null;

    if (idTypeRoom != null) {
      newRoomType = JServiceLocator.getRoomTypeService().readById(idTypeRoom);
    }

    if (idSection != null) {
      newSection = JServiceLocator.getHotelSectionService().readById(idSection);
    }

    // Nothing to apply when neither id resolves, so no room is touched and no event is recorded.
    if (newRoomType == null && newSection == null) {
      mv = new ModelAndView("redirect:/cadastro/quarto");
      redirectAttributes.addFlashAttribute("errorInvalidSectionOrTypeRoom", Boolean.TRUE);
    } else {
      try {
        // The event is recorded with the raw input before any parsing, so it exists even when
        // parsing fails later.
        String logDescription = "Alterando dados dos quartos: " + rooms;
        eventTracker.createOnWeb(null, EModule.ROOM_EVENT, userForLog, logDescription, ESystem.WEB,
            ESystem.WEB, null);
        LOGGER.info(logDescription);

        // Whitespace is removed, then every character other than digits, commas and dashes. For
        // example " 101, 1a02 " becomes "101,102".
        rooms = rooms.replaceAll("\\s+", "");
        rooms = rooms.replaceAll("[^\\d,-]", "");

        // Comma-separated room numbers or ranges such as "101-110"
        String[] numbers = rooms.split(",");

        // An empty input splits to a single empty string, so this check skips the loop and still
        // redirects with roomChanged.
        if (!"".equals(numbers[0])) {
          JRoomService roomService = JServiceLocator.getRoomService();

          for (String number : numbers) {
            if (number.contains("-")) {
              // "101-110" splits into "101" and "110". "-5" gives an empty first piece and
              // parseLong throws. "5-" gives a single piece and reading index 1 throws. Both
              // failures land in the catch.
              String[] firstAndLastNumber = number.split("-");
              // The width comes from the first piece before the swap below, so the zero padding
              // always follows what was typed first.
              int widthOfNumber = firstAndLastNumber[0].length();
              Long  firstNumber, lastNumber;

              Long numberX = Long.parseLong(firstAndLastNumber[0]);
              Long numberY = Long.parseLong(firstAndLastNumber[1]);

              // Reversed ranges are swapped, so "110-101" covers the same rooms as "101-110".
              // Equal ends cover a single room.
              if (numberX < numberY) {
                firstNumber = numberX;
                lastNumber = numberY;
              } else {
                firstNumber = numberY;
                lastNumber = numberX;
              }

              for (Long i = firstNumber; i <= lastNumber; i++) {
                List<JRoom> listJRoom = new ArrayList<JRoom>();
                Map<Long, Object> criteria = new HashMap<Long, Object>();

                // Keeps the leading zeros of the range start
                String numberToSearch = String.format("%0" + widthOfNumber + "d", i);

                // For "008-10" the width is 3, so the rooms searched are "008", "009" and "010". A
                // number longer than the width prints in full, because %0Nd only pads.
                criteria.put(ARoomCriteria.ROOM_NUMBER_EQ, numberToSearch);
                listJRoom = roomService.readByCriteria(criteria);

                // When no room has that number, get(0) throws and control goes to the catch. Rooms
                // already updated earlier in the loop stay saved.
                JRoom roomToUpdate = listJRoom.get(0);
                // The old names are captured before the setters run, so the log shows each value
                // before and after.
                String oldSectionName = roomToUpdate.getHotelSection() != null
                    ? roomToUpdate.getHotelSection().getName() : null;
                String oldRoomTypeName = roomToUpdate.getRoomType() != null
                    ? roomToUpdate.getRoomType().getName() : null;

                if (newRoomType != null) {
                  roomToUpdate.setRoomType(newRoomType);
                }

                if (newSection != null) {
                  roomToUpdate.setHotelSection(newSection);
                }

                roomService.update(roomToUpdate);

                logDescription = "";
                // The text depends on which of the two new values are set. Every variant starts
                // with the same 'setor e tipo de quarto' phrase.
                if (newRoomType != null && newSection != null) {
                  logDescription = "Usuário: " + userForLog.getName()
                      + " modificou 'setor e tipo de quarto' do quarto de número "
                      + roomToUpdate.getNumber() + ". Setor de "
                      + oldSectionName + " para " + newSection.getName()
                      + " e tipo de quarto de " + oldRoomTypeName + " para "
                      + newRoomType.getName();
                } else if (newSection != null) {
                  logDescription = "Usuário: " + userForLog.getName()
                      + " modificou 'setor e tipo de quarto' do quarto de número "
                      + roomToUpdate.getNumber() + ". Setor de "
                      + oldSectionName + " para " + newSection.getName();
                } else if (newRoomType != null) {
                  logDescription = "Usuário: " + userForLog.getName()
                      + " modificou 'setor e tipo de quarto' do quarto de número "
                      + roomToUpdate.getNumber() + ". Tipo de quarto de "
                      + oldRoomTypeName + " para " + newRoomType.getName();
                }

                eventTracker.createOnWeb(roomToUpdate, EModule.ROOM_EVENT, userForLog,
                    logDescription, ESystem.WEB, ESystem.WEB, null);
                LOGGER.info(logDescription);
              }
            } else {
              // A single number is searched exactly as typed after cleanup, with no padding, so
              // "7" and "007" are looked up as different rooms.
              List<JRoom> listJRoom = new ArrayList<JRoom>();
              Map<Long, Object> criteria = new HashMap<Long, Object>();
              criteria.put(ARoomCriteria.ROOM_NUMBER_EQ, number);
              listJRoom = roomService.readByCriteria(criteria);

              JRoom roomToUpdate = listJRoom.get(0);
              String oldSectionName = roomToUpdate.getHotelSection() != null
                  ? roomToUpdate.getHotelSection().getName() : null;
              String oldRoomTypeName = roomToUpdate.getRoomType() != null
                  ? roomToUpdate.getRoomType().getName() : null;

              if (newRoomType != null) {
                roomToUpdate.setRoomType(newRoomType);
              }

              if (newSection != null) {
                roomToUpdate.setHotelSection(newSection);
              }

              roomService.update(roomToUpdate);

              logDescription = "";
              if (newRoomType != null && newSection != null) {
                logDescription = "Usuário: " + userForLog.getName()
                    + " modificou 'setor e tipo de quarto' do quarto de número "
                    + roomToUpdate.getNumber() + ". Setor de "
                    + oldSectionName + " para " + newSection.getName()
                    + " e tipo de quarto de " + oldRoomTypeName + " para "
                    + newRoomType.getName();
              } else if (newSection != null) {
                logDescription = "Usuário: " + userForLog.getName()
                    + " modificou 'setor e tipo de quarto' do quarto de número "
                    + roomToUpdate.getNumber() + ". Setor de "
                    + oldSectionName + " para " + newSection.getName();
              } else if (newRoomType != null) {
                logDescription = "Usuário: " + userForLog.getName()
                    + " modificou 'setor e tipo de quarto' do quarto de número "
                    + roomToUpdate.getNumber() + ". Tipo de quarto de "
                    + oldRoomTypeName + " para " + newRoomType.getName();
              }

              eventTracker.createOnWeb(roomToUpdate, EModule.ROOM_EVENT, userForLog,
                  logDescription, ESystem.WEB, ESystem.WEB, null);
              LOGGER.info(logDescription);
            }
          }
        }

        // Reached only when every listed room was found and saved.
        mv = new ModelAndView("redirect:/cadastro/quarto");
        redirectAttributes.addFlashAttribute("roomChanged", Boolean.TRUE);
      } catch (Exception ex) {
        // rooms was reassigned during cleanup, so a failure after that point records the cleaned
        // string rather than the input.
        String logDescription = "Erro ao alterar dados dos quartos: " + rooms;
        eventTracker.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB,
            ESystem.WEB, null);
        LOGGER.info(logDescription, ex);

        mv = new ModelAndView("redirect:/cadastro/quarto");
        redirectAttributes.addFlashAttribute("errorInvalidRoom", Boolean.TRUE);
      }
    }

    return mv;
  }

  /**
   * Creates one room per listed number or range entry, using the same parsing as multipleChange.
   * Each room gets whichever of the type and section resolved.
   */
  @RequestMapping(value = "/cadastro/quartos/criar-multiplos", method = RequestMethod.POST)
  public ModelAndView multipleCreate(String rooms, Long idTypeRoom, Long idSection,
      HttpSession session, RedirectAttributes redirectAttributes) throws Exception {

    JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
    JUser userForLog = (JUser) session.getAttribute("userLogged");

    ModelAndView mv;

    JRoomType jRoomType = null;
    JHotelSection jSection = null;

    if (idTypeRoom != null) {
      jRoomType = JServiceLocator.getRoomTypeService().readById(idTypeRoom);
    }

    if (idSection != null) {
      jSection = JServiceLocator.getHotelSectionService().readById(idSection);
    }

    // At least one of the type and section must resolve; otherwise nothing is created.
    if (jRoomType == null && jSection == null) {
      mv = new ModelAndView("redirect:/cadastro/quarto");
      redirectAttributes.addFlashAttribute("errorInvalidSectionOrTypeRoom", Boolean.TRUE);
    } else {
      try {
        String logDescription = "Criando quartos: " + rooms;
        eventTracker.createOnWeb(null, EModule.ROOM_EVENT, userForLog, logDescription, ESystem.WEB,
            ESystem.WEB, null);
        LOGGER.info(logDescription);

        rooms = rooms.replaceAll("\\s+", "");
        rooms = rooms.replaceAll("[^\\d,-]", "");

        // Comma-separated room numbers or ranges such as "101-110"
        String[] numbers = rooms.split(",");

        if (!"".equals(numbers[0])) {

          JRoomService roomService = JServiceLocator.getRoomService();

          for (String number : numbers) {
            if (number.contains("-")) {
              String[] firstAndLastNumber = number.split("-");
              int widthOfNumber = firstAndLastNumber[0].length();
              Long  firstNumber, lastNumber;

              Long numberX = Long.parseLong(firstAndLastNumber[0]);
              Long numberY = Long.parseLong(firstAndLastNumber[1]);

              if (numberX < numberY) {
                firstNumber = numberX;
                lastNumber = numberY;
              } else {
                firstNumber = numberY;
                lastNumber = numberX;
              }

              for (Long i = firstNumber; i <= lastNumber; i++) {
                // Keeps the leading zeros of the range start
                String newRoomNumber = String.format("%0" + widthOfNumber + "d", i);

                // New rooms get only their number and the type or section. No check is made here
                // for an existing room with the same number.
                JRoom newRoom = new JRoom();
                newRoom.setNumber(newRoomNumber);

                if (jRoomType != null) {
                  newRoom.setRoomType(jRoomType);
                }

                if (jSection != null) {
                  newRoom.setHotelSection(jSection);
                }

                // Each room is created on its own, so a failure partway through a range keeps the
                // rooms created before it.
                roomService.create(newRoom);

                logDescription =
                    "Usuário: " + userForLog.getName() + " criou quarto de número " + newRoom.getNumber() + ".";
                LOGGER.info(logDescription);
                eventTracker.createOnWeb(newRoom, EModule.ROOM_EVENT, userForLog, logDescription,
                    ESystem.WEB, ESystem.WEB, null);
              }
            } else {
              JRoom newRoom = new JRoom();
              // A plain entry keeps its typed digits, so "007" creates room number "007".
              newRoom.setNumber(number);

              if (jRoomType != null) {
                newRoom.setRoomType(jRoomType);
              }

              if (jSection != null) {
                newRoom.setHotelSection(jSection);
              }

              roomService.create(newRoom);

              logDescription = "Usuário: " + userForLog.getName() + " criou quarto de número "
                  + newRoom.getNumber() + ".";
              LOGGER.info(logDescription);
              eventTracker.createOnWeb(newRoom, EModule.ROOM_EVENT, userForLog, logDescription,
                  ESystem.WEB, ESystem.WEB, null);
            }
          }
        }

        mv = new ModelAndView("redirect:/cadastro/quarto");
        redirectAttributes.addFlashAttribute("roomCreated", Boolean.TRUE);
      } catch (Exception ex) {
        // The failure is logged at error level, and the flash flag differs from the one the change
        // handler uses.
        String logDescription = "Erro ao criar quartos: " + rooms;
        eventTracker.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB,
            ESystem.WEB, null);
        LOGGER.error(logDescription, ex);

        mv = new ModelAndView("redirect:/cadastro/quarto");
        redirectAttributes.addFlashAttribute("errorOnlyInvalidRoom", Boolean.TRUE);
      }
    }

    return mv;
  }

  /**
   * Deactivates every room named in the list. Unlike the other batch handlers it needs no type or
   * section, and it uses the same number and range parsing.
   */
  @RequestMapping(value = "/cadastro/quartos/deletar-multiplos", method = RequestMethod.POST)
  public ModelAndView multipleDelete(String rooms, HttpSession session,
      RedirectAttributes redirectAttributes) throws Exception {

    JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
    JUser userForLog = (JUser) session.getAttribute("userLogged");

    ModelAndView mv;

    try {
      String logDescription = "Deletando quartos: " + rooms;
      eventTracker.createOnWeb(null, EModule.ROOM_EVENT, userForLog, logDescription, ESystem.WEB,
          ESystem.WEB, null);
      LOGGER.info(logDescription);

      // This cleanup is identical to the one in the change and create handlers, so an input of "1
      // 0 1" is read as room "101".
      rooms = rooms.replaceAll("\\s+", "");
      rooms = rooms.replaceAll("[^\\d,-]", "");

      // Comma-separated room numbers or ranges such as "101-110"
      String[] numbers = rooms.split(",");

      if (!"".equals(numbers[0])) {
        JRoomService roomService = JServiceLocator.getRoomService();

        for (String number : numbers) {
          if (number.contains("-")) {
            String[] firstAndLastNumber = number.split("-");
            int widthOfNumber = firstAndLastNumber[0].length();
            Long firstNumber;
            Long lastNumber;

            Long numberX = Long.parseLong(firstAndLastNumber[0]);
            Long numberY = Long.parseLong(firstAndLastNumber[1]);

            if (numberX < numberY) {
              firstNumber = numberX;
              lastNumber = numberY;
            } else {
              firstNumber = numberY;
              lastNumber = numberX;
            }

            for (Long i = firstNumber; i <= lastNumber; i++) {
              List<JRoom> listJRoom = new ArrayList<JRoom>();
              Map<Long, Object> criteria = new HashMap<Long, Object>();

              // Keeps the leading zeros of the range start
              String numberToSearch = String.format("%0" + widthOfNumber + "d", i);

              criteria.put(ARoomCriteria.ROOM_NUMBER_EQ, numberToSearch);
              listJRoom = roomService.readByCriteria(criteria);

              // A number with no room makes get(0) throw. The rooms deactivated before it stay
              // deactivated and the redirect carries errorInvalidRoom.
              JRoom roomToUpdate = listJRoom.get(0);
              // The room is passed to inactiveRoom by id. reactiveRoom can later set it active
              // again through updateActivation.
              roomService.inactiveRoom(roomToUpdate.getId());

              logDescription = "Usuário: " + userForLog.getName() + " deletou quarto de número "
                  + roomToUpdate.getNumber() + ".";
              eventTracker.createOnWeb(roomToUpdate, EModule.ROOM_EVENT, userForLog, logDescription,
                  ESystem.WEB, ESystem.WEB, null);
              LOGGER.info(logDescription);
            }
          } else {
            List<JRoom> listJRoom = new ArrayList<JRoom>();
            Map<Long, Object> criteria = new HashMap<Long, Object>();
            criteria.put(ARoomCriteria.ROOM_NUMBER_EQ, number);
            listJRoom = roomService.readByCriteria(criteria);

            JRoom roomToUpdate = listJRoom.get(0);
            roomService.inactiveRoom(roomToUpdate.getId());

            logDescription = "Usuário: " + userForLog.getName() + " deletou quarto de número "
                + roomToUpdate.getNumber() + ".";
            eventTracker.createOnWeb(roomToUpdate, EModule.ROOM_EVENT, userForLog, logDescription,
                ESystem.WEB, ESystem.WEB, null);
            LOGGER.info(logDescription);
          }
        }
      }

      mv = new ModelAndView("redirect:/cadastro/quarto");
      redirectAttributes.addFlashAttribute("roomDeleted", Boolean.TRUE);
    } catch (Exception ex) {
      // Like the other batch handlers, a failure is recorded as an ERROR event with no room
      // attached.
      String logDescription = "Erro ao deletar quartos: " + rooms;
      eventTracker.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB,
          ESystem.WEB, null);
      LOGGER.error(logDescription, ex);

      mv = new ModelAndView("redirect:/cadastro/quarto");
      redirectAttributes.addFlashAttribute("errorInvalidRoom", Boolean.TRUE);
    }

    return mv;
  }

  /**
   * Lists the rooms for the status page, using the same empty criteria lookup as the register
   * page.
   */
  @RequestMapping(value = "/status", method = RequestMethod.GET)
  public ModelAndView readStatus() throws Exception {
    ModelAndView mv = new ModelAndView("/home/status");
    mv.addObject("alterStatusActive", Boolean.TRUE);

    Map<Long, Object> criteria = new HashMap<Long, Object>();

    List<JRoom> listJRoom = new ArrayList<JRoom>();

    criteria = new HashMap<Long, Object>();
    listJRoom = JServiceLocator.getRoomService().readByCriteria(criteria);

    mv.addObject("listJRoom", listJRoom);

    return mv;
  }

  /**
   * AJAX update of a room's status. action 1 produces the cleaning-status message and action 2 the
   * occupancy-status message, and both save the same changes.
   */
  @RequestMapping(value = "/status", method = RequestMethod.POST)
  public @ResponseBody String alterStatus(JRoom jRoom, int action, BindingResult result,
      HttpServletResponse response, HttpSession session) throws Exception {

    JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();

    String message = "";
    String logDescription = null;
    JUser userForLog = (JUser) session.getAttribute("userLogged");

    // This lookup and the copying below run outside the try. An unknown id therefore fails here
    // and the exception propagates from the method instead of producing the error message.
    JRoom jRoomToUpdate = JServiceLocator.getRoomService().readById(jRoom.getId());
    // Both room status and cleaning status are copied from the bound request before the action is
    // checked, so either action saves both values.
    jRoomToUpdate.setRoomStatus(jRoom.getRoomStatus());
    jRoomToUpdate.setCleaningStatus(jRoom.getCleaningStatus());

    try {
      // This event is recorded before the action is checked, so an action other than 1 or 2 still
      // records it, saves nothing and returns an empty message.
      logDescription = "Alterando o status do quarto: " + jRoomToUpdate.getNumber() + ".";
      eventTracker.createOnWeb(jRoomToUpdate, EModule.ROOM_EVENT, userForLog, logDescription,
          ESystem.WEB, ESystem.WEB, null);
      LOGGER.info(logDescription);

      // Both branches persist the same object; only the message and log text differ.
      if (action == 1) {
        JServiceLocator.getRoomService().update(jRoomToUpdate);

        message = "Status de limpeza do quarto número <b>" + jRoomToUpdate.getNumber()
            + "</b> foi modificado.";

        logDescription = "Usuário: " + userForLog.getName()
            + " modificou status de limpeza do quarto número " + jRoomToUpdate.getNumber() + ".";
        eventTracker.createOnWeb(jRoomToUpdate, EModule.ROOM_EVENT, userForLog, logDescription,
            ESystem.WEB, ESystem.WEB, null);
        LOGGER.info(logDescription);
      } else if (action == 2) {
        JServiceLocator.getRoomService().update(jRoomToUpdate);
        message = "Status de ocupação do quarto número <b>" + jRoomToUpdate.getNumber()
            + "</b> foi modificado.";

        logDescription = "Usuário: " + userForLog.getName()
            + " modificou status de ocupação do quarto número " + jRoomToUpdate.getNumber() + ".";
        eventTracker.createOnWeb(jRoomToUpdate, EModule.ROOM_EVENT, userForLog, logDescription,
            ESystem.WEB, ESystem.WEB, null);
        LOGGER.info(logDescription);
      }
    } catch (Exception ex) {
      logDescription = "Erro ao alterar o status do quarto: " + jRoomToUpdate.getNumber();
      eventTracker.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.WEB,
          ESystem.WEB, null);
      LOGGER.error(logDescription, ex);
      // The error status lets the AJAX caller treat the reply as a failure, while the body still
      // carries the message.
      response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      message = "Erro ao alterar o status do quarto número <b>" + jRoomToUpdate.getNumber() + "</b>.";
    }

    // The message contains HTML markup and is returned as the response body.
    return message;
  }
}
