package com.velmetia.site.entity.event;

/**
 * 登录Token过期通知
 */
public class TokenOutOfDateEvent {
}
