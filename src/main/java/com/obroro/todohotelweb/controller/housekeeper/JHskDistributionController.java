/*
 * Runs the daily housekeeping workflow that splits hotel rooms among room maids, from a planning
 * screen to stored cleaning tickets and later reassignments. When today has no cleaning tickets,
 * the GET page shows room counts. The browser then posts excluded rooms to getRoomsFromNumbers and
 * doPreDistribution, which keep the excluded-room map and maid lists in the HttpSession.
 * preDistributionDone runs JDistributor, keeps the resulting section-to-maid-to-type-to-rooms map,
 * the counters and the distribution type in the session, and editDistributionBeforeDone changes
 * that map in place. distributionDone persists it through JDistributionUtils, guarded by the
 * DOING_DISTRIBUTION property; after that, transfers and edits work on stored tickets and notify
 * the maids through Firebase.
 */
package com.obroro.todohotelweb.controller.housekeeper;

import com.obroro.todohotelcommons.model.JAppointedStatus;
import com.obroro.todohotelcommons.model.JCleaningTicket;
import com.obroro.todohotelcommons.model.JExitRouteTicket;
import com.obroro.todohotelcommons.model.JHotelSection;
import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JRoom;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.ECleaningStatus;
import com.obroro.todohotelcommons.model.enums.ECleaningType;
import com.obroro.todohotelcommons.model.enums.ECleaningWeight;
import com.obroro.todohotelcommons.model.enums.EDistributionType;
import com.obroro.todohotelcommons.model.enums.EModule;
import com.obroro.todohotelcommons.model.enums.EPropertyKey;
import com.obroro.todohotelcommons.model.enums.ESystem;
import com.obroro.todohotelcommons.model.property.JProperties;
import com.obroro.todohotelcommons.model.property.JProperty;
import com.obroro.todohotelcommons.util.JInputUtils;
import com.obroro.todohotelcommons.util.JMapBuilder;
import com.obroro.todohotelmodel.firebase.JFirebase;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.ACleaningTicketCriteria;
import com.obroro.todohotelmodel.model.criteria.AExitRouteTicketCriteria;
import com.obroro.todohotelmodel.model.criteria.ARoomCriteria;
import com.obroro.todohotelmodel.model.criteria.AUserCriteria;
import com.obroro.todohotelmodel.model.service.JCleaningTicketService;
import com.obroro.todohotelmodel.model.service.JEventTrackerService;
import com.obroro.todohotelmodel.model.service.JExitRouteTicketService;
import com.obroro.todohotelmodel.model.service.JRoomService;
import com.obroro.todohotelmodel.model.service.JUserService;
import com.obroro.todohotelweb.dto.JExcludedRoomsDTO;
import com.obroro.todohotelweb.entity.JCleaningTypeCounter;
import com.obroro.todohotelweb.entity.JExcludedRoom;
import com.obroro.todohotelweb.entity.JUserCleaningTypeCounter;
import com.obroro.todohotelweb.util.JDistributionUtils;
import com.obroro.todohotelweb.util.JDistributor;
import com.obroro.todohotelweb.util.JNaturalOrderComparator;
import com.obroro.todohotelweb.util.JSessionUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.olap4j.impl.ArrayMap;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

/**
 * Keeps no request state of its own. Whatever must survive between the pre-distribution,
 * distribution and edit requests lives in the HttpSession under fixed attribute names, and stored
 * data is reached through JServiceLocator services.
 */
@Controller
public class JHskDistributionController {

    /**
     * Shared log4j logger for the request handlers. The lambdas that swallow per-item read errors
     * log through java.util.logging instead of this logger.
     */
    private static final Logger LOGGER = Logger.getLogger(JHskDistributionController.class);

    /**
     * Exibe a pré-distribuição, se ainda não houver tickets de limpeza no dia,
     * ou a distribuição do dia.
     *
     * @param session                          Http sessão
     * @param distributionJustDone             Abrir modal de distribuição feita com sucesso
     * @param tableActive                      Tabela ativa
     * @return
     * @throws Exception
     */
    @RequestMapping(value = {"/processo-distribuicao/realizar-distribuicao", "/processo-distribuicao"}, method = RequestMethod.GET)
    public ModelAndView makeDistributionGet(
            HttpSession session,
            boolean distributionError,
            Boolean distributionJustDone,
            Boolean transferDone,
            Boolean noDistributionAvaibleToday,
            Boolean errorOnTransfer,
            @RequestParam(value = "roomTransferError", required = false) List<String> roomTransferError,
            @RequestParam(value = "tableActive", required = false) Integer tableActive,
            Boolean distributionEditionDone,
            Boolean distributionEditionError) throws Exception {

        // Both modes render this same template; hasCleaningTicketToday below decides whether it is
        // filled with pre-distribution counts or with today's stored distribution.
        ModelAndView mv = new ModelAndView("/home/advanced/pre-distribution");
        // Resets the distribution state kept in the session each time this page opens, so data
        // from an earlier, unfinished pre-distribution is not carried into a new one.
        JSessionUtils.cleanDistributionOfSession(session);
        mv.addObject("makeDistributionActive", Boolean.TRUE);

        // If tickets already exist for today, the distribution has been persisted, so the page
        // switches from planning to showing and editing the stored distribution.
        boolean hasCleaningTicketToday = JServiceLocator.getCleaningTicketService().hasCleaningTicketToday();
        mv.addObject("hasCleaningTicketToday", hasCleaningTicketToday);

        if (!hasCleaningTicketToday) {
            showPreDistribution(mv);
        } else {
            // The outcome flags below are examined only in this branch, so on a day without
            // tickets they are ignored even when present.
            showDistribution(mv, tableActive, distributionEditionDone);

            // The outcome flags arrive either as query parameters or as flash attributes from the
            // redirecting handlers. Each Boolean is null when absent and is copied into the model
            // only when true, so the view just tests whether the attribute is present.
            if (distributionJustDone != null && distributionJustDone) {
                mv.addObject("distributionJustDone", Boolean.TRUE);
            }

            // Unlike the other flags this one is a primitive, so a missing parameter binds to
            // false rather than null and needs no null check.
            if (distributionError) {
                mv.addObject("distributionError", distributionError);
            }

            if (transferDone != null && transferDone) {
                mv.addObject("transferDone", Boolean.TRUE);
            }

            if (noDistributionAvaibleToday != null && noDistributionAvaibleToday) {
                mv.addObject("noDistributionAvaibleToday", Boolean.TRUE);
            }

            if (errorOnTransfer != null && errorOnTransfer) {
                mv.addObject("errorOnTransfer", Boolean.TRUE);
            }

            // Filled by transferCleaningTicket, which appends one roomTransferError=<number> pair
            // per failed room to its redirect URL; Spring binds the repeated parameter into this
            // list.
            if (roomTransferError != null && !roomTransferError.isEmpty()) {
                mv.addObject("roomTransferError", roomTransferError);
            }

            // The same flag also made showDistribution open table 2, so after an edit made after
            // finishing, the user lands back on the edit table.
            if (distributionEditionDone != null && distributionEditionDone) {
                mv.addObject("distributionEditionDone", Boolean.TRUE);
            }

            if (distributionEditionError != null && distributionEditionError) {
                mv.addObject("distributionEditionError", Boolean.TRUE);
            }
        }

        return mv;
    }

