/*
 * Provides single-account login for the /f3 pages. The name and password are compared with the
 * values in SystemConfig, and on success a random UUID is stored under session key
 * USER_SESSION_KEY, which LoginInterceptor tests only for presence. Logout removes that attribute
 * and shows the login view again.
 */
package com.zw.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.common.config.SystemConfig;

import java.io.IOException;
import java.util.Objects;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/f3")
public class LoginController {

    @Autowired
    private SystemConfig systemConfig;

    @RequestMapping(value = "/login.do")
    public String login() {
        return "login";
    }

    @RequestMapping(value = "/loginOut.do")
    public String loginOut(HttpServletRequest request) {
        request.getSession().removeAttribute("USER_SESSION_KEY");
        return "login";
    }

    @RequestMapping(value = "/loginByPwd.do", method = RequestMethod.POST, produces = "application/json;charset=utf-8")
    @ResponseBody
    public String loginByPwd(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String name = request.getParameter("name");
        String pwd = request.getParameter("password");
        JSONObject result = new JSONObject();
        // The name is checked first and gives 1001, and the password gives 1002; both return the
        // same text. Objects.equals lets a missing parameter match only when the configured value
        // is also null.
        if (!Objects.equals(systemConfig.getLoginName(), name)) {
            result.put("result", 1001);
            result.put("message", "账户或密码错误");
            return JSON.toJSONString(result);
        }
        if (!Objects.equals(systemConfig.getLoginPassword(), pwd)) {
            result.put("result", 1002);
            result.put("message", "账户或密码错误");
            return JSON.toJSONString(result);
        }
        result.put("result", 0);
        result.put("message", "登录成功");
        // The UUID is random per login, and only its presence matters to the interceptor.
        request.getSession().setAttribute("USER_SESSION_KEY", UUID.randomUUID().toString());
        return JSON.toJSONString(result);
    }

}
