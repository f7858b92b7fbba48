package com.fenlevex.common.ui;

/**
 * 登录流程（选择地区、登录、注册、选择科目、设置/修改密码）页面的基类。
 * 这些页面与其它页面的协议相同：getViewByID()、initView()、initData()，以及 act、share。
 */
public abstract class ACTL extends ACT {
}
