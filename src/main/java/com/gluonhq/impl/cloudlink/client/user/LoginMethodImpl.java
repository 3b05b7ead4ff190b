package com.gluonhq.impl.cloudlink.client.user;

import com.gluonhq.cloudlink.client.user.LoginMethod;

/**
 * A login method as the user service lists it.
 */
public class LoginMethodImpl implements LoginMethod {
}
