/*
 * Registers as RongIM's user-info lookup, but returns null for any user id, so it supplies no
 * profile data.
 */
package eltabex.tms.provider;

import eltabex.tms.presenter.BasePresenter;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class MyRongProvider extends BasePresenter implements RongIM.UserInfoProvider{
	@Override
	public UserInfo getUserInfo(String userId) {
		return null;
	}
}
