/*
 * Serves the messaging page and its AJAX endpoints. The page handler lists every other user and
 * loads the open conversation. It marks the other user's unread messages to the logged-in user as
 * read through the remote messages API, and builds the sidebar with getConversationInformation.
 * Sending takes two calls: saveMessage stores a NOT_SENT message and returns its id, which
 * sendMessage then posts to the API. Every API call carries a one-day token built from the
 * session's userLogged, so each handler needs a logged-in session.
 */
package com.obroro.todohotelweb.controller.other;

import com.google.common.collect.Lists;
import com.obroro.apiclient.JAPIClient;
import com.obroro.apiclient.Response;
import com.obroro.todohotelcommons.model.JMessage;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.property.JProperties;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelmodel.model.criteria.AMessageCriteria;
import com.obroro.todohotelweb.dto.JConversationDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.http.HttpSession;

import org.joda.time.DateTime;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JChatController {

	@RequestMapping(value = "/mensageria", method = RequestMethod.GET)
	public ModelAndView chat(HttpSession session, Long chatIdActive) throws Exception {
		
		ModelAndView mv = new ModelAndView("/home/chat");
		mv.addObject("messagingActive", Boolean.TRUE);

		// userLogged must be present in the session, because the filter below dereferences it.
		JUser userLogged = (JUser) session.getAttribute("userLogged");
		
		List<JUser> allUsers = JServiceLocator.getUserService().readByCriteria(null);
		// Removes the logged-in user by id, so the list never offers a conversation with oneself.
		List<JUser> users = allUsers.stream().filter(user -> !Objects.equals(user.getId(), userLogged.getId())).collect(Collectors.toList());
		
		// Id 0 marks "no conversation open": the view always receives a userChatActive, and the
		// check below skips loading messages while the id stays 0.
		JUser userChatActive = new JUser(0L);
		if (chatIdActive != null) {
			userChatActive = JServiceLocator.getUserService().readById(chatIdActive);
		}
		
				
		if (userChatActive != null && userChatActive.getId() != 0L) {
			Map<Long, Object> criteria = new HashMap<Long, Object>();
			// USER_IN with both ids selects the messages between the two users in either
			// direction.
			Long[] userIn = {userLogged.getId(), userChatActive.getId()};
			criteria.put(AMessageCriteria.USER_IN, userIn);
			List<JMessage> filteredMessagesByChat = JServiceLocator.getMessageService().readByCriteria(criteria);
			
			//Esta reversão inverte a lista, e isso ajuda na hora de aparecer na página
			filteredMessagesByChat = Lists.reverse(filteredMessagesByChat);
			
			// Keeps the ids of messages addressed to the logged-in user that are not yet READ. For
			// example, with B logged in, of A→B (SENT) and B→A (READ) only the first id is kept.
			List<Long> idList = filteredMessagesByChat.stream()
					.filter(messageFiltered -> messageFiltered.getUserTo().getId().equals((userLogged.getId()))
							&& !messageFiltered.getStatus().equals(JMessage.Status.READ))
					.map(messageFilteredNewFormat -> messageFilteredNewFormat.getId()).collect(Collectors.toList());
			//Verificar se idList está vazia
			
			if (! idList.isEmpty()){
				//marcar a conversa como lida
				JProperties props = JServiceLocator.getPropertyService().readAllProperties();
				// The API token expires one day from now.
				Date expirationDate = new DateTime().plusDays(1).toDate();
				String token = JServiceLocator.getJWTService().encodeUser(userLogged, expirationDate);
				
				// The PUT asks the API to set the listed ids to the READ status, with senderId
				// naming the other party of the open chat.
				String uri = props.getApiUrl()+ "/messages?status=" + JMessage.Status.READ + "&senderId=" + chatIdActive;

				// The call is synchronous, so the page renders only after the API answers, and the
				// response is not inspected.
				new JAPIClient(uri)
				.header("x-access-token", token)
				.put(idList)
				.sync();
				
			}


			mv.addObject("filteredMessagesByChat", filteredMessagesByChat);
		}

		List<JConversationDTO> listConversation = getConversationInformation(userLogged, users);
		// Sums the per-conversation unread counts; for example, 2 from one user and 3 from another
		// give 5.
		int totalAmountNotReadMessages = 0;
		for (JConversationDTO conversation : listConversation) {
			totalAmountNotReadMessages += conversation.getNotReadAmount();
		}

		mv.addObject("users", users);
		mv.addObject("listConversation", listConversation);
		mv.addObject("userChatActive", userChatActive);
		mv.addObject("totalAmountNotReadMessages", totalAmountNotReadMessages);

		return mv;
	}

	@ResponseBody
	@RequestMapping(value = "/mensageria/salvar-mensagem/rt", method = RequestMethod.POST)
	public Long saveMessage(HttpSession session, String messageString, Long userToId) throws Exception {

		JUser loggedUser = (JUser) session.getAttribute("userLogged");

		// The message is stored locally as NOT_SENT with the current epoch milliseconds. It
		// reaches the API only when sendMessage posts its id.
		JMessage messageToSend = new JMessage();
		messageToSend.setMessage(messageString);
		messageToSend.setUserFrom(loggedUser);
		messageToSend.setUserTo(new JUser(userToId));
		messageToSend.setClientId(0L);
		messageToSend.setDate(System.currentTimeMillis());
		messageToSend.setStatus(JMessage.Status.NOT_SENT);

		JServiceLocator.getMessageService().create(messageToSend);

		// Returns the id the message holds after create; the page passes it to sendMessage.
		return messageToSend.getId();

	}

	@ResponseBody
	@RequestMapping(value = "/mensageria/enviar-mensagem/rt", method = RequestMethod.POST)
	public int sendMessage(HttpSession session, Long messageId) throws Exception {

		JUser loggedUser = (JUser) session.getAttribute("userLogged");

		Date expirationDate = new DateTime().plusDays(1).toDate();
		String token = JServiceLocator.getJWTService().encodeUser(loggedUser, expirationDate);

		JProperties props = JServiceLocator.getPropertyService().readAllProperties();
		String uri = props.getApiUrl() + "/messages";

		// Only the id is set on the posted message, so the API receives no text, sender or
		// recipient from this handler.
		JMessage messageToSendToFirebase = new JMessage();
		messageToSendToFirebase.setId(messageId);

		Response response = new JAPIClient(uri).header("x-access-token", token).post(messageToSendToFirebase).sync();

		// Hands the API's HTTP status back to the page instead of throwing on a failed send.
		return response.getStatus();
	}

	@ResponseBody
	@RequestMapping(value = "/mensageria/enviar-comunicado/rt", method = RequestMethod.POST)
	public int sendBroadcast(HttpSession session, String messageString, Boolean onlyRoomMaid) throws Exception {

		JUser loggedUser = (JUser) session.getAttribute("userLogged");

		Date expirationDate = new DateTime().plusDays(1).toDate();
		String token = JServiceLocator.getJWTService().encodeUser(loggedUser, expirationDate);

		JProperties props = JServiceLocator.getPropertyService().readAllProperties();
		String uri = props.getApiUrl() + "/messages/broadcast";

		// When onlyRoomMaid is absent the query parameter is omitted; otherwise it is appended,
		// for example ?onlyRoomMaid=true.
		if (onlyRoomMaid != null) {
			uri += "?onlyRoomMaid=" + onlyRoomMaid;
		}

		// No recipient or date is set: the broadcast carries only the sender, the text and
		// clientId 0.
		JMessage messageToSend = new JMessage();
		messageToSend.setMessage(messageString);
		messageToSend.setUserFrom(loggedUser);
		messageToSend.setClientId(0L);

		Response response = new JAPIClient(uri).header("x-access-token", token).post(messageToSend).sync();

		return response.getStatus();
	}
	
	@ResponseBody
	@RequestMapping(value = "/mensageria/visualizar-mensagem/rt", method = RequestMethod.POST)
	public int visualizeMessage(Long userFromId, Long userToId) {

		// Answers 200 unless any step below throws, in which case it answers 500 and drops the
		// exception.
		int result = 200;
		
		try {
			
			// With no HttpSession parameter, it reaches the session through the current request
			// held by RequestContextHolder.
			JUser loggedUser = (JUser) ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
					.getRequest().getSession().getAttribute("userLogged");
			
			Map<Long, Object> criteria = new HashMap<Long, Object>();
			criteria.put(AMessageCriteria.USER_FROM_EQ, userFromId); //Em 1º lugar está qual é o user de
			criteria.put(AMessageCriteria.USER_TO_EQ, loggedUser.getId());//2º lugar está para qual o user está enviando para
			// Selects only the SENT messages from userFromId to the logged-in user.
			criteria.put(AMessageCriteria.STATUS_EQ, JMessage.Status.SENT);
			
			List<JMessage> messagesNotRead = JServiceLocator.getMessageService().readByCriteria(criteria);
			if (messagesNotRead != null) {
				JProperties props = JServiceLocator.getPropertyService().readAllProperties();
				Date expirationDate = new DateTime().plusDays(1).toDate();
				String token = JServiceLocator.getJWTService().encodeUser(loggedUser, expirationDate);

				String uri = props.getApiUrl()+ "/messages?status=" + JMessage.Status.READ + "&senderId=" + userFromId;

				// Uses the same mark-as-read PUT as chat(), sending the selected ids.
				new JAPIClient(uri)
				.header("x-access-token", token)
				.put(messagesNotRead.stream().map(message -> message.getId()).collect(Collectors.toList()))
				.sync();
			}
			
		}catch (Exception e){
			result = 500;
		}
		return result;
	}	
		

	/**
	 * Builds one entry per user who shares at least one message with the logged-in user. Users
	 * with none get no entry, because the limit-1 query then returns an empty list and the inner
	 * loop never runs.
	 */
	private List<JConversationDTO> getConversationInformation(JUser userLogged, List<JUser> users) throws Exception{
		List<JConversationDTO> listConversation = new ArrayList<JConversationDTO>();
		
		for (JUser user : users) {
			Map<Long, Object> criteria = new HashMap<Long, Object>();
			Long[] userIn = {userLogged.getId(), user.getId()};
			criteria.put(AMessageCriteria.USER_IN, userIn);
			List<JMessage> messageList = JServiceLocator.getMessageService().readByCriteriaWithLimit(criteria, 1L);
			
			for (JMessage message : messageList) {
				
				JConversationDTO conversationDTO = new JConversationDTO();
				conversationDTO.setMessage(message);
				conversationDTO.setUserOfConversation(user);
				Map<Long, Object> criteriaLocal = new HashMap<Long, Object>();
				criteriaLocal.put(AMessageCriteria.USER_TO_EQ, userLogged.getId());//PARA quem está enviando
				criteriaLocal.put(AMessageCriteria.USER_FROM_EQ, user.getId());//De quem está sendo enviado
				criteriaLocal.put(AMessageCriteria.STATUS_EQ, JMessage.Status.SENT);

				// The unread count is the number of SENT messages from that user to the logged-in
				// user. It costs one count query per user in addition to the limit-1 read.
				conversationDTO.setNotReadAmount(JServiceLocator.getMessageService().countByCriteria(criteriaLocal));

				listConversation.add(conversationDTO);
			}
		}
		// Compares the second entry's date to the first's, sorting newest first; dates 300, 100
		// and 200 come out as 300, 200, 100.
		listConversation.sort((conversation1, conversation2) -> Long.compare(
				conversation2.getMessage().getDate(),
				conversation1.getMessage().getDate()));
		return listConversation;
	}
	
}
