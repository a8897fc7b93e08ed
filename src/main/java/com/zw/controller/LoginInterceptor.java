/*
 * Spring MVC interceptor that gates requests on the USER_SESSION_KEY session attribute. A session
 * without it may only reach paths whose last segment starts with a listed name; any other request
 * is redirected to /f3/login.do. postHandle and afterCompletion do nothing.
 */
package com.zw.controller;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

public class LoginInterceptor implements HandlerInterceptor{

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
            throws Exception {
        // 只按请求路径的最后一段匹配免登录地址
        String url = request.getServletPath();
        // With no slash, lastIndexOf gives -1 and the whole path is kept. Example:
        // "/f3/analysis.do" gives "analysis.do", which starts with "analysis" and so passes, as
        // does "analysisclbs.do".
        String page = url.substring(url.lastIndexOf('/') + 1);
        // getSession() creates a session when none exists.
        Object user = request.getSession().getAttribute("USER_SESSION_KEY");
        // The allowed set is rebuilt on every request.
        Set<String> noRegAddress = new HashSet<>();
        noRegAddress.add("analysis");
        noRegAddress.add("login.do");
        noRegAddress.add("monitorCounts");
        noRegAddress.add("login");
        noRegAddress.add("sources_instruct.html");
        noRegAddress.add("sources_instruct_report");
        if(Objects.isNull(user)){
            AtomicBoolean isReg = new AtomicBoolean(Boolean.FALSE);
            noRegAddress.forEach(address -> {
               if (page.startsWith(address)) {
                   isReg.set(Boolean.TRUE);
               }
            });
            if (isReg.get()) {
               return Boolean.TRUE;
            }
            // Returning false after the redirect stops the handler from running.
            response.sendRedirect("/f3/login.do");
            return Boolean.FALSE;
        }
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler,
                           ModelAndView modelAndView) {
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler,
                                Exception ex){
    }
}
