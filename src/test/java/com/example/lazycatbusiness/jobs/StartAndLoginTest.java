package com.example.lazycatbusiness.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.example.lazycatbusiness.AppTest;
import com.example.lazycatbusiness.activity.LoginActivity;
import com.example.lazycatbusiness.activity.MainActivity;
import com.example.lazycatbusiness.activity.MainSuplyActivity;
import com.example.lazycatbusiness.activity.MainWholeSaleActivity;
import com.example.lazycatbusiness.activity.R;
import com.example.lazycatbusiness.activity.WelcomeActivity;
import com.example.lazycatbusiness.base.BaseApplication;

import org.junit.Test;

import stubserver.StubServer;

/** J01, J04: start and log in. */
public class StartAndLoginTest extends AppTest {

	@Test
	public void freshStartLeadsToLogin() {
		WelcomeActivity welcome = open(WelcomeActivity.class);
		next(welcome, LoginActivity.class);
	}

	@Test
	public void shopOwnerLogsInToTheShopHome() {
		login(StubServer.SHOP_USER, StubServer.SHOP_PASSWORD, 0, MainActivity.class);
		assertEquals("4", BaseApplication.loginData.getUsertype());
	}

	@Test
	public void eachRoleReachesItsHome() {
		login(StubServer.SUPPLIER_USER, StubServer.SUPPLIER_PASSWORD, 1, MainSuplyActivity.class);
		login(StubServer.BUYER_USER, StubServer.BUYER_PASSWORD, 2, MainWholeSaleActivity.class);
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_tel, StubServer.SHOP_USER);
		type(login, R.id.et_psw, "nope");
		click(login, R.id.iv_login);
		awaitToast("密码错误");
		assertFalse(login.isFinishing());
	}
}
