/*
 * Copies the user details from DetailsHelper and the request's token into UserDetailsHolder before
 * passing the request on, for both servlet and reactive stacks.
 */
package org.torraro.tracer.reporter;

import io.pelnetro.core.oauth.DetailsHelper;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.torraro.core.util.TokenUtils;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;

import reactor.core.publisher.Mono;

public class UserDetailsTransferFilter extends OncePerRequestFilter implements WebFilter {
    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        // Both values are set before the chain runs, so spans finished on this thread during the
        // request can find them.
        UserDetailsHolder.setUser(DetailsHelper.getUserDetails());
        UserDetailsHolder.setToken(TokenUtils.getToken(request));
        // This path does not clear the holder itself; the values stay on the thread until
        // defaultCondition or a later request replaces or clears them.
        filterChain.doFilter(request, response);
    }

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        UserDetailsHolder.setUser(DetailsHelper.getUserDetails());
        UserDetailsHolder.setToken(TokenUtils.getToken(exchange));
        // doFinally clears the holder whether the chain completes, fails or is cancelled.
        return chain.filter(exchange).doFinally(signal -> UserDetailsHolder.clear());
    }
}
