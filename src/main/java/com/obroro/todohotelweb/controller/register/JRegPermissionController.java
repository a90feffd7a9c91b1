/*
 * Shows the permission editor for one role at a time and saves the set of permissions ticked for
 * it. The GET handler lists roles without JRole.MANAGER. It selects the requested role or the
 * first one left, and sorts every EPermission into three named groups plus a catch-all by its
 * group string. The POST handler maps the submitted descriptions back to EPermission values and
 * saves them on the role via JPermissionUtils. It then recomputes the logged-in user's permissions
 * and stores the user in the session again, and redirects to the same role with a success flag.
 */
package com.obroro.todohotelweb.controller.register;

import com.obroro.todohotelcommons.model.JRole;
import com.obroro.todohotelcommons.model.JUser;
import com.obroro.todohotelcommons.model.enums.EPermission;
import com.obroro.todohotelmodel.model.JServiceLocator;
import com.obroro.todohotelweb.util.JPermissionUtils;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class JRegPermissionController {

	private final Logger LOGGER = Logger.getLogger(JRegPermissionController.class);

	@RequestMapping(value = "/permissao", method = RequestMethod.GET)
	public ModelAndView read(Boolean permissionUpdated, Long roleId) throws Exception {
		ModelAndView mv = new ModelAndView("/home/advanced/permission");
		mv.addObject("permissionActive", Boolean.TRUE);

		List<JRole> listRole = JServiceLocator.getRoleService().readByCriteria(null);
		// The model keeps this list object, so removing the manager role below also removes it
		// from what the view gets.
		mv.addObject("listRole", listRole);

		JRole jRole = JServiceLocator.getRoleService().readById(JRole.MANAGER);
		// Removal depends on JRole equality matching the instance loaded by id. Without it the
		// manager role would stay listed.
		listRole.remove(jRole);

		if (!listRole.isEmpty()) {
			JRole roleSelected;
			if (roleId != null)
				roleSelected = JServiceLocator.getRoleService().readById(roleId);
			else
				roleSelected = listRole.get(0);
			mv.addObject("roleSelected", roleSelected);

			List<EPermission> governancePermissionsList = new ArrayList<EPermission>();
			List<EPermission> reportPermissionsList = new ArrayList<EPermission>();
			List<EPermission> registerPermissionsList = new ArrayList<EPermission>();
			List<EPermission> othersPermissionsList = new ArrayList<EPermission>();

			// Walks all enum constants in declaration order, so each group list keeps that order.
			// Any group other than the three named strings falls into othersPermissionsList.
			for (EPermission permission : EPermission.values()) {

				switch (permission.getGroup()) {
				case "Governance":
					governancePermissionsList.add(permission);
					break;

				case "Report":
					reportPermissionsList.add(permission);
					break;

				case "Register":
					registerPermissionsList.add(permission);
					break;

				default:
					othersPermissionsList.add(permission);
					break;
				}
			}

			mv.addObject("governancePermissionsList", governancePermissionsList);
			mv.addObject("reportPermissionsList", reportPermissionsList);
			mv.addObject("registerPermissionsList", registerPermissionsList);
			mv.addObject("othersPermissionsList", othersPermissionsList);

			List<EPermission> roleSelectedPermissionsList = new ArrayList<EPermission>();
			// Copied into a new list, so the view gets a List whatever collection type
			// getPermissions returns.
			roleSelectedPermissionsList.addAll(roleSelected.getPermissions());
			mv.addObject("roleSelectedPermissionsList", roleSelectedPermissionsList);

			if (permissionUpdated != null && permissionUpdated.equals(Boolean.TRUE)) {
				mv.addObject("permissionUpdated", permissionUpdated);
			}
		}
		return mv;
	}

	@RequestMapping(value = "/permissao", method = RequestMethod.POST)
	public ModelAndView updatePermissions(Long roleId, String[] permissionSelected, HttpSession session) throws Exception {
		// roleId goes into the redirect so the GET handler reopens the role just edited.
		ModelAndView mv = new ModelAndView("redirect:/permissao?roleId=" + roleId + "&permissionUpdated=true");

		List<EPermission> selectedPermissionsList = new ArrayList<EPermission>();

		// With no boxes checked, the parameter is null and the list stays empty, so the role is
		// saved with no permissions.
		if (permissionSelected != null) {
			for (int i = 0; i < permissionSelected.length; i++) {
				String permission = permissionSelected[i];
				selectedPermissionsList.add(EPermission.getByDescription(permission));
			}
		}

		JRole jRole = JServiceLocator.getRoleService().readById(roleId);
		JUser jUser = (JUser) session.getAttribute("userLogged");

		this.LOGGER.warn("Usuário: " + jUser.getName() + " alterou as permissões de acesso da role (papel) '" + jRole.getName() + "'.");

		JPermissionUtils.updateRolePermissions(jRole, selectedPermissionsList);

		// Runs after the role update so the user's permissions reflect the saved change. Putting
		// the user back under "userLogged" keeps the session copy current when they edited their
		// own role.
		JPermissionUtils.setUserPermission(jUser);
		session.setAttribute("userLogged", jUser);

		return mv;
	}
}