    /**
     * Anexa a distribuição e os dados estatísticos no layout.
     *
     * @param mv
     * @param tableActive           Tabela ativa
     * @param distributionEditionDone
     * @throws Exception
     */
    private void showDistribution(ModelAndView mv, Integer tableActive, Boolean distributionEditionDone) throws Exception {

        // Tabela padrão
        if (tableActive == null) {
            // Table 1, the per-maid ticket list, is the default. Any value other than 1 falls into
            // the editable distribution branch below.
            tableActive = 1;
        }

        // Após uma edição, abre a tabela de edição
        if (distributionEditionDone != null && distributionEditionDone == Boolean.TRUE) {
            // A successful edit forces table 2 even when the request asked for table 1, so the
            // user sees the result of the edit.
            tableActive = 2;
        }

        mv.addObject("tableActive", tableActive);
        // Tickets do dia agrupados por camareira
        if (tableActive == 1) {
            // Builds a window from the start of today to the start of tomorrow in the JVM's
            // default time zone; at 14:30 the bounds are today's midnight and the next midnight.
            // No status filter is added, so started and finished tickets are listed as well.
            DateTime dateTime = new DateTime();
            Map<Long, Object> criteria = new ArrayMap<>();
            criteria.put(ACleaningTicketCriteria.CREATED_TIME_LT, dateTime.plusDays(1).withTimeAtStartOfDay().getMillis());
            criteria.put(ACleaningTicketCriteria.CREATED_TIME_GT, dateTime.withTimeAtStartOfDay().getMillis());
            List<JCleaningTicket> distributionTickets = JServiceLocator.getCleaningTicketService().readByCriteria(criteria);

            // Maids are ordered by a case-sensitive name compare, so every ticket's user needs a
            // non-null name. The TreeMap uses this comparator, not equals, to find existing keys.
            Map<JUser, List<JCleaningTicket>> distributionTicketsByUser = new TreeMap<>(new Comparator<JUser>() {
                @Override
                public int compare(JUser o1, JUser o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });

            distributionTickets.forEach((distributionTicket) -> {
                try {
                    // Each ticket costs one user read by id, and the ticket is appended to that
                    // user's list, which is created on first use. A failed read is logged, and
                    // that ticket is left out of the table rather than aborting the page.
                    JUser user = JServiceLocator.getUserService().readById(distributionTicket.getUser().getId());
                    List<JCleaningTicket> userCleaningList = distributionTicketsByUser.getOrDefault(user, new ArrayList<>());
                    userCleaningList.add(distributionTicket);
                    distributionTicketsByUser.put(user, userCleaningList);
                } catch (Exception ex) {
                    java.util.logging.Logger.getLogger(JHskDistributionController.class.getName()).log(Level.SEVERE, null, ex);
                }
            });

            mv.addObject("distributionTicketsByUser", distributionTicketsByUser);
        } // Senão, distribuição do dia ainda não realizada para edição
        else {
            // Table 2 rebuilds today's distribution only from tickets still WAITING, so rooms
            // whose cleaning has started or ended no longer appear and cannot be moved.
            Map<JHotelSection, Map<JUser, Map<ECleaningType, List<JRoom>>>> dailyDistributionWithoutRealizedCleanings = getDailyDistributionWithoutRealizedCleanings();
            // Gives the edit form one entry per maid who still has waiting rooms, even when her
            // rooms span several sections.
            TreeMap<String, Long> listNameOfRoomMaidsHaveCleaningTicket = getOnlyRoomMaidsThatHaveCleaningTicket(dailyDistributionWithoutRealizedCleanings);

            mv.addObject("listNameOfRoomMaidsHaveCleaningTicket", listNameOfRoomMaidsHaveCleaningTicket);

            mv.addObject("distribution", dailyDistributionWithoutRealizedCleanings);

            // Drops the section level so that getDistributionInfo can count each maid's rooms
            // across all sections.
            Map<JUser, Map<ECleaningType, List<JRoom>>> usersOfDistribution = JDistributionUtils.getInstance().getUsersDistribute(dailyDistributionWithoutRealizedCleanings);

            List<JUserCleaningTypeCounter> distributionInfo = getDistributionInfo(usersOfDistribution);

            mv.addObject("distributionInfo", distributionInfo);
        }

        // Todas as camareiras
        Map<Long, Object> criteria = new ArrayMap<>();
        // Added in both table modes as the list of possible destination maids.
        criteria.put(AUserCriteria.ROLE_FK_EQ, JRole.ROOM_MAID);

        List<JUser> listRoomMaid = JServiceLocator.getUserService().readByCriteria(criteria);

        mv.addObject("listRoomMaid", listRoomMaid);

    }

    /**
     * Anexa os status de limpeza do dia e o total de quartos para realizar
     * distribuição
     *
     * @param mv
     * @throws Exception
     */
    private void showPreDistribution(ModelAndView mv) throws Exception {

        // Counts rooms by their current cleaning type for the summary. Every type other than the
        // four checkout and dirty ones, including ARRANGEMENT, lands in arrangement.
        int checkoutHeavy = 0,
                checkoutLight = 0,
                dirtyHeavy = 0,
                dirtyLight = 0,
                arrangement = 0;

        List<JRoom> rooms = JServiceLocator.getRoomService().readByCriteria(null);
        for (JRoom room : rooms) {
            // A switch on an enum calls ordinal() on the value, so a room whose cleaning type is
            // null raises NullPointerException and the whole page fails.
            switch (room.getCleaningType()) {
                case CHECKOUT_HEAVY:
                    checkoutHeavy++;
                    break;
                case CHECKOUT_LIGHT:
                    checkoutLight++;
                    break;
                case DIRTY_HEAVY:
                    dirtyHeavy++;
                    break;
                case DIRTY_LIGHT:
                    dirtyLight++;
                    break;
                default:
                    arrangement++;
            }
        }

        // %02d pads to at least two digits: 7 becomes "07", while 123 stays "123".
        mv.addObject("checkoutHeavy", String.format("%02d", checkoutHeavy));
        mv.addObject("checkoutLight", String.format("%02d", checkoutLight));
        mv.addObject("dirtyHeavy", String.format("%02d", dirtyHeavy));
        mv.addObject("dirtyLight", String.format("%02d", dirtyLight));
        mv.addObject("arrangement", String.format("%02d", arrangement));
        // The total equals the sum of the five counters above, because every room increments
        // exactly one of them.
        mv.addObject("roomsLenght", String.format("%02d", rooms.size()));

        // Adiciona todas as camareiras a pré distribuição
        Map<Long, Object> criteriaFiltro = new HashMap<>();
        // Only users in the room maid role are offered for the pre-distribution.
        criteriaFiltro.put(AUserCriteria.ROLE_FK_EQ, JRole.ROOM_MAID);

        mv.addObject("allRoomMaids", JServiceLocator.getUserService().readByCriteria(criteriaFiltro));

        // Adiciona todos os setores a pré distribuição
        criteriaFiltro = new HashMap<>();
        // Sectors are read with an empty criteria map, while rooms and appointed statuses are read
        // with null criteria.
        List<JHotelSection> allSectors = JServiceLocator.getHotelSectionService().readByCriteria(criteriaFiltro);

        JUserService userService = JServiceLocator.getUserService();

        // Replaces each sector's godmother with the user read by her id, costing one extra read
        // per sector that has one. Sectors without a godmother are left as they are.
        for (JHotelSection sector : allSectors) {
            if (sector.getGodmother() != null) {
                sector.setGodmother(userService.readById(sector.getGodmother().getId()));
            }
        }
        mv.addObject("allSectors", allSectors);

        // Adiciona a lista de status de designação
        mv.addObject("appointedStatusList", JServiceLocator.getAppointedStatusService().readByCriteria(null));

    }

    /**
     * Deleta os tickets de distribuição
     *
     * @return
     * @throws Exception
     */
    @RequestMapping(value = "/processo-distribuicao/excluir", method = RequestMethod.POST)
    public ModelAndView deleteDistribution(RedirectAttributes redirectAttributes, HttpSession session) throws Exception {
        // Redirect-after-POST back to the main page, which shows the pre-distribution again once
        // today's tickets are gone.
        ModelAndView mv = new ModelAndView("redirect:/processo-distribuicao/realizar-distribuicao");
        JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
        // The session's distribution state is cleared before the deletion, so it stays cleared
        // even if the deletion then fails.
        JSessionUtils.cleanDistributionOfSession(session);
        JUser userForLog = (JUser) session.getAttribute("userLogged");

        try {
            String logDescription = "Excluindo distribuição do dia";
            // An event is logged before and after the deletion, with the source and destination
            // systems swapped for the completion entry.
            eventTracker.createOnWeb(null, EModule.DISTRIBUTION, userForLog, logDescription, ESystem.WEB, ESystem.BACKEND, null);
            LOGGER.info(logDescription);

            // Removing today's cleaning tickets is what makes hasCleaningTicketToday false on the
            // next GET.
            JServiceLocator.getCleaningTicketService().deleteForDay(LocalDate.now());
            // Clears the DOING_DISTRIBUTION flag so that distributionDone does not answer with the
            // running warning afterwards. This line is reached only if the deletion above did not
            // throw.
            JServiceLocator.getPropertyService().save(JProperty.of(EPropertyKey.DOING_DISTRIBUTION, Boolean.FALSE.toString()));

            // A flash attribute survives exactly one redirect, so the deletion message is shown
            // once.
            redirectAttributes.addFlashAttribute("distributionDeleted", Boolean.TRUE);

            logDescription = "Distribuição do dia excluída com sucesso.";
            eventTracker.createOnWeb(null, EModule.DISTRIBUTION, userForLog, logDescription, ESystem.BACKEND, ESystem.WEB, null);
            LOGGER.info(logDescription);

            return mv;

        } catch (Exception ex) {

            String logDescription = "Erro ao excluir distribuição do dia";
            eventTracker.createOnWeb(null, EModule.ERROR, userForLog, logDescription, ESystem.BACKEND, ESystem.WEB, null);
            LOGGER.error(logDescription, ex);
            // After the failure is recorded as an ERROR event, the exception is rethrown, leaving
            // the response to the framework's error handling.
            throw ex;
        }
    }

    /**
     * A partir da string de quartos e dos setores excluídos, essa função retorna a lista completa de quartos como objetos "JRoom".
     *
     * @param excludedRoomsDTO Classe de tranferência de dados hospedando uma string de quartos e uma lista de IDs de setores excluídos.
     * @return List<JRoom>       Lista de quartos excluídos.
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping(value = "/processo-distribuicao/quartos-por-numeros/rt", method = RequestMethod.POST)
    private List<JRoom> getRoomsFromNumbers(@RequestBody JExcludedRoomsDTO excludedRoomsDTO) throws Exception {
        // Prepara lista para os quartos excluídos.
        List<JRoom> excludedRooms = new ArrayList<>();

        // Adiciona os quartos informados por número e os quartos dos setores excluídos
        if (excludedRoomsDTO != null) {
            // Room numbers are resolved first and sector rooms are appended after them. Nothing
            // removes duplicates, so a room named by number that also sits in an excluded sector
            // appears twice in the returned list.
            if (excludedRoomsDTO.getExcludedRoomsString() != null && !excludedRoomsDTO.getExcludedRoomsString().isEmpty()) {
                excludeByRoomNumber(excludedRoomsDTO.getExcludedRoomsString(), excludedRooms);
            }

            if (excludedRoomsDTO.getExcludedSectorsId() != null && excludedRoomsDTO.getExcludedSectorsId().length > 0) {
                excludeBySectorsId(excludedRoomsDTO.getExcludedSectorsId(), excludedRooms);
            }
        }

        // A null DTO, or one with neither field filled, yields an empty list, meaning no room is
        // excluded.
        return excludedRooms;
    }

    /**
     * A partir dos quartos excluídos e do ID das camareiras, realiza a pré-distribuição dos quartos.
     *
     * @param excludedRooms
     * @param roomMaidId    ID das camareiras.
     * @param session       Sessão atual.
     * @return
     * @throws Exception
     */
    @ResponseBody
    @RequestMapping(value = "/processo-distribuicao/pre-distribuicao/rt", method = RequestMethod.POST)
    private boolean doPreDistribution(@RequestBody List<JExcludedRoom> excludedRooms, @RequestParam List<Long> roomMaidId, HttpSession session) throws Exception {

        // Everything runs inside one try, so any failure clears the session and answers false. The
        // -1L argument below is a Long object, so List.remove(Object) runs rather than remove(int
        // index); only the first element equal to -1 is dropped, and a second one would stay.
        try {
            /**
             * Remove o ID "órfão" das variáveis de entrada.
             */
            roomMaidId.remove(-1L);

            /**
             * Inicia variáveis para as representações das estruturas de dados das camareiras e quartos.
             */
            Map<JRoom, Long> excludedRoomsConvencionalFormat = new HashMap<>();
            // Copied so the session holds its own list, separate from the bound request parameter.
            List<Long> listRoomMaidId = new ArrayList<>(roomMaidId);
            List<JUser> listRoomMaid = new ArrayList<>();

            /**
             * Faz a leitura das camareiras com o serviço da aplicação a partir do IDs das camareiras.
             */
            JUserService userService = JServiceLocator.getUserService();

            // A maid whose read fails is logged and skipped, so listRoomMaid can end up shorter
            // than listRoomMaidId. The distributor in preDistributionDone is fed the id list.
            listRoomMaidId.forEach((localRoomMaidId) -> {
                try {
                    listRoomMaid.add(userService.readById(localRoomMaidId));
                } catch (Exception ex) {
                    java.util.logging.Logger.getLogger(JHskDistributionController.class.getName()).log(Level.SEVERE, null, ex);
                }
            });

            /**
             * Preenche o mapa de quartos excluídos com o status de designação.
             */
            excludedRooms.forEach((excludedRoom) -> {
                // Keys are JRoom objects, so lookups depend on JRoom's equals and hashCode. A room
                // sent twice collapses to one entry, and the later appointed status id wins.
                excludedRoomsConvencionalFormat.put(excludedRoom.getRoom(), excludedRoom.getAppointedStatusId());
            });

            /**
             * Reseta atributos da sessão para não entrar em conflito.
             * @see com.obroro.todohotelweb.util.JSessionUtils#cleanDistributionOfSession(javax.servlet.http.HttpSession)
             */
            JSessionUtils.cleanDistributionOfSession(session);

            // excludedRoomsConvencionalFormat and listRoomMaidId are read back by
            // preDistributionDone, and excludedRoomsConvencionalFormat again by distributionDone
            // when the distribution is persisted.
            session.setAttribute("excludedRoomsConvencionalFormat", excludedRoomsConvencionalFormat);
            session.setAttribute("listRoomMaidId", listRoomMaidId);
            session.setAttribute("listRoomMaid", listRoomMaid);

            return true;
        } catch (Exception e) {
            /**
             * Limpa a sessão se houver erro.
             */
            JSessionUtils.cleanDistributionOfSession(session);
            // The boolean body is the only result the caller gets. The catch has already cleared
            // the session, so no partial pre-distribution is left behind.
            LOGGER.error(e);
            return false;
        }
    }

    /**
     * Shows the computed distribution before it is persisted. It is entered with
     * preDistributionDone=true after doPreDistribution, and re-entered with edit or error flags
     * from editDistributionBeforeDone and distributionDone.
     */
    @RequestMapping(value = "/processo-distribuicao/pre-distribuicao-realizada", method = RequestMethod.GET)
    public ModelAndView preDistributionDone(
            Boolean preDistributionDone,
            Boolean errorWithDistribution,
            Boolean distributionEditionDone,
            Boolean distributionEditionErroUser,
            Boolean distributionEditionErroRoom,
            Boolean distributionRunningWarning,
            Integer distributionType,
            HttpSession session,
            RedirectAttributes redirectAttributes
    ) throws Exception {

        ModelAndView mv = new ModelAndView("/home/advanced/distribution");
        mv.addObject("makeDistributionActive", Boolean.TRUE);

        // Set by distributionDone when persisting fails. Since no edit flag comes with it, the
        // distribution below is computed again from the session data.
        if (errorWithDistribution != null && errorWithDistribution) {
            mv.addObject("errorWithDistribution", Boolean.TRUE);
        }

        // Only a request carrying preDistributionDone=true is served; any other call is sent back
        // to the main page in the else branch.
        if (preDistributionDone != null && preDistributionDone.equals(Boolean.TRUE)) {
            Map<JRoom, Long> excludedRoomsConvencionalFormat = (HashMap<JRoom, Long>) session.getAttribute("excludedRoomsConvencionalFormat");
            // The distribution read here is used as is only when an edit flag is present;
            // otherwise a new distributor run below replaces it.
            TreeMap<JHotelSection, Map<JUser, Map<ECleaningType, List<JRoom>>>> distribution = (TreeMap<JHotelSection, Map<JUser, Map<ECleaningType, List<JRoom>>>>) session.getAttribute("distribution");
            JCleaningTypeCounter cleaningTypeCounter = new JCleaningTypeCounter();

            // A missing distributionType means EQUAL.
            Integer typeDistributionSelected = distributionType != null ? distributionType : EDistributionType.EQUAL.getValue();

            // Não faz a distribuição novamente
            if (distributionEditionDone != null && distributionEditionDone != Boolean.FALSE || distributionEditionErroUser != null && !distributionEditionErroUser.equals(Boolean.FALSE) || distributionEditionErroRoom != null && !distributionEditionErroRoom.equals(Boolean.FALSE)) {
                mv.addObject("typeDistribution", EDistributionType.valueOf((Integer) session.getAttribute("typeDistributionSelected")));
                mv.addObject("distributionEditionDone", distributionEditionDone);
                mv.addObject("distributionEditionErroUser", distributionEditionErroUser);
                mv.addObject("distributionEditionErroRoom", distributionEditionErroRoom);

                // The counter from the original run is shown unchanged, since moving rooms between
                // maids does not change the totals per cleaning type.
                cleaningTypeCounter = (JCleaningTypeCounter) session.getAttribute("cleaningTypeCounter");
            } else {

                List<Long> listRoomMaidId = (List<Long>) session.getAttribute("listRoomMaidId");
                JDistributor distributor = new JDistributor(listRoomMaidId, excludedRoomsConvencionalFormat);
                // Setting null, removing and setting again leaves the attribute holding the new
                // type. distributionDone and later edit round trips read it from here.
                session.setAttribute("typeDistributionSelected", null);
                session.removeAttribute("typeDistributionSelected");
                session.setAttribute("typeDistributionSelected", typeDistributionSelected);

                // EQUAL uses distributeEqually; every other distribution type, whatever its value,
                // uses the godmother-based distribution ordered by fewest rooms.
                switch (EDistributionType.valueOf(typeDistributionSelected)) {
                    case EQUAL:
                        // The result maps each cleaning type to a map from Long keys to lists of
                        // Long values. setCleaningTypeCounter sums the list sizes per type, and
                        // getCompleteDistribution turns the result into the
                        // section-to-maid-to-type-to-rooms structure that the view and the later
                        // steps use.
                        TreeMap<ECleaningType, Map<Long, List<Long>>> distributeEqually = distributor.distributeEqually();
                        setCleaningTypeCounter(distributeEqually, cleaningTypeCounter);
                        distribution = JDistributionUtils.getInstance().getCompleteDistribution(distributeEqually);
                        mv.addObject("typeDistribution", EDistributionType.valueOf(typeDistributionSelected));

                        break;
                    default:
                        TreeMap<ECleaningType, Map<Long, List<Long>>> distributeByGodMatherOrderingByLessRoom = distributor.distributeByGodMatherOrderingByLessRoom();
                        setCleaningTypeCounter(distributeByGodMatherOrderingByLessRoom, cleaningTypeCounter);
                        distribution = JDistributionUtils.getInstance().getCompleteDistribution(distributeByGodMatherOrderingByLessRoom);
                        mv.addObject("typeDistribution", EDistributionType.valueOf(typeDistributionSelected));

                        break;
                }

                // Counter and distribution are replaced in the session, so running again with
                // another distribution type overwrites the previous result.
                session.setAttribute("cleaningTypeCounter", null);
                session.removeAttribute("cleaningTypeCounter");
                session.setAttribute("cleaningTypeCounter", cleaningTypeCounter);
                session.setAttribute("distribution", null);
                session.removeAttribute("distribution");
                session.setAttribute("distribution", distribution);

            }

            // Same two-digit formatting as on the pre-distribution page.
            mv.addObject("arrangement", String.format("%02d", cleaningTypeCounter.getArrangement()));
            mv.addObject("checkoutHeavy", String.format("%02d", cleaningTypeCounter.getCheckoutHeavy()));
            mv.addObject("checkoutLight", String.format("%02d", cleaningTypeCounter.getCheckoutLight()));
            mv.addObject("dirtyHeavy", String.format("%02d", cleaningTypeCounter.getDirtyHeavy()));
            mv.addObject("dirtyLight", String.format("%02d", cleaningTypeCounter.getDirtyLight()));

            // Number of distinct excluded rooms, or "00" when the session holds no map.
            if (excludedRoomsConvencionalFormat != null) {
                mv.addObject("excludedRooms", String.format("%02d", excludedRoomsConvencionalFormat.size()));
            } else {
                mv.addObject("excludedRooms", "00");
            }

            TreeMap<String, Long> listNameOfRoomMaidsHaveCleaningTicket = getOnlyRoomMaidsThatHaveCleaningTicket(distribution);

            mv.addObject("listNameOfRoomMaidsHaveCleaningTicket", listNameOfRoomMaidsHaveCleaningTicket);

            mv.addObject("distribution", distribution);

            Map<JUser, Map<ECleaningType, List<JRoom>>> usersOfDistribution = JDistributionUtils.getInstance().getUsersDistribute(distribution);
            List<JUserCleaningTypeCounter> distributionInfo = getDistributionInfo(usersOfDistribution);

            mv.addObject("distributionInfo", distributionInfo);

        } else {
            // Without preDistributionDone=true the page is not rendered, and the flash attribute
            // explains the bounce on the main page.
            mv = new ModelAndView("redirect:/processo-distribuicao/realizar-distribuicao");
            redirectAttributes.addFlashAttribute("invalidPreDistribution", Boolean.TRUE);
        }

        // Set by distributionDone's redirect when another request already holds the
        // DOING_DISTRIBUTION flag; otherwise it is null.
        mv.addObject("distributionRunningWarning", distributionRunningWarning);

        return mv;
    }

    /**
     * Nomes (em maiúsculas) e IDs das camareiras que têm quartos na distribuição.
     *
     * @param distribution
     *
     * @return
     */
    private TreeMap<String, Long> getOnlyRoomMaidsThatHaveCleaningTicket(Map<JHotelSection, Map<JUser, Map<ECleaningType, List<JRoom>>>> distribution) {
        // Keys are upper-cased names compared case-insensitively. A maid with rooms in several
        // sections is put under the same key each time, leaving one entry per name mapped to her
        // id.
        TreeMap<String, Long> listNameOfRoomMaidsHaveCleaningTicket = new TreeMap<>((roomMaid1, roomMaid2) -> roomMaid1.toLowerCase().compareTo(roomMaid2.toLowerCase()));

        for (Map.Entry<JHotelSection, Map<JUser, Map<ECleaningType, List<JRoom>>>> entry : distribution.entrySet()) {
            Map<JUser, Map<ECleaningType, List<JRoom>>> value = entry.getValue();
            Set<JUser> keySet = value.keySet();

            for (JUser jUser : keySet) {

                // A maid whose type map is null or empty is left out. A type map holding only
                // empty lists still counts as having tickets.
                if (value.get(jUser) == null || value.get(jUser).isEmpty()) {
                    continue;
                }

                listNameOfRoomMaidsHaveCleaningTicket.put(jUser.getName().toUpperCase(), jUser.getId());
            }
        }
        return listNameOfRoomMaidsHaveCleaningTicket;
    }

    /**
     * Final step, which persists the session distribution as cleaning tickets.
     */
    @RequestMapping(value = "/processo-distribuicao/distribuicao-realizada", method = RequestMethod.GET)
    public ModelAndView distributionDone(HttpSession session, RedirectAttributes redirectAttributes) throws Exception {
        JProperties properties = JServiceLocator.getPropertyService().readAllProperties();

        ModelAndView mv;

        // DOING_DISTRIBUTION works as a cross-request flag. It is set true before any work and set
        // back to false on success, on a false result and on an exception, so another finish
        // request arriving meanwhile gets the running warning instead.
        if (!properties.isDoingDistribution()) {
            try {
                JServiceLocator.getPropertyService().save(JProperty.of(EPropertyKey.DOING_DISTRIBUTION, Boolean.TRUE.toString()));

                JUser userDoingDistribution = (JUser) session.getAttribute("userLogged");
                JServiceLocator.getEventTrackerService().createOnWeb(null, EModule.DISTRIBUTION, userDoingDistribution, "Iniciando distribuição pela web...", ESystem.WEB, ESystem.WEB, null);

                // Quartos excluídos indexados pelo número do quarto, para realizar a persistência.
                Map<String, JAppointedStatus> excludedRoomsConvencionalFormatWithStringNumber = new ArrayMap();

                // If doPreDistribution never ran, this map is null and the forEach throws; the
                // catch below then resets the flag and redirects.
                Map<JRoom, Long> excludedRoomsConvencionalFormat = (Map<JRoom, Long>) session.getAttribute("excludedRoomsConvencionalFormat");

                /**
                 * Pega todos os quartos e preenche a lista de quartos para substituição
                 */
                excludedRoomsConvencionalFormat.entrySet().forEach((entry) -> {
                    // Keyed by room number, with the appointed status built from the stored id;
                    // this is the shape passed to finishDistribution.
                    excludedRoomsConvencionalFormatWithStringNumber.put(entry.getKey().getNumber(), new JAppointedStatus(entry.getValue()));
                });

                TreeMap<JHotelSection, Map<JUser, Map<ECleaningType, List<JRoom>>>> distribution = (TreeMap<JHotelSection, Map<JUser, Map<ECleaningType, List<JRoom>>>>) session.getAttribute("distribution");
                Map<JUser, Map<ECleaningType, List<JRoom>>> mUsersDistribution = JDistributionUtils.getInstance().getUsersDistribute(distribution);

                // Uses the distribution type stored by preDistributionDone. The boolean from
                // finishDistribution decides between the success redirect and going back to the
                // pre-distribution with an error.
                if (JDistributionUtils.getInstance().finishDistribution(userDoingDistribution, mUsersDistribution, EDistributionType.valueOf((Integer) session.getAttribute("typeDistributionSelected")), excludedRoomsConvencionalFormatWithStringNumber)) {
                    JServiceLocator.getEventTrackerService().createOnWeb(null, EModule.DISTRIBUTION, userDoingDistribution, "Distribuição pela web realizada com sucesso.", ESystem.WEB, ESystem.WEB, null);

                    mv = new ModelAndView("redirect:/processo-distribuicao/realizar-distribuicao");
                    // On a redirect view, Spring's RedirectView appends model attributes as query
                    // parameters by default, so this reaches makeDistributionGet as
                    // distributionJustDone=true.
                    mv.addObject("distributionJustDone", Boolean.TRUE);
                    JServiceLocator.getPropertyService().save(JProperty.of(EPropertyKey.DOING_DISTRIBUTION, Boolean.FALSE.toString()));
                } else {
                    JServiceLocator.getEventTrackerService().createOnWeb(null, EModule.DISTRIBUTION, userDoingDistribution, "Distribuição pela web NÃO foi realizada.", ESystem.WEB, ESystem.WEB, null);
                    mv = new ModelAndView("redirect:/processo-distribuicao/pre-distribuicao-realizada?preDistributionDone=true");
                    // Appended the same way, here to a URL that already carries
                    // preDistributionDone=true. With no edit flag, preDistributionDone runs the
                    // distributor again for the stored type.
                    mv.addObject("errorWithDistribution", Boolean.TRUE);
                    JServiceLocator.getPropertyService().save(JProperty.of(EPropertyKey.DOING_DISTRIBUTION, Boolean.FALSE.toString()));
                }
            } catch (Exception e) {

                // This URL lacks preDistributionDone=true, so preDistributionDone takes its
                // invalid branch and sends the user on to the main page with
                // invalidPreDistribution.
                mv = new ModelAndView("redirect:/processo-distribuicao/pre-distribuicao-realizada");
                mv.addObject("errorWithDistribution", Boolean.TRUE);
                JServiceLocator.getPropertyService().save(JProperty.of(EPropertyKey.DOING_DISTRIBUTION, Boolean.FALSE.toString()));
            }

        } else {
            // Back to the pre-distribution view with a warning. Since no edit flag is sent, that
            // view recomputes the distribution from the session.
            mv = new ModelAndView("redirect:/processo-distribuicao/pre-distribuicao-realizada?preDistributionDone=true");
            mv.addObject("distributionRunningWarning", Boolean.TRUE);
        }

        return mv;
    }

    /**
     * Moves today's waiting tickets for the given rooms to another maid once the distribution is
     * persisted.
     */
    @PostMapping("/processo-distribuicao/transferencia-limpeza")
    public ModelAndView transferCleaningTicket(String inputRooms, Long userDestiny, HttpSession session, RedirectAttributes redirectAttributes) throws Exception {
        JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
        JUser user = (JUser) session.getAttribute("userLogged");
        // Read outside the try, so an exception from this read leaves the handler without reaching
        // the error redirect. A null result is handled per room by transferCleaning.
        JUser roomMaidDestiny = JServiceLocator.getUserService().readById(userDestiny);
        ModelAndView mv;

        // Collects one query fragment per room that could not be transferred.
        String error = "";

        try {
            // Log
            String logDescription = "Transferindo ticket de limpeza do(s) quarto(s) " + inputRooms + " para a camareira " + roomMaidDestiny.getName() + ".";
            eventTracker.createOnWeb(null, EModule.DISTRIBUTION, user, logDescription, ESystem.WEB, ESystem.WEB, null);
            LOGGER.info(logDescription);

            // Verifica se a distribuição foi feita.
            if (!JServiceLocator.getCleaningTicketService().hasCleaningTicketToday()) {

                // Log
                logDescription = "Não há distribuição de limpeza feita. Não é possível transferir ticket de limpeza.";
                eventTracker.createOnWeb(null, EModule.DISTRIBUTION, user, logDescription, ESystem.WEB, ESystem.WEB, null);
                LOGGER.warn(logDescription);

                // Transfers need today's tickets, so without them the main page shows a notice
                // instead.
                mv = new ModelAndView("redirect:/processo-distribuicao/realizar-distribuicao?noDistributionAvaibleToday=true");
                return mv;
            }

            JRoomService roomService = JServiceLocator.getRoomService();

            // Each room number from the parsed input is transferred separately. A room read that
            // returns null reaches transferCleaning as null and is reported like any other
            // failure.
            for (String number : JInputUtils.parseInputToSet(inputRooms)) {
                JRoom room = roomService.readByNumber(number);
                Long result = transferCleaning(room, roomMaidDestiny, user);

                if (result == null) {
                    // If rooms 101 and 205 fail, the redirect ends in
                    // transferDone=true&roomTransferError=101&roomTransferError=205&, which
                    // makeDistributionGet binds as a list. transferDone is sent even when every
                    // room failed.
                    error += "roomTransferError=" + number + "&";
                }
            }

            mv = new ModelAndView("redirect:/processo-distribuicao/realizar-distribuicao?transferDone=true&" + error);
            return mv;
        } catch (Exception ex) {

            // The log text names the destination maid only when reading her succeeded.
            if (roomMaidDestiny != null) {
                String logDescription = "Erro na transferência do ticket de limpeza do(s) quarto(s) " + inputRooms + " para a camareira " + roomMaidDestiny.getName() + ".";
                eventTracker.createOnWeb(null, EModule.ERROR, user, logDescription, ESystem.WEB, ESystem.WEB, null);
                LOGGER.error(logDescription, ex);
            } else {
                String logDescription = "Erro na transferência do ticket de limpeza do(s) quarto(s) " + inputRooms + " para camareira não identificada pelo sistema.";
                eventTracker.createOnWeb(null, EModule.ERROR, user, logDescription, ESystem.WEB, ESystem.WEB, null);
                LOGGER.error(logDescription, ex);
            }

            mv = new ModelAndView("redirect:/processo-distribuicao/realizar-distribuicao?errorOnTransfer=true");
            return mv;
        }
    }

    /**
     * Returns the id of the reassigned ticket, or null for every rejected or failed case. Each of
     * those is logged as an ERROR event with its reason, and the caller only checks for null.
     */
    private Long transferCleaning(JRoom roomTarget, JUser roomMaidDestiny, JUser houseKeeperResponsible) throws Exception {

        JEventTrackerService eventTracker = JServiceLocator.getEventTrackerService();
        String logDescription;

        // Verificando dados
        if (roomMaidDestiny == null && roomTarget != null) {
            // The three null checks cover every combination in which the room or the maid is
            // missing, so past them both are non-null.
            logDescription = "Transferência de limpeza do quarto " + roomTarget.getNumber() + " não realizada. Usuário não encontrado.";
            eventTracker.createOnWeb(roomTarget, EModule.ERROR, houseKeeperResponsible, logDescription, ESystem.WEB, ESystem.WEB, null);
            LOGGER.warn(logDescription);
            return null;
        }

        if (roomMaidDestiny != null && roomTarget == null) {
            logDescription = "Transferência de limpeza para o usuário " + roomMaidDestiny.getName() + " não realizada. Quarto não encontrado.";
            eventTracker.createOnWeb(roomTarget, EModule.ERROR, houseKeeperResponsible, logDescription, ESystem.WEB, ESystem.WEB, null);
            LOGGER.warn(logDescription);
            return null;
        }

        if (roomMaidDestiny == null && roomTarget == null) {
            logDescription = "Transferência de limpeza não realizada. Quarto e usuário não foram encontrados no sistema.";
            eventTracker.createOnWeb(roomTarget, EModule.ERROR, houseKeeperResponsible, logDescription, ESystem.WEB, ESystem.WEB, null);
            LOGGER.warn(logDescription);
            return null;
        }

        // The room's last cleaning ticket; its status and owner decide whether the move is
        // allowed.
        JCleaningTicket oldCleaning = JServiceLocator.getCleaningTicketService().getLastCleanFromRoom(roomTarget, true);

        if (oldCleaning == null) {

            logDescription = "Transferência de limpeza do quarto " + roomTarget.getNumber() + " para o usuário " + roomMaidDestiny.getName() + " não realizada. Usuário nunca realizou uma limpeza neste quarto antes.";
            eventTracker.createOnWeb(roomTarget, EModule.ERROR, houseKeeperResponsible, logDescription, ESystem.WEB, ESystem.WEB, null);
            LOGGER.warn(logDescription);
            return null;
        }

        ECleaningStatus cleaningStatus = oldCleaning.getCleaningStatus();

        // Alerta dos status "problemáticos"
        if (cleaningStatus == null) {
            logDescription = "Transferência de limpeza do quarto " + roomTarget.getNumber() + " para o usuário " + roomMaidDestiny.getName() + " não realizada. Status de limpeza nulo.";
            eventTracker.createOnWeb(roomTarget, EModule.ERROR, houseKeeperResponsible, logDescription, ESystem.WEB, ESystem.ROOM_MAID, null);
            LOGGER.warn(logDescription);
            return null;
        }

        // Only a WAITING ticket moves; once cleaning has started, the ticket stays with its maid.
        if (cleaningStatus != ECleaningStatus.WAITING) {
            logDescription = "Transferência de limpeza do quarto " + roomTarget.getNumber() + " para o usuário " + roomMaidDestiny.getName() + " não realizada. Limpeza já começou. Status do ticket: " + cleaningStatus + ".";
            eventTracker.createOnWeb(roomTarget, EModule.ERROR, houseKeeperResponsible, logDescription, ESystem.WEB, ESystem.ROOM_MAID, null);
            LOGGER.warn(logDescription);
            return null;
        }

        // Camareira de origem inválida
        if (oldCleaning.getUser() == null) {
            // Without an original owner there is no one to compare against or to notify.
            logDescription = "Transferência de limpeza do quarto " + roomTarget.getNumber() + " para a camareira " + roomMaidDestiny.getName() + " não realizada. A camareira de origem é inválida .";
            eventTracker.createOnWeb(roomTarget, EModule.ERROR, houseKeeperResponsible, logDescription, ESystem.WEB, ESystem.WEB, null);
            LOGGER.info(logDescription);
            return null;
        }

        // Realiza atualização do ticket
        try {
            // The clone takes the new maid while oldCleaning keeps the original one, which
            // checkChangeUser needs in order to detect the change and notify both maids.
            JCleaningTicket newCleaning = oldCleaning.getClone();
            newCleaning.setUser(roomMaidDestiny);

            // The ticket is stored before any notification, so maids are told only about a change
            // already saved.
            JServiceLocator.getCleaningTicketService().update(newCleaning);
            checkChangeUser(oldCleaning, newCleaning);
            logDescription = "Transferência de limpeza do quarto " + roomTarget.getNumber() + " para a camareira " + roomMaidDestiny.getName() + " realizada com sucesso.";
            eventTracker.createOnWeb(roomTarget, EModule.DISTRIBUTION, houseKeeperResponsible, logDescription, ESystem.WEB, ESystem.WEB, null);
            LOGGER.info(logDescription);
            // A non-null id tells transferCleaningTicket the room was moved.
            return newCleaning.getId();
        } catch (Exception e) {
            logDescription = "Transferência de limpeza do quarto " + roomTarget.getNumber() + " para a camareira " + roomMaidDestiny.getName() + " não realizada. Ocorreu falhas durante o processo de atualização do ticket.";
            eventTracker.createOnWeb(roomTarget, EModule.ERROR, houseKeeperResponsible, logDescription, ESystem.WEB, ESystem.WEB, null);
            LOGGER.error(logDescription, e);
            return null;
        }
    }

    /**
     * Moves rooms between maids in the session distribution before it is persisted; nothing is
     * written to the database here.
     */
    @PostMapping("/processo-distribuicao/editar-distribuicao-antes-de-finalizada")
    private ModelAndView editDistributionBeforeDone(
            Long sectionId,
            int statusId,
            int quantity,
            Long userFromId,
            Long userToId,
            HttpSession session) throws Exception {

        // Convertendo Status de dígito para convenção do sistema
        ECleaningType status = ECleaningType.valueOf(statusId);

        // The numeric status from the form was mapped by valueOf to the cleaning type whose rooms
        // will move; the distribution edited is the one preDistributionDone left in the session.
        TreeMap<JHotelSection, Map<JUser, Map<ECleaningType, List<JRoom>>>> distribution = (TreeMap<JHotelSection, Map<JUser, Map<ECleaningType, List<JRoom>>>>) session.getAttribute("distribution");

        // The section entry is found through the distribution map's own key comparison, using a
        // section freshly read by id.
        Map<JUser, Map<ECleaningType, List<JRoom>>> sectionMap = distribution.get(JServiceLocator.getHotelSectionService().readById(sectionId));
        // Per-maid view of the same distribution, updated alongside the section map while rooms
        // move.
        Map<JUser, Map<ECleaningType, List<JRoom>>> usersOfDistribution = JDistributionUtils.getInstance().getUsersDistribute(distribution);

        // Preparando objetos de usuário a partir dos IDs de Origem e Destino
        JUser userFrom = JServiceLocator.getUserService().readById(userFromId);
        JUser userTo = JServiceLocator.getUserService().readById(userToId);

        // Inicando a contagem de quartos da distribuição da origem.
        int roomQuantity = 0;

        // Distribuição da origem na seção seleccionada.
        Map<ECleaningType, List<JRoom>> roomMap = sectionMap.get(userFrom);

        // Certificando que a camareira tenha quartos.
        if (roomMap != null && roomMap.get(status) != null && roomMap.get(status).size() > 0) {
            // Sincronizando a quantidade de quartos disponíveis para transferência.
            roomQuantity += roomMap.get(status).size();
        }

        // Caso a quantidade solicitada seja maior que a disponível para transferência.
        if (quantity > roomQuantity) {
            // Quantity is checked only against the rooms of that type the source maid has in this
            // section: with 3 DIRTY_LIGHT rooms there, a request for 5 is refused. This check runs
            // before the user check, and a quantity of zero or less passes and moves nothing.
            return new ModelAndView("redirect:/processo-distribuicao/pre-distribuicao-realizada?preDistributionDone=true&distributionEditionErroRoom=true");
        }

        // Caso a camareira de origem seja igual ou nula.
        if (userFromId == null || userToId == null || userFromId.equals(userToId)) {
            // A source equal to the destination would move rooms onto themselves, so it is
            // refused.
            return new ModelAndView("redirect:/processo-distribuicao/pre-distribuicao-realizada?preDistributionDone=true&distributionEditionErroUser=true");
        }

        // Criar lista de quartos transferidos
        List<JRoom> rooms = new ArrayList<>();

        // Transferindo os quartos
        for (int i = 0; i < quantity; i++) {

            // Tirando o quarto da Origem
            JRoom room = sectionMap.get(userFrom).get(status).remove(0);

            // Atualizando a distribuição
            usersOfDistribution.get(userFrom).get(status).remove(room);

            // Colocando o Quarto no Destino Geral
            Map<ECleaningType, List<JRoom>> userMap = usersOfDistribution.get(userTo);

            // The destination maid may have no rooms at all yet, so her type map and list are
            // created on first use and stored back.
            if (userMap == null) {
                userMap = new TreeMap<ECleaningType, List<JRoom>>();
            }
            List<JRoom> list = userMap.get(status);

            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(room);
            userMap.put(status, list);
            usersOfDistribution.put(userTo, userMap);

            // Colocando o Quarto no Destino no Setor
            rooms.add(room);
        }

        // Adicionando os quartos no destino por setor.
        roomMap = sectionMap.get(userTo);
        // Rooms were taken from the front of the source list: from [101, 102, 103], a quantity of
        // 2 moves 101 and 102. They are appended after any rooms of the same type the destination
        // maid already has in this section.
        List<JRoom> userRooms = null;
        if (roomMap != null) {
            userRooms = roomMap.get(status);
        } else {
            // Se a camareira não tem quartos.
            roomMap = new TreeMap<ECleaningType, List<JRoom>>();
        }

        // Se a camareira não tem quartos.
        if (userRooms == null) {
            userRooms = new ArrayList<>();
        }

        // Adicionando os quartos.
        userRooms.addAll(rooms);

        // Atualizando
        roomMap.put(status, userRooms);
        // Storing back is needed when the destination maid had no entry in this section before.
        sectionMap.put(userTo, roomMap);
        // The same changed map object is stored again under the attribute.
        session.setAttribute("distribution", null);
        session.removeAttribute("distribution");
        session.setAttribute("distribution", distribution);
        // distributionEditionDone=true makes preDistributionDone reuse this edited distribution
        // instead of computing a new one.
        return new ModelAndView("redirect:/processo-distribuicao/pre-distribuicao-realizada?preDistributionDone=true&distributionEditionDone=true");
    }

    /**
     * Moves stored tickets between maids after the distribution is finished.
     */
    @PostMapping("/processo-distribuicao/editar-distribuicao-depois-de-finalizada")
    private ModelAndView editDistributionAfterDone(
            Long sectionId,
            int statusId,
            int quantity,
            Long userFromId,
            Long userToId) throws Exception {

        // Without a source or a destination there is nothing to move.
        if (userFromId == null || userToId == null) {
            return new ModelAndView("redirect:/processo-distribuicao/realizar-distribuicao?distributionEditionError=true");
        }

        /* Cálculo para pegar o Start e Finish
         * Data a ser considerada */
        int[] cleaningTypeFk = new int[]{statusId};
        // The window runs from today's midnight to one millisecond before tomorrow's, i.e.
        // 00:00:00.000 to 23:59:59.999 of the current day.
        long dateGt = new DateTime().withTimeAtStartOfDay().getMillis();
        long dateLt = new DateTime().plusDays(1).withTimeAtStartOfDay().getMillis() - 1;

        Map<Long, Object> criteria = new HashMap<>();
        // Only today's still-waiting tickets of the chosen type, section and source maid are
        // candidates.
        criteria.put(ACleaningTicketCriteria.CLEANING_STATUS_EQ, ECleaningStatus.WAITING);
        criteria.put(ACleaningTicketCriteria.CLEANING_TYPE_FK_IN, cleaningTypeFk);
        criteria.put(ACleaningTicketCriteria.HOTEL_SECTION_FK, sectionId);
        criteria.put(ACleaningTicketCriteria.USER_FK_EQ, userFromId);
        criteria.put(ACleaningTicketCriteria.CREATED_TIME_LT, dateLt);
        criteria.put(ACleaningTicketCriteria.CREATED_TIME_GT, dateGt);

        JCleaningTicketService cleaningTicketService = JServiceLocator.getCleaningTicketService();
        List<JCleaningTicket> ticketsToTransfer = cleaningTicketService.readByCriteria(criteria);

        try {
            // Moves at most quantity tickets, fewer if fewer match, in the order the service
            // returns them. Each ticket is reassigned and then notified; if a step throws, tickets
            // already moved stay moved and the user gets the error flag.
            for (int i = 0; i < ticketsToTransfer.size() && i < quantity; i++) {
                JCleaningTicket ticketToTransfer = ticketsToTransfer.get(i);
                cleaningTicketService.changeTicketUser(ticketToTransfer, userToId);

                // Firebase notification
                sendNotification(ticketToTransfer.getId(), userFromId, userToId);
            }

            return new ModelAndView("redirect:/processo-distribuicao/realizar-distribuicao?distributionEditionDone=true");
        } catch (Exception e) {
            return new ModelAndView("redirect:/processo-distribuicao/realizar-distribuicao?distributionEditionError=true");
        }

    }

    /**
     * Compares owner ids rather than objects. Only when they differ are both maids notified and
     * the exit-route ticket reassigned, and nothing happens if either ticket has no user.
     */
    private void checkChangeUser(JCleaningTicket oldTicket, JCleaningTicket newTicket) throws Exception {
        if (newTicket.getUser() != null && oldTicket.getUser() != null) {
            long newUserFk = newTicket.getUser().getId();
            long oldUserFk = oldTicket.getUser().getId();

            if (newUserFk != oldUserFk) {
                sendNotification(oldTicket, newTicket);
                updateExitRouteTicket(newTicket);
            }
        }
    }

    /**
     * Builds the same payload as the id-based overload, an outer ticket_user_update entry holding
     * the ticket id and the old and new user ids, and sends it to both maids' device tokens.
     */
    private void sendNotification(JCleaningTicket oldTicket, JCleaningTicket newTicket) throws Exception {
        Long oldUserFk = oldTicket.getUser().getId();
        Long newUserFk = newTicket.getUser().getId();

        Map<String, Object> data = new JMapBuilder("cleaning_ticket_fk", newTicket.getId())
                .put("old_user_fk", oldUserFk)
                .put("new_user_fk", newUserFk)
                .build();

        // Both users are read again to get their current device tokens.
        String oldUserToken = JServiceLocator.getUserService().readById(oldUserFk).getDeviceToken();
        String newUserToken = JServiceLocator.getUserService().readById(newUserFk).getDeviceToken();

        Map<String, Object> map = new JMapBuilder("ticket_user_update", data)
                .build();

        // Logged as a TRANSMISSION event with no acting user.
        JServiceLocator.getEventTrackerService().createOnWeb(null, EModule.TRANSMISSION, null, "Preparando para enviar notificação aos usuarios envolvidos na troca do ticket de limpeza. " + oldTicket.getUser().getName() + " -> " + newTicket.getUser().getName(), ESystem.BACKEND, ESystem.FIREBASE, null);

        new JFirebase.RoomMaid().send(map, true, oldUserToken, newUserToken);
    }

    /**
     * Used after the distribution is finished, where only ids are at hand; it reads both users for
     * their names and device tokens.
     */
    private void sendNotification(Long ticketId, Long oldUserFk, Long newUserFk) throws Exception {

        Map<String, Object> data = new JMapBuilder("cleaning_ticket_fk", ticketId)
                .put("old_user_fk", oldUserFk)
                .put("new_user_fk", newUserFk)
                .build();

        JUser oldUser = JServiceLocator.getUserService().readById(oldUserFk);
        JUser newUser = JServiceLocator.getUserService().readById(newUserFk);

        Map<String, Object> map = new JMapBuilder("ticket_user_update", data)
                .build();

        JServiceLocator.getEventTrackerService().createOnWeb(null, EModule.TRANSMISSION, null,
                "Preparando para enviar notificação aos usuarios envolvidos na troca do ticket de limpeza. " + oldUser.getName() + " -> " + newUser.getName(),
                ESystem.BACKEND, ESystem.FIREBASE, null);

        new JFirebase.RoomMaid().send(map, true, oldUser.getDeviceToken(), newUser.getDeviceToken());
    }

    /**
     * Finds exit-route tickets linked to this cleaning ticket and moves the first one found to the
     * new owner; when none is found nothing changes.
     */
    private void updateExitRouteTicket(JCleaningTicket newTicket) throws Exception {
        Map<Long, Object> criteria = new HashMap<>();
        criteria.put(AExitRouteTicketCriteria.CLEANING_TICKET_FK_EQ, newTicket.getId());

        JExitRouteTicketService exitRouteTicketService = JServiceLocator.getExitRouteTicketService();
        List<JExitRouteTicket> ticketList = exitRouteTicketService.readByCriteria(criteria);

        if (!ticketList.isEmpty()) {
            JExitRouteTicket exitRouteTicket = ticketList.get(0);
            // Reassigns by overwriting the id on the user object already attached to the
            // exit-route ticket, then stores the ticket.
            exitRouteTicket.getUser().setId(newTicket.getUser().getId());
            exitRouteTicketService.update(exitRouteTicket);
        }
    }

    /**
     * Adds to the counter's current values rather than replacing them, so it needs a fresh
     * counter. For CHECKOUT_HEAVY mapping {1: [a, b], 2: [c]} it adds 3. Types outside the five
     * named cases are ignored.
     */
    private void setCleaningTypeCounter(TreeMap<ECleaningType, Map<Long, List<Long>>> distribution, JCleaningTypeCounter cleaningTypeCounter) {
        for (Map.Entry<ECleaningType, Map<Long, List<Long>>> entry : distribution.entrySet()) {
            switch (entry.getKey()) {
                case ARRANGEMENT:
                    entry.getValue().values().forEach((subEntry) -> {
                        cleaningTypeCounter.setArrangement(cleaningTypeCounter.getArrangement() + subEntry.size());
                    });
                    break;
                case CHECKOUT_HEAVY:
                    entry.getValue().values().forEach((subEntry) -> {
                        cleaningTypeCounter.setCheckoutHeavy(cleaningTypeCounter.getCheckoutHeavy() + subEntry.size());
                    });
                    break;
                case CHECKOUT_LIGHT:
                    entry.getValue().values().forEach((subEntry) -> {
                        cleaningTypeCounter.setCheckoutLight(cleaningTypeCounter.getCheckoutLight() + subEntry.size());
                    });
                    break;
                case DIRTY_HEAVY:
                    entry.getValue().values().forEach((subEntry) -> {
                        cleaningTypeCounter.setDirtyHeavy((cleaningTypeCounter.getDirtyHeavy() + (subEntry.size())));
                    });
                    break;
                case DIRTY_LIGHT:
                    entry.getValue().values().forEach((subEntry) -> {
                        cleaningTypeCounter.setDirtyLight((cleaningTypeCounter.getDirtyLight() + (subEntry.size())));
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Distribuição do dia (setor -> camareira -> tipo de limpeza -> quartos)
     * apenas com os tickets ainda em espera.
     *
     * @return
     * @throws Exception
     */
    public Map<JHotelSection, Map<JUser, Map<ECleaningType, List<JRoom>>>> getDailyDistributionWithoutRealizedCleanings() throws Exception {
        /* Cálculo para pegar o Start e Finish
         * Data a ser considerada */
        Map<Long, Object> criteria = new HashMap<>();
        // Same day window as the ticket table, built through LocalDate. Only WAITING tickets are
        // kept, so cleanings that have started or ended drop out.
        criteria.put(ACleaningTicketCriteria.CREATED_TIME_GT, new DateTime().toLocalDate().toDateTimeAtStartOfDay().getMillis());
        criteria.put(ACleaningTicketCriteria.CREATED_TIME_LT, new DateTime().plusDays(1).toLocalDate().toDateTimeAtStartOfDay().getMillis());
        criteria.put(ACleaningTicketCriteria.CLEANING_STATUS_EQ, ECleaningStatus.WAITING);

        List<JCleaningTicket> tickets = JServiceLocator.getCleaningTicketService().readByCriteria(criteria);

        /**
         * Distribuição final
         */
        Map<JHotelSection, Map<JUser, Map<ECleaningType, List<JRoom>>>> distribution
                = new TreeMap<>(new Comparator<JHotelSection>() {

                    @Override
                    public int compare(JHotelSection section, JHotelSection otherSection) {
                        // Sections are ordered by name using JNaturalOrderComparator's
                        // case-insensitive numerical order.
                        return JNaturalOrderComparator.CASEINSENSITIVE_NUMERICAL_ORDER.compare(section.getName(), otherSection.getName());
                    }

                });
        
        for (JCleaningTicket ticket : tickets) {
            
            JRoom room = ticket.getRoom();
            // A ticket without a room cannot be placed in a section and is skipped.
            if (room == null) {
                continue;
            }
            JHotelSection section = room.getHotelSection();
            Map<JUser, Map<ECleaningType, List<JRoom>>> userMap = distribution.get(section);

            if (userMap == null) {
                // The inner maps use natural ordering, so JUser keys must be Comparable. A missing
                // entry is created here and stored back at the end of the loop.
                userMap = new TreeMap<>();
            }

            Map<ECleaningType, List<JRoom>> roomMap = userMap.get(ticket.getUser());

            if (roomMap == null) {
                roomMap = new TreeMap<>();
            }
            
            // The room's own cleaning type decides only whether it is ARRANGEMENT. Otherwise the
            // ticket's provided-checkout flag picks checkout or dirty, and the room type's
            // cleaning weight picks heavy or light, with a missing room type counted as light. A
            // room whose type is HEAVY_CLEAN, on a ticket with a provided checkout, goes to
            // CHECKOUT_HEAVY.
            if (room.getCleaningType() != ECleaningType.ARRANGEMENT) {
                if (ticket.isHasProvidedCheckout()) {
                    if (room.getRoomType() != null && room.getRoomType().getCleaningWeight() == ECleaningWeight.HEAVY_CLEAN) {
                        List<JRoom> rooms = roomMap.get(ECleaningType.CHECKOUT_HEAVY);
                        
                        if (rooms == null) {
                            rooms = new ArrayList<>();
                        }
                        
                        rooms.add(room);
                        roomMap.put(ECleaningType.CHECKOUT_HEAVY, rooms);
                    } else {
                        List<JRoom> rooms = roomMap.get(ECleaningType.CHECKOUT_LIGHT);
                        
                        if (rooms == null) {
                            rooms = new ArrayList<>();
                        }
                        
                        rooms.add(room);
                        roomMap.put(ECleaningType.CHECKOUT_LIGHT, rooms);
                    }
                } else if (room.getRoomType() != null && room.getRoomType().getCleaningWeight() == ECleaningWeight.HEAVY_CLEAN) {
                    List<JRoom> rooms = roomMap.get(ECleaningType.DIRTY_HEAVY);
                    if (rooms == null) {
                        rooms = new ArrayList<>();
                    }
                    rooms.add(room);
                    roomMap.put(ECleaningType.DIRTY_HEAVY, rooms);
                } else {
                    List<JRoom> rooms = roomMap.get(ECleaningType.DIRTY_LIGHT);
                    
                    if (rooms == null) {
                        rooms = new ArrayList<>();
                    }
                    
                    rooms.add(room);
                    roomMap.put(ECleaningType.DIRTY_LIGHT, rooms);
                }
            } else {
                List<JRoom> rooms = roomMap.get(ECleaningType.ARRANGEMENT);
                if (rooms == null) {
                    rooms = new ArrayList<>();
                }
                rooms.add(room);
                roomMap.put(ECleaningType.ARRANGEMENT, rooms);
            }

            // Storing back is needed because either map may have been created in this iteration.
            userMap.put(ticket.getUser(), roomMap);
            distribution.put(section, userMap);
        }
        
        return distribution;
    }

    /**
     * Método para contagem dos tipos de limpeza, chamando para o front-end os
     * dados dos tipos limpeza e somando os mesmos e o subtotal da sessão.
     *
     * @param usersOfDistribution
     */
    private List<JUserCleaningTypeCounter> getDistributionInfo(Map<JUser, Map<ECleaningType, List<JRoom>>> usersOfDistribution) {

        // One counter per maid; ARRANGEMENT is counted but left out of the totals. For 2 checkout
        // heavy, 1 checkout light, 0 dirty heavy, 4 dirty light and 3 arrangements, the results
        // are subTotalCheckout 3, subTotalOccupied 4 and totalDirty 7.
        List<JUserCleaningTypeCounter> listUserCleaningTypeCounter = new ArrayList<>();

        usersOfDistribution.entrySet().forEach((entry) -> {
            JUserCleaningTypeCounter userCleaningTypeCounter = new JUserCleaningTypeCounter();

            JUser user = entry.getKey();
            userCleaningTypeCounter.setUser(user);

            Map<ECleaningType, List<JRoom>> mapCleaningType = entry.getValue();

            /**
             * Vemos o tamanho de cada tipo de quarto.
             */
            List<JRoom> list = mapCleaningType.get(ECleaningType.CHECKOUT_HEAVY);

            userCleaningTypeCounter.setCheckoutHeavy(list != null ? list.size() : 0);

            list = mapCleaningType.get(ECleaningType.CHECKOUT_LIGHT);

            userCleaningTypeCounter.setCheckoutLight(list != null ? list.size() : 0);

            list = mapCleaningType.get(ECleaningType.DIRTY_HEAVY);

            userCleaningTypeCounter.setDirtyHeavy(list != null ? list.size() : 0);

            list = mapCleaningType.get(ECleaningType.DIRTY_LIGHT);

            userCleaningTypeCounter.setDirtyLight(list != null ? list.size() : 0);

            list = mapCleaningType.get(ECleaningType.ARRANGEMENT);

            userCleaningTypeCounter.setArrangement(list != null ? list.size() : 0);

            // A type missing from the map counts as zero in every sum.
            int subTotal = 0;

            list = mapCleaningType.get(ECleaningType.CHECKOUT_HEAVY);

            subTotal += list != null ? list.size() : 0;

            list = mapCleaningType.get(ECleaningType.CHECKOUT_LIGHT);

            subTotal += list != null ? list.size() : 0;

            userCleaningTypeCounter.setSubTotalCheckout(subTotal);

            int total = subTotal;
            subTotal = 0;

            list = mapCleaningType.get(ECleaningType.DIRTY_HEAVY);

            subTotal += list != null ? list.size() : 0;

            list = mapCleaningType.get(ECleaningType.DIRTY_LIGHT);

            subTotal += list != null ? list.size() : 0;

            userCleaningTypeCounter.setSubTotalOccupied(subTotal);

            total += subTotal;

            userCleaningTypeCounter.setTotalDirty(total);

            listUserCleaningTypeCounter.add(userCleaningTypeCounter);
        });
        return listUserCleaningTypeCounter;
    }

    /**
     * Appends every room whose section id is in the array, read with a single criteria query.
     */
    private void excludeBySectorsId(Long[] excludedSectorsId, List<JRoom> excludedRooms) throws Exception {
        Map<Long, Object> criteria = new HashMap<>();

        criteria.put(ARoomCriteria.HOTEL_SECTION_FK_IN, excludedSectorsId);

        excludedRooms.addAll(JServiceLocator.getRoomService().readByCriteria(criteria));
    }

    /**
     * Método para leitura de String (números, vírgulas e hifens) que adiciona à lista os quartos aos quais os números
     * pertencem. Permite números simples e intervalos de números.
     *
     * @param excludedRoomsString String contendo os números de quartos excluídos da distribuição
     * @param excludedRooms       Lista de quartos excluídos para distrbuição
     * @throws Exception
     */
    private void excludeByRoomNumber(String excludedRoomsString, List<JRoom> excludedRooms) throws Exception {
        // Parses input like "101, 105-103, 7". Whitespace is removed, then every character other
        // than digits, commas and hyphens, giving "101,105-103,7". A single number is read with
        // readByNumber, while a range takes its bounds in either order (105-103 becomes 103 to
        // 105) and adds the registered rooms inside it in numeric order.
        Long firstNumber, lastNumber, i, numberX, numberY;

        // Mantém apenas dígitos, vírgulas e hifens
        excludedRoomsString = excludedRoomsString.replaceAll("\\s+", "");
        excludedRoomsString = excludedRoomsString.replaceAll("[^\\d,-]", "");

        String[] stringNumbers = excludedRoomsString.split(",");
        String[] firstAndLastNumber;
        int widthOfNumber;
        List<JRoom> allRooms = null;

        try {
            // An input that cleans down to "" splits into one empty string, so nothing is
            // excluded.
            if (!"".equals(stringNumbers[0])) {
                for (String number : stringNumbers) {

                    if (number.contains("-")) {
                        // A range with a missing side throws: "5-" has no second element and
                        // raises ArrayIndexOutOfBoundsException, while "-5" parses an empty string
                        // and raises NumberFormatException. Either exception reaches the request.
                        firstAndLastNumber = number.split("-");

                        widthOfNumber = firstAndLastNumber[0].length(); // Define tamanho da string com "0" a esquerda!
                        numberX = Long.parseLong(firstAndLastNumber[0]);
                        numberY = Long.parseLong(firstAndLastNumber[1]);

                        if (numberX < numberY) {
                            firstNumber = numberX;
                            lastNumber = numberY;
                        } else {
                            firstNumber = numberY;
                            lastNumber = numberX;
                        }

                        // All rooms are read once per call, on the first range, and reused for any
                        // later ranges.
                        if (allRooms == null) {
                            allRooms = JServiceLocator.getRoomService().readByCriteria(null);
                        }

                        // Quartos cadastrados dentro do intervalo, ordenados pelo número
                        TreeMap<Long, JRoom> roomsInRange = new TreeMap<>();
                        // Only room numbers made of digits alone take part, so "101A" never
                        // matches a range. A room also needs the exact form the first bound
                        // implies: for "01-03", rooms "01" to "03" match but "1" does not, and for
                        // "1-3", room "01" is missed because %01d gives "1".
                        for (JRoom room : allRooms) {
                            String roomNumber = room != null ? room.getNumber() : null;
                            if (roomNumber == null || !roomNumber.matches("\\d+")) {
                                continue;
                            }
                            try {
                                // Can still fail for digit strings too long for a long; such rooms
                                // are skipped.
                                i = Long.parseLong(roomNumber);
                            } catch (NumberFormatException nfe) {
                                continue;
                            }
                            //Compara com o número de quarto adicionando ou não o "0" a esquerda!
                            if (i >= firstNumber && i <= lastNumber && String.format("%0" + widthOfNumber + "d", i).equals(roomNumber)) {
                                roomsInRange.put(i, room);
                            }
                        }
                        // Ranges and single numbers are not checked against each other, so
                        // overlapping entries add the same room more than once.
                        excludedRooms.addAll(roomsInRange.values());
                    } else {
                        // The number is passed to readByNumber as typed, leading zeros included.
                        excludedRooms.add(JServiceLocator.getRoomService().readByNumber(number));
                    }
                }
            }
        } catch (Exception e) {
            // Rethrown unchanged, so the request fails with the original exception.
            throw e;
        }
    }
}
